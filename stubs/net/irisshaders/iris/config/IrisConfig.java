// Stand-in for the Iris/Oculus config (a renderer's, not rebuilt here): the shader pack and whether shaders are on,
// kept in a properties file.
package net.irisshaders.iris.config;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

public final class IrisConfig {
	private final Path file;
	private String shaderPackName;
	private boolean shadersEnabled;

	public IrisConfig(Path file) throws IOException {
		this.file = file;
		if (Files.isRegularFile(file)) {
			Properties properties = new Properties();
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			}
			shaderPackName = properties.getProperty("shaderPack");
			shadersEnabled = Boolean.parseBoolean(properties.getProperty("enableShaders"));
		}
	}

	public Optional<String> getShaderPackName() {
		return Optional.ofNullable(shaderPackName).filter(name -> !name.isEmpty());
	}

	public boolean areShadersEnabled() {
		return shadersEnabled;
	}

	public void setShaderPackName(String name) {
		shaderPackName = name;
	}

	public void setShadersEnabled(boolean enabled) {
		shadersEnabled = enabled;
	}

	public void save() throws IOException {
		Properties properties = new Properties();
		properties.setProperty("shaderPack", shaderPackName == null ? "" : shaderPackName);
		properties.setProperty("enableShaders", Boolean.toString(shadersEnabled));
		Files.createDirectories(file.getParent());
		try (Writer writer = Files.newBufferedWriter(file)) {
			properties.store(writer, null);
		}
	}
}
