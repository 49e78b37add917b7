// Stand-in for FancyNpcs: ActionTrigger.
package de.oliver.fancynpcs.api.actions;

public enum ActionTrigger {
    LEFT_CLICK, RIGHT_CLICK, ANY_CLICK, CUSTOM
}
