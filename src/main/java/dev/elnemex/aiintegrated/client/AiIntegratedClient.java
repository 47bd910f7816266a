/*
 * Sets up the client at startup: loads AiConfig, registers the /ai command and the key binding,
 * then hooks the end of every client tick to open an AiChatScreen from that binding.
 */
package dev.elnemex.aiintegrated.client;

import dev.elnemex.aiintegrated.command.AiCommand;
import dev.elnemex.aiintegrated.config.AiConfig;
import dev.elnemex.aiintegrated.screen.AiChatScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

@Environment(EnvType.CLIENT)
public class AiIntegratedClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        AiConfig.load();
        AiCommand.register();
        KeyBindings.register();

        // Hotkey opens the AI chat when no other screen is open
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Relies on KeyBindings.register having run above, as openAiChat stays null until
            // then.
            while (KeyBindings.openAiChat.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new AiChatScreen());
                }
            }
        });
    }
}
