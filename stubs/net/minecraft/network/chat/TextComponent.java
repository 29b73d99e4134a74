// Stand-in for the host (Minecraft).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class TextComponent {
    private final String text;
    public ChatFormatting color;

    public TextComponent(String text) { this.text = text; }

    public String getString() { return text; }

    public TextComponent m_130940_(ChatFormatting color) { this.color = color; return this; } // withStyle

    /**
     * Prints only the text and colour; Minecraft's also prints siblings and the full style.
     */
    @Override public String toString() { return text + " (" + color + ")"; }
}
