// Stand-in for Forge's NetworkEvent (the loader can't be had here). Its connection runs on the start's one thread,
// so work handed to the Context runs at once.
package net.minecraftforge.network;

public final class NetworkEvent {
	private NetworkEvent() {}

	public static final class Context {
		private final NetworkDirection direction;

		public Context(NetworkDirection direction) {
			this.direction = direction;
		}

		public NetworkDirection getDirection() {
			return direction;
		}

		public void enqueueWork(Runnable work) {
			work.run();
		}

		/** Nothing here reads it: the stand-in's connection never drops a packet. */
		public void setPacketHandled(boolean handled) {
		}
	}
}
