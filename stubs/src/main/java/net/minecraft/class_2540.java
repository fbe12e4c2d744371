// Stand-in for Minecraft's PacketByteBuf (netty ByteBuf is not available): a growable big-endian byte buffer with read and write indices.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
	private byte[] data = new byte[64];
	private int reader, writer;

	private void put(int b) {
		if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
		data[writer++] = (byte) b;
	}
	private int get() {
		if (reader >= writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") + length(1) exceeds writerIndex(" + writer + ")");
		return data[reader++] & 0xFF;
	}
	public int readableBytes() { return writer - reader; }

	public class_2540 method_52997(int v) { put(v); return this; }
	public class_2540 method_52964(boolean v) { put(v ? 1 : 0); return this; }
	public class_2540 method_53002(int v) { for (int s = 24; s >= 0; s -= 8) put(v >>> s); return this; }
	public class_2540 method_52974(long v) { for (int s = 56; s >= 0; s -= 8) put((int) (v >>> s)); return this; }
	public class_2540 method_52941(float v) { return method_53002(Float.floatToRawIntBits(v)); }
	public class_2540 method_52940(double v) { return method_52974(Double.doubleToRawLongBits(v)); }
	public class_2540 method_10804(int v) {
		while ((v & ~0x7F) != 0) { put(v & 0x7F | 0x80); v >>>= 7; }
		put(v);
		return this;
	}
	public class_2540 method_10791(long v) {
		while ((v & ~0x7FL) != 0) { put((int) (v & 0x7F) | 0x80); v >>>= 7; }
		put((int) v);
		return this;
	}
	/**
	 * Writes any length without checks, where Minecraft caps strings at 32767 characters and
	 * throws an EncoderException past that.
	 */
	public class_2540 method_10814(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		method_10804(b.length);
		for (byte x : b) put(x);
		return this;
	}

	public byte readByte() { return (byte) get(); }
	public short readUnsignedByte() { return (short) get(); }
	public boolean readBoolean() { return get() != 0; }
	public int readInt() { return get() << 24 | get() << 16 | get() << 8 | get(); }
	public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
	public float readFloat() { return Float.intBitsToFloat(readInt()); }
	public double readDouble() { return Double.longBitsToDouble(readLong()); }
	public int method_10816() {
		int v = 0;
		for (int i = 0; ; i += 7) {
			if (i >= 35) throw new RuntimeException("VarInt too big");
			int b = get();
			v |= (b & 0x7F) << i;
			if ((b & 0x80) == 0) return v;
		}
	}
	public long method_10792() {
		long v = 0;
		for (int i = 0; ; i += 7) {
			if (i >= 70) throw new RuntimeException("VarLong too big");
			int b = get();
			v |= (long) (b & 0x7F) << i;
			if ((b & 0x80) == 0) return v;
		}
	}
	public String method_19772(int maxLength) {
		int n = method_10816();
		// Limit failures throw IllegalArgumentException or IndexOutOfBoundsException here, where
		// Minecraft throws a netty DecoderException in each case.
		if (n < 0 || n > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + n);
		if (n > readableBytes()) throw new IndexOutOfBoundsException("String length " + n + " exceeds readable bytes " + readableBytes());
		String s = new String(data, reader, n, StandardCharsets.UTF_8);
		reader += n;
		if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
		return s;
	}
}
