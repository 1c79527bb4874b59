/*
 * A per-player PIN keypad shown in a 3x3 dispenser inventory. Nine head items stand for digits 1
 * to 9, and the inventory title doubles as the PIN display. A click appends a digit to the
 * player's PlayerData. Once the input reaches the configured maximum length, it goes to
 * AuthenticationService for login, creation or confirmation, and the success, failure and
 * unlockForConfirmation methods then redraw the title. An open inventory's title cannot be
 * changed, so every title change rebuilds the inventory with the same contents and reopens it. The
 * isAnimating flag blocks input while a submitted PIN is pending. The isClosingDeliberately flag
 * separates closes made through close from closes made by the player, who is reopened into the
 * screen until authenticated.
 */
package com.talmedor.gui;

import com.talmedor.TalmeDorPlugin;
import com.talmedor.auth.AuthState;
import com.talmedor.config.ConfigurationService;
import com.talmedor.gui.theme.Theme;
import com.talmedor.model.PlayerData;
import com.talmedor.scheduler.SchedulerService;
import com.talmedor.service.AuthenticationService;
import com.talmedor.util.HeadCacheUtil;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PinScreen implements InventoryScreen {

    private final AuthenticationService authService;
    private final ConfigurationService configService;
    private final SchedulerService scheduler;
    private final Theme theme;
    private final Player player;
    /**
     * Replaced on every rebuild; getInventory and each reopen use whatever instance this currently
     * holds.
     */
    private Inventory inventory;

    /**
     * Maps slot index to button and is looked up with the raw slot in handleClick. updateSlot
     * keeps it in step with the items placed in the inventory.
     */
    private final Map<Integer, InventoryButton> buttons = new HashMap<>();
    /**
     * Set when a full PIN is submitted. It is cleared by the failure delay, by a forced reopen, or
     * by unlockForConfirmation. While it is true, render and clicks do nothing.
     */
    private boolean isAnimating = false;
    /**
     * Set by close and never reset in this class, so after one deliberate close, handleClose no
     * longer reopens this screen.
     */
    private boolean isClosingDeliberately = false;

    public PinScreen(Player player, AuthenticationService authService, ConfigurationService configService, SchedulerService scheduler, Theme theme) {
        this.player = player;
        this.authService = authService;
        this.configService = configService;
        this.scheduler = scheduler;
        this.theme = theme;

        // Initial setup of the inventory
        rebuildInventory(getFormattedTitleComponent());
    }

    /**
     * Creates a fresh dispenser inventory with the new title and copies over the old contents, so
     * the digit heads survive a title change. On the first call from the constructor there is
     * nothing to copy.
     */
    private void rebuildInventory(Component title) {
        // Always use DISPENSER (3x3, 9 slots)
        Inventory newInventory = Bukkit.createInventory(null, InventoryType.DISPENSER, title);
        if (inventory != null) {
            newInventory.setContents(inventory.getContents());
        }
        this.inventory = newInventory;
    }

    /**
     * Chooses the theme's create or confirm title in those states and the normal title otherwise.
     * Any input replaces the title with the PIN mask. With no PlayerData it falls back to the
     * normal title. While confirming, the mask follows the confirm input rather than the first
     * PIN.
     */
    private Component getFormattedTitleComponent() {
        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) return buildComponent(theme.getTitleColor(), theme.getInventoryTitle());

        String baseTitle;
        if (data.getAuthState() == AuthState.CREATING_PIN) {
            baseTitle = theme.getCreatePinTitle();
        } else if (data.getAuthState() == AuthState.CONFIRMING_PIN) {
            baseTitle = theme.getConfirmPinTitle();
        } else {
            baseTitle = theme.getInventoryTitle();
        }

        String currentInput = data.getAuthState() == AuthState.CONFIRMING_PIN ? data.getConfirmPinInput() : data.getCurrentPinInput();

        // Digits are shown once any input exists or an animation is running. Example: max 6 with
        // input "12" gives "1 2 _ _ _ _". With talmedor.hiddenpin, the hidden char replaces each
        // digit.
        if (currentInput.length() > 0 || isAnimating) {
            // The permission is checked on every redraw, so a change takes effect at the next
            // title update.
            boolean hidden = player.hasPermission("talmedor.hiddenpin");
            
            // Build the PIN text correctly with independent inline colors
            TextComponent.Builder builder = Component.text()
                    .decoration(TextDecoration.ITALIC, false);
            
            for (int i = 0; i < configService.getMaxPinLength(); i++) {
                if (i < currentInput.length()) {
                    builder.append(buildComponent(theme.getEnteredPinColor(), String.valueOf(hidden ? configService.getHiddenPinChar() : currentInput.charAt(i))));
                } else {
                    builder.append(buildComponent(theme.getPlaceholderColor(), "_"));
                }

                if (i < configService.getMaxPinLength() - 1) {
                    builder.append(Component.text(" ").decoration(TextDecoration.ITALIC, false));
                }
            }

            return builder.build();
        }

        // Default state, just plain title color
        return buildComponent(theme.getTitleColor(), baseTitle);
    }
    
    /**
     * Parses the colour tag and keeps only the parsed root's colour; other styling in the tag,
     * such as bold, is dropped. Italics are switched off explicitly in every case.
     */
    private Component buildComponent(String colorTag, String text) {
        // Parses the color tag only to take its text color
        Component parsedColor = MiniMessage.miniMessage().deserialize(colorTag + " ");
        TextColor color = parsedColor.color();
        
        return Component.text(text)
                .color(color)
                .decoration(TextDecoration.ITALIC, false);
    }

    @Override
    public void open(Player player) {
        // All nine digit textures must be present. Otherwise an error is logged and nothing opens,
        // leaving the player without the keypad.
        if (!validateHeads()) {
            Bukkit.getLogger().severe("Failed to render PinScreen for " + player.getName() + ": Theme " + theme.getName() + " is missing required Head Base64 textures.");
            return;
        }
        ((TalmeDorPlugin) Bukkit.getPluginManager().getPlugin("TalmeDor")).getLoggerService().debug("Opening PIN GUI for " + player.getName());
        // Places the digit buttons before the inventory is shown.
        render();
        playSound("gui-open");
        player.openInventory(inventory);
    }

    @Override
    public void close(Player player) {
        // Flags this close so that handleClose neither clears input nor schedules a reopen.
        this.isClosingDeliberately = true;
        playSound("gui-close");
        player.closeInventory();
    }

    @Override
    public void updateSlot(int slot, InventoryButton button) {
        // A null button stores a null entry, so the slot empties and clicks there find nothing to
        // run.
        this.buttons.put(slot, button);
        if (button != null) {
            inventory.setItem(slot, button.getItem());
        } else {
            inventory.setItem(slot, null);
        }
    }

    /**
     * Checks the theme textures keyed "1" through "9"; any null or empty one fails the whole
     * check.
     */
    private boolean validateHeads() {
        for (int i = 1; i <= 9; i++) {
            String b64 = theme.getTexture(String.valueOf(i));
            if (b64 == null || b64.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public void render() {
        // Skips while a submission is pending and when the player has no PlayerData.
        if (isAnimating) return;
        
        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) return;

        this.buttons.clear();

        for (int i = 1; i <= 9; i++) {
            String digit = String.valueOf(i);
            // The theme picks the slot, with i - 1 (0 for digit 1, 8 for digit 9) passed as the
            // second argument. A result outside 0 to 8 skips the digit, leaving it without a
            // button.
            int slot = theme.getSlotForDigit(digit, i - 1);
            
            // Dispenser size is 9
            if (slot >= 0 && slot < 9) {
                String texture = theme.getTexture(digit);
                ItemStack head = HeadCacheUtil.getHead(texture);
                ItemMeta meta = head.getItemMeta();
                if (meta != null) {
                    // Uses the same colour-only parsing as buildComponent, applied to the head's
                    // display name.
                    Component parsedColor = MiniMessage.miniMessage().deserialize(theme.getDigitColor() + " ");
                    Component digitComponent = Component.text(digit)
                            .color(parsedColor.color())
                            .decoration(TextDecoration.ITALIC, false);
                    meta.displayName(digitComponent);
                    head.setItemMeta(meta);
                }

                // The handler captures the PlayerData read at render time and checks isAnimating
                // again before acting.
                InventoryButton btn = new InventoryButton(head, event -> {
                    if (isAnimating) return;
                    playSound("digit-click");
                    handleDigitInput(digit, data);
                });
                updateSlot(slot, btn);
            }
        }
    }

    /**
     * Appends to the confirm input while confirming and to the main input otherwise; a digit
     * arriving at maximum length is ignored. When the length reaches the maximum (for example, the
     * sixth digit with a max of 6), the screen locks and the state picks submitPin,
     * submitPinCreation, or confirmPinCreation with both entries. In any other state the screen
     * locks without submitting.
     */
    private void handleDigitInput(String digit, PlayerData data) {
        String current = data.getAuthState() == AuthState.CONFIRMING_PIN ? data.getConfirmPinInput() : data.getCurrentPinInput();
        
        if (current.length() < configService.getMaxPinLength()) {
            if (data.getAuthState() == AuthState.CONFIRMING_PIN) {
                data.appendConfirmPinInput(digit);
            } else {
                data.appendPinInput(digit);
            }
            
            // Re-render title to show new input; reopening applies the new title
            rebuildInventory(getFormattedTitleComponent());
            // Reopening the rebuilt inventory is what makes the new title visible.
            player.openInventory(inventory);

            // Read again because the earlier local value predates the append.
            current = data.getAuthState() == AuthState.CONFIRMING_PIN ? data.getConfirmPinInput() : data.getCurrentPinInput();
            if (current.length() == configService.getMaxPinLength()) {
                isAnimating = true;
                if (data.getAuthState() == AuthState.WAITING_FOR_PIN) {
                    authService.submitPin(player, current);
                } else if (data.getAuthState() == AuthState.CREATING_PIN) {
                    authService.submitPinCreation(player, current);
                } else if (data.getAuthState() == AuthState.CONFIRMING_PIN) {
                    authService.confirmPinCreation(player, current, data.getCurrentPinInput());
                }
            }
        }
    }

    /**
     * Redraws the main input in the theme's error colour with the cancel sound. After the 30L
     * delay, if the player is still online, it clears both inputs, unlocks the screen and restores
     * the normal title. The mask uses the first-PIN input even when a confirmation failed.
     */
    public void playFailureAnimation() {
        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) return;
        String current = data.getCurrentPinInput();
        
        boolean hidden = player.hasPermission("talmedor.hiddenpin");
        TextComponent.Builder builder = Component.text()
                .decoration(TextDecoration.ITALIC, false);

        for (int i = 0; i < configService.getMaxPinLength(); i++) {
            if (i < current.length()) {
                builder.append(buildComponent(theme.getErrorColor(), String.valueOf(hidden ? configService.getHiddenPinChar() : current.charAt(i))));
            } else {
                builder.append(buildComponent(theme.getErrorColor(), "_"));
            }

            if (i < configService.getMaxPinLength() - 1) {
                builder.append(Component.text(" ").decoration(TextDecoration.ITALIC, false));
            }
        }

        playSound("cancel");
        
        // Temporarily rebuild with error title
        rebuildInventory(builder.build());
        player.openInventory(inventory);

        scheduler.runSyncDelayed(() -> {
            if (!player.isOnline()) return;
            data.clearPinInput();
            data.clearConfirmPinInput();
            isAnimating = false;
            rebuildInventory(getFormattedTitleComponent());
            player.openInventory(inventory);
        }, 30L);
    }
    
    /**
     * Shows the main input in the success colour and plays the success sound, then closes at once
     * through close. That close sets the flag that stops handleClose from reopening the screen.
     */
    public void playSuccessAnimation() {
        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null) return;
        String current = data.getCurrentPinInput();

        boolean hidden = player.hasPermission("talmedor.hiddenpin");
        TextComponent.Builder builder = Component.text()
                .decoration(TextDecoration.ITALIC, false);

        for (int i = 0; i < configService.getMaxPinLength(); i++) {
            if (i < current.length()) {
                builder.append(buildComponent(theme.getSuccessColor(), String.valueOf(hidden ? configService.getHiddenPinChar() : current.charAt(i))));
            } else {
                builder.append(buildComponent(theme.getSuccessColor(), "_"));
            }

            if (i < configService.getMaxPinLength() - 1) {
                builder.append(Component.text(" ").decoration(TextDecoration.ITALIC, false));
            }
        }

        playSound("success");

        rebuildInventory(builder.build());
        player.openInventory(inventory);

        if (player.isOnline()) {
            close(player);
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // The click is cancelled before any other check, so no item can be moved out of the
        // keypad, even while locked.
        event.setCancelled(true);
        if (isAnimating) return;
        
        // Raw slots number the dispenser's nine slots first, so clicks in the player's own
        // inventory find no button.
        InventoryButton btn = buttons.get(event.getRawSlot());
        if (btn != null) {
            btn.click(event);
        }
    }

    @Override
    public void handleClose(InventoryCloseEvent event) {
        // Ignores closes made through close, closes after authentication, and players with no
        // PlayerData.
        if (isClosingDeliberately) return;
        
        PlayerData data = authService.getPlayerData(player.getUniqueId());
        if (data == null || data.getAuthState() == AuthState.AUTHENTICATED) return;

        playSound("cancel");

        // Reset the PIN logic
        data.clearPinInput();
        data.clearConfirmPinInput();

        // After the configured reopen delay, and only if the player is still online and not yet
        // authenticated, the screen unlocks and opens again. Reopening goes through open, which
        // revalidates the textures and re-renders the buttons.
        scheduler.runSyncDelayed(() -> {
            if (player.isOnline() && data.getAuthState() != AuthState.AUTHENTICATED) {
                isAnimating = false;
                rebuildInventory(getFormattedTitleComponent());
                open(player); // Re-open via stored theme
            }
        }, configService.getInventoryReopenDelay());
    }

    /**
     * Unlike the failure path, this keeps all input and picks the title from the player's current
     * state.
     */
    public void unlockForConfirmation() {
        this.isAnimating = false;
        rebuildInventory(getFormattedTitleComponent());
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * A theme sound is "name;volume;pitch", with volume and pitch optional and defaulting to 1.0.
     * Example: "block_note_block_pling;0.5" is upper-cased to the enum name and played at volume
     * 0.5 and pitch 1.0. An unknown name or an unparsable number throws IllegalArgumentException
     * (which includes NumberFormatException), and nothing plays.
     */
    public void playSound(String key) {
        String soundStr = theme.getSound(key);
        if (soundStr == null || soundStr.isEmpty()) return;

        String[] parts = soundStr.split(";");
        // A value made only of semicolons splits into an empty array, so it stops here.
        if (parts.length < 1) return;

        try {
            Sound sound = Sound.valueOf(parts[0].toUpperCase());
            float vol = parts.length >= 2 ? Float.parseFloat(parts[1]) : 1.0f;
            float pitch = parts.length >= 3 ? Float.parseFloat(parts[2]) : 1.0f;
            
            player.playSound(player.getLocation(), sound, vol, pitch);
        } catch (IllegalArgumentException ignored) {}
    }
}
