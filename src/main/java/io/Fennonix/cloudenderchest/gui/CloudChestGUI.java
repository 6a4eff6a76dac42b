package io.Fennonix.cloudenderchest.gui;

import io.Fennonix.cloudenderchest.Cloudenderchest;
import io.Fennonix.cloudenderchest.model.CloudChestData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 云末影箱GUI管理器。
 * 6行箱子（54格），前5行存放玩家物品，第6行为控制栏。
 * 右键末影之眼拖到加页图标可增加页数。
 */
public class CloudChestGUI {

    private static final int ROWS = 6;
    private static final int SLOTS = ROWS * 9;
    // 控制栏占第6行 (slot 45-53)
    private static final int CONTENT_END = 45; // 0-44 为内容区
    private static final int SLOT_BACK = 45;    // 返回按钮
    private static final int SLOT_PREV = 47;    // 上一页
    private static final int SLOT_PAGE_INFO = 49; // 页码信息
    private static final int SLOT_NEXT = 51;    // 下一页
    private static final int SLOT_ADD_PAGE = 53; // 增加页数

    private final Cloudenderchest plugin;
    private final Map<UUID, OpenSession> openSessions;

    public CloudChestGUI(Cloudenderchest plugin) {
        this.plugin = plugin;
        this.openSessions = new HashMap<>();
    }

    /**
     * 打开玩家自己的云末影箱。
     */
    public void open(Player player, CloudChestData data) {
        open(player, data, player.getUniqueId(), 1);
    }

    /**
     * 查看他人的云末影箱。
     */
    public void openForLook(Player player, CloudChestData data, UUID ownerUUID) {
        open(player, data, ownerUUID, 1);
    }

    private void open(Player player, CloudChestData data, UUID ownerUUID, int page) {
        // A null value from loadData means a read error. No GUI is opened, so a blank chest is
        // never saved over the stored data.
        if (data == null) {
            player.sendMessage(ChatColor.RED + "云末影箱数据读取失败，请联系管理员！");
            return;
        }
        Inventory gui = buildInventory(data, ownerUUID, page);
        OpenSession session = new OpenSession(ownerUUID, data, page);
        // Sessions are keyed by the viewer, not the owner, so someone viewing another chest has
        // their own session.
        openSessions.put(player.getUniqueId(), session);
        player.openInventory(gui);
    }

    /**
     * 刷新玩家当前打开的云末影箱界面。
     */
    public void refresh(Player player) {
        // 先移除会话，避免换页或加页时旧界面的关闭事件把它保存并移除
        OpenSession session = openSessions.remove(player.getUniqueId());
        if (session == null) return;

        Inventory gui = buildInventory(session.data, session.ownerUUID, session.currentPage);
        player.openInventory(gui);
        // The session is put back only after openInventory returns, so the old view's close event
        // finds no session and does not save or remove it.
        openSessions.put(player.getUniqueId(), session);
    }

    /**
     * 构建GUI界面。
     */
    private Inventory buildInventory(CloudChestData data, UUID ownerUUID, int page) {
        String title = ChatColor.DARK_GRAY + "云末影箱 "
                + ChatColor.GRAY + "- "
                + ChatColor.WHITE + "第 " + page + " / " + data.getMaxPages() + " 页";
        Inventory inv = Bukkit.createInventory(null, SLOTS, title);

        // 填充内容区 (0-44)
        ItemStack[] pageItems = data.getPage(page);
        // Stored arrays longer than 45 slots show only their first 45 items.
        for (int i = 0; i < CONTENT_END && i < pageItems.length; i++) {
            if (pageItems[i] != null) {
                // The GUI shows copies, so edits reach the data only through saveCurrentPage.
                inv.setItem(i, pageItems[i].clone());
            }
        }

        // 控制栏 (第6行)
        // 返回按钮
        inv.setItem(SLOT_BACK, createItem(Material.BARRIER,
                ChatColor.RED + "返回",
                ChatColor.GRAY + "关闭云末影箱"));

        // 上一页
        inv.setItem(SLOT_PREV, createItem(Material.ARROW,
                ChatColor.GREEN + "上一页",
                ChatColor.GRAY + "前往第 " + (page - 1) + " 页"));

        // 页码信息
        inv.setItem(SLOT_PAGE_INFO, createItem(Material.LIME_DYE,
                ChatColor.YELLOW + "第 " + page + " / " + data.getMaxPages() + " 页",
                ChatColor.GRAY + "共 " + data.getMaxPages() + " 页"));

        // 下一页
        inv.setItem(SLOT_NEXT, createItem(Material.ARROW,
                ChatColor.GREEN + "下一页",
                ChatColor.GRAY + "前往第 " + (page + 1) + " 页"));

        // 增加页数
        ItemStack addPageIcon = createItem(Material.EMERALD,
                ChatColor.GREEN + "+ 增加页数",
                ChatColor.GRAY + "把末影之眼拖到这里右键",
                ChatColor.GRAY + "可增加一页（最多64页）");
        // Uses the same 64-page cap that handleClick checks.
        if (data.getMaxPages() >= 64) {
            addPageIcon = createItem(Material.REDSTONE_BLOCK,
                    ChatColor.RED + "已达上限",
                    ChatColor.GRAY + "最多64页");
        }
        inv.setItem(SLOT_ADD_PAGE, addPageIcon);

        return inv;
    }

