/*
 * Replaces GlConst's enum-to-GL conversions and buffer-usage conversions with lookups into tables
 * that the static initialiser fills once. Each injection checks GPUBooster.CONFIG.constantCache on
 * every call: when it reads true, the cached value is returned and the original method is
 * cancelled, otherwise the original runs. The maps store values narrowed to char, short or byte,
 * and applyAsInt widens them back to int.
 */
package com.lorsara.gpu_booster.client.mixin.internal;

import com.mojang.blaze3d.opengl.GlConst;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;
import com.lorsara.gpu_booster.client.GPUBooster;

import it.unimi.dsi.fastutil.objects.Reference2ByteMap;
import it.unimi.dsi.fastutil.objects.Reference2ByteOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2CharMap;
import it.unimi.dsi.fastutil.objects.Reference2CharOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ShortMap;
import it.unimi.dsi.fastutil.objects.Reference2ShortOpenHashMap;

import org.lwjgl.opengl.GL46C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GlConst.class)
public abstract class GlConstMixin {

    @Unique
    private static final Reference2CharMap<TextureFormat> TEXTURE_FORMATS = new Reference2CharOpenHashMap<>(8);

    @Unique
    private static final Reference2ShortMap<VertexFormat.IndexType> INDICES = new Reference2ShortOpenHashMap<>(2);

    /**
     * Primitive mode values are all small enough to fit in a byte.
     */
    @Unique
    private static final Reference2ByteMap<VertexFormat.Mode> MODES = new Reference2ByteOpenHashMap<>(8);

    @Unique
    private static final Reference2ShortMap<VertexFormatElement.Type> TYPES = new Reference2ShortOpenHashMap<>(7);

    /**
     * Indexed by the low four usage bits, one entry for each of the 16 combinations.
     */
    @Unique
    private static final int[] BUFFER_USAGE2FLAG_TABLE = new int[0x10];

    @Unique
    private static final int[] BUFFER_USAGE2ENUM_TABLE = new int[0x10];

