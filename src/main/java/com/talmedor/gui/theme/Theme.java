/*
 * Holds one named GUI theme's settings, built by ThemeService and then only read through getters.
 * Titles, size and colour strings are returned exactly as they were passed in. Sounds, textures
 * and slot layout are kept as maps and looked up by key, and layout keys are formed by prefixing a
 * digit with "digit_".
 */
package com.talmedor.gui.theme;

import java.util.Map;

public class Theme {
    private final String name;
    private final String inventoryTitle;
    private final String createPinTitle;
    private final String confirmPinTitle;
    /**
     * Stored as given; ThemeService supplies 54 when neither the theme nor its parent sets
     * inventory-size.
     */
    private final int inventorySize;

    private final String digitColor;
    private final String successColor;
    private final String errorColor;
    private final String hiddenCharColor;
    private final String titleColor;
    private final String enteredPinColor;
    private final String placeholderColor;

    /**
     * The maps are stored by reference as passed, not copied, so whoever built them still shares
     * them.
     */
    private final Map<String, String> sounds;
    private final Map<String, String> textures;
    private final Map<String, Integer> layout;

    public Theme(String name, String inventoryTitle, String createPinTitle, String confirmPinTitle, int inventorySize,
               String digitColor, String successColor, String errorColor, String hiddenCharColor,
               String titleColor, String enteredPinColor, String placeholderColor,
               Map<String, String> sounds, Map<String, String> textures, Map<String, Integer> layout) {
        this.name = name;
        this.inventoryTitle = inventoryTitle;
        this.createPinTitle = createPinTitle;
        this.confirmPinTitle = confirmPinTitle;
        this.inventorySize = inventorySize;

        this.digitColor = digitColor;
        this.successColor = successColor;
        this.errorColor = errorColor;
        this.hiddenCharColor = hiddenCharColor;
        this.titleColor = titleColor;
        this.enteredPinColor = enteredPinColor;
        this.placeholderColor = placeholderColor;

        this.sounds = sounds;
        this.textures = textures;
        this.layout = layout;
    }

    public String getName() { return name; }
    public String getInventoryTitle() { return inventoryTitle; }
    public String getCreatePinTitle() { return createPinTitle; }
    public String getConfirmPinTitle() { return confirmPinTitle; }
    public int getInventorySize() { return inventorySize; }
    
    public String getDigitColor() { return digitColor; }
    public String getSuccessColor() { return successColor; }
    public String getErrorColor() { return errorColor; }
    public String getHiddenCharColor() { return hiddenCharColor; }
    public String getTitleColor() { return titleColor; }
    public String getEnteredPinColor() { return enteredPinColor; }
    public String getPlaceholderColor() { return placeholderColor; }

    /**
     * Plain map lookups, so a key the theme never defined returns null.
     */
    public String getSound(String key) { return sounds.get(key); }
    public String getTexture(String digit) { return textures.get(digit); }

    /**
     * Digit "7" reads layout key "digit_7". If that key is absent, the caller's fallback slot is
     * returned instead.
     */
    public int getSlotForDigit(String digit, int fallback) {
        return layout.getOrDefault("digit_" + digit, fallback);
    }
}
