// Server stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final Map<String, Player> ONLINE = new HashMap<>();

    private Bukkit() {}

    public static PluginManager getPluginManager() { return PLUGIN_MANAGER; }

    /**
     * The holder is ignored here, while Bukkit keeps it on the inventory.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(InventoryType.CHEST, size, title);
    }

    /** A player joins: from now on the online look-up finds them. */
    public static Player join(String name) {
        Player player = new Player(name);
        ONLINE.put(name.toLowerCase(), player);
        return player;
    }

    /**
     * Only an exact name, ignoring case, is found in this stub; Bukkit's getPlayer also matches a
     * name prefix.
     */
    public static Player getPlayer(String name) { return ONLINE.get(name.toLowerCase()); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = PLUGIN_MANAGER.getCommand(words[0]);
        if (command == null) return false;
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
