// Stand-in for the Bukkit/Paper server API: Chunk (only returned; the stand-in world has no real chunks).
package org.bukkit;

public class Chunk {
}
