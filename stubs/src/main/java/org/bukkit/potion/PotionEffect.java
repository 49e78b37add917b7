// Stand-in for the Bukkit/Paper server API: PotionEffect, with only the members this plug-in uses.
package org.bukkit.potion;

public final class PotionEffect {
    private final PotionEffectType type;

    /**
     * Only the type is kept in this stub; Bukkit keeps every argument.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
    }

    public PotionEffectType getType() {
        return type;
    }
}
