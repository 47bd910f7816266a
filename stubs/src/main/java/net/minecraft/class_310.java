// Stand-in for Minecraft's MinecraftClient (class_310): the current screen, the window's scaled
// size, the player's session, the client commands and the chat, which it prints.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.net.URI;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public final int width;
    public final int height;
    public final class_327 textRenderer = new class_327();
    public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final class_320 session;

    public class_310(int width, int height, String username) {
        this.width = width;
        this.height = height;
        this.session = new class_320(username);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_320 method_1548() { return session; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        System.out.println("[screen] " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** Shows a line in the chat; the console has no colours, so § codes are dropped. */
    public void addChat(String line) {
        System.out.println("[chat] " + line.replaceAll("§.", ""));
    }

    /** What the chat screen does with a sent line: a / line goes to the client commands. */
    public void sendChat(String line) {
        if (!line.startsWith("/")) {
            addChat("<" + session.method_1676() + "> " + line);
            return;
        }
        try {
            commands.execute(line.substring(1), text -> addChat(text.getString()));
        } catch (CommandSyntaxException e) {
            addChat("§c" + e.getMessage());
        }
    }

    /** The system browser: the stand-in prints the address it is handed. */
    public void openBrowser(URI uri) {
        System.out.println("[browser] " + uri);
    }
}
