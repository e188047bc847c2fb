package solvato;

/**
 * toString returns the short name, such as "win", instead of the constant name.
 */
public enum PlatformType
{
	WINDOWS("win"),
	LINUX("linux"),
	MAC("mac"),
	IOS("ios"),
	ANDROID("android");

	/**
	 * valueOf needs name(), not toString(), since toString gives this short name.
	 */
	private final String shortName;

	PlatformType(String shortName)
	{
		this.shortName = shortName;
	}

	@Override
	public final String toString()
	{
		return shortName;
	}
}
