/*
 * Runs the plug-in on the server under stubs/ in one pass. It clears the plugins folder and loads
 * and enables the plug-in. One player then takes the chest item with the cloudchest command,
 * right-clicks it, fills slots in the open inventory, clicks raw slot 51 and closes it. Then the
 * plug-in is disabled and loaded again over the same folder, so the second look shows what it
 * kept. Every step goes through the one static PluginManager, which holds the command, permissions
 * and listeners that the plug-in registers.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server's part, on the stand-in in stubs/: loads the plug-in through plugin.yml, walks one player
 * through the chest, restarts the server and shows the chest again.
 */
public class Example {

    static final PluginManager SERVER = Bukkit.getPluginManager();

    public static void main(String[] args) throws Exception {
        File plugins = new File("target/example-plugins");
        if (plugins.exists()) {
            // Removes data left by an earlier run, deepest paths first, so each folder is already
            // empty when File.delete reaches it.
            Files.walk(plugins.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        JavaPlugin plugin = SERVER.loadPlugin(plugins);
        SERVER.enablePlugin(plugin);

        Player steve = Bukkit.join("Steve");
        steve.performCommand("cloudchest");
        // The command puts the item in the first empty slot, and a newly joined player's inventory
        // is empty, so the item is in slot 0.
        ItemStack item = steve.getInventory().getItem(0);
        SERVER.callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, item));
        show(steve);
        steve.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        steve.getOpenInventory().getTopInventory().setItem(44, new ItemStack(Material.EMERALD, 10));
        nextPage(steve);
        show(steve);
        steve.getOpenInventory().getTopInventory().setItem(13, new ItemStack(Material.STONE, 64));
        // The open view is not the player's own, so closing it fires InventoryCloseEvent to the
        // plug-in's listeners.
        steve.closeInventory();

        System.out.println("-- server restarts --");
        SERVER.disablePlugin(plugin);
        plugin = SERVER.loadPlugin(plugins);
        SERVER.enablePlugin(plugin);

        SERVER.callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, item));
        show(steve);
        nextPage(steve);
        show(steve);
        steve.closeInventory();
        SERVER.disablePlugin(plugin);
    }

    static void nextPage(Player player) {
        SERVER.callEvent(new InventoryClickEvent(player.getOpenInventory(), 51, ClickType.LEFT, -1));
    }

    static void show(Player player) {
        System.out.println(player.getName() + " sees: " + player.getOpenInventory().getTitle());
        for (int slot = 0; slot < 45; slot++) {
            ItemStack found = player.getOpenInventory().getTopInventory().getItem(slot);
            if (found != null) System.out.println("  slot " + slot + ": " + found.getType() + " x" + found.getAmount());
        }
    }
}
