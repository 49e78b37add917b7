// Stand-in for the Bukkit/Paper server API: ItemMeta, with only the members this plug-in uses.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;

public class ItemMeta implements PersistentDataHolder, Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Integer customModelData;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer pdc = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName == null ? "" : LegacyComponentSerializer.legacySection().serialize(displayName);
    }

    public void setDisplayName(String name) {
        displayName = name == null ? null : LegacyComponentSerializer.legacySection().deserialize(name);
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component name) {
        displayName = name;
    }

    public void lore(List<? extends Component> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored and every level is stored, whereas Bukkit refuses a
        // level outside the enchantment's range unless that argument is true.
        return !Objects.equals(enchants.put(ench, level), level);
    }

    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return pdc;
    }

    /** YAML form for ItemStack.serialize(); components as MiniMessage text. */
    public Map<String, Object> serialize() {
        // Keys and text form differ from Bukkit, which writes names and lore as JSON text, flags
        // under ItemFlags and the data container under PublicBukkitValues.
        MiniMessage mm = MiniMessage.miniMessage();
        Map<String, Object> m = new LinkedHashMap<>();
        if (displayName != null) m.put("display-name", mm.serialize(displayName));
        if (lore != null) m.put("lore", lore.stream().map(mm::serialize).toList());
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            enchants.forEach((k, v) -> e.put(k.getName(), v));
            m.put("enchants", e);
        }
        if (customModelData != null) m.put("custom-model-data", customModelData);
        if (!flags.isEmpty()) m.put("flags", flags.stream().map(Enum::name).toList());
        if (!pdc.isEmpty()) m.put("pdc", pdc.serialize());
        return m;
    }

    public void deserialize(Map<?, ?> m) {
        MiniMessage mm = MiniMessage.miniMessage();
        if (m.get("display-name") instanceof String s) displayName = mm.deserialize(s);
        if (m.get("lore") instanceof List<?> l) lore = l.stream().map(x -> mm.deserialize(String.valueOf(x))).toList();
        if (m.get("enchants") instanceof Map<?, ?> e) e.forEach((k, v) -> enchants.put(Enchantment.getByName(String.valueOf(k)), ((Number) v).intValue()));
        if (m.get("custom-model-data") instanceof Number n) customModelData = n.intValue();
        if (m.get("flags") instanceof List<?> l) l.forEach(f -> flags.add(ItemFlag.valueOf(String.valueOf(f))));
        if (m.get("pdc") instanceof Map<?, ?> p) pdc.deserialize(p);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags = flags.clone();
            m.pdc = new PersistentDataContainer();
            pdc.copyTo(m.pdc);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && o.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && Objects.equals(customModelData, m.customModelData) && flags.equals(m.flags) && pdc.equals(m.pdc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, customModelData, flags, pdc);
    }
}
