// Server stand-in for the Bukkit API.
package org.bukkit;

public enum Material { ENDER_EYE, BARRIER, ARROW, LIME_DYE, EMERALD, REDSTONE_BLOCK, DIAMOND, STONE }
