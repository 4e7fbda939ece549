/*
 * Holds the BMP file and info header values that BitmapConverter overwrites in part and then
 * writes out field by field, little endian, through ByteWriter.
 */
package com.norvazo.csjlabellib.link2;

final class BmpHeader {
	/**
	 * Data fields
	 */
	public int fileType = 0x4D42;
	public long fileSize = 0;
	public long dataOffset = 0;
	public long headerSize = 40;
	public long width = 0;
	public long height = 0;
	public int planes = 1;
	public int bitCount = 1;
	public long imageSize = 0;
	public long xPixelsPerMeter = 8000;
	public long yPixelsPerMeter = 8000;
	public long colorsUsed = 16;
	public long colorsImportant = 16;
}
