// Stand-in for the Bukkit/Paper server API: Nameable, with only the members this plug-in uses.
package org.bukkit;

import net.kyori.adventure.text.Component;

public interface Nameable {
    String getCustomName();

    void setCustomName(String name);

    Component customName();

    void customName(Component name);
}
