// Stand-in for Minecraft's entity type (net.minecraft.world.entity.EntityType): a named kind of entity.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
