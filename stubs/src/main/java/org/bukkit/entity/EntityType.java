// Stand-in for the Bukkit/Paper server API: EntityType, with only the members this plug-in uses.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(Player.class),
    ARMOR_STAND(ArmorStand.class),
    BLOCK_DISPLAY(BlockDisplay.class),
    HORSE(Horse.class),
    ITEM(Item.class),
    /**
     * Bukkit gives Pig, Sheep, Chicken, Villager, EnderCrystal.
     */
    PIG(LivingEntity.class),
    SHEEP(LivingEntity.class),
    CHICKEN(LivingEntity.class),
    VILLAGER(LivingEntity.class),
    END_CRYSTAL(Entity.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
