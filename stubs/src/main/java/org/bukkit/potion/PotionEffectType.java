// Stand-in for the Bukkit/Paper server API: PotionEffectType, with only the members this plug-in uses.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType GLOWING = new PotionEffectType();
    public static final PotionEffectType INVISIBILITY = new PotionEffectType();
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType();

    private PotionEffectType() {
    }
}
