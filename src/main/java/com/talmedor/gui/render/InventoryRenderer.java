/*
 * Base for renderers tied to one InventoryScreen: subclasses draw it in render(), and setButton
 * passes each slot change to that screen's updateSlot.
 */
package com.talmedor.gui.render;

import com.talmedor.gui.InventoryButton;
import com.talmedor.gui.InventoryScreen;

public abstract class InventoryRenderer {

    protected final InventoryScreen screen;

    public InventoryRenderer(InventoryScreen screen) {
        this.screen = screen;
    }

    public abstract void render();

    public void setButton(int slot, InventoryButton button) {
        screen.updateSlot(slot, button);
    }
}
