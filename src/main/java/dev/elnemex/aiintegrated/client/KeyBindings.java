/*
 * Declares the mod's single key binding, openAiChat, defaulting to GLFW Y under an
 * aiintegrated:main category and registered through Fabric's KeyBindingHelper.
 */
package dev.elnemex.aiintegrated.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    public static class_304 openAiChat;

    private static final class_304.class_11900 AI_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("aiintegrated", "main"));

    /**
     * Must run before anything reads openAiChat, which stays null until this assigns it.
     */
    public static void register() {
        openAiChat = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.aiintegrated.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                AI_CATEGORY
        ));
    }
}
