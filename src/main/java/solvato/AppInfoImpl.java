/*
 * Supplies the application's identity (name, website, major version and version strings) from one
 * lazily created shared instance. The full version joins the public build version with a suffix,
 * and a numeric version is derived from the version text.
 */
package solvato;

public final class AppInfoImpl implements AppInfo
{

    private int majorVersion = 5;
    private String version = "5.2.3";
    public String buildVersion = "5.2.3";
    private String buildSuffix = "";
    private static AppInfoImpl instance;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static  AppInfoImpl getInstance()
    {
        if (instance == null)
        {
           instance = new AppInfoImpl();
        }
        return instance;
    }

    @Override
    public final String getAppName()
    {
        return "MixStation";
    }

    @Override
    public final String getAppVersion()
    {
        return version;
    }

    @Override
    public final String getAppWebsite()
    {
        return "http://www.mixstation.example";
    }

    @Override
    public final int getAppMajorVersion()
    {
        return majorVersion;
    }

    /**
     * With the empty suffix this gives "5.2.3 ", with a trailing space.
     */
    public final String getFullVersion()
    {
        return buildVersion + " " + buildSuffix;
    }
    
     /**
      * Keeps the text before the first space, drops the dots and parses the rest, so "5.2.3 beta"
      * gives 523. Any failure, including a version with no space, gives -1.
      */
     public final int getNumericVersion()
    {
        try
        {
            int pos = version.indexOf(" ");
            String numeric = version.substring(0,pos);
            
            int number = Integer.parseInt(numeric.replace(".", ""));
            return number;
        }
        catch(Exception ex)
        {
        }
        return -1;
    }

}
