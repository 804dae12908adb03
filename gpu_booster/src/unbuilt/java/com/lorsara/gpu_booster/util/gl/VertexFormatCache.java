/*
 * Hands out one VAO per class_293 vertex format, taking ids from a pool that preGenVAOs fills with
 * 512 and creating one directly when the pool is empty. On the first request for a format the VAO
 * gets the given vertex buffer at binding 0 with the format's stride, and each element becomes an
 * attribute. Later requests return the cached id and ignore their vbo argument, and entries are
 * never removed.
 */
package com.lorsara.gpu_booster.util.gl;

import com.google.common.collect.Queues;
import com.mojang.blaze3d.systems.RenderSystem;
import com.lorsara.gpu_booster.core.GPUBooster;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Deque;

import net.minecraft.class_293;
import net.minecraft.class_296;

import static org.lwjgl.opengl.GL11.GL_FLOAT;

public class VertexFormatCache {

    private static final int VAO_POOL_SIZE = 512;

    private static final Object2IntMap<class_293> VAO_BY_FORMAT = new Object2IntOpenHashMap<>();

    private static final Deque<Integer> VAO_POOL = Queues.newArrayDeque();

    public static void preGenVAOs(){
        // Each call adds another 512 ids, and ids stay in the pool until a new format takes one.
        GPUBooster.LOGGER.warn("VAO pre-gen");
        for (int i = 0; i < VAO_POOL_SIZE; i++) {
            VAO_POOL.add(GBGL.createVAO());
        }
    }

    public static int getOrCreateIDByFormat(int vbo, class_293 format){
        RenderSystem.assertOnRenderThread();
        // The vbo argument only matters the first time a format is seen.
        if(VAO_BY_FORMAT.containsKey(format)) return VAO_BY_FORMAT.getInt(format);
        Integer id = VAO_POOL.poll();
        if(id == null) {
            GPUBooster.LOGGER.warn("VAO not pre-generated! Native create");
            id = GBGL.createVAO();
        }
        GBGL.addVAO2VBO(id, 0, vbo, 0, format.method_1362());
        setupFormat(id, format);
        VAO_BY_FORMAT.put(format, id);
        return id;
    }

    private static void setupFormat(int vaoID, class_293 format) {
        // The attribute index is the element's position in the format's element list.
        for (int j = 0; j < format.method_1357().size(); j++) {
            class_296 element = format.method_1357().get(j);
            int count = element.comp_2846();
            int type = element.comp_2844().method_1390();
            int offset = format.method_60835(element);
            // Only the field_1635 and field_1632 usages are marked normalized; the flag is unused
            // on the integer path below.
            boolean normalized = element.comp_2845() == class_296.class_298.field_1635 || element.comp_2845() == class_296.class_298.field_1632;

            GBGL.enableVAOAttrib(vaoID, j);

            // non-float attributes of this usage use the integer format variant
            if(element.comp_2845() == class_296.class_298.field_1636 && type != GL_FLOAT) {
                GBGL.vaoFormat(vaoID, j, count, type, offset);
            } else {
                GBGL.vaoFormat(vaoID, j, count, type, normalized, offset);
            }

            // Every attribute reads from binding 0, the single buffer attached in
            // getOrCreateIDByFormat.
            GBGL.bindVAOAttrib(vaoID, j, 0);
        }
    }
}
