package com.norvazo.csjlabellib.link2;

/**
 * Holds a private copy of 8-bit grayscale pixels, one byte per pixel in row-major order. It can
 * dither them in place and encode them as a 1-bit bottom-up BMP.
 */
public final class BitmapConverter {
	/**
	 * Data fields
	 */
	private byte[] pixels = null;
	private int width = 0;
	private int height = 0;

	/**
	 * <p>
	 * Constructs without converting.
	 * </p>
	 */
	public BitmapConverter() {
	}

	/**
	 * <p>
	 * Constructs with converting.
	 * </p>
	 * 
	 * @param buffer
	 *            pixel array
	 * @param width
	 *            width of converting bitmap
	 * @param height
	 *            height of converting bitmap
	 */
	public BitmapConverter(byte[] buffer, int width, int height) {
		// Invalid input leaves a zero-size image, so later calls return 1104 or an empty array
		// rather than failing.
		this.pixels = new byte[0];
		this.width = 0;
		this.height = 0;

		if ((buffer != null) && (buffer.length > 0) && (width > 0)
				&& (height > 0) && (buffer.length == (width * height))) {
			// The copy keeps dithering from altering the caller's array.
			this.pixels = new byte[buffer.length];
			System.arraycopy(buffer, 0, this.pixels, 0, buffer.length);
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * <p>
	 * Checks parameters.
	 * </p>
	 * 
	 * @return true:valid false:invalid
	 */
	private boolean isValid() {
		// Checked again here because the no-argument constructor leaves pixels null.
		int width = this.width;
		int height = this.height;
		byte[] buffer = this.pixels;

		if ((buffer == null) || (buffer.length == 0) || (width <= 0)
				|| (height <= 0)) {
			return false;
		}

		if (buffer.length != (width * height)) {
			return false;
		}

		return true;
	}

	/**
	 * <p>
	 * Returns the pixels as 1-bit BMP data.
	 * </p>
	 * 
	 * @return BMP data, empty if the parameters are invalid
	 */
	public final byte[] toPrinterImage() {
		final byte[] INVALID_RESULT = {};
		byte[] result = INVALID_RESULT;
		int width = this.width;
		int height = this.height;
		byte[] pixels = this.pixels;

		// Check parameters.
		if (this.isValid() == false) {
			return INVALID_RESULT;
		}

		// Convert
		{
			byte[] buffer = null;
			int offset = 0;
			int i = 0;
			int x = 0;
			int y = 0;
			int bit = 0;
			final byte[] BIT_TABLE = { (byte) 0x7F, (byte) 0xBF, (byte) 0xDF,
					(byte) 0xEF, (byte) 0xF7, (byte) 0xFB, (byte) 0xFD,
					(byte) 0xFE };

			// Image data (rows bottom-up, each padded to 4 bytes)
			{
				// Each row is padded to a 32-bit boundary. Width 10 gives ((10+31)/32)*4 = 4 bytes
				// per row, so a 10x3 image needs 12 bytes.
				offset = ((width + 31) / 32) * 4 * height - 1;

				buffer = new byte[offset + 1];

				for (y = 0; y < height; ++y) {
					// BMP rows are stored bottom-up, so source row y goes to stored row
					// height-y-1.
					offset = (height - y - 1) * (((width + 31) / 32) * 4);

					for (x = 0; x < width; x += 8) {
						// Each byte starts all ones (white) and dark pixels clear their bit.
						// Unused bits at the row end stay 1, and the padding bytes stay 0.
						buffer[offset] = (byte) 0xFF;

						for (bit = 0; bit < 8; ++bit) {
							// Skips the bits of the last byte that lie beyond the row width.
							if ((x + bit) >= width) {
								continue;
							}

							i = (y * width) + (x + bit);

							// Values 0..127 count as black and 128..255 as white.
							if ((pixels[i] & 0xFF) <= 0x7F) {
								// BIT_TABLE[bit] clears only bit 7-bit, so pixels fill each byte
								// from the top bit down and bit 0 clears 0x80.
								buffer[offset] &= BIT_TABLE[bit];
							}
						}

						offset += 1;
					}
				}
			}

			// Make bitmap data.
			{
				// 14-byte file header plus 40-byte info header plus two 4-byte palette entries
				// gives 62.
				final int HEADER_SIZE = 62;
				BmpHeader header = new BmpHeader();
				ByteWriter writer = new ByteWriter();

				// Make bitmap header.
				{
					header.dataOffset = HEADER_SIZE;
					// For a 10x3 image this is 62 + 12 = 74 bytes.
					header.fileSize = header.dataOffset + buffer.length;
					header.width = width;
					header.height = height;
					header.bitCount = 1;
					header.imageSize = buffer.length;
					// A 1-bit image has exactly two palette entries.
					header.colorsUsed = 2;
					header.colorsImportant = 2;
				}

				// Get bitmap header.
				{
					// The write order has to match the BMP layout. The two zero shorts are
					// reserved fields, and the zero int after bitCount means no compression.
					writer.writeShort(header.fileType);
					writer.writeInt(header.fileSize);
					writer.writeShort(0);
					writer.writeShort(0);
					writer.writeInt(header.dataOffset);
					writer.writeInt(header.headerSize);
					writer.writeInt(header.width);
					writer.writeInt(header.height);
					writer.writeShort(header.planes);
					writer.writeShort(header.bitCount);
					writer.writeInt(0);
					writer.writeInt(header.imageSize);
					writer.writeInt(header.xPixelsPerMeter);
					writer.writeInt(header.yPixelsPerMeter);
					writer.writeInt(header.colorsUsed);
					writer.writeInt(header.colorsImportant);
				}

				// Get headder bytes.
				{
					byte[] headerBytes = new byte[writer.size()];
					System.arraycopy(writer.toByteArray(), 0, headerBytes, 0,
							writer.size());

					// Release header objects.
					header = null;
					writer = null;

					{
						int index = 0;
						byte coeff = 0;
						byte[] colorTable = null;

						// Get color table.
						{
							offset = 0;
							colorTable = new byte[(2 * 4)];

							for (index = 0; index < 2; ++index) {
								// Entry 0 is black (0) and entry 1 is white (0xFF), so a cleared
								// bit renders black.
								if (index == 1) {
									coeff = (byte) 0xFF;
								} else {
									coeff = (byte) ((index << 7) & 0xFF);
								}

								// B G R
								colorTable[offset++] = coeff;
								colorTable[offset++] = coeff;
								colorTable[offset++] = coeff;
								colorTable[offset++] = 0;
							}
						}

						// Join buffer.
						{
							int joinIndex = 0;

							// Header (54) plus palette (8) puts the pixels at offset 62, matching
							// dataOffset.
							result = new byte[headerBytes.length + colorTable.length
									+ buffer.length];

							System.arraycopy(headerBytes, 0, result,
									joinIndex, headerBytes.length);
							joinIndex += headerBytes.length;

							System.arraycopy(colorTable, 0, result, joinIndex,
									colorTable.length);

							joinIndex += colorTable.length;

							System.arraycopy(buffer, 0, result, joinIndex,
									buffer.length);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * <p>
	 * Sets dither filter for converting.
	 * </p>
	 * 
	 * @param filterType
	 *            filter type
	 * @return 0:success 1101:unknown filter type 1104:invalid image
	 */
	public final int dither(int filterType) {
		int width = this.width;
		int height = this.height;
		byte[] pixels = this.pixels;

		// An invalid image returns 1104 before the filter type is looked at.
		if (this.isValid() == false) {
			return 1104;
		}

		// Every filter rewrites this.pixels in place, so each call works on the result of the
		// previous one, and toPrinterImage then thresholds at 128.
		switch (filterType) {
		case 1:
			// 4 x 4 ordered dither, matrix 0
			BitmapConverter.orderedDither(pixels, width, height, 0);
			break;
		case 2:
			// 4 x 4 ordered dither, matrix 1
			BitmapConverter.orderedDither(pixels, width, height, 1);
			break;
		case 3:
			// 4 x 4 ordered dither, matrix 2
			BitmapConverter.orderedDither(pixels, width, height, 2);
			break;
		case 4:
			// Floyd & Steinberg Method
			BitmapConverter.diffuseError(pixels, width, height, 0);
			break;
		case 5:
			// Jarvis, Judice & Ninke Method
			BitmapConverter.diffuseError(pixels, width, height, 1);
			break;
		case 6:
			final int QUANTIZED_VECTOR_LENGTH = 4;
			int offset = 0;
			int i = 0;
			int j = 0;
			int pos = 0;
			final int[] THRESHOLD_MATRIX = { 10, 4, 6, 8, 12, 0, 2, 14, 7, 9,
					11, 5, 3, 15, 13, 1 };

			offset = 0;

			for (i = 0; i < height; ++i) {
				for (j = 0; j < width; ++j) {
					// pos walks a 4x4 tile using row i%4 and column j%4. Tile value 0 needs 8 or
					// more for white, and tile value 15 needs 248.
					pos = (i % QUANTIZED_VECTOR_LENGTH) * QUANTIZED_VECTOR_LENGTH
							+ (j % QUANTIZED_VECTOR_LENGTH);
					// White from (matrix value * 16 + 8) upwards.
					if (((THRESHOLD_MATRIX[pos] << 4) + 8) <= (pixels[offset] & 0xFF)) {
						pixels[offset++] = (byte) 0xFF;
					} else {
						pixels[offset++] = 0;
					}
				}
			}
			break;
		case 0:
			// No filter.
			break;
		// The pixels are untouched when 1101 is returned.
		default:
			// Failed.
			return 1101;
		}

		return 0;
	}

	/**
	 * <p>
	 * Diffuses error for calculating.
	 * </p>
	 * 
	 * @param pixels
	 *            destination pixel array
	 * @param width
	 *            width of destination bitmap
	 * @param height
	 *            height of destination bitmap
	 * @param matrixType
	 *            kind of diffuse
	 */
	private static void diffuseError(byte[] pixels, int width, int height,
			int matrixType) {
		// The weights in each matrix sum to 1 (16/16 and 48/48), so all error is passed on except
		// at the edges.
		final double[][] FLOYDESTEINBERG_MATRIX = {
				{ 0, 0, 7.0 / 16 },
				{ 3.0 / 16, 5.0 / 16, 1.0 / 16 } };
		final double[][] JARVISJUDICENINKE_MATRIX = {
				{ 0, 0, 0, 7.0 / 48, 5.0 / 48 },
				{ 3.0 / 48, 5.0 / 48, 7.0 / 48, 5.0 / 48, 3.0 / 48 },
				{ 1.0 / 48, 3.0 / 48, 5.0 / 48, 3.0 / 48, 1.0 / 48 } };
		double[][] matrix = null;
		int matrixWidth = 0;
		int matrixHeight = 0;
		int x = 0;
		int y = 0;
		int mx = 0;
		int my = 0;
		int[][] pixelArray = null;
		int offset = 0;
		double error = 0.0;

		// Get matrix.
		switch (matrixType) {
		case 0:
			matrix = FLOYDESTEINBERG_MATRIX;
			break;
		case 1:
			matrix = JARVISJUDICENINKE_MATRIX;
			break;
		// Any other type falls back to Jarvis, Judice & Ninke.
		default:
			matrix = JARVISJUDICENINKE_MATRIX;
			break;
		}

		matrixWidth = matrix[0].length;
		matrixHeight = matrix.length;

		// Make pixel array.
		pixelArray = new int[height][width];
		// The working copy uses ints, so accumulated error can leave 0..255 without wrapping.
		offset = 0;
		for (y = 0; y < height; ++y) {
			for (x = 0; x < width; ++x) {
				pixelArray[y][x] = (pixels[offset++] & 0xFF);
			}
		}

		// Diffuse error.
		offset = 0;
		error = 0.0;
		for (y = 0; y < height; ++y) {
			for (x = 0; x < width; ++x) {

				// Quantize pixel.
				pixels[offset++] = (byte) BitmapConverter
						.quantize(pixelArray[y][x]);

				// Quantization residual: 100 quantized to 0 gives +100, and 200 quantized to 255
				// gives -55.
				error = pixelArray[y][x]
						- BitmapConverter.quantize(pixelArray[y][x]);

				// Kernel rows start at the current row. The leading zeros in the first row cover
				// the current pixel and pixels already visited.
				for (my = y; my < height && my < y + matrixHeight; ++my) {
					// Columns are centered on x with offset (matrixWidth-1)/2, which is 1 for
					// Floyd-Steinberg and 2 for Jarvis.
					for (mx = x - (matrixWidth - 1) / 2; mx < width
							&& mx < x - (matrixWidth - 1) / 2 + matrixWidth; ++mx) {

						// Cells left of column 0 are skipped, and their share of the error is
						// dropped.
						if ((0 <= mx)
								&& (matrix[my - y][mx - x + (matrixWidth - 1)
										/ 2] != 0.0)) {

							// The int cast truncates toward zero on every addition.
							pixelArray[my][mx] = (int) (pixelArray[my][mx] + error
									* matrix[my - y][mx - x
											+ (matrixWidth - 1) / 2]);
						}
					}
				}// for(my)
			}// for(x)
		}// for(y)
	}

	/**
	 * <p>
	 * Calculates with ordered method.
	 * </p>
	 * 
	 * @param pixels
	 *            destination pixel array
	 * @param width
	 *            width of destination bitmap
	 * @param height
	 *            height of destination bitmap
	 * @param matrixType
	 *            kind of order
	 */
	private static void orderedDither(byte[] pixels, int width, int height,
			int matrixType) {
		int x = 0;
		int y = 0;
		int i = 0;
		byte[][] matrix;
		int offset = 0;

		offset = 0;

		// Four 4x4 threshold tiles indexed row-major with values 0..15. dither passes only indices
		// 0..2.
		matrix = new byte[4][];
		matrix[0] = new byte[16];
		matrix[0][0] = (byte) 0;
		matrix[0][1] = (byte) 8;
		matrix[0][2] = (byte) 2;
		matrix[0][3] = (byte) 10;
		matrix[0][4] = (byte) 12;
		matrix[0][5] = (byte) 4;
		matrix[0][6] = (byte) 14;
		matrix[0][7] = (byte) 6;
		matrix[0][8] = (byte) 3;
		matrix[0][9] = (byte) 11;
		matrix[0][10] = (byte) 1;
		matrix[0][11] = (byte) 9;
		matrix[0][12] = (byte) 15;
		matrix[0][13] = (byte) 7;
		matrix[0][14] = (byte) 13;
		matrix[0][15] = (byte) 5;

		matrix[1] = new byte[16];
		matrix[1][0] = (byte) 11;
		matrix[1][1] = (byte) 4;
		matrix[1][2] = (byte) 6;
		matrix[1][3] = (byte) 9;
		matrix[1][4] = (byte) 12;
		matrix[1][5] = (byte) 0;
		matrix[1][6] = (byte) 2;
		matrix[1][7] = (byte) 14;
		matrix[1][8] = (byte) 7;
		matrix[1][9] = (byte) 8;
		matrix[1][10] = (byte) 10;
		matrix[1][11] = (byte) 5;
		matrix[1][12] = (byte) 3;
		matrix[1][13] = (byte) 15;
		matrix[1][14] = (byte) 13;
		matrix[1][15] = (byte) 1;

		matrix[2] = new byte[16];
		matrix[2][0] = (byte) 6;
		matrix[2][1] = (byte) 7;
		matrix[2][2] = (byte) 8;
		matrix[2][3] = (byte) 9;
		matrix[2][4] = (byte) 5;
		matrix[2][5] = (byte) 0;
		matrix[2][6] = (byte) 1;
		matrix[2][7] = (byte) 10;
		matrix[2][8] = (byte) 4;
		matrix[2][9] = (byte) 3;
		matrix[2][10] = (byte) 2;
		matrix[2][11] = (byte) 11;
		matrix[2][12] = (byte) 15;
		matrix[2][13] = (byte) 14;
		matrix[2][14] = (byte) 13;
		matrix[2][15] = (byte) 12;

		matrix[3] = new byte[16];
		matrix[3][0] = (byte) 10;
		matrix[3][1] = (byte) 4;
		matrix[3][2] = (byte) 6;
		matrix[3][3] = (byte) 8;
		matrix[3][4] = (byte) 12;
		matrix[3][5] = (byte) 0;
		matrix[3][6] = (byte) 2;
		matrix[3][7] = (byte) 14;
		matrix[3][8] = (byte) 7;
		matrix[3][9] = (byte) 9;
		matrix[3][10] = (byte) 11;
		matrix[3][11] = (byte) 5;
		matrix[3][12] = (byte) 3;
		matrix[3][13] = (byte) 15;
		matrix[3][14] = (byte) 13;
		matrix[3][15] = (byte) 1;
		for (y = 0; y < height; ++y) {
			for (x = 0; x < width; ++x) {
				// Adds tile*16-128, which ranges from -128 to 112. Pixel 100 becomes -28 (black)
				// with tile 0 and 212 (white) with tile 15.
				i = (pixels[offset] & 0xFF)
						+ (((matrix[matrixType][((y % 4) << 2) + (x % 4)]) << 4) - 128);
				pixels[offset++] = (byte) BitmapConverter.quantize(i);
			}
		}
	}

	/**
	 * <p>
	 * Quantizes a value to 0 or 255.
	 * </p>
	 * 
	 * @param value
	 *            value to quantize
	 * @return 0 or 255
	 */
	private static int quantize(int value) {
		// For 1..254 the result follows bit 7, so 127 gives 0 and 128 gives 255. Zero or less
		// gives 0, and 255 or more gives 255.
		value = ((value <= 0) ? 0 : 255 <= value ? 255
				: (value & 0x80) == 128 ? 255 : 0);
		return value;
	}
}
