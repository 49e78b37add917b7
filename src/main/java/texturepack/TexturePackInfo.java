/*
 * Wraps a texture pack ZIP file and logs a warning at construction if that file is missing. It
 * reports version "0", always reports itself disabled, and its attach method does nothing.
 */
package texturepack;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class TexturePackInfo {

	private final File zipFile;
	private final String version = "0";

	public TexturePackInfo(File zipFile) {
		this.zipFile = zipFile;
		if (!zipFile.exists()) {
			Bukkit.getLogger().warning("[TexturePack] ZIP-Datei nicht gefunden: " + zipFile.getName());
		}
	}

	public String getVersion() {
		return version;
	}

	public boolean isEnabled() {
		return false;
	}

	public void attach(Plugin plugin) {}

	public File getZipFile() {
		return this.zipFile;
	}
}
