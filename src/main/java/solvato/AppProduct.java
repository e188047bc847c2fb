package solvato;

/**
 * The products sold through an app store. A store installation lives in a folder below
 * "WindowsApps" whose name starts with the product's name prefix, and its licence carries the
 * product's purchase id.
 */
public enum AppProduct {
	/** The home edition of the store. */
	UM5_HOME("SolvaTo.MixStation5Home", 5005L);

	/** Start of the name of the folder a store installation lives in. */
	public final String namePrefix;
	/** Purchase id the licence of this product carries. */
	public final long productId;

	private AppProduct(String namePrefix, long productId) {
		this.namePrefix = namePrefix;
		this.productId = productId;
	}

	/**
	 * @return all store products, the current one first
	 */
	public static AppProduct[] all() {
		// values() returns a new array on each call, so a caller may change it. The order is the
		// order of declaration.
		return values();
	}
}
