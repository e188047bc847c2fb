/*
 * Major and minor version number, starting at 1.0 and printed as major.minor.
 */
package solvato;

public final class VersionNumber{
	
	public int major;
	public int minor;
	
	public VersionNumber(){
		major = 1;
		minor = 0;
	}
	
	public final String toString(){
		return major + "." + minor;
	}
}
