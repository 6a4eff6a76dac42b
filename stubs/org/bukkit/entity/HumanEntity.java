// Server stand-in for the Bukkit API.
package org.bukkit.entity;

public abstract class HumanEntity {}
