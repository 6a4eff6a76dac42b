/*
 * Plug-in entry point. On enable it copies the default config, then creates and initialises the
 * database manager, then builds the GUI, the command and the listener. Each of these gets this
 * plug-in and reaches the shared database manager and GUI through the getters. On disable it
 * closes the database.
 */
package io.Fennonix.cloudenderchest;

import io.Fennonix.cloudenderchest.command.CloudChestCommand;
import io.Fennonix.cloudenderchest.database.DatabaseManager;
import io.Fennonix.cloudenderchest.gui.CloudChestGUI;
import io.Fennonix.cloudenderchest.listener.CloudChestListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 云末影箱插件主类 — 启用时准备配置、数据库、GUI、命令和监听器。
 */
public class Cloudenderchest extends JavaPlugin {

    private DatabaseManager databaseManager;
    private CloudChestGUI   gui;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        databaseManager = new DatabaseManager(this);
        databaseManager.init();
        gui = new CloudChestGUI(this);
        getCommand("cloudchest").setExecutor(new CloudChestCommand(this));
        Bukkit.getPluginManager().registerEvents(new CloudChestListener(this), this);
    }

    @Override
    public void onDisable() {
        // This is null only if onEnable stopped before creating the manager, for example when
        // saveDefaultConfig threw.
        if (databaseManager != null) databaseManager.close();
    }

    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public CloudChestGUI   getGui()             { return gui; }
}
