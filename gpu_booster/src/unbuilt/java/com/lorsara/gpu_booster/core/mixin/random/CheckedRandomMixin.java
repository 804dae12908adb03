/*
 * Injects at the end of each class_5820 constructor that takes a long seed and, when the
 * fastRandom option is on, replaces field_35124 with a TableGaussianGenerator wrapping the same
 * object.
 */
package com.lorsara.gpu_booster.core.mixin.random;

import com.lorsara.gpu_booster.core.GPUBooster;
import com.lorsara.gpu_booster.util.math.TableGaussianGenerator;

import net.minecraft.class_5819;
import net.minecraft.class_5820;
import net.minecraft.class_6672;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5820.class)
public abstract class CheckedRandomMixin {

    @Shadow @Mutable @Final private class_6672 field_35124;

    @Inject(method = "<init>", at = @At(value = "TAIL"))
    private void modifyGaussian(long seed, CallbackInfo ci) {
        // The option is read once per construction, so changing it later leaves existing instances
        // as they were.
        if(GPUBooster.CONFIG.fastRandom.get()) this.field_35124 = new TableGaussianGenerator((class_5819) this);
    }
}
