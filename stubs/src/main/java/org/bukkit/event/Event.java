// Stand-in for the Bukkit/Paper server API: Event, the base class of all events.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
