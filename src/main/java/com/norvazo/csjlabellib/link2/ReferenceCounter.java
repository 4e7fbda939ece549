package com.norvazo.csjlabellib.link2;

/**
 * Synchronized counter. decrement has no lower bound, so callers check getCount() before lowering
 * it.
 */
public final class ReferenceCounter {
	/**
	 * Data fields
	 */
	private int count = 0;

	/**
	 * <p> Constructor.
	 * </p>
	 */
	public ReferenceCounter(){
		this.count = 0;
	}

	/**
	 * <p> Gets count.
	 * </p>
	 * @return count
	 */
	public final synchronized int getCount(){
		return this.count;
	}

	/**
	 * <p> Increments count.
	 * </p>
	 */
	public final synchronized void increment(){
		++this.count;
	}

	/**
	 * <p> Decrements count.
	 * </p>
	 */
	public final synchronized void decrement(){
		--this.count;
	}
}
