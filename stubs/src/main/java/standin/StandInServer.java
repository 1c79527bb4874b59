// Stand-in for a Paper server: loads the plugin jars in plugins/, enables them, ticks 20 times a
// second and lets its console act as players. The console lines are listed in README.md; tests
// call the same methods.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {

    private static final long TICK_MILLIS = 50;

    private final File root;
    private final Map<String, Player> players = new HashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private boolean stopped;

    /** A server whose plugins/ folder lies in root and whose console prints to out. */
    public StandInServer(File root, PrintStream out) {
        super(out);
        this.root = root;
        Bukkit.setServer(this);
        // PlaceholderAPI is present, as on a server that has it installed.
        JavaPlugin placeholderApi = new JavaPlugin() { };
        // PlaceholderAPI is only registered by name: it stays out of the plugins list, so it is
        // never enabled or disabled and runs none of the real plugin's code.
        placeholderApi.init(this, new PluginDescriptionFile("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin", "2.11.6", Map.of()),
                new File(root, "plugins/PlaceholderAPI"), getClass().getClassLoader());
        getPluginManager().addPlugin(placeholderApi);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        }
        server.enable();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                server.getLogger().log(Level.WARNING, "Console input failed", e);
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.currentTimeMillis() + TICK_MILLIS;
        while (!server.stopped) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null) {
                server.execute(line);
            }
            if (System.currentTimeMillis() >= nextTick) {
                server.getScheduler().tick();
                nextTick = System.currentTimeMillis() + TICK_MILLIS;
            }
        }
        System.exit(0);
    }

    /** Loads the plugin whose plugin.yml the class loader holds, as a server loads a jar. */
    public Plugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
        description.getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(), new PluginCommand(name)));
        getPluginManager().addPlugin(plugin);
        plugins.add(plugin);
        return plugin;
    }

    public void enable() {
        for (Plugin plugin : plugins) {
            print("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    /** Players leave, then each plugin is disabled and its listeners unregistered. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        new ArrayList<>(players.values()).forEach(Player::disconnect);
        // Unlike Bukkit, which cancels each plugin's scheduled tasks as it disables it, tasks are
        // left in place here.
        for (Plugin plugin : plugins) {
            print("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
        }
        HandlerList.unregisterAll();
    }

    /** Runs one console line. */
    public void execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words);
                case "quit" -> player(words[1]).disconnect();
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]), line);
                case "close" -> player(words[1]).closeInventory();
                case "move", "teleport" -> move(words, line);
                case "chat" -> {
                    // The chat event runs here on the main thread, while Paper fires
                    // AsyncChatEvent off it.
                    if (!fire(new AsyncChatEvent(player(words[1])), line)) {
                        print("<" + words[1] + "> " + rest(line, 2));
                    }
                }
                case "cmd" -> {
                    String command = rest(line, 2);
                    if (!fire(new PlayerCommandPreprocessEvent(player(words[1]), command), line)) {
                        dispatch(player(words[1]), command.substring(1));
                    }
                }
                case "break" -> fire(new BlockBreakEvent(player(words[1])), line);
                case "place" -> fire(new BlockPlaceEvent(player(words[1])), line);
                case "interact" -> fire(new PlayerInteractEvent(player(words[1])), line);
                case "drop" -> fire(new PlayerDropItemEvent(player(words[1])), line);
                case "attack" -> fire(new EntityDamageByEntityEvent(player(words[1]), players.containsKey(words[2])
                        ? players.get(words[2]) : new Entity(words[2], UUID.randomUUID(), new Location(0, 64, 0, 0, 0))), line);
                case "tab" -> tab(words[1].equals("console") ? getConsoleSender() : player(words[1]), rest(line, 2));
                case "papi" -> print(PlaceholderAPI.setPlaceholders(player(words[1]), rest(line, 2)));
                case "wait" -> waitTicks(Long.parseLong(words[1]));
                case "stop" -> stop();
                default -> dispatch(getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            print("Cannot run \"" + line.trim() + "\": " + e.getMessage());
        }
    }

    /** The text after the first n words of a line, spaces at its end kept. */
    private static String rest(String line, int n) {
        String[] parts = line.stripLeading().split(" +", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null || !player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Calls a cancellable event and prints whether it was cancelled. */
    private boolean fire(Event event, String line) {
        getPluginManager().callEvent(event);
        print(line.trim() + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
        return event.isCancelled();
    }

    /** join NAME [IP] [PERMISSION...]: a player with the offline-mode UUID of its name. */
    private void join(String[] words) {
        String name = words[1];
        boolean hasIp = words.length > 2 && words[2].matches("[\\d.:]+");
        String ip = hasIp ? words[2] : "127.0.0.1";
        if (players.containsKey(name)) {
            // The earlier session just quits, with PlayerQuitEvent, where a server would kick it
            // for logging in twice.
            players.get(name).disconnect();
        }
        Player player = new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                new Location(0, 64, 0, 0, 0), new InetSocketAddress(ip, 25565),
                new HashSet<>(Arrays.asList(words).subList(hasIp ? 3 : 2, words.length)));
        players.put(name, player);
        print(name + " joined from " + ip);
        // Only PlayerJoinEvent fires; the login events a server fires before it are never called
        // here.
        getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private void click(Player player, int slot, String line) {
        Inventory inventory = player.getOpenTopInventory();
        if (inventory == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        fire(new InventoryClickEvent(player, inventory, slot), line);
    }

    /** move NAME X Y Z [YAW PITCH] and teleport NAME X Y Z: the player goes there unless cancelled. */
    private void move(String[] words, String line) {
        Player player = player(words[1]);
        Location from = player.getLocation();
        boolean turns = words.length > 6;
        Location to = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                turns ? Float.parseFloat(words[5]) : from.getYaw(), turns ? Float.parseFloat(words[6]) : from.getPitch());
        PlayerMoveEvent event = words[0].equals("move") ? new PlayerMoveEvent(player, from, to) : new PlayerTeleportEvent(player, from, to);
        if (!fire(event, line)) {
            player.teleport(to);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    /** tab NAME|console LINE: a space at the end of LINE asks for the next argument. */
    private void tab(CommandSender sender, String commandLine) {
        String[] parts = commandLine.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        print("tab: " + (command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
    }

    /** Lets that many ticks pass, 50 ms each, while async tasks go on. */
    public void waitTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            getScheduler().tick();
        }
    }
}
