package com.norvazo.csjlabellib.link2;

import java.io.ByteArrayOutputStream;

/**
 * Builds little-endian integers in memory. BitmapConverter uses it to produce the 54-byte BMP
 * header.
 */
final class ByteWriter {
	/**
	 * Data fields
	 */
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/**
	 * <p>
	 * Constructs empty writer.
	 * </p>
	 */
	public ByteWriter() {
	}

	/**
	 * <p>
	 * Returns result byte array.
	 * </p>
	 * 
	 * @return result byte array
	 */
	public final byte[] toByteArray() {
		return this.buffer.toByteArray();
	}

	/**
	 * <p>
	 * Returns writing size.
	 * </p>
	 * 
	 * @return writing size
	 */
	public final int size() {
		return this.buffer.size();
	}

	/**
	 * <p>
	 * Writes the lower 16 bits to buffer, little endian.
	 * </p>
	 * 
	 * @param value
	 *            the source short value
	 * @return always true
	 */
	public final boolean writeShort(int value) {
		boolean result = true;

		for (int i = 0; i < 2; ++i) {
			// The cast keeps only the low byte of each shift, lowest byte first. For example,
			// 0x4D42 is written as 0x42 then 0x4D.
			this.buffer.write((byte) (value >> (8 * i)));
		}
		return result;
	}

	/**
	 * <p>
	 * Writes the lower 32 bits to buffer, little endian.
	 * </p>
	 * 
	 * @param value
	 *            the source int value
	 * @return always true
	 */
	public final boolean writeInt(long value) {
		boolean result = true;

		for (int i = 0; i < 4; ++i) {
			// Only the low 32 bits of the long are kept, so any value above 0xFFFFFFFF wraps.
			this.buffer.write((byte) ((value >> (8 * i)) & 0xFF));
		}
		return result;
	}
}
