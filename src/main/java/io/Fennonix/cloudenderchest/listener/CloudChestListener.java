/*
 * Listens for player and inventory events for a cloud ender chest item and its paged GUI. A
 * right-click with the item loads the player's data from the database manager and passes it to the
 * GUI. While that GUI is open, clicks and drags on its bottom control row are blocked, and the
 * clicks are forwarded to the GUI. Closing the GUI hands control back to it for closing. Separate
 * handlers stop the item from being dropped, placed into containers, swapped with number keys, or
 * used in crafting-type screens.
 */
package io.Fennonix.cloudenderchest.listener;

import io.Fennonix.cloudenderchest.Cloudenderchest;
import io.Fennonix.cloudenderchest.command.CloudChestCommand;
import io.Fennonix.cloudenderchest.database.DatabaseManager;
import io.Fennonix.cloudenderchest.gui.CloudChestGUI;
import io.Fennonix.cloudenderchest.model.CloudChestData;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the cloud ender chest, handles its GUI and keeps the chest item from being dropped or moved away.
 */
public class CloudChestListener implements Listener {

    private final Cloudenderchest plugin;
    private final CloudChestGUI   gui;
    private final DatabaseManager db;

    /**
     * The GUI and database manager are read from the plugin once, here, so the plugin must create
     * both before it builds this listener.
     */
    public CloudChestListener(Cloudenderchest plugin) {
        this.plugin = plugin;
        this.gui    = plugin.getGui();
        this.db     = plugin.getDatabaseManager();
    }

    /**
     * Right-clicking with the cloud chest item opens the player's cloud chest.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Matching on the action name accepts both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK and
        // rejects every left-click and physical action.
        if (!event.getAction().name().contains("RIGHT_CLICK")) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // The cheap material check runs first, so isCloudChestItem is only called on ender eyes.
        if (item == null || item.getType() != Material.ENDER_EYE) return;
        if (!CloudChestCommand.isCloudChestItem(item)) return;

        if (!player.hasPermission("cloudechest.use")) {
            player.sendMessage("§c你没有权限使用云末影箱！");
            return;
        }

        // Cancelling stops the item's normal right-click use, so opening the chest does not also
        // use the eye.
        event.setCancelled(true);

        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 1.0f, 1.0f);

        CloudChestData data = db.loadData(player.getUniqueId());
        gui.open(player, data);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Both the open-GUI tracking and the view title must match, so other inventories the
        // player opens are left alone.
        if (!gui.isOpen(player)) return;
        if (!event.getView().getTitle().contains("云末影箱")) return;

        // Raw slots number the top inventory first, so 45 to 53 is the sixth row of a 54-slot top
        // inventory. For example, raw 49 is the middle of that row, and 54 and above are in the
        // player's own inventory.
        int rawSlot = event.getRawSlot();

        // Slots 45-53 are the GUI control row
        if (rawSlot >= 45 && rawSlot <= 53) {
            // The click is cancelled before the GUI handles it, so the control item in that slot
            // never moves, whatever handleClick returns.
            event.setCancelled(true);
            // Any action name containing RIGHT also counts as a right-click, in addition to the
            // click-type test.
            boolean rightClick = event.isRightClick() || event.getAction().name().contains("RIGHT");
            ItemStack carried = event.getCursor();
            boolean consumed = gui.handleClick(player, rawSlot, rightClick, carried);
            if (consumed) return;
        }

        if (rawSlot >= 45 && rawSlot <= 53) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!gui.isOpen(player)) return;

        // Dragging across the control row is not allowed
        for (int slot : event.getRawSlots()) {
            // A single control-row slot anywhere in the drag cancels the whole drag.
            if (slot >= 45 && slot <= 53) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        // handleClose runs only for players the GUI still tracks as open, and the close sound
        // plays only in that case.
        if (!gui.isOpen(player)) return;

        gui.handleClose(player);
        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_CLOSE, 1.0f, 1.0f);
    }

    /**
     * The cloud chest item cannot be dropped.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        ItemStack item = event.getItemDrop().getItemStack();
        if (CloudChestCommand.isCloudChestItem(item)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§c云末影箱不能丢弃！");
        }
    }

    /**
     * Keeps the cloud chest item out of containers and crafting inventories.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClickProtect(InventoryClickEvent event) {
        // This runs on every inventory click, not only on clicks in the cloud chest GUI.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack current = event.getCurrentItem();
        ItemStack cursor  = event.getCursor();

        // No moving into containers
        if (isContainerMove(event)) {
            if (CloudChestCommand.isCloudChestItem(current) ||
                    CloudChestCommand.isCloudChestItem(cursor)) {
                event.setCancelled(true);
                player.sendMessage("§c云末影箱不能放入容器！");
                return;
            }
        }

        // No hotbar number-key swaps
        if (event.getClick().isKeyboardClick() && event.getHotbarButton() >= 0) {
            ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
            if (CloudChestCommand.isCloudChestItem(hotbarItem)) {
                event.setCancelled(true);
                return;
            }
        }

        // No use in crafting or workbench inventories
        if (isCraftingOrWorkbench(event)) {
            if (CloudChestCommand.isCloudChestItem(current) ||
                    CloudChestCommand.isCloudChestItem(cursor)) {
                event.setCancelled(true);
            }
        }
    }

    private boolean isContainerMove(InventoryClickEvent event) {
        // Only the top inventory's type is checked. The clicked inventory must be the bottom one,
        // and a click outside the window has no clicked inventory, so it never matches.
        Inventory top = event.getView().getTopInventory();
        // A click in the player's own inventory while a storage container is open on top
        return event.getView().getBottomInventory().equals(event.getClickedInventory())
                && (top.getType() == InventoryType.CHEST
                || top.getType() == InventoryType.BARREL
                || top.getType() == InventoryType.SHULKER_BOX
                || top.getType() == InventoryType.HOPPER
                || top.getType() == InventoryType.DISPENSER
                || top.getType() == InventoryType.DROPPER
                || top.getType() == InventoryType.FURNACE
                || top.getType() == InventoryType.BLAST_FURNACE
                || top.getType() == InventoryType.SMOKER
                || top.getType() == InventoryType.BREWING);
    }

    private boolean isCraftingOrWorkbench(InventoryClickEvent event) {
        // Furnaces and brewing stands are covered by isContainerMove, and this list covers the
        // crafting-style screens.
        InventoryType type = event.getInventory().getType();
        return type == InventoryType.ANVIL
                || type == InventoryType.ENCHANTING
                || type == InventoryType.GRINDSTONE
                || type == InventoryType.CRAFTING
                || type == InventoryType.WORKBENCH
                || type == InventoryType.SMITHING
                || type == InventoryType.STONECUTTER
                || type == InventoryType.LOOM
                || type == InventoryType.CARTOGRAPHY;
    }
}
