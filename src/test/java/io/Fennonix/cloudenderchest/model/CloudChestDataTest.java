/*
 * Checks CloudChestData on its own, without a server: the map from serialize restores page count
 * and item stacks, page counts are held between 1 and 64 on load and on addPage, and setPage
 * stores exactly 54 slots.
 */
package io.Fennonix.cloudenderchest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CloudChestDataTest {

    private final UUID uuid = UUID.randomUUID();

    @Test
    void serializeRoundTripKeepsPagesAndItems() {
        CloudChestData data = new CloudChestData(uuid, 3);
        data.getPage(2)[7] = new ItemStack(Material.DIAMOND, 5);
        CloudChestData back = CloudChestData.deserialize(uuid, data.serialize());
        assertEquals(3, back.getMaxPages());
        assertEquals(Material.DIAMOND, back.getPage(2)[7].getType());
        assertEquals(5, back.getPage(2)[7].getAmount());
    }

    @Test
    void pageCountsAreHeldTo1Through64() {
        // 100 loads as 64 and 0 as 1; from 63, addPage reaches 64 and answers true, then refuses
        // with false.
        assertEquals(64, CloudChestData.deserialize(uuid, Map.of("maxPages", 100)).getMaxPages());
        assertEquals(1, CloudChestData.deserialize(uuid, Map.of("maxPages", 0)).getMaxPages());
        CloudChestData data = new CloudChestData(uuid, 63);
        assertTrue(data.addPage());
        assertFalse(data.addPage());
        assertEquals(64, data.getMaxPages());
    }

    @Test
    void setPagePadsOrCutsTo54Slots() {
        CloudChestData data = new CloudChestData(uuid, 1);
        // A 3-slot array is padded to 54; a 60-slot one is cut to 54, keeping slot 53 as the same
        // object rather than a copy.
        data.setPage(1, new ItemStack[3]);
        assertEquals(54, data.getPage(1).length);
        ItemStack last = new ItemStack(Material.STONE);
        ItemStack[] tooLong = new ItemStack[60];
        tooLong[53] = last;
        data.setPage(1, tooLong);
        assertEquals(54, data.getPage(1).length);
        assertSame(last, data.getPage(1)[53]);
    }
}
