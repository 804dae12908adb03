/*
 * Intercepts shader texture assignment for negative slot numbers when a bindless type is
 * configured. A positive GL id gets a handle created. Otherwise the handle of the texture already
 * in that slot is released. In both cases the vanilla assignment is skipped.
 */
package com.lorsara.gpu_booster.core.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.util.BindlessTextures;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RenderSystem.class)
public abstract class RenderSystemMixin
{
    @Inject(method = "_setShaderTexture(II)V", at = @At("HEAD"), cancellable = true)
    private static void setBindlessTextures(int texture, int glId, CallbackInfo ci)
    {
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        // Slot numbers of zero or more always take the vanilla path, as does every slot when no
        // type is configured.
        if (type != null && texture < 0)
        {
            if (glId > 0)
            {
                BindlessTextures.getOrCreateBindless(type, glId);
            }
            else 
            {
                // A GL id of 0 or less clears the slot, so the texture currently stored there
                // loses its handle.
                int prevTex = RenderSystem.getShaderTexture(texture);
                if (prevTex > 0)
                {
                    BindlessTextures.unbind(type, prevTex);
                }
            }
            // The vanilla assignment never runs here, so the slot's stored texture is not replaced
            // by this call.
            ci.cancel();
        }
    }
}
