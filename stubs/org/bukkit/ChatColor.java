// Server stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    LIGHT_PURPLE('d'), DARK_GRAY('8'), GRAY('7'), WHITE('f'), RED('c'), GREEN('a'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
