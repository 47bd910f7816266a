// Stand-in for Mod Menu's ModMenuApi: a mod's "modmenu" entrypoint, which gives its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
