// Server stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarKey;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarKey) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarKey = hotbarKey;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }
    public boolean isRightClick() { return click.isRightClick(); }
    public int getHotbarButton() { return hotbarKey; }
    /** The player's own cursor item: a change to it is what the player holds. */
    public ItemStack getCursor() { return view.getPlayer().getItemOnCursor(); }

    /**
     * The action here depends only on the click type, while Bukkit also weighs the slot and cursor
     * contents.
     */
    public InventoryAction getAction() {
        if (click.isKeyboardClick()) return InventoryAction.HOTBAR_SWAP;
        return click.isRightClick() ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
    }

    /** The top inventory for raw slots below its size, else the player's inventory. */
    public Inventory getClickedInventory() {
        // Bukkit gives null outside the window, but here a negative raw slot picks the top
        // inventory and getItem then throws.
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked.getItem(clicked == view.getTopInventory() ? rawSlot : rawSlot - view.getTopInventory().getSize());
    }
}
