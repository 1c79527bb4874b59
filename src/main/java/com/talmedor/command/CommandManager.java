/*
 * Dispatches /talmedor. Both onCommand and onTabComplete look up the first argument, lowercased,
 * in the map that register fills. They then check the subcommand's permission and hand it a
 * CommandContext that holds only the arguments after its name. Subcommands reach either path only
 * after register has put them in the map.
 */
package com.talmedor.command;

import com.talmedor.TalmeDorPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Executor and tab completer of /talmedor. The first argument picks the subcommand; the rest are
 * handed to it.
 */
public class CommandManager implements CommandExecutor, TabCompleter {

    private final TalmeDorPlugin plugin;
    /**
     * Keyed by the lowercased name. The linked map keeps registration order, which is the order of
     * the help list and of the tab completions.
     */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();

    public CommandManager(TalmeDorPlugin plugin) {
        this.plugin = plugin;
    }

    public void register(SubCommand subCommand) {
        // A second subcommand whose name matches an earlier one, in any letter case, replaces the
        // earlier one under the same key.
        subCommands.put(subCommand.getName().toLowerCase(), subCommand);
    }

    /**
     * No argument or an unknown one lists the subcommands that the sender may use.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The lookup ignores case, so "RELOAD" finds "reload". With no arguments args[0] is never
        // read and the help list is shown.
        SubCommand subCommand = args.length == 0 ? null : subCommands.get(args[0].toLowerCase());
        if (subCommand == null) {
            sender.sendMessage(MiniMessage.miniMessage().deserialize("<gold>TalmeDor " + plugin.getDescription().getVersion() + " commands:</gold>"));
            for (SubCommand allowed : subCommands.values()) {
                if (sender.hasPermission(allowed.getPermission())) {
                    sender.sendMessage(MiniMessage.miniMessage().deserialize("<yellow>" + allowed.getUsage() + "</yellow> <gray>- " + allowed.getDescription() + "</gray>"));
                }
            }
            return true;
        }
        if (!sender.hasPermission(subCommand.getPermission())) {
            sender.sendMessage(MiniMessage.miniMessage().deserialize("<red>You do not have permission to use this command.</red>"));
            return true;
        }
        // copyOfRange drops the subcommand's name. For "/talmedor reload x" the subcommand sees
        // ["x"], and for "/talmedor reload" it sees an empty array.
        subCommand.execute(new CommandContext(sender, Arrays.copyOfRange(args, 1, args.length)));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // While the first word is still being typed, this offers the permitted names that start
        // with it. The typed text is lowercased, but each name is compared exactly as getName
        // returns it.
        if (args.length <= 1) {
            String typed = args.length == 0 ? "" : args[0].toLowerCase();
            return subCommands.values().stream()
                    .filter(subCommand -> sender.hasPermission(subCommand.getPermission()))
                    .map(SubCommand::getName)
                    .filter(name -> name.startsWith(typed))
                    .toList();
        }
        // Later words are completed only by a subcommand that exists and that the sender may use,
        // so a forbidden subcommand's argument completions are never offered.
        SubCommand subCommand = subCommands.get(args[0].toLowerCase());
        if (subCommand == null || !sender.hasPermission(subCommand.getPermission())) {
            return Collections.emptyList();
        }
        return subCommand.tabComplete(new CommandContext(sender, Arrays.copyOfRange(args, 1, args.length)));
    }
}
