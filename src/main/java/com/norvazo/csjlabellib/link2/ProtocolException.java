package com.norvazo.csjlabellib.link2;

/**
 * Checked exception with a code and a sub code. The message text depends on the constructor used.
 */
public final class ProtocolException extends java.lang.Exception {
	/**
	 * Data fields
	 */
	private int code = 0;
	private int subCode = 0;

	/**
	 * <p> Constructs exception with error code.
	 * </p>
	 * @param code	the error code
	 */
	public ProtocolException(int code){
		// The sub code is 0 and the message is just the code in decimal.
		this(code, 0, java.lang.String.valueOf(code));
	}

	/**
	 * <p> Constructs exception with code 106 and the given sub code.
	 * </p>
	 * @param code	the sub code
	 */
	public ProtocolException(int code, byte subCode){
		// The main code is fixed at 106 and the int becomes the sub code, giving a message such as
		// "106, 5". The byte only selects this overload and is not stored.
		this(
			106,
			code,
			new StringBuilder(java.lang.String.valueOf(106)).append(", ").append(java.lang.String.valueOf(code)).toString()
		);
	}

	/**
	 * <p> Constructs exception with error message.
	 * </p>
	 * @param description	the description
	 */
	public ProtocolException(java.lang.String description){
		this(
			106,
			0,
			description
		);
	}

	/**
	 * <p> Constructs exception with error message and sub code 60002.
	 * </p>
	 * @param description	the description
	 */
	public ProtocolException(java.lang.String description, byte dummy){
		// The byte argument is not stored. It only separates this overload from the String-only
		// one.
		this(
			106,
			60002,
			description
		);
	}

	/**
	 * <p> Constructs exception with error code and error message.
	 * </p>
	 * @param code	the error code
	 * @param description	the description
	 */
	private ProtocolException(int code, int subCode, java.lang.String description){
		super(description);
		this.code = code;
		this.subCode = subCode;
	}

	/**
	 * <p> Returns the error code.
	 * </p>
	 * @return the error code
	 */
	public final int getCode(){
		return this.code;
	}

	/**
	 * <p> Returns the error sub code.
	 * </p>
	 * @return the error sub code
	 */
	public final int getSubCode(){
		return this.subCode;
	}
}
