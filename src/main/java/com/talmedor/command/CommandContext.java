package com.talmedor.command;

import org.bukkit.command.CommandSender;

/**
 * Who ran a subcommand and the arguments after the subcommand's name.
 */
public class CommandContext {

    private final CommandSender sender;
    private final String[] args;

    public CommandContext(CommandSender sender, String[] args) {
        this.sender = sender;
        this.args = args;
    }

    public CommandSender getSender() {
        return sender;
    }

    public String[] getArgs() {
        return args;
    }
}
