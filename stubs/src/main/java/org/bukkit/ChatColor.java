// Stand-in for the Bukkit/Paper server API: ChatColor, with only the colours this plug-in uses; toString() gives the legacy colour code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
