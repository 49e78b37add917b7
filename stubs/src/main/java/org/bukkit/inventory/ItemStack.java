// Stand-in for the Bukkit/Paper server API: ItemStack, with only the members this plug-in uses.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        // Always 64 in this stub, whereas Bukkit gives the material's own limit, such as 1 for
        // tools.
        return 64;
    }

    private ItemMeta newMeta() {
        if (type.isAir()) return null;
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    /** A copy, as in Bukkit: changes apply once passed back to setItemMeta. Null for air. */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : newMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.equals(newMeta());
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        if (meta == null) meta = newMeta();
        meta.addEnchant(ench, level, true);
    }

    public boolean containsEnchantment(Enchantment ench) {
        return meta != null && meta.hasEnchant(ench);
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack i && amount == i.amount && isSimilar(i);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack i = (ItemStack) super.clone();
            i.meta = meta == null ? null : meta.clone();
            return i;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The YAML form (ConfigurationSerializable in Bukkit), marked with "==" for the configuration. */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>();
        // Bukkit's serialize leaves the "==" marker to the YAML writer, adds a data version and
        // writes amount only when it is not 1.
        m.put("==", "org.bukkit.inventory.ItemStack");
        m.put("type", type.name());
        m.put("amount", amount);
        if (hasItemMeta()) m.put("meta", meta.serialize());
        return m;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> m) {
            item.meta = item.newMeta();
            item.meta.deserialize(m);
        }
        return item;
    }
}
