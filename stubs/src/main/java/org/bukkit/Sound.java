// Stand-in for the Bukkit/Paper server API: Sound (an enum here), with the constants this plug-in names.
package org.bukkit;

public enum Sound {
    UI_TOAST_CHALLENGE_COMPLETE, UI_TOAST_IN, ENTITY_ENDER_DRAGON_GROWL, BLOCK_NOTE_BLOCK_BELL, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDERMAN_TELEPORT, ENTITY_PLAYER_LEVELUP
}