    @Inject(method = "toGlInternalId", at = @At("HEAD"), cancellable = true)
    private static void tF2ID(TextureFormat textureFormat, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            // Every TextureFormat constant is put by the static block, so a non-null format always
            // finds its entry.
            cir.setReturnValue(TEXTURE_FORMATS.applyAsInt(textureFormat));
        }
    }

    @Inject(method = "toGl(Lcom/mojang/blaze3d/vertex/VertexFormat$IndexType;)I", at = @At("HEAD"), cancellable = true)
    private static void idx2GL(VertexFormat.IndexType indexType, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            cir.setReturnValue(INDICES.applyAsInt(indexType));
        }
    }

    @Inject(method = "toGl(Lcom/mojang/blaze3d/vertex/VertexFormat$Mode;)I", at = @At("HEAD"), cancellable = true)
    private static void mode2GL(VertexFormat.Mode mode, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            cir.setReturnValue(MODES.applyAsInt(mode));
        }
    }

    @Inject(method = "toGl(Lcom/mojang/blaze3d/vertex/VertexFormatElement$Type;)I", at = @At("HEAD"), cancellable = true)
    private static void type2GL(VertexFormatElement.Type type, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            cir.setReturnValue(TYPES.applyAsInt(type));
        }
    }

    @Inject(method = "bufferUsageToGlFlag", at = @At("HEAD"), cancellable = true)
    private static void bU2F(int usage, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            // Masking with 0xF keeps the index within 0..15 and ignores higher bits, so usage 0x13
            // reads entry 3.
            cir.setReturnValue(BUFFER_USAGE2FLAG_TABLE[usage & 0xF]);
        }
    }

    @Inject(method = "bufferUsageToGlEnum", at = @At("HEAD"), cancellable = true)
    private static void bU2E(int usage, CallbackInfoReturnable<Integer> cir) {
        if (GPUBooster.CONFIG.constantCache.get()) {
            // Uses the same mask as the flag table, so both results come from the same low four
            // bits.
            cir.setReturnValue(BUFFER_USAGE2ENUM_TABLE[usage & 0xF]);
        }
    }

    static {
        // The tables are filled whatever constantCache is when this class initialises, so turning
        // it on later finds them ready.
        {
            // Precompute results for every combination of the low four usage bits
            for (int i = 0; i < 0x10; ++i) {
                // Example: i=0x3 gives READ|WRITE|PERSISTENT, and i=0xC gives
                // DYNAMIC_STORAGE|CLIENT_STORAGE.
                int flag = 0;
                if ((i & 0x1) != 0) {
                    flag |= GL46C.GL_MAP_READ_BIT | GL46C.GL_MAP_PERSISTENT_BIT;
                }
                if ((i & 0x2) != 0) {
                    flag |= GL46C.GL_MAP_WRITE_BIT | GL46C.GL_MAP_PERSISTENT_BIT;
                }
                if ((i & 0x8) != 0) {
                    flag |= GL46C.GL_DYNAMIC_STORAGE_BIT;
                }
                if ((i & 0x4) != 0) {
                    flag |= GL46C.GL_CLIENT_STORAGE_BIT;
                }
                BUFFER_USAGE2FLAG_TABLE[i] = flag;

                // Write wins over read, and bit 0x4 picks STREAM over STATIC; i=0x5 gives
                // GL_STREAM_READ, while i=0x4 has neither read nor write and gives GL_STATIC_DRAW.
                boolean stream = (i & 0x4) != 0;
                if ((i & 0x2) != 0) {
                    BUFFER_USAGE2ENUM_TABLE[i] = stream ? GL46C.GL_STREAM_DRAW : GL46C.GL_STATIC_DRAW;
                }
                else if ((i & 0x1) != 0) {
                    BUFFER_USAGE2ENUM_TABLE[i] = stream ? GL46C.GL_STREAM_READ : GL46C.GL_STATIC_READ;
                }
                else {
                    BUFFER_USAGE2ENUM_TABLE[i] = GL46C.GL_STATIC_DRAW;
                }
            }

            for (VertexFormat.IndexType indexType : VertexFormat.IndexType.values()) {
                int glIndexType;
                // Each switch has no default, so it must name every constant of its enum.
                glIndexType = switch (indexType) {
                    case SHORT -> GL46C.GL_UNSIGNED_SHORT;
                    case INT -> GL46C.GL_UNSIGNED_INT;
                };
                INDICES.put(indexType, (short) glIndexType);
            }

            for (VertexFormat.Mode mode : VertexFormat.Mode.values()) {
                int glMode;
                glMode = switch (mode) {
                    // LINES, TRIANGLES and QUADS all map to GL_TRIANGLES.
                    case LINES, TRIANGLES, QUADS -> GL46C.GL_TRIANGLES;
                    case DEBUG_LINES -> GL46C.GL_LINES;
                    case DEBUG_LINE_STRIP -> GL46C.GL_LINE_STRIP;
                    case POINTS -> GL46C.GL_POINTS;
                    case TRIANGLE_STRIP -> GL46C.GL_TRIANGLE_STRIP;
                    case TRIANGLE_FAN -> GL46C.GL_TRIANGLE_FAN;
                };
                MODES.put(mode, (byte) glMode);
            }

            for (VertexFormatElement.Type type : VertexFormatElement.Type.values()) {
                int glType;
                glType = switch (type) {
                    case FLOAT -> GL46C.GL_FLOAT;
                    case UBYTE -> GL46C.GL_UNSIGNED_BYTE;
                    case BYTE -> GL46C.GL_BYTE;
                    case USHORT -> GL46C.GL_UNSIGNED_SHORT;
                    case SHORT -> GL46C.GL_SHORT;
                    case UINT -> GL46C.GL_UNSIGNED_INT;
                    case INT -> GL46C.GL_INT;
                };
                TYPES.put(type, (short) glType);
            }

            for (TextureFormat format : TextureFormat.values()) {
                int glFormat;
                glFormat = switch (format) {
                    case RGBA8 -> GL46C.GL_RGBA8;
                    case RED8 -> GL46C.GL_R8;
                    case RED8I -> GL46C.GL_R8I;
                    case DEPTH32 -> GL46C.GL_DEPTH_COMPONENT32;
                };
                // The cast to char keeps values such as 0x81A7 positive when applyAsInt widens
                // them.
                TEXTURE_FORMATS.put(format, (char) glFormat);
            }
        }
    }
}
