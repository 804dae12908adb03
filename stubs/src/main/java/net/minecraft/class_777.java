// Stand-in for Minecraft's BakedQuad (class_777): a model quad's four positions, packed uvs and facing.
package net.minecraft;

import org.joml.Vector3fc;

public record class_777(Vector3fc[] positions, long[] packedUvs, class_2350 comp_3723) {

    public Vector3fc method_76648(int vertex) {
        return this.positions[vertex];
    }

    public long method_76649(int vertex) {
        return this.packedUvs[vertex];
    }
}
