package solvato;

/**
 * Determine the system architecture
 *
 */
public final class SystemArch
{
	static
	{
		Runtime.getRuntime();
	} 
	
	/**
	 * OS architecture
	 *
	 * @return Value of the os.arch property
	 */
	public static String getOsArch()
	{
		String osArch = System.getProperty("os.arch");
		return osArch;
	}
	
	/**
	 * 32 or 64 bit OS?
	 *  If invalid then return the 32 bit architecture by default.
	 *
	 * @return 0 for 32 bit, 1 for 64 bit
	 */
	public static int getBitness()
	{
		// A missing property counts as 32 bit, and an unknown value also returns 0.
		String bitness = System.getProperty("sun.arch.data.model", "32");
		if (bitness.equals("32"))
			return 0;
		else if (bitness.equals("64"))
			return 1;
		return 0;
	}

	/**
	 * Get the architecture index to use.
	 * Defaults to x86 if it is not matched.
	 * 
	 * @return 0 for PPC, 1 otherwise
	 */
	public static int getArchIndex()
	{
		String arch = System.getProperty("os.arch");
		// Only "ppc" gives 0; every other value, including unknown ones, gives 1. A missing
		// os.arch would throw here.
		if (arch.equals("ppc"))
			return 0; // PPC
		else if (arch.equals("i386"))
			return 1; // x86
		else if (arch.equals("x86_64"))
			return 1; // x86_64
		else
			return 1; // Unknown architecture entirely - just assume x86
	}
}
