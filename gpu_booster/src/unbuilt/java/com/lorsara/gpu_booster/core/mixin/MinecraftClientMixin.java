/*
 * Releases every bindless handle when the client disconnects or closes, using the configured
 * bindless type. Both hooks run at the end of their target methods. When no type is configured,
 * nothing is released.
 */
package com.lorsara.gpu_booster.core.mixin;

import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.core.config.BindlessTextureType;
import com.lorsara.gpu_booster.util.BindlessTextures;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin
{
    /**
     * Handles are cleared after each disconnect so textures from the session just ended are not
     * left holding handles.
     */
    @Inject(method = "onDisconnected", at = @At("TAIL"))
    public void clearBindlessDisconnected(CallbackInfo ci)
    {
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        if (type != null)
        {
            BindlessTextures.unbindAll(type);
        }
    }
    
    @Inject(method = "close", at = @At("TAIL"))
    public void clearBindlessClose(CallbackInfo ci)
    {
        BindlessTextureType type = GPUBooster.CONFIG.getBindlessTextureType();
        if (type != null)
        {
            BindlessTextures.unbindAll(type);
        }
    }
}
