// Stand-in for FancyNpcs: ActionTrigger, with only the constant this plug-in uses.
package de.oliver.fancynpcs.api.actions;

public enum ActionTrigger {
    LEFT_CLICK
}
