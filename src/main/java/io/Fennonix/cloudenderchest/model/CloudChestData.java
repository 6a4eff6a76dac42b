package io.Fennonix.cloudenderchest.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * A player's cloud ender chest contents: pages of 54 slots each, up to 64 pages.
 */
public class CloudChestData {

    private final UUID playerUUID;
    private final Map<Integer, ItemStack[]> pages;

    private int maxPages;

    public CloudChestData(UUID playerUUID, int maxPages) {
        this.playerUUID = playerUUID;
        this.pages      = new HashMap<>();
        // Values below 1 become 1; the 64 upper limit is not applied here.
        this.maxPages   = Math.max(maxPages, 1);
        // Create every page up front
        for (int i = 1; i <= this.maxPages; i++) {
            pages.putIfAbsent(i, new ItemStack[54]);
        }
    }

    public UUID getPlayerUUID() { return playerUUID; }
    public int  getMaxPages()   { return maxPages; }
    /**
     * Clamps to 1..64, e.g. 0 becomes 1 and 100 becomes 64; pages in the map are neither added nor
     * removed.
     */
    public void setMaxPages(int max) { this.maxPages = Math.min(Math.max(max, 1), 64); }

    /**
     * Returns the items of a page, creating an empty page if it does not exist yet.
     */
    public ItemStack[] getPage(int page) {
        // Page numbers are not range-checked, and the stored array itself is returned, so writes
        // to it change this data.
        return pages.computeIfAbsent(page, k -> new ItemStack[54]);
    }

    /**
     * Stores a copy of a page's items, padded or truncated to 54 slots.
     */
    public void setPage(int page, ItemStack[] items) {
        // A null array gives an empty page; 27 items fill slots 0-26, and 60 items keep only the
        // first 54.
        if (items == null || items.length != 54) {
            ItemStack[] fixed = new ItemStack[54];
            if (items != null) System.arraycopy(items, 0, fixed, 0, Math.min(items.length, 54));
            pages.put(page, fixed);
        } else {
            // The clone is shallow: the ItemStack objects are shared with the caller.
            pages.put(page, items.clone());
        }
    }

    /**
     * Unlocks one more page.
     * @return false if the 64-page limit is already reached
     */
    public boolean addPage() {
        if (maxPages >= 64) return false;
        maxPages++;
        // putIfAbsent keeps any contents already stored under the new page number.
        pages.putIfAbsent(maxPages, new ItemStack[54]);
        return true;
    }

    public Map<Integer, ItemStack[]> getAllPages() { return Collections.unmodifiableMap(pages); }

    public Map<String, Object> serialize() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("maxPages", maxPages);
        Map<String, Object> ser = new LinkedHashMap<>();
        for (Map.Entry<Integer, ItemStack[]> e : pages.entrySet()) {
            // Keys become strings for the storage format; deserialize parses them back and throws
            // on a non-numeric key.
            ser.put(String.valueOf(e.getKey()), e.getValue());
        }
        out.put("pages", ser);
        return out;
    }

    @SuppressWarnings("unchecked")
    public static CloudChestData deserialize(UUID uuid, Map<String, Object> map) {
        // A missing maxPages gives 5 pages; a non-numeric value throws ClassCastException.
        int max = map.containsKey("maxPages") ? ((Number) map.get("maxPages")).intValue() : 5;
        CloudChestData data = new CloudChestData(uuid, max);
        data.setMaxPages(max); // clamp to 1..64
        Map<String, Object> pgs = (Map<String, Object>) map.get("pages");
        if (pgs != null) {
            for (Map.Entry<String, Object> e : pgs.entrySet()) {
                int pageNum = Integer.parseInt(e.getKey());
                Object val = e.getValue();
                // Values of any other type are skipped, leaving that page empty.
                if (val instanceof ItemStack[] arr) data.setPage(pageNum, arr);
            }
        }
        return data;
    }
}
