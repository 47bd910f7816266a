/*
 * Lets Mod Menu open AiConfigScreen as this mod's settings, passing its parent screen to the
 * AiConfigScreen constructor.
 */
package dev.elnemex.aiintegrated.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.elnemex.aiintegrated.screen.AiConfigScreen;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return AiConfigScreen::new;
    }
}
