package com.norvazo.csjlabellib.link2;

/**
 * Holds the caller's array by reference, not a copy. maxSize is fixed at 1024*3 = 3072.
 */
public final class DataBuffer {
	/**
	 * Data fields
	 */
	private byte[] data = null;
	private int maxSize = 0;

	/**
	 * <p> Constructor.
	 * </p>
	 */
	public DataBuffer(byte[] data){
		this.data = data;
		this.maxSize = 1024 * 3;
	}

	/**
	 * <p> Returns the data.
	 * </p>
	 * @return	data
	 */
	public final byte[] getData(){
		return this.data;
	}

	/**
	 * Returns the maxSize.
	 *
	 * @return	maxSize
	 */
	public final int getMaxSize(){
		return this.maxSize;
	}

}
