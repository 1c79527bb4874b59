/*
 * Implements "/talmedor reload". It re-reads the configuration, then reloads themes, and tells the
 * sender either the elapsed time or that the reload failed.
 */
package com.talmedor.command.impl;

import com.talmedor.TalmeDorPlugin;
import com.talmedor.command.CommandContext;
import com.talmedor.command.SubCommand;

import java.util.Collections;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

public class ReloadCommand implements SubCommand {

    private final TalmeDorPlugin plugin;

    public ReloadCommand(TalmeDorPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "reload";
    }

    @Override
    public String getDescription() {
        return "Safely hot-reloads the TalmeDor configuration and themes.";
    }

    @Override
    public String getUsage() {
        return "/talmedor reload";
    }

    @Override
    public String getPermission() {
        return "talmedor.admin.reload";
    }

    @Override
    public void execute(CommandContext context) {
        // The timing spans both reloads, so the reported milliseconds include theme loading.
        long start = System.currentTimeMillis();
        try {
            // The config reloads before themes, in the same order as startup in onEnable. If the
            // config succeeds but themes throw, the new config stays in effect.
            plugin.getConfigurationService().loadConfig();
            plugin.getThemeService().loadThemes();
            
            long time = System.currentTimeMillis() - start;
            context.getSender().sendMessage(MiniMessage.miniMessage().deserialize("<green>TalmeDor successfully reloaded in " + time + "ms.</green>"));
        } catch (Exception e) {
            // Any exception from either step ends up here. The sender sees a generic message, and
            // only the exception message, with no stack trace, goes to the log.
            context.getSender().sendMessage(MiniMessage.miniMessage().deserialize("<red>Failed to reload TalmeDor. Check the console for errors.</red>"));
            plugin.getLogger().severe("Failed to reload TalmeDor: " + e.getMessage());
        }
    }

    @Override
    public List<String> tabComplete(CommandContext context) {
        return Collections.emptyList();
    }
}
