package solvato;

/**
 * The registration fields of a licence, as the audio engine reports them in its licence
 * properties (NativePlayer.getProperties). Each lookup key is the encrypted name of the property;
 * callers decrypt it with CryptoLibrary before the lookup.
 */
public enum RegistrationField {
	/** Name of the registered user. */
	REGNAME("2TWOW8jImTvtj8s/9M3pMw=="),
	/** Purchase (order) id of the licence. */
	PURCHASE_ID("0Bxe3DcWNveU7IYpBu4lEg=="),
	/** Number of seats the licence covers. */
	QUANTITY("AoN1fR2t8spd3/iwZRHnWQ=="),
	/** E-mail address of the registered user. */
	USER_EMAIL("zlEtUNDdhCNY66HtXw2Wbw==");

	/**
	 * Stored as given; this enum never decrypts the key.
	 */
	public final String lookupKey;

	private RegistrationField(String lookupKey) {
		this.lookupKey = lookupKey;
	}
}
