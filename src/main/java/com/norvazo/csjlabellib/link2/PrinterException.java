package com.norvazo.csjlabellib.link2;

/**
 * Checked exception carrying a numeric code. The message is "JPOS Exception=" followed by the
 * code.
 */
public final class PrinterException extends java.lang.Exception {
	/**
	 * Data fields
	 */
	private int errorCode = 0;

	/**
	 * <p>
	 * Constructs exception with errorCode.
	 * </p>
	 * 
	 * @param errorCode
	 *            the error code
	 */
	public PrinterException(int errorCode) {
		this(
				errorCode,
				new StringBuilder("JPOS Exception=").append(
						Integer.toString(errorCode)).toString());
	}
	
	/**
	 * The string has to parse as an int, otherwise NumberFormatException is thrown instead of this
	 * exception.
	 */
	public PrinterException(String errorCode) {
		this(
				Integer.parseInt(errorCode),
				new StringBuilder("JPOS Exception=").append(
						errorCode).toString());
	}

	/**
	 * <p>
	 * Constructs exception with errorCode and error message.
	 * </p>
	 * 
	 * @param errorCode
	 *            the error code
	 * @param description
	 *            the error message
	 */
	public PrinterException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	/**
	 * <p>
	 * Returns the error code.
	 * </p>
	 * 
	 * @return the error code
	 */
	public final int getErrorCode() {
		return this.errorCode;
	}
}
