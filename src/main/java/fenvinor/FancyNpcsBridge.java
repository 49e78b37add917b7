package fenvinor;

import java.lang.reflect.Method;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;

/**
 * Reaches the FancyNpcs API only through reflection, so this class loads and runs even when
 * FancyNpcs is not installed; all members are static.
 */
public final class FancyNpcsBridge {
    private FancyNpcsBridge() {}

    private static Class<?> pluginClass;
    private static Class<?> npcManagerClass;
    private static Class<?> npcClass;
    private static Class<?> npcDataClass;

    private static boolean initialized = false;
    private static boolean available = false;

    /**
     * The lookup runs once; a failure is cached too, so availability is never checked again for
     * the rest of the process.
     */
    private static void loadClasses() {
        if (initialized) return;
        try {
            pluginClass = Class.forName("de.oliver.fancynpcs.api.FancyNpcsPlugin");
            npcManagerClass = Class.forName("de.oliver.fancynpcs.api.npc.NpcManager");
            npcClass = Class.forName("de.oliver.fancynpcs.api.npc.Npc");
            npcDataClass = Class.forName("de.oliver.fancynpcs.api.npc.NpcData");
            available = true;
        } catch (final Throwable ignored) {
            available = false;
        }
        initialized = true;
    }

    /**
     * @return true if FancyNpcs API classes are available at runtime
     */
    public static boolean isAvailable() {
        loadClasses();
        return available;
    }

    /**
     * Create a NpcData instance via reflection.
     *
     * @param uuid the id for the NPC
     * @param name the NPC data name
     * @param location location for the NPC
     * @return the created data object or {@code null} if FancyNpcs is unavailable
     * @throws Exception if the reflective call fails
     */
    public static Object createNpc(final UUID uuid, final String name, final Location location) throws Exception {
        loadClasses();
        if (!available) return null;
        // The static factory is invoked with a null receiver; reflective failures go to the caller
        // instead of being swallowed.
        final Method create = npcDataClass.getMethod("create", UUID.class, String.class, Location.class);
        return create.invoke(null, uuid, name, location);
    }

    /**
     * Attempt to set skin on an NpcData instance via reflection.
     *
     * @param npcData the NpcData object
     * @param skinUuid the skin UUID to use
     * @param skinPlayer the object used for skin lookup (may be {@code null})
     */
    public static void setSkin(final Object npcData, final UUID skinUuid, final Object skinPlayer) {
        // Each of the two skin lookups is tried in turn; failures are ignored, and if neither
        // fits, the NPC keeps its default skin.
        if (npcData == null) return;
        try {
            final Method m = npcData.getClass().getMethod("setSkinFromPlayer", UUID.class);
            m.invoke(npcData, skinUuid);
            return;
        } catch (final Throwable ignored) {
        }
        try {
            if (skinPlayer != null) {
                // The overload is the one whose parameter type skinPlayer is an instance of, so an
                // overload declared for an interface of its class is found too.
                for (final Method m : npcData.getClass().getMethods()) {
                    if (m.getName().equals("setSkinFromPlayer") && m.getParameterCount() == 1
                            && m.getParameterTypes()[0].isInstance(skinPlayer)) {
                        m.invoke(npcData, skinPlayer);
                        return;
                    }
                }
            }
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Register a created NpcData with the FancyNpcs NpcManager. Returns the Npc
     * instance (if any) or {@code null} if FancyNpcs is unavailable.
     *
     * @param npcData the NpcData object
     * @return the created Npc
     * @throws Exception if the reflective call fails
     */
    public static Object registerNpc(final Object npcData) throws Exception {
        loadClasses();
        if (!available) return null;
        // The plugin singleton is fetched through its static get(), then the manager through that
        // instance.
        final Method get = pluginClass.getMethod("get");
        final Object plugin = get.invoke(null);
        final Method getNpcManager = pluginClass.getMethod("getNpcManager");
        final Object npcManager = getNpcManager.invoke(plugin);
        final Method createNpc = npcManagerClass.getMethod("createNpc", npcDataClass);
        return createNpc.invoke(npcManager, npcData);
    }

    /**
     * Spawn a registered Npc visually by invoking common API methods via
     * reflection (create/spawn).
     *
     * @param npc the NPC instance
     */
    public static void spawnNpc(final Object npc) {
        // Both create and spawn are tried, each on its own, so a missing one does not stop the
        // other.
        if (npc == null) return;
        try {
            final Method create = npc.getClass().getMethod("create");
            create.invoke(npc);
        } catch (final Throwable ignored) {
        }
        try {
            final Method spawn = npc.getClass().getMethod("spawn");
            spawn.invoke(npc);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Set whether an NPC should look at players (best-effort via reflection).
     *
     * @param npc the NPC instance
     * @param enabled true to enable looking at players
     */
    public static void setLookAtPlayer(final Object npc, final boolean enabled) {
        if (npc == null) return;
        try {
            final Method m = npc.getClass().getMethod("setLookAtPlayer", boolean.class);
            m.invoke(npc, enabled);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Sets the NPC display name (best-effort via reflection).
     *
     * @param npc the NPC instance
     * @param component the display name
     */
    public static void setDisplayName(final Object npc, final Component component) {
        if (npc == null) return;
        try {
            final Method setDisplayName = npc.getClass().getMethod("setDisplayName", Component.class);
            setDisplayName.invoke(npc, component);
            return;
        } catch (final Throwable ignored) {
        }

        try {
            final Method setName = npc.getClass().getMethod("setName", String.class);
            // The fallback turns the Component into its plain text, and null into an empty name.
            setName.invoke(npc, component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component));
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Get the NPC location via reflection (returns Bukkit Location or {@code null}).
     *
     * @param npc the NPC instance
     * @return the NPC location or {@code null}
     */
    public static Location getLocation(final Object npc) {
        if (npc == null) return null;
        try {
            final Method m = npc.getClass().getMethod("getLocation");
            final Object loc = m.invoke(npc);
            return (loc instanceof Location) ? (Location) loc : null;
        } catch (final Throwable ignored) {
        }
        return null;
    }

    /**
     * Remove / despawn the NPC via reflection (best-effort).
     *
     * @param npc the NPC instance
     */
    public static void removeNpc(final Object npc) {
        // Despawn runs before delete, and each step is attempted even if the other fails.
        if (npc == null) return;
        try {
            final Method m = npc.getClass().getMethod("despawn");
            m.invoke(npc);
        } catch (final Throwable ignored) {
        }
        try {
            final Method m = npc.getClass().getMethod("delete");
            m.invoke(npc);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Return the NPC UUID via reflection (best-effort).
     * @param npc the NPC instance
     * @return the NPC UUID or {@code null}
     */
    public static UUID getNpcUuid(final Object npc) {
        if (npc == null) return null;
        try {
            final Method m = npc.getClass().getMethod("getUuid");
            final Object u = m.invoke(npc);
            if (u instanceof UUID) return (UUID) u;
        } catch (final Throwable ignored) {
        }
        return null;
    }
}
