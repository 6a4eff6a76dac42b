package io.Fennonix.cloudenderchest.database;

import io.Fennonix.cloudenderchest.Cloudenderchest;
import io.Fennonix.cloudenderchest.model.CloudChestData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * 数据库管理器 — 使用 SQLite 持久化存储云末影箱数据。
 */
public class DatabaseManager {

    private final Cloudenderchest plugin;
    private Connection connection;

    public DatabaseManager(Cloudenderchest plugin) {
        this.plugin = plugin;
    }

    /**
     * 初始化数据库连接并创建表。
     */
    public void init() {
        try {
            // 确保 SQLite 驱动已加载
            Class.forName("org.sqlite.JDBC");

            File dataFolder = plugin.getDataFolder();
            if (!dataFolder.exists()) {
                // SQLite creates the database file but not its parent folder, so the plugin folder
                // has to exist before the connection is opened.
                dataFolder.mkdirs();
            }

            String jdbcUrl = "jdbc:sqlite:" + new File(dataFolder, "cloudchest.db").getAbsolutePath();
            connection = DriverManager.getConnection(jdbcUrl);

            try (Statement stmt = connection.createStatement()) {
                // player_uuid is the primary key, so each player has at most one row, and the
                // INSERT OR REPLACE in saveData overwrites that row.
                stmt.execute("CREATE TABLE IF NOT EXISTS cloud_chests ("
                        + "  player_uuid TEXT PRIMARY KEY,"
                        + "  max_pages INTEGER NOT NULL DEFAULT 5,"
                        + "  page_data BLOB"
                        + ")");
            }
        } catch (ClassNotFoundException | SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "无法初始化 SQLite 数据库", e);
        }
    }

    /**
     * 关闭数据库连接。
     */
    public void close() {
        try {
            // Can be called after a failed init, when connection is still null, and can be called
            // more than once.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "关闭数据库连接时出错", e);
        }
    }

    /**
     * 从数据库加载玩家的云末影箱数据，出错时返回 null。
     */
    public CloudChestData loadData(UUID playerUUID) {
        String sql = "SELECT max_pages, page_data FROM cloud_chests WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, playerUUID.toString());
            // The result set is closed together with the prepared statement when the try block
            // ends.
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                int maxPages = rs.getInt("max_pages");
                byte[] blob = rs.getBytes("page_data");
                CloudChestData data = new CloudChestData(playerUUID, maxPages);
                // A NULL or empty blob yields a chest with the stored page count and no saved
                // pages.
                if (blob != null && blob.length > 0) {
                    Map<Integer, ItemStack[]> pages = deserializePages(blob);
                    if (pages != null) {
                        for (Map.Entry<Integer, ItemStack[]> entry : pages.entrySet()) {
                            data.setPage(entry.getKey(), entry.getValue());
                        }
                    } else {
                        // Throwing sends an unreadable blob to the catch below, so the caller gets
                        // null rather than an empty chest that would later be saved over the
                        // stored one.
                        throw new SQLException("页数据无法读取");
                    }
                }
                return data;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "加载玩家 " + playerUUID + " 数据时出错", e);
            return null; // 不给空箱，免得关闭时覆盖已存数据
        }
        // 无记录时，使用配置中的默认值创建
        int defaultPages = plugin.getConfig().getInt("default-pages", 5);
        // Only a missing row gets the default chest. Read errors return null above, so stored data
        // is never swapped for a fresh chest.
        return new CloudChestData(playerUUID, defaultPages);
    }

    /**
     * 保存玩家的云末影箱数据到数据库。
     */
    public void saveData(CloudChestData data) {
        // The blob is built only after the first two parameters are bound. If serialization fails,
        // the method returns before executeUpdate and the stored row is left as it was.
        String sql = "INSERT OR REPLACE INTO cloud_chests (player_uuid, max_pages, page_data) VALUES (?, ?, ?)";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, data.getPlayerUUID().toString());
            ps.setInt(2, data.getMaxPages());
            byte[] blob = serializePages(data.getAllPages());
            if (blob == null) return; // 序列化失败时不覆盖已存数据
            ps.setBytes(3, blob);
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "保存玩家 " + data.getPlayerUUID() + " 数据时出错", e);
        }
    }

    /**
     * 删除玩家的数据。
     */
    public void deleteData(UUID playerUUID) {
        String sql = "DELETE FROM cloud_chests WHERE player_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, playerUUID.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "删除玩家 " + playerUUID + " 数据时出错", e);
        }
    }

    /**
     * 将页码到物品数组的映射序列化为字节数组，出错时返回 null。
     */
    private byte[] serializePages(Map<Integer, ItemStack[]> pages) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             BukkitObjectOutputStream boos = new BukkitObjectOutputStream(bos)) {
            // 写入页数
            boos.writeInt(pages.size());
            // Layout is page count, then for each page its number, its slot count and each slot
            // object, with empty slots written as null. For example, one page numbered 2 with 45
            // slots gives ints 1, 2, 45 followed by 45 objects. deserializePages must read in
            // exactly this order.
            for (Map.Entry<Integer, ItemStack[]> entry : pages.entrySet()) {
                boos.writeInt(entry.getKey());
                ItemStack[] items = entry.getValue();
                boos.writeInt(items.length);
                for (ItemStack item : items) {
                    boos.writeObject(item);
                }
            }
            boos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "序列化页数据时出错", e);
            return null;
        }
    }

    /**
     * 将字节数组反序列化为页码到物品数组的映射。
     */
    private Map<Integer, ItemStack[]> deserializePages(byte[] data) {
        try (ByteArrayInputStream bis = new ByteArrayInputStream(data);
             BukkitObjectInputStream bois = new BukkitObjectInputStream(bis)) {
            int pageCount = bois.readInt();
            Map<Integer, ItemStack[]> pages = new HashMap<>();
            // Reads mirror the write order in serializePages. Page numbers come from the data, so
            // sparse pages such as 1 and 3 come back without page 2.
            for (int i = 0; i < pageCount; i++) {
                int pageNum = bois.readInt();
                int itemCount = bois.readInt();
                ItemStack[] items = new ItemStack[itemCount];
                for (int j = 0; j < itemCount; j++) {
                    items[j] = (ItemStack) bois.readObject();
                }
                // If a page number repeats in the blob, the later entry replaces the earlier one.
                pages.put(pageNum, items);
            }
            return pages;
        } catch (IOException | ClassNotFoundException e) {
            plugin.getLogger().log(Level.WARNING, "反序列化页数据时出错", e);
            return null;
        }
    }
}
