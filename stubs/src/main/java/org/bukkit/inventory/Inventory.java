// Stand-in for the Paper API: a titled row of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class Inventory {

    private final Component title;
    private ItemStack[] contents;

    public Inventory(int size, Component title) {
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, contents.length);
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    /** The title, then the name of the item in each slot ("-" for an empty one). */
    @Override
    public String toString() {
        return "\"" + PlainTextComponentSerializer.plainText().serialize(title) + "\" "
                + Arrays.stream(contents).map(item -> item == null ? "-" : item.toString()).collect(Collectors.joining(" "));
    }
}
