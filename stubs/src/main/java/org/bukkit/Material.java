// Stand-in for the Bukkit/Paper server API: Material, with the constants this plug-in and its tests name.
package org.bukkit;

public enum Material {
    // air and blocks that are not solid
    AIR(false), CAVE_AIR(false), WATER(false), LAVA(false), FIRE(false), SOUL_FIRE(false),
    KELP(false), KELP_PLANT(false), SEAGRASS(false), TALL_SEAGRASS(false), SWEET_BERRY_BUSH(false),
    POWDER_SNOW(false), COBWEB(false), END_PORTAL(false), NETHER_PORTAL(false),
    // solid blocks
    STONE, DIRT, GRASS_BLOCK, BEDROCK, BARRIER, CACTUS, MAGMA_BLOCK, CHEST, SPAWNER, RESPAWN_ANCHOR,
    OAK_LOG, OAK_LEAVES, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD,
    // items
    COMPASS(false), DIAMOND_SWORD(false), EMERALD(false), ENCHANTED_GOLDEN_APPLE(false), GOLDEN_APPLE(false),
    ENDER_PEARL(false), NETHER_STAR(false), PAPER(false), LEATHER(false), SPECTRAL_ARROW(false), HEART_OF_THE_SEA(false),
    FIREWORK_ROCKET(false), NETHERITE_UPGRADE_SMITHING_TEMPLATE(false), MACE(false), WIND_CHARGE(false);

    private final boolean solid;

    Material() { this(true); }

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }

    public boolean isAir() { return name().endsWith("AIR"); }
}
