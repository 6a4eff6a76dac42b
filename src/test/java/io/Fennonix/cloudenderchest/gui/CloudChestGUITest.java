/*
 * Drives the paged chest view opened by right-clicking the cloud chest item: page turns, saving on
 * turn, close and reopen, the ender-eye add-page icon with its 64-page cap, the back button, and
 * control-row cancellation. Content is slots 0 to 44 of a 54-slot view; the tests use 45 as back,
 * 47 previous, 51 next and 53 add-page, and read the current page from the end of the title.
 */
package io.Fennonix.cloudenderchest.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.Fennonix.cloudenderchest.ServerTest;
import io.Fennonix.cloudenderchest.database.DatabaseManager;
import io.Fennonix.cloudenderchest.model.CloudChestData;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloudChestGUITest extends ServerTest {

    private Player steve;
    private ItemStack item;
    private DatabaseManager db;

    /**
     * The item must come from the command before the right-click, which opens the chest on page 1
     * of 5.
     */
    @BeforeEach
    void openChest() {
        steve = Bukkit.join("Steve");
        item = chestItem(steve);
        db = plugin.getDatabaseManager();
        rightClick(steve, item);
    }

    private String title() {
        return steve.getOpenInventory().getTitle();
    }

    @Test
    void pagesKeepTheirItemsAcrossTurnsAndReopen() {
        top(steve).setItem(0, new ItemStack(Material.DIAMOND));
        top(steve).setItem(44, new ItemStack(Material.EMERALD));
        // Previous on page 1 stays on page 1 rather than wrapping.
        click(steve, 47, ClickType.LEFT);
        assertTrue(title().endsWith("第 1 / 5 页"));

        click(steve, 51, ClickType.LEFT);
        assertTrue(title().endsWith("第 2 / 5 页"));
        // Page 2 starts empty, so pages hold separate contents; turning back shows page 1's items
        // were kept.
        assertNull(top(steve).getItem(0));
        top(steve).setItem(3, new ItemStack(Material.STONE));
        click(steve, 47, ClickType.LEFT);
        assertEquals(Material.DIAMOND, top(steve).getItem(0).getType());
        assertEquals(Material.EMERALD, top(steve).getItem(44).getType());

        steve.closeInventory();
        // Slot 44 is still filled after close and reopen, so closing saves too.
        rightClick(steve, item);
        assertEquals(Material.EMERALD, top(steve).getItem(44).getType());
        click(steve, 51, ClickType.LEFT);
        assertEquals(Material.STONE, top(steve).getItem(3).getType());
        // From page 2, four next clicks reach pages 3, 4 and 5 and then stay at 5, so next stops
        // at the last page.
        for (int i = 0; i < 4; i++) click(steve, 51, ClickType.LEFT);
        assertTrue(title().endsWith("第 5 / 5 页"));
    }

    @Test
    void enderEyeOnAddPageIconAddsOnePageUpTo64() {
        top(steve).setItem(2, new ItemStack(Material.DIAMOND));
        // Right-clicking the add-page icon with 3 eyes on the cursor uses one, leaving 2, saves 6
        // pages together with page 1's diamond, and reopens on page 1 of 6.
        steve.setItemOnCursor(new ItemStack(Material.ENDER_EYE, 3));
        click(steve, 53, ClickType.RIGHT);
        assertEquals(2, steve.getItemOnCursor().getAmount());
        CloudChestData saved = db.loadData(steve.getUniqueId());
        assertEquals(6, saved.getMaxPages());
        assertEquals(Material.DIAMOND, saved.getPage(1)[2].getType());
        assertTrue(title().endsWith("第 1 / 6 页"));
        assertEquals(Material.DIAMOND, top(steve).getItem(2).getType());

        steve.closeInventory();
        // At 64 pages the icon becomes a redstone block, and a further right-click keeps both eyes
        // and the count, only sending a message naming 64.
        saved.setMaxPages(64);
        db.saveData(saved);
        rightClick(steve, item);
        assertEquals(Material.REDSTONE_BLOCK, top(steve).getItem(53).getType());
        click(steve, 53, ClickType.RIGHT);
        assertEquals(2, steve.getItemOnCursor().getAmount());
        assertEquals(64, db.loadData(steve.getUniqueId()).getMaxPages());
        assertTrue(lastMessage(steve).contains("64"));
    }

    @Test
    void backButtonClosesAndSaves() {
        top(steve).setItem(10, new ItemStack(Material.DIAMOND));
        click(steve, 45, ClickType.LEFT);
        // Slot 45 closes the view back to the crafting grid and saves slot 10.
        assertEquals(InventoryType.CRAFTING, top(steve).getType());
        assertEquals(Material.DIAMOND, db.loadData(steve.getUniqueId()).getPage(1)[10].getType());
    }

    @Test
    void controlRowClicksAndDragsAreCancelled() {
        // Control-row slots refuse clicks while a content slot like 10 does not; a drag is
        // cancelled as soon as any slot in it, here 50, lies in the control row.
        for (int slot : new int[] {46, 49, 52, 53}) {
            assertTrue(click(steve, slot, ClickType.LEFT).isCancelled());
        }
        assertFalse(click(steve, 10, ClickType.LEFT).isCancelled());

        InventoryDragEvent acrossControls = new InventoryDragEvent(steve.getOpenInventory(), Set.of(10, 50));
        server.callEvent(acrossControls);
        assertTrue(acrossControls.isCancelled());
        InventoryDragEvent inContent = new InventoryDragEvent(steve.getOpenInventory(), Set.of(10, 11));
        server.callEvent(inContent);
        assertFalse(inContent.isCancelled());
    }
}
