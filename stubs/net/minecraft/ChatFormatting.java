// Stand-in for the host (Minecraft).
package net.minecraft;

public enum ChatFormatting { RED, GOLD, DARK_RED }
