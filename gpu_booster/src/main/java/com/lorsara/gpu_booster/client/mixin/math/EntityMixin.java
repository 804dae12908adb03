/*
 * Cancels client-side pushes between two entities when both are farther from the local player than
 * the simulation distance. The check runs at the head of Entity.push. Vanilla pushing still runs
 * for server-side calls, for pushes involving the player or the player's vehicle, and for pushes
 * involving a player or a shulker.
 */
package com.lorsara.gpu_booster.client.mixin.math;

import com.google.common.collect.ImmutableSet;

import net.minecraft.class_310;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin {

    /**
     * Holds the entity types whose pushes are never skipped. It stays null until the first
     * client-side push fills it.
     */
    @Unique
    private static ImmutableSet<EntityType<?>> ALWAYS_RESOLVE;

    @Inject(method = "push(Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
    private void skipRedundantClientCollision(final Entity pEntity, final CallbackInfo ci) {
        Entity self = (Entity) (Object) this;

        if (!self.level().isClientSide()) {
            return;
        }

        if (ALWAYS_RESOLVE == null) {
            ALWAYS_RESOLVE = ImmutableSet.of(
                EntityTypes.PLAYER,
                EntityTypes.SHULKER
            );
        }

        LocalPlayer player = class_310.getInstance().player;
        // With no local player there is nothing to measure distance from, so the vanilla push
        // runs.
        if (player == null) return;

        // Pushes that touch the player or the entity it rides are left alone, so the player's own
        // movement is never cut short.
        boolean selfControlled = self == player || self == player.getVehicle();
        boolean otherControlled = pEntity == player || pEntity == player.getVehicle();

        if (selfControlled || otherControlled) {
            return;
        }

        if (ALWAYS_RESOLVE.contains(self.getType()) || ALWAYS_RESOLVE.contains(pEntity.getType())) {
            return;
        }

        // This is the simulation distance squared, compared with squared distances. A setting of
        // 12 chunks (192 blocks) gives 36864. The push is cancelled only when both entities are beyond it.
        double threshold = 16 * class_310.getInstance().options.simulationDistance().get()
                         * 16 * class_310.getInstance().options.simulationDistance().get();

        // Skip pushes between two entities that are both outside the simulation distance
        if (self.distanceToSqr(player) > threshold &&
            pEntity.distanceToSqr(player) > threshold) {
            // Cancelling at HEAD skips the whole vanilla push for this pair of entities.
            ci.cancel();
        }
    }
}
