// Stand-in for Minecraft's Entity (the game can't be had here).
package net.minecraft.world.entity;

public class Entity {
}
