// Server stand-in for the Bukkit API.
package org.bukkit.event.inventory;

public enum InventoryAction { PICKUP_ALL, PICKUP_HALF, HOTBAR_SWAP }
