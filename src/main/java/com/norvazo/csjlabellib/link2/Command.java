package com.norvazo.csjlabellib.link2;

/**
 * Wraps one queued payload. AbstractPort.send stores a DataBuffer here.
 */
public final class Command {
	/**
	 * Data fields
	 */
	public Object payload = null;

	/**
	 * <p> Constructor.
	 * </p>
	 */
	public Command(Object payload){
		this.payload = payload;
	}
}
