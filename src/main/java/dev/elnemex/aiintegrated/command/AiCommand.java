/*
 * Registers the client-side /ai command with setkey, seturl, setmodel and status branches, all
 * working on the one AiConfig instance from AiConfig.get(). Each set branch writes one field and
 * calls AiConfig.save at once, so a change persists without further steps, then echoes the result
 * in chat using § color codes; status only reads. Registration goes through
 * ClientCommandRegistrationCallback, so the tree is built whenever that event fires, not at the
 * register call itself.
 */
package dev.elnemex.aiintegrated.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.elnemex.aiintegrated.config.AiConfig;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_2561;

public class AiCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {

            dispatcher.register(ClientCommandManager.literal("ai")

                    .then(ClientCommandManager.literal("setkey")
                            .then(ClientCommandManager.argument("key", StringArgumentType.string())
                                    .executes(ctx -> {
                                        String key = StringArgumentType.getString(ctx, "key");
                                        AiConfig cfg = AiConfig.get();
                                        // The words reset and none, in any letter case, are not
                                        // stored as keys: /ai setkey NONE empties personalApiKey
                                        // and restores the default personal URL, so hasPersonalKey
                                        // turns false and status reports the shared proxy.
                                        if (key.equalsIgnoreCase("reset") || key.equalsIgnoreCase("none")) {
                                            cfg.personalApiKey = "";
                                            cfg.personalApiUrl = "https://api.groq.com/openai/v1/chat/completions";
                                            AiConfig.save();
                                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                                    "§aAI Integrated+: §fReset to shared proxy key."));
                                        } else {
                                            // Only the key changes here; personalApiUrl keeps
                                            // whatever seturl last set.
                                            cfg.personalApiKey = key;
                                            AiConfig.save();
                                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                                    "§aAI Integrated+: §fPersonal API key saved. Use §e/ai seturl§f to set a custom endpoint."));
                                        }
                                        return 1;
                                    })))

                    .then(ClientCommandManager.literal("seturl")
                            .then(ClientCommandManager.argument("url", StringArgumentType.string())
                                    .executes(ctx -> {
                                        String url = StringArgumentType.getString(ctx, "url");
                                        AiConfig cfg = AiConfig.get();
                                        // Stored as typed with no format check, and kept even
                                        // while no personal key is set.
                                        cfg.personalApiUrl = url;
                                        AiConfig.save();
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                "§aAI Integrated+: §fAPI URL set to §e" + url));
                                        return 1;
                                    })))

                    .then(ClientCommandManager.literal("setmodel")
                            .then(ClientCommandManager.argument("model", StringArgumentType.string())
                                    .executes(ctx -> {
                                        String model = StringArgumentType.getString(ctx, "model");
                                        AiConfig cfg = AiConfig.get();
                                        cfg.model = model;
                                        AiConfig.save();
                                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                                "§aAI Integrated+: §fModel set to §e" + model));
                                        return 1;
                                    })))

                    .then(ClientCommandManager.literal("status")
                            .executes(ctx -> {
                                AiConfig cfg = AiConfig.get();
                                // hasPersonalKey treats a blank key as absent, so a key of spaces
                                // alone still reports Shared proxy; the personal URL is shown only
                                // in personal mode.
                                String mode = cfg.hasPersonalKey()
                                        ? "§bPersonal key §f(§e" + cfg.personalApiUrl + "§f)"
                                        : "§aShared proxy";
                                ctx.getSource().sendFeedback(class_2561.method_43470(
                                        "§aAI Integrated+: §fUsing " + mode + " §f| Model: §e" + cfg.model));
                                return 1;
                            }))
            );
        });
    }
}
