/*
 * Exercises the cloudchest command's give, look and delete paths, its refusals, and the listener
 * rules that keep the cloud chest item with its owner. Each test starts on a freshly enabled
 * plugin from ServerTest, with Admin joined as operator and Bob as a plain player. Saved results
 * are checked by loading them back through the plugin's DatabaseManager.
 */
package io.Fennonix.cloudenderchest.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.Fennonix.cloudenderchest.ServerTest;
import io.Fennonix.cloudenderchest.database.DatabaseManager;
import io.Fennonix.cloudenderchest.model.CloudChestData;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloudChestCommandTest extends ServerTest {

    private Player admin;
    private Player bob;
    private DatabaseManager db;

    /**
     * JUnit runs ServerTest.enable first, so plugin and its DatabaseManager already exist here;
     * operator status is what lets Admin use look and delete.
     */
    @BeforeEach
    void join() {
        admin = Bukkit.join("Admin");
        admin.setOp(true);
        bob = Bukkit.join("Bob");
        db = plugin.getDatabaseManager();
    }

    @Test
    void commandGivesTheCloudChestItem() {
        bob.performCommand("cloudchest");
        // A plain ender eye and null must both fail the same check that the commanded item passes.
        assertTrue(CloudChestCommand.isCloudChestItem(bob.getInventory().getItem(0)));
        assertFalse(CloudChestCommand.isCloudChestItem(new ItemStack(Material.ENDER_EYE)));
        assertFalse(CloudChestCommand.isCloudChestItem(null));
    }

    @Test
    void lookOpensTheOwnersChestAndSavesToIt() {
        admin.performCommand("cloudchest look Bob");
        assertTrue(admin.getOpenInventory().getTitle().contains("云末影箱"));
        // The slot is filled by hand and the view closed, and the diamond must then appear on page
        // 1 of Bob's record, so look saves under the owner, not the viewer.
        top(admin).setItem(7, new ItemStack(Material.DIAMOND));
        admin.closeInventory();
        assertEquals(Material.DIAMOND, db.loadData(bob.getUniqueId()).getPage(1)[7].getType());
    }

    @Test
    void deleteStartsTheChestAfresh() {
        // storeSixPages leaves 6 pages and stone in page 1 slot 0; delete must bring back the
        // default 5 pages with that slot empty.
        storeSixPages(bob);
        admin.performCommand("cloudchest delete Bob");
        CloudChestData fresh = db.loadData(bob.getUniqueId());
        assertEquals(5, fresh.getMaxPages());
        assertNull(fresh.getPage(1)[0]);
    }

    @Test
    void refusesWithoutPermissionOrWithAnUnknownOrMissingName() {
        storeSixPages(bob);
        Player carol = Bukkit.join("Carol");
        carol.performCommand("cloudchest look Bob");
        // A CRAFTING top means no chest opened, only Carol's own view; the page count still being
        // 6 afterwards shows her delete changed nothing.
        assertEquals(InventoryType.CRAFTING, top(carol).getType());
        assertTrue(lastMessage(carol).contains("没有权限"));
        carol.performCommand("cloudchest delete Bob");
        assertEquals(6, db.loadData(bob.getUniqueId()).getMaxPages());

        admin.performCommand("cloudchest look Nobody");
        assertEquals(InventoryType.CRAFTING, top(admin).getType());
        assertTrue(lastMessage(admin).contains("Nobody"));
        admin.performCommand("cloudchest delete");
        assertTrue(lastMessage(admin).contains("用法"));
    }

    @Test
    void cloudChestItemStaysWithItsOwner() {
        ItemStack item = chestItem(bob);
        ItemStack plainEye = new ItemStack(Material.ENDER_EYE);
        bob.getInventory().setItem(1, plainEye);

        for (ItemStack dropped : new ItemStack[] {item, plainEye}) {
            PlayerDropItemEvent drop = new PlayerDropItemEvent(bob, new Item(dropped));
            server.callEvent(drop);
            assertEquals(dropped == item, drop.isCancelled());
        }

        // For both a 27-slot chest and a 3-slot furnace, raw slot container.getSize() is the first
        // slot past the container and must hold the chest item, so clicking it is refused while
        // the next slot, the plain eye, is free; a number-key click would swap hotbar slot 0, the
        // chest item, into the container.
        for (Inventory container : new Inventory[] {Bukkit.createInventory(null, 27, "箱子"),
                new Inventory(InventoryType.FURNACE, 3, "熔炉")}) {
            bob.openInventory(container);
            assertTrue(click(bob, container.getSize(), ClickType.LEFT).isCancelled());
            assertTrue(lastMessage(bob).contains("不能放入容器"));
            assertFalse(click(bob, container.getSize() + 1, ClickType.LEFT).isCancelled());
            assertTrue(click(bob, 0, ClickType.NUMBER_KEY).isCancelled());
        }

        bob.closeInventory();
        // Once closed, the top is Bob's crafting grid, so its size is again the first own raw
        // slot, and the chest item stays unmovable there too.
        int ownSlot0 = top(bob).getSize();
        assertTrue(click(bob, ownSlot0, ClickType.LEFT).isCancelled());
        assertFalse(click(bob, ownSlot0 + 1, ClickType.LEFT).isCancelled());
    }

    /**
     * Raises the owner's default 5 pages to 6 and puts stone in page 1 slot 0, giving delete
     * something visible to reset.
     */
    private void storeSixPages(Player owner) {
        CloudChestData data = db.loadData(owner.getUniqueId());
        data.addPage();
        data.getPage(1)[0] = new ItemStack(Material.STONE);
        db.saveData(data);
    }
}
