// Stand-in for Minecraft's entity (net.minecraft.world.entity.Entity): a typed position in a level that can ride a vehicle and push others.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Moves both entities apart along x/z, less the farther apart they are (as the game does). */
    public void push(Entity other) {
        double dx = other.x - x;
        double dz = other.z - z;
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) {
            return;
        }
        max = Math.sqrt(max);
        double scale = Math.min(1.0, 1.0 / max) * 0.05 / max;
        dx *= scale;
        dz *= scale;
        setPos(x - dx, y, z - dz);
        other.setPos(other.x + dx, other.y, other.z + dz);
    }
}
