// Server stand-in for the Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {
    /** What the player has been told, oldest first. */
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Inventory inventory = new Inventory(InventoryType.PLAYER, 36, "Inventory");
    private final InventoryView ownView = new InventoryView(this, new Inventory(InventoryType.CRAFTING, 5, "Crafting"), inventory);
    private InventoryView view = ownView;
    private ItemStack cursor;
    private boolean op;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public void setOp(boolean op) { this.op = op; }
    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    @Override
    public boolean hasPermission(String permission) {
        if (permissions.containsKey(permission)) return permissions.get(permission);
        String def = Bukkit.getPluginManager().getPermissionDefault(permission);
        return def == null ? op : switch (def) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public boolean performCommand(String commandLine) { return Bukkit.dispatchCommand(this, commandLine); }
    public Inventory getInventory() { return inventory; }
    /**
     * This can be null in this stub, while Bukkit returns an empty item instead.
     */
    public ItemStack getItemOnCursor() { return cursor; }
    public void setItemOnCursor(ItemStack item) { cursor = item; }
    public InventoryView getOpenInventory() { return view; }

    /**
     * No InventoryOpenEvent is fired in this stub, unlike Bukkit, where the event can cancel the
     * opening.
     */
    public InventoryView openInventory(Inventory inv) {
        closeOpenView();
        view = new InventoryView(this, inv, inventory);
        return view;
    }

    public void closeInventory() {
        closeOpenView();
        view = ownView;
    }

    private void closeOpenView() {
        if (view != ownView) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    /**
     * The returned location has no tie to the player here, unlike Bukkit, where it holds the
     * player's position.
     */
    public Location getLocation() { return new Location(); }
    /**
     * Nothing is played in this stub, while Bukkit sends the sound to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}
}
