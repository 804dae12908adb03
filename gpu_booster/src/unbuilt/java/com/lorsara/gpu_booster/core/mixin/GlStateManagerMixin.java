/*
 * Sends texture binds and deletes through BindlessTextures whenever a bindless type is configured.
 * Binding a positive id first gets or creates a handle and binds that in place of the vanilla
 * bind. Deleting an id that has a handle releases the handle and skips the vanilla delete. Ids
 * without a handle fall through to the normal path.
 */
package com.lorsara.gpu_booster.core.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.util.BindlessTextures;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlStateManager.class)
public abstract class GlStateManagerMixin
{
    @Inject(method = "_bindTexture", at = @At("HEAD"), cancellable = true)
    private static void bindBindless(int texture, CallbackInfo ci)
    {
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        // Id 0 is skipped, so it still takes the normal bind.
        if (type != null && texture > 0)
        {
            long handle = BindlessTextures.getOrCreateBindless(type, texture);
            // A zero handle means none was obtained, so the vanilla bind runs as the fallback.
            if (handle != 0)
            {
                BindlessTextures.bind(type, handle);
                ci.cancel();
            }
        }
    }
    
    @Inject(method = "_deleteTexture", at = @At("HEAD"), cancellable = true)
    private static void deleteBindless(int texture, CallbackInfo ci)
    {
        // Both single and batch deletes consult containsHandleOf, so only textures that went
        // through the bindless path are intercepted here.
        if (GPUBooster.CONFIG.getBindlessTextureType() != null && texture > 0 && BindlessTextures.containsHandleOf(texture))
        {
            BindlessTextures.unbind(GPUBooster.CONFIG.getBindlessTextureType(), texture);
            ci.cancel();
        }
    }
    
    @Inject(method = "_deleteTextures", at = @At("HEAD"), cancellable = true)
    private static void deleteBindless0(int[] textures, CallbackInfo ci)
    {
        if (GPUBooster.CONFIG.getBindlessTextureType() != null)
        {
            for (int texture : textures) 
            {
                // Ids of 0 or less, and ids without a handle, take the normal single delete.
                if (texture > 0 && BindlessTextures.containsHandleOf(texture))
                {
                    BindlessTextures.unbind(GPUBooster.CONFIG.getBindlessTextureType(), texture);
                }
                else
                {
                    // This call re-enters deleteBindless, which lets the vanilla single delete run
                    // because the id has no handle or is not positive.
                    GlStateManager._deleteTexture(texture);
                }
            }
            // The vanilla batch delete is cancelled because every id was already handled one by
            // one inside the loop.
            ci.cancel();
        }
    }
    
}
