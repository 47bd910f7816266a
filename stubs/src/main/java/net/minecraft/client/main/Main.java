// Stand-in for the Minecraft client's start and loop, started by the stand-in launcher
// (stubs.host.Launcher): calls the mods' client entrypoints, registers the client commands, then
// runs 20 ticks a second and feeds the current screen what a player does, one line of standard
// input each tick:
//   key NAME (a GLFW key name: Y, T, SLASH, ENTER, ESCAPE, BACKSPACE, ...), type TEXT,
//   click X Y [BUTTON], scroll X Y AMOUNT, wait TICKS, modmenu, screenshot FILE.png, quit.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> KEY_NAMES = Map.of(
            "ENTER", GLFW.GLFW_KEY_ENTER, "KP_ENTER", GLFW.GLFW_KEY_KP_ENTER, "ESCAPE", GLFW.GLFW_KEY_ESCAPE,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "TAB", GLFW.GLFW_KEY_TAB, "SPACE", GLFW.GLFW_KEY_SPACE,
            "SLASH", GLFW.GLFW_KEY_SLASH);

    private static int mouseX = -1;
    private static int mouseY = -1;

    public static void main(String[] args) throws Exception {
        String gameDir = ".";
        String username = "Player";
        int width = 480;
        int height = 270;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[i + 1];
                case "--username" -> username = args[i + 1];
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        System.setProperty("fabric.gameDir", gameDir);
        System.setProperty("java.awt.headless", "true");

        class_310 client = new class_310(width, height, username);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.handlers()) {
            callback.register(client.commands, null);
        }
        System.out.println("[host] client started as " + username + ", window " + width + "x" + height);

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        int waitTicks = 0;
        while (waitTicks >= 0) {
            long tickEnd = System.nanoTime() + 50_000_000L;
            for (ClientTickEvents.EndTick handler : ClientTickEvents.END_CLIENT_TICK.handlers()) handler.onEndTick(client);
            if (client.field_1755 != null) client.field_1755.method_25393();
            if (waitTicks > 0) {
                waitTicks--;
            } else {
                String line = input.poll();
                if (line != null) waitTicks = handle(client, line.trim());
            }
            Thread.sleep(Math.max(0, (tickEnd - System.nanoTime()) / 1_000_000L));
        }
        System.out.println("[host] quit");
        System.exit(0);
    }

    /** Returns the ticks to wait before the next line, or -1 to quit. */
    private static int handle(class_310 client, String line) throws IOException {
        String[] words = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "key" -> {
                int code = rest.length() == 1 ? Character.toUpperCase(rest.charAt(0)) : KEY_NAMES.getOrDefault(rest, -1);
                if (screen != null) screen.method_25404(new class_11908(code));
                else if (code == GLFW.GLFW_KEY_T || code == GLFW.GLFW_KEY_SLASH) {
                    client.method_1507(new class_408(code == GLFW.GLFW_KEY_SLASH ? "/" : ""));
                } else class_304.onKeyPressed(code);
            }
            case "type" -> {
                if (screen != null) rest.codePoints().forEach(c -> screen.method_25400(new class_11905(c)));
            }
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                if (screen != null) screen.method_25402(new class_11909(mouseX, mouseY, button), false);
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "wait" -> {
                return Integer.parseInt(rest);
            }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(screen));
                }
            }
            case "screenshot" -> {
                BufferedImage image = new BufferedImage(client.width * 2, client.height * 2, BufferedImage.TYPE_INT_RGB);
                class_332 context = new class_332(image, 2);
                context.method_25294(0, 0, client.width, client.height, 0xFF6F9A52);
                if (screen != null) {
                    screen.method_25420(context, mouseX, mouseY, 0);
                    screen.method_25394(context, mouseX, mouseY, 0);
                }
                ImageIO.write(image, "png", new File(rest));
                System.out.println("[host] screenshot " + rest);
            }
            case "quit" -> {
                return -1;
            }
            case "" -> { }
            default -> System.out.println("[host] unknown input: " + line);
        }
        return 0;
    }
}
