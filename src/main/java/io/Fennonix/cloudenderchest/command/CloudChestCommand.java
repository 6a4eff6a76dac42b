/*
 * Handles /cloudchest. With no arguments it gives the sending player the chest item. With look or
 * delete plus an online player's name, and the cloudechest.admin permission, it opens that
 * player's stored chest in the GUI or deletes it from the database. The item is an ender eye
 * recognised only by the display name and lore constants that createCloudChestItem writes and
 * isCloudChestItem compares.
 */
package io.Fennonix.cloudenderchest.command;

import io.Fennonix.cloudenderchest.Cloudenderchest;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * /cloudchest 命令：领取云末影箱物品；管理员用 look / delete 查看或删除玩家的云末影箱。
 */
public class CloudChestCommand implements CommandExecutor {

    private static final String ITEM_NAME = ChatColor.LIGHT_PURPLE + "云末影箱";
    private static final List<String> ITEM_LORE = List.of(ChatColor.GRAY + "右键打开你的云末影箱");

    private final Cloudenderchest plugin;

    public CloudChestCommand(Cloudenderchest plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // This is worked out first so the player-only check below covers look as well as the bare
        // command; delete stays open to the console.
        boolean look = args.length > 0 && args[0].equalsIgnoreCase("look");
        if ((args.length == 0 || look) && !(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "只有玩家才能使用此命令！");
            return true;
        }
        if (args.length == 0) {
            ((Player) sender).getInventory().addItem(createCloudChestItem());
            sender.sendMessage(ChatColor.GREEN + "你获得了一个云末影箱，右键即可打开！");
            return true;
        }
        // && binds before ||, so false, and with it the usage message, comes for fewer than two
        // arguments or a first word that is neither look nor delete. For example "look" alone or
        // "foo Steve" both return false.
        if (args.length < 2 || !look && !args[0].equalsIgnoreCase("delete")) return false; // 显示用法

        // The permission is checked only after the syntax, so a sender without it still sees the
        // usage message for malformed input.
        if (!sender.hasPermission("cloudechest.admin")) {
            sender.sendMessage(ChatColor.RED + "你没有权限使用此命令！");
            return true;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "玩家 " + args[1] + " 不存在或不在线！");
            return true;
        }
        UUID ownerUUID = target.getUniqueId();
        if (look) {
            // The chest is read from the database at the moment the command runs, and the owner's
            // UUID is passed so the GUI knows whose data it shows.
            plugin.getGui().openForLook((Player) sender, plugin.getDatabaseManager().loadData(ownerUUID), ownerUUID);
        } else {
            plugin.getDatabaseManager().deleteData(ownerUUID);
            sender.sendMessage(ChatColor.GREEN + "已删除 " + target.getName() + " 的云末影箱。");
        }
        return true;
    }

    /**
     * 创建云末影箱物品：带专属名字和描述的末影之眼。
     */
    private static ItemStack createCloudChestItem() {
        ItemStack item = new ItemStack(Material.ENDER_EYE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ITEM_NAME);
        meta.setLore(ITEM_LORE);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * 判断物品是否为云末影箱物品。
     */
    public static boolean isCloudChestItem(ItemStack item) {
        if (item == null || item.getType() != Material.ENDER_EYE) return false;
        ItemMeta meta = item.getItemMeta();
        // Both name and lore must match exactly. An ender eye renamed to the same name but without
        // the lore line, or with extra lore, is not accepted.
        return meta != null && ITEM_NAME.equals(meta.getDisplayName()) && ITEM_LORE.equals(meta.getLore());
    }
}
