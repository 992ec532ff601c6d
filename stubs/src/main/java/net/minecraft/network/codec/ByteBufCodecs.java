// Stand-in for Minecraft (host): stream codecs of plain values over a netty buffer.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** 7 bits a byte, low bits first, the high bit set on all but the last byte; a negative int takes 5 bytes. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> {
        for (long u = v & 0xFFFFFFFFL; ; u >>>= 7) {
            if (u < 0x80) {
                buf.writeByte((int) u);
                return;
            }
            buf.writeByte((int) (u & 0x7F) | 0x80);
        }
    }, buf -> {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            v |= (b & 0x7F) << 7 * i;
            if (b >= 0) return v;
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    });
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((buf, tag) -> {
        try {
            NbtIo.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }, buf -> {
        try {
            return NbtIo.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad NBT in buffer", e);
        }
    });

    /** A VAR_INT byte count, then UTF-8; a string over {@code max} characters fails to encode and to decode. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int max) {
        return StreamCodec.of((buf, s) -> {
            byte[] bytes = checkLength(s, max).getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            if (n < 0 || n > 3L * max || n > buf.readableBytes()) throw new IllegalArgumentException("Bad string length: " + n + " bytes");
            return checkLength(buf.readCharSequence(n, StandardCharsets.UTF_8).toString(), max);
        });
    }

    private static String checkLength(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too long: " + s.length() + " > " + max + " characters");
        return s;
    }
}
