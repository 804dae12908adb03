// Stand-in for Minecraft's entity type registry (net.minecraft.world.entity.EntityTypes): the types the mod and its host name.
package net.minecraft.world.entity;

import net.minecraft.client.player.LocalPlayer;

public final class EntityTypes {
    public static final EntityType<LocalPlayer> PLAYER = new EntityType<>("minecraft:player");
    public static final EntityType<Entity> SHULKER = new EntityType<>("minecraft:shulker");
    public static final EntityType<Entity> PIG = new EntityType<>("minecraft:pig");

    private EntityTypes() {
    }
}
