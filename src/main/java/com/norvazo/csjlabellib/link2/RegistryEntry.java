package com.norvazo.csjlabellib.link2;

/**
 * One registered port id. Lookups compare only this string, with equals.
 */
final class RegistryEntry {
	/**
	 * Data fields
	 */
	public String id = null;

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 */
	public RegistryEntry() {
		this.id = null;
	}
}
