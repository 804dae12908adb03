// Stand-in for Minecraft's level (net.minecraft.world.level.Level): knows whether it is the client's copy of the world.
package net.minecraft.world.level;

public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
