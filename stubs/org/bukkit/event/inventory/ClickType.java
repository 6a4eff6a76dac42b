// Server stand-in for the Bukkit API.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, NUMBER_KEY;

    public boolean isRightClick() { return this == RIGHT; }
    public boolean isKeyboardClick() { return this == NUMBER_KEY; }
}
