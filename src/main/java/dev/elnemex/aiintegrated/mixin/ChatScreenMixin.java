/*
 * Adds a small ✦ AI button to class_408 screens that swaps in a new AiChatScreen when pressed. It
 * injects at the tail of method_25423 on the base class_437, so the type check lets every other
 * screen return untouched.
 */
package dev.elnemex.aiintegrated.mixin;

import dev.elnemex.aiintegrated.screen.AiChatScreen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ChatScreenMixin {

    @Shadow protected int field_22790;
    @Shadow public class_310 field_22787;

    @Shadow
    protected abstract <T extends class_364 & class_4068 & class_6379> T method_37063(T drawableElement);

    @Inject(method = "method_25423", at = @At("TAIL"))
    private void injectAiButton(CallbackInfo ci) {
        if (!((Object) this instanceof class_408)) return;

        // The second argument is recomputed from field_22790 on each run of method_25423, e.g. 240
        // gives 204, so the button follows that value.
        method_37063(class_4185.method_46430(
                class_2561.method_43470("✦ AI"),
                button -> field_22787.method_1507(new AiChatScreen())
        ).method_46434(2, field_22790 - 36, 36, 14).method_46431());
    }
}
