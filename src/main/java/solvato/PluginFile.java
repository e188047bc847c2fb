/*
 * Pairs a download URL with the install subfolder where the file is saved.
 */
package solvato;

public final class PluginFile 
{
    public String url;
    public String folder;

    public PluginFile ( String url, String folder )
    {
        this.url = url;
        this.folder = folder;
    }
}
