// Server stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();

    /**
     * Loads the plug-in as a server does: reads plugin.yml, registers its commands and permissions,
     * creates its main class and gives it the data folder pluginsFolder/name.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
        cmds.forEach((name, c) -> commands.put(name, new PluginCommand(c == null ? null : (String) c.get("usage"))));
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
        perms.forEach((name, p) -> permissionDefaults.put(name, String.valueOf(p.get("default"))));
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) { plugin.onEnable(); }

    /** Calls onDisable and drops the plug-in's listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        handlers.removeIf(h -> h.plugin == plugin);
    }

    public PluginCommand getCommand(String name) { return commands.get(name); }
    public String getPermissionDefault(String permission) { return permissionDefaults.get(permission); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are found via getMethods here, while Bukkit also registers
            // private @EventHandler methods.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls each handler that takes the event, LOWEST priority first, MONITOR last. */
    public void callEvent(Event event) {
        List<Handler> called = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.method.getParameterTypes()[0].isInstance(event)) called.add(h);
        }
        called.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
        // ignoreCancelled is not honoured in this stub, unlike Bukkit, which skips such handlers
        // for cancelled events.
        for (Handler h : called) {
            try {
                h.method.invoke(h.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A failing handler stops the call here, while Bukkit logs the error and goes on
                // to later handlers.
                throw new IllegalStateException("could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
