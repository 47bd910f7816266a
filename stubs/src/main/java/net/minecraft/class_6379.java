// Stand-in for Minecraft's Selectable (class_6379), which a screen's child widgets are.
package net.minecraft;

public interface class_6379 {
}