    /**
     * 处理GUI点击事件。
     */
    public boolean handleClick(Player player, int slot, boolean rightClick, ItemStack cursor) {
        OpenSession session = openSessions.get(player.getUniqueId());
        if (session == null) return false;

        // 返回按钮
        if (slot == SLOT_BACK) {
            player.closeInventory();
            // The session is dropped here whether or not closing the inventory already removed it.
            openSessions.remove(player.getUniqueId());
            return true;
        }

        // 上一页
        if (slot == SLOT_PREV) {
            if (session.currentPage > 1) {
                // Save before changing the page, because saveCurrentPage stores the grid under
                // session.currentPage. Changing it first would file these items under the new
                // page.
                saveCurrentPage(player, session);
                session.currentPage--;
                refresh(player);
            }
            return true;
        }

        // 下一页
        if (slot == SLOT_NEXT) {
            if (session.currentPage < session.data.getMaxPages()) {
                // Same order as above. Paging stops at getMaxPages, so the last page has no next
                // page.
                saveCurrentPage(player, session);
                session.currentPage++;
                refresh(player);
            }
            return true;
        }

        // 增加页数 — 需要玩家拖入末影之眼并右键
        if (slot == SLOT_ADD_PAGE && rightClick && cursor != null
                && cursor.getType() == Material.ENDER_EYE) {
            // The page cap is checked before any eye is taken, so a click at 64 pages costs
            // nothing.
            if (session.data.getMaxPages() >= 64) {
                player.sendMessage(ChatColor.RED + "云末影箱已达最大页数（64页）！");
                return true;
            }
            // 消耗一个末影之眼
            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
            } else {
                player.setItemOnCursor(null);
            }
            // The grid is saved before addPage and refresh, so items placed on the current page
            // are kept when the view is rebuilt.
            saveCurrentPage(player, session);
            session.data.addPage();
            // The new page count is written to the database right away instead of waiting for the
            // GUI to close.
            plugin.getDatabaseManager().saveData(session.data);
            player.sendMessage(ChatColor.GREEN + "云末影箱已增加至 " + ChatColor.YELLOW
                    + session.data.getMaxPages() + " " + ChatColor.GREEN + "页！");
            refresh(player);
            return true;
        }

        // A false result means the slot is not a control button.
        return false; // 内容区域由Bukkit正常处理
    }

    /**
     * 处理GUI关闭事件 — 保存数据。
     */
    public void handleClose(Player player) {
        OpenSession session = openSessions.get(player.getUniqueId());
        if (session == null) return;

        // 保存当前页面的内容
        saveCurrentPage(player, session);

        // 保存到数据库
        plugin.getDatabaseManager().saveData(session.data);

        openSessions.remove(player.getUniqueId());
    }

    /**
     * 保存当前GUI中的物品到数据对象。
     */
    private void saveCurrentPage(Player player, OpenSession session) {
        InventoryView view = player.getOpenInventory();
        Inventory topInv = view.getTopInventory();
        if (topInv == null) return;

        // Only slots 0-44 are copied, so the control row is never stored as page contents. Clones
        // keep the stored page separate from the live inventory.
        ItemStack[] items = new ItemStack[CONTENT_END];
        for (int i = 0; i < CONTENT_END; i++) {
            ItemStack item = topInv.getItem(i);
            items[i] = (item != null) ? item.clone() : null;
        }
        session.data.setPage(session.currentPage, items);
    }

    public OpenSession getSession(Player player) {
        return openSessions.get(player.getUniqueId());
    }

    public boolean isOpen(Player player) {
        return openSessions.containsKey(player.getUniqueId());
    }

    /**
     * 创建一个带名字和描述的物品堆。
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore.length > 0) {
                meta.setLore(Arrays.asList(lore));
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * 玩家的打开会话数据。
     */
    public static class OpenSession {
        /**
         * May differ from the viewer's UUID when opened through openForLook.
         */
        public final UUID ownerUUID;
        public CloudChestData data;
        public int currentPage;

        public OpenSession(UUID ownerUUID, CloudChestData data, int currentPage) {
            this.ownerUUID = ownerUUID;
            this.data = data;
            this.currentPage = currentPage;
        }
    }
}
