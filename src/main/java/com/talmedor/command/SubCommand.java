package com.talmedor.command;

import java.util.List;

/**
 * One "/talmedor" subcommand, handed to CommandManager. getPermission names its permission node.
 */
public interface SubCommand {

    String getName();
    
    String getDescription();
    
    String getUsage();
    
    String getPermission();

    void execute(CommandContext context);
    
    List<String> tabComplete(CommandContext context);
}
