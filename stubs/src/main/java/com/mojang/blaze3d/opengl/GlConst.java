// Stand-in for Minecraft's GL constant conversions (com.mojang.blaze3d.opengl.GlConst): the game's enums to GL enums.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.PolygonMode;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL44;

/**
 * Only some of the game's conversions are here: Minecraft's GlConst also gives the external pixel
 * format and the pixel data type of a TextureFormat (toGlExternalId and toGlType), which this stub
 * has no methods for.
 */
public class GlConst {

    public static int toGl(DepthTestFunction function) {
        return switch (function) {
            case NO_DEPTH_TEST -> GL11.GL_ALWAYS;
            case EQUAL_DEPTH_TEST -> GL11.GL_EQUAL;
            case LEQUAL_DEPTH_TEST -> GL11.GL_LEQUAL;
            case LESS_DEPTH_TEST -> GL11.GL_LESS;
            case GREATER_DEPTH_TEST -> GL11.GL_GREATER;
        };
    }

    public static int toGl(PolygonMode mode) {
        return switch (mode) {
            case FILL -> GL11.GL_FILL;
            case WIREFRAME -> GL11.GL_LINE;
        };
    }

    public static int toGl(SourceFactor factor) {
        return switch (factor) {
            case ONE -> GL11.GL_ONE;
            case ONE_MINUS_SRC_ALPHA -> GL11.GL_ONE_MINUS_SRC_ALPHA;
            case SRC_ALPHA -> GL11.GL_SRC_ALPHA;
            case ZERO -> GL11.GL_ZERO;
        };
    }

    public static int toGl(DestFactor factor) {
        return switch (factor) {
            case ONE -> GL11.GL_ONE;
            case ONE_MINUS_SRC_ALPHA -> GL11.GL_ONE_MINUS_SRC_ALPHA;
            case SRC_ALPHA -> GL11.GL_SRC_ALPHA;
            case ZERO -> GL11.GL_ZERO;
        };
    }

    public static int toGl(VertexFormat.Mode mode) {
        return switch (mode) {
            case LINES, TRIANGLES, QUADS -> GL11.GL_TRIANGLES;
            case DEBUG_LINES -> GL11.GL_LINES;
            case DEBUG_LINE_STRIP -> GL11.GL_LINE_STRIP;
            case POINTS -> GL11.GL_POINTS;
            case TRIANGLE_STRIP -> GL11.GL_TRIANGLE_STRIP;
            case TRIANGLE_FAN -> GL11.GL_TRIANGLE_FAN;
        };
    }

    public static int toGl(VertexFormat.IndexType type) {
        return switch (type) {
            case SHORT -> GL11.GL_UNSIGNED_SHORT;
            case INT -> GL11.GL_UNSIGNED_INT;
        };
    }

    public static int toGl(VertexFormatElement.Type type) {
        return switch (type) {
            case FLOAT -> GL11.GL_FLOAT;
            case UBYTE -> GL11.GL_UNSIGNED_BYTE;
            case BYTE -> GL11.GL_BYTE;
            case USHORT -> GL11.GL_UNSIGNED_SHORT;
            case SHORT -> GL11.GL_SHORT;
            case UINT -> GL11.GL_UNSIGNED_INT;
            case INT -> GL11.GL_INT;
        };
    }

    public static int toGlInternalId(TextureFormat format) {
        return switch (format) {
            case RGBA8 -> GL11.GL_RGBA8;
            case RED8 -> GL30.GL_R8;
            case RED8I -> GL30.GL_R8I;
            case DEPTH32 -> GL14.GL_DEPTH_COMPONENT32;
        };
    }

    /** Storage flags for buffer usage bits: 1 map read, 2 map write (both persistent), 4 client storage, 8 dynamic storage. */
    public static int bufferUsageToGlFlag(int usage) {
        int flags = 0;
        if ((usage & 1) != 0) {
            flags |= GL30.GL_MAP_READ_BIT | GL44.GL_MAP_PERSISTENT_BIT;
        }
        if ((usage & 2) != 0) {
            flags |= GL30.GL_MAP_WRITE_BIT | GL44.GL_MAP_PERSISTENT_BIT;
        }
        if ((usage & 8) != 0) {
            flags |= GL44.GL_DYNAMIC_STORAGE_BIT;
        }
        if ((usage & 4) != 0) {
            flags |= GL44.GL_CLIENT_STORAGE_BIT;
        }
        return flags;
    }

    /** Usage hint for buffer usage bits: written buffers draw, read ones read; client storage means stream. */
    public static int bufferUsageToGlEnum(int usage) {
        boolean stream = (usage & 4) != 0;
        if ((usage & 2) != 0) {
            return stream ? GL15.GL_STREAM_DRAW : GL15.GL_STATIC_DRAW;
        } else if ((usage & 1) != 0) {
            return stream ? GL15.GL_STREAM_READ : GL15.GL_STATIC_READ;
        }
        return GL15.GL_STATIC_DRAW;
    }
}
