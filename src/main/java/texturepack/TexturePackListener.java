/*
 * Chooses one resource pack file at startup, serves it over a built-in HTTP server and pushes it
 * to players together with its SHA-1 hash. start must run first. It resolves the pack in the order
 * premium, custom, basic, records its name in the config and opens the server. When forcing is on,
 * it also sends the pack to online players and registers the join handler. The activePack field is
 * shared by the join path and the HTTP handler, and the handler only serves a file whose name
 * matches it.
 */
package texturepack;

import com.sun.net.httpserver.HttpServer;

import de.jalratia.minecrafthelden.MinecraftGarbeno;
import de.jalratia.minecrafthelden.PremiumManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class TexturePackListener implements Listener {

	private static final String PREMIUM_PACK_FILE = "premium-texturepack.zip";
	private static final String PREMIUM_ENC_RESOURCE = "premium-texturepack.enc";

	private final MinecraftGarbeno plugin;

	private HttpServer server;
	private int port;
	private String host;
	private File activePack;

	public TexturePackListener(MinecraftGarbeno plugin) {
		this.plugin = plugin;
	}

	public void start() {
		// host only goes into the URL sent to clients, while the server binds to the port on every
		// interface.
		this.port = plugin.getConfig().getInt("texturepack.port", 8080);
		this.host = plugin.getConfig().getString("texturepack.host", "localhost");

		if (!plugin.getDataFolder().exists()) {
			plugin.getDataFolder().mkdirs();
		}

		try {
			this.activePack = resolveActivePack();
			if (activePack == null || !activePack.exists())
				throw new IllegalStateException("Kein aktives Texturepack verf\u00fcgbar");

			// This in-memory config change makes later getDefaultPackName and getCustomPackFile
			// calls use this file name, for example premium-texturepack.zip after a premium start.
			plugin.getConfig().set("texturepack.default-pack", activePack.getName());
			startServer();

			// Forcing defaults to on. When it is off the server still runs, but no player is sent
			// the pack and joins are not handled.
			if (plugin.getConfig().getBoolean("texturepack.force-on-join", true)) {
				Bukkit.getOnlinePlayers().forEach(this::sendPack);
				Bukkit.getPluginManager().registerEvents(this, plugin);
			}
		} catch (Exception ex) {
			// Any failure disables the whole plugin, including a missing pack or a port already in
			// use.
			plugin.getLogger().severe("TexturePackForce konnte nicht gestartet werden");
			Bukkit.getPluginManager().disablePlugin(plugin);
		}
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	private File resolveActivePack() throws IOException {

		// Premium comes first. If its decryption fails, the method falls through to the custom or
		// basic pack instead of failing.
		if (PremiumManager.isPremiumValid()) {
			File premiumPack = decryptPremiumPack();
			if (premiumPack != null && premiumPack.exists()) {
				// The asset check only logs, so a premium pack with missing assets is still used.
				verifyPackAssets(premiumPack);
				plugin.getLogger().info("Premium aktiv (dauerhaft) - Texturepack-Austausch wird ausgef\u00fchrt.");
				plugin.getLogger().info("Aktives Texturepack beim Start: " + premiumPack.getName());
				return premiumPack;
			}
			plugin.getLogger().warning("Premium Texturepack nicht verf\u00fcgbar \u2013 fallback auf Basic");
		}

		// A custom pack is used only when this flag is set and the file named by
		// texturepack.default-pack exists in the data folder.
		if (plugin.getConfig().getBoolean("texturepack.changedefaultpack")) {
			File custom = getCustomPackFile();
			if (custom.exists()) {
				plugin.getLogger().info("Aktives Texturepack beim Start: " + custom.getName());
				return custom;
			} else {
				plugin.getLogger().warning("Custom Texturepack nicht gefunden \u2013 fallback auf Basic");
			}
		}

		File base = installBasicPack();
		plugin.getLogger().info("Aktives Texturepack beim Start: " + base.getName());
		return base;
	}

	private File installBasicPack() throws IOException {
		File out = new File(plugin.getDataFolder(), getDefaultPackName());
		// The bundled texturepack.zip is copied on every call and replaces any file of that name.
		// A missing resource throws, which stops start.
		copyResource("texturepack.zip", out, true);
		return out;
	}

	private File decryptPremiumPack() {
		String packKey = PremiumManager.getKey();
		// Without a key from PremiumManager no decryption is tried, and null tells the caller to
		// fall back.
		if (packKey == null || packKey.isEmpty()) {
			plugin.getLogger().warning("Kein Pack-Schluessel vom Lizenzserver erhalten - Premium-Texturepack nicht verf\u00fcgbar.");
			return null;
		}
		File out = new File(plugin.getDataFolder(), PREMIUM_PACK_FILE);
		try (InputStream in = plugin.getResource(PREMIUM_ENC_RESOURCE)) {
			if (in == null) {
				plugin.getLogger().warning(PREMIUM_ENC_RESOURCE + " fehlt in der JAR.");
				return null;
			}
			byte[] encrypted = in.readAllBytes();
			// The key arrives as Base64 text and is trimmed before decoding. It must decode to a
			// valid AES key length, or cipher init throws and the catch below returns null.
			byte[] decrypted = decryptAes(encrypted, Base64.getDecoder().decode(packKey.trim()));
			// The decrypted ZIP is written to premium-texturepack.zip in the data folder,
			// replacing the previous copy.
			Files.write(out.toPath(), decrypted);
			return out;
		} catch (Exception e) {
			plugin.getLogger().warning("Premium-Texturepack konnte nicht entschl\u00fcsselt werden: " + e.getMessage());
			return null;
		}
	}

	private static byte[] decryptAes(byte[] encrypted, byte[] key) throws Exception {
		// Expected layout is a 12-byte GCM nonce followed by ciphertext carrying its 128-bit tag.
		// Input shorter than 12 bytes makes the second copy throw.
		byte[] nonce = Arrays.copyOfRange(encrypted, 0, 12);
		byte[] ciphertext = Arrays.copyOfRange(encrypted, 12, encrypted.length);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		// doFinal checks the tag, so a wrong key or an altered file throws instead of returning
		// bytes.
		return cipher.doFinal(ciphertext);
	}

	private void verifyPackAssets(File pack) {
		// Prüft, ob das Pack alle benötigten Hook-/Backpack-Assets enthält; fehlende werden nur geloggt.
		java.util.List<String> required = java.util.List.of(
				"pack.mcmeta",
				"assets/minecraft/items/spectral_arrow.json",
				"assets/minecraft/items/leather.json",
				"assets/minecraft/models/item/spectral_arrow.json",
				"assets/minecraft/models/item/leather.json",
				"assets/minecraft/models/item/backpack.json",
				"assets/minecraft/models/item/grabling_hook.json",
				"assets/minecraft/textures/item/backpack.png",
				"assets/minecraft/textures/item/hook_standby.png");
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(pack)) {
			java.util.Set<String> entries = new java.util.HashSet<>();
			for (java.util.Enumeration<? extends java.util.zip.ZipEntry> e = zip.entries(); e.hasMoreElements();)
				entries.add(e.nextElement().getName());
			java.util.List<String> missing = new java.util.ArrayList<>();
			for (String s : required)
				if (!entries.contains(s))
					missing.add(s);
			if (missing.isEmpty()) {
				plugin.getLogger().info("Premium-Pack-Check OK: alle ben\u00f6tigten Hook/Backpack Assets vorhanden.");
			} else {
				plugin.getLogger().warning("Premium-Pack-Check FEHLT: " + String.join(", ", missing));
			}
		} catch (Exception e) {
			plugin.getLogger().warning("Premium-Pack-Check fehlgeschlagen: " + e.getMessage());
		}
	}

	private String getDefaultPackName() {
		String name = plugin.getConfig().getString("texturepack.default-pack", "texturepack.zip");
		// Null or blank names fall back to texturepack.zip, and other names are trimmed.
		return (name == null || name.isBlank()) ? "texturepack.zip" : name.trim();
	}

	private void copyResource(String resource, File out, boolean exitOnFail) throws IOException {
		try (InputStream in = plugin.getResource(resource)) {
			if (in == null) {
				// With exitOnFail false a missing resource is skipped silently and out is left
				// untouched.
				if (!exitOnFail)
					return;
				throw new IllegalStateException(resource + " fehlt im Resource-Folder");
			}
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private File getCustomPackFile() {
		String name = plugin.getConfig().getString("texturepack.default-pack", "custom.zip");
		return new File(plugin.getDataFolder(), name);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		sendPack(event.getPlayer());
	}

	private void sendPack(Player player) {
		try {
			File pack = this.activePack;
			// If the active file is gone from disk, the pack is resolved again, which may
			// re-decrypt or re-copy it. The result becomes active for later players and for the
			// HTTP handler.
			if (pack == null || !pack.exists()) {
				pack = resolveActivePack();
				this.activePack = pack;
			}
			// The client checks the download against this 20-byte SHA-1, so it is computed from
			// the file as it is right now.
			byte[] hash = computeSha1(pack);
			// The URL path is just the file name, which the handler below compares with the active
			// pack's name.
			player.setResourcePack("http://" + host + ":" + port + "/" + pack.getName(), hash,
					"Texturepack wird geladen\u2026");
			plugin.getLogger().info("Texturepack gesetzt f\u00fcr " + player.getName() + ": " + pack.getName());
		} catch (Exception ex) {
			// Failures are logged per player and do not stop the pack being sent to others.
			plugin.getLogger().warning("Texturepack konnte nicht gesetzt werden: " + ex);
		}
	}

	private void startServer() throws IOException {
		try {
			this.server = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (BindException ex) {
			plugin.getLogger().severe("Port " + port + " ist bereits belegt");
			throw ex;
		}
		server.createContext("/", exchange -> {
			// Only the last path segment counts. For example, /any/dir/texturepack.zip serves
			// texturepack.zip when that is the active pack.
			String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
			File file = this.activePack;
			if (file == null || !file.getName().equals(name) || !file.exists()) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			// The exact file length is declared first, and the file is then streamed into the
			// body.
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream os = exchange.getResponseBody(); FileInputStream fis = new FileInputStream(file)) {
				fis.transferTo(os);
			}
		});
		server.start();
	}

	private static byte[] computeSha1(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			// Reads 8 KB at a time, so large packs are hashed without being held in memory.
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		}
		return digest.digest();
	}
}
