// Stand-in for FancyNpcs: Npc, with only the members this plug-in uses.
package de.oliver.fancynpcs.api;

public class Npc {
    private final NpcData data;

    public Npc(NpcData data) {
        this.data = data;
    }

    public NpcData getData() {
        return data;
    }
}
