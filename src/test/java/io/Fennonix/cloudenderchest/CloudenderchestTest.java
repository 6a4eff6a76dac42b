package io.Fennonix.cloudenderchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Each test gets a fresh plugins folder, so the config and database start absent and are created
 * by enable.
 */
class CloudenderchestTest extends ServerTest {

    @Test
    void enableWritesConfigCreatesTableAndReadsDefaultPages() throws Exception {
        File folder = new File(plugins, "CloudEnderChest");
        File config = new File(folder, "config.yml");
        assertTrue(config.isFile());
        // Enabling writes config.yml and creates an empty cloud_chests table in cloudchest.db
        // inside the plugin folder.
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "cloudchest.db"));
             ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM cloud_chests")) {
            assertEquals(0, rs.getInt(1));
        }
        // A UUID with no row still loads, with the default page count of 5.
        assertEquals(5, plugin.getDatabaseManager().loadData(UUID.randomUUID()).getMaxPages());

        // The file now holds only default-pages, and restart re-reads it, so new chests get 8
        // pages.
        Files.writeString(config.toPath(), "default-pages: 8\n");
        restart();
        assertEquals(8, plugin.getDatabaseManager().loadData(UUID.randomUUID()).getMaxPages());
    }

    @Test
    void rightClickWithTheItemOpensOwnChest() {
        Player steve = Bukkit.join("Steve");
        ItemStack item = chestItem(steve);
        // A plain ender eye is left to the server: the event is not cancelled and the view stays
        // CRAFTING, which means no other inventory is open.
        assertFalse(rightClick(steve, new ItemStack(Material.ENDER_EYE)).isCancelled());
        assertEquals(InventoryType.CRAFTING, top(steve).getType());

        assertTrue(rightClick(steve, item).isCancelled());
        // The title ends with the current page and the page count, here page 1 of 5.
        assertTrue(steve.getOpenInventory().getTitle().endsWith("第 1 / 5 页"));

        Player alex = Bukkit.join("Alex");
        // Without this node the item opens nothing and only a message is sent.
        alex.setPermission("cloudechest.use", false);
        rightClick(alex, chestItem(alex));
        assertEquals(InventoryType.CRAFTING, top(alex).getType());
        assertTrue(lastMessage(alex).contains("没有权限"));
    }

    @Test
    void itemsSurviveCloseAndRestart() throws Exception {
        Player steve = Bukkit.join("Steve");
        ItemStack item = chestItem(steve);
        rightClick(steve, item);
        top(steve).setItem(0, new ItemStack(Material.DIAMOND, 3));
        steve.closeInventory();

        restart();
        rightClick(steve, item);
        assertEquals(Material.DIAMOND, top(steve).getItem(0).getType());
        assertEquals(3, top(steve).getItem(0).getAmount());
        steve.closeInventory();

        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(plugins, "CloudEnderChest/cloudchest.db"))) {
            // A single byte cannot be read back as page data, so opening then shows nothing.
            db.createStatement().execute("UPDATE cloud_chests SET page_data = x'00'");
        }
        rightClick(steve, item);
        assertEquals(InventoryType.CRAFTING, top(steve).getType());
        // Once the database is closed, loading gives null rather than throwing.
        plugin.getDatabaseManager().close();
        assertEquals(null, plugin.getDatabaseManager().loadData(steve.getUniqueId()));
    }
}
