// Stand-in for FancyNpcs: NpcData, with only the members this plug-in uses.
package de.oliver.fancynpcs.api;

public class NpcData {
    private final String name;

    public NpcData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
