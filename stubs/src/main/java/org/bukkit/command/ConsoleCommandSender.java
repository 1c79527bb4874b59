// Stand-in for the Paper API: the server console, which holds every permission.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    /** Legacy colour codes such as "§a" are left out of the printed line. */
    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(message.replaceAll("§.", ""));
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
