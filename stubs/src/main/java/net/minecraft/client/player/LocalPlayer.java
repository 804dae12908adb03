// Stand-in for Minecraft's client player (net.minecraft.client.player.LocalPlayer): the player entity this client controls.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Entity {
    public LocalPlayer(Level level) {
        super(EntityTypes.PLAYER, level);
    }
}
