// Stand-in for the Bukkit/Paper server API: SoundCategory, with only the constant this plug-in uses.
package org.bukkit;

public enum SoundCategory { MASTER }
