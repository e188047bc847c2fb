/*
 * Lets code ask for the application's name, website, version and major version.
 */
package solvato;

public interface AppInfo {
	public String getAppName();
	public String getAppWebsite();
	public String getAppVersion();
	public int getAppMajorVersion();
}
