package io.Fennonix.cloudenderchest;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads and enables the plug-in through plugin.yml on the server stand-in, with a fresh plugins folder per test.
 */
public abstract class ServerTest {

    /**
     * This manager is shared by all tests, while the plugins folder is new for each test.
     */
    protected final PluginManager server = Bukkit.getPluginManager();
    @TempDir
    protected File plugins;
    protected Cloudenderchest plugin;

    @BeforeEach
    protected void enable() throws Exception {
        // The cast holds only while plugin.yml names Cloudenderchest as its main class.
        plugin = (Cloudenderchest) server.loadPlugin(plugins);
        server.enablePlugin(plugin);
    }

    @AfterEach
    protected void disable() {
        server.disablePlugin(plugin);
    }

    /**
     * Both steps use the same plugins folder, so the config and database carry over while plugin
     * points at a new instance.
     */
    protected void restart() throws Exception {
        disable();
        enable();
    }

    /** Runs /cloudchest for the player and returns the item it gave. */
    protected ItemStack chestItem(Player player) {
        player.performCommand("cloudchest");
        // This expects the command to put the item in hotbar slot 0 of an empty inventory.
        return player.getInventory().getItem(0);
    }

    protected PlayerInteractEvent rightClick(Player player, ItemStack item) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item);
        server.callEvent(event);
        return event;
    }

    /** A click on a raw slot of the open view; a number-key click presses hotbar key 1 (slot 0). */
    protected InventoryClickEvent click(Player player, int rawSlot, ClickType type) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot, type, 0);
        server.callEvent(event);
        return event;
    }

    /**
     * A type of CRAFTING here means the player has no other inventory open.
     */
    protected Inventory top(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    protected String lastMessage(Player player) {
        // This throws if the player has had no message yet.
        return player.messages.get(player.messages.size() - 1);
    }
}
