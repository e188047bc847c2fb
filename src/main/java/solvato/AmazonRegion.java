package solvato;

import java.util.Locale;

/**
 * Holds a list of all available Amazon regions. The order can be adapted (see
 * {@link #orderedForLocale()}) to the locale settings (where the user is from).
 */
public enum AmazonRegion {
	/**
	 * Each constant carries the host passed as the endpoint for its region.
	 */
	US("ecs.amazonaws.com"),
	UK("ecs.amazonaws.co.uk"),
	FR("ecs.amazonaws.fr"),
	CA("ecs.amazonaws.ca"),
	DE("ecs.amazonaws.de"),
	JP("ecs.amazonaws.jp");
	
	/** 
	 * Each region has a host where to query content in XML form.
	 */
	public String host;
	
	AmazonRegion(String host) {
		// settings.cover.server (host[:port]) sends every region's search to one server instead
		this.host = System.getProperty("settings.cover.server", host);
	}
	
	/**
	 * Returns an ordered array of AmazonRegions. It returns the current regions based on
	 * where the user lives. For example: Germans will receive an ordered array, where the
	 * first element will be the DE domain. English users, for example, will receive an
	 * ordered array, where the first element is the US domain.
	 * @return An AmazonRegion array where the first element represents the closest Region
	 * for the user.
	 */
	public static AmazonRegion[] orderedForLocale() {
		// The clone keeps callers from changing the shared values() array. Other locales keep
		// declaration order, US first.
		final AmazonRegion[] regions = AmazonRegion.values().clone();

		Locale myLocale = Locale.getDefault();

		// Language is checked before country, so a German speaker in the UK still gets DE first.
		// Every branch must fill all six slots.
		if (myLocale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			regions[0]	= AmazonRegion.DE;
			regions[1]	= AmazonRegion.FR;
			regions[2]	= AmazonRegion.UK;
			regions[3]	= AmazonRegion.US;
			regions[4]	= AmazonRegion.CA;
			regions[5]	= AmazonRegion.JP;

		} else if (myLocale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
			regions[0]	= AmazonRegion.FR;
			regions[1]	= AmazonRegion.UK;
			regions[2]	= AmazonRegion.DE;
			regions[3]	= AmazonRegion.US;
			regions[4]	= AmazonRegion.CA;
			regions[5]	= AmazonRegion.JP;

		} else if (myLocale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
			regions[0]	= AmazonRegion.JP;
			regions[1]	= AmazonRegion.US;
			regions[2]	= AmazonRegion.CA;
			regions[3]	= AmazonRegion.UK;
			regions[4]	= AmazonRegion.DE;
			regions[5]	= AmazonRegion.FR;

		} else if (myLocale.getCountry().equals(Locale.UK.getCountry())) {
			regions[0]	= AmazonRegion.UK;
			regions[1]	= AmazonRegion.US;
			regions[2]	= AmazonRegion.DE;
			regions[3]	= AmazonRegion.FR;
			regions[4]	= AmazonRegion.CA;
			regions[5]	= AmazonRegion.JP;
		}
		return regions;
	}
}
