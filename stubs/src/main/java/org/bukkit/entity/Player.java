// Stand-in for the Bukkit/Paper server API: Player, with only the members this plug-in uses.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

/** Records everything it receives in {@link #received} and prints it as "[name] text". */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender, ProjectileSource {
    public final List<String> received = new ArrayList<>();
    private final String name;
    private boolean op, sneaking, playedBefore;

    public Player(String name) {
        super(EntityType.PLAYER, null, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    /** Stand-in: what the client shows, recorded and printed (also used by BossBar). */
    public void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    private static String plain(Component c) {
        return strip(c == null ? "" : PlainTextComponentSerializer.plainText().serialize(c));
    }

    /** The text without § colour codes (also used by BossBar). */
    public static String strip(String s) {
        return s == null ? "" : s.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        receive(strip(message));
    }

    @Override
    public void sendMessage(Component message) {
        receive(plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        receive("[actionbar] " + plain(message));
    }

    @Override
    public void showTitle(Title title) {
        receive("[title] " + plain(title.title()) + " | " + plain(title.subtitle()));
    }

    @Override
    public void clearTitle() {
    }

    @Override
    public void playSound(net.kyori.adventure.sound.Sound sound) {
        receive("[sound] " + sound.name().asString());
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        receive("[sound] " + sound.name());
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Ops hold every permission; others get the plugin.yml default. */
    @Override
    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().hasDefaultPermission(permission, false);
    }

    /** Health 0 on an online player runs the server's death path (PlayerDeathEvent, respawn). */
    @Override
    public void setHealth(double health) {
        boolean alive = getHealth() > 0;
        super.setHealth(health);
        if (alive && health <= 0 && isOnline()) Bukkit.getServer().playerDied(this);
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getPlayer(getUniqueId());
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** Stand-in: set by the server when a player joins again. */
    public void setPlayedBefore(boolean playedBefore) {
        this.playedBefore = playedBefore;
    }

    /**
     * Always "vanilla" here; Paper gives the client's own brand, or null when unknown.
     */
    public String getClientBrandName() {
        return "vanilla";
    }

    // Nothing reads flight or hidden players back, so nothing is kept.
    public void setAllowFlight(boolean flight) {
    }

    /**
     * Never throws here; Bukkit throws IllegalArgumentException when flying is set to true without
     * allowFlight.
     */
    public void setFlying(boolean value) {
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    public void hidePlayer(Plugin plugin, Player player) {
    }

    public void showPlayer(Plugin plugin, Player player) {
    }

    public void updateInventory() {
    }

    public void setResourcePack(String url, byte[] hash, String prompt) {
        receive("[resourcepack] " + url);
    }

    public void kick(Component reason) {
        kickPlayer(plain(reason));
    }

    /** Tells the player why and lets the server take it offline (quit event included). */
    public void kickPlayer(String reason) {
        receive("[kick] " + strip(reason));
        Bukkit.getServer().kick(this);
    }
}
