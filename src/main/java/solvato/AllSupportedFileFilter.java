package solvato;

import java.io.File;
import java.util.AbstractSet;
import java.util.HashSet;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts files whose extension is in the application's full extension set, usable by both Swing
 * choosers and File.listFiles.
 */
public final class AllSupportedFileFilter extends FileFilter implements java.io.FileFilter
{

    private AbstractSet<String> extensions = new HashSet<String>();
    private String description;
    private boolean showDirectories;

    /**
     * The arguments are ignored; directories are hidden, playlists are
     * removed and lnk files are kept on windows.
     */
    public AllSupportedFileFilter(boolean showDirectories, boolean filterPlaylists)
    {
        // Both arguments are replaced by fixed values, so every caller of this constructor gets
        // the same filter.
        this(false, false, true);
    }

    /**
     *
     * @param showDirectories show directories in file list
     * @param filterPlaylists show playlists in file list
     * @param filterDeprecated keep lnk files in the file list (only on windows)
     */
    public AllSupportedFileFilter(boolean showDirectories, boolean filterPlaylists, boolean filterDeprecated)
    {
        this.showDirectories = showDirectories;

        // if it is not windows , filter lnk
        if (!OperatingSystem.isWindows())
        {
            filterDeprecated = false;
        }
        // The context is initialised first because the extension set comes from it.
        PlayerModel.getInstance();
        // Removals below change this set in place, so the filter must not share it with other
        // users if that set is returned directly.
        extensions = NativePlayer.getSupportedFiles();

        if (!filterPlaylists)
        {
            removeExtension("m3u");
        }

        if (!filterDeprecated)
        {
            removeExtension("lnk");
        }

        Messages localizer = DefaultTextLookup.getLocalizer();
        String id = "general/filechooser/message[@id='allfiles']";
        String message = localizer.getText(id, true);
        // Falls back to an English text when the localization is missing or empty.
        if (message == null || message.length() <= 0)
        {
            message = "All supported files";
        }

        description = message;
    }

    /**
     * get the description of the filter, for use in file selection dialogs
     */
    @Override
    public final String getDescription()
    {
        return description;
    }

    private void removeExtension(String ext)
    {
        extensions.remove(ext);
    }

    /**
     * Whether we accept or reject a file based on the extension
     */
    @Override
    public final boolean accept(File f)
    {
        boolean result = false;
        if (f.isDirectory())
        {
            // Hidden, unreadable, dot-prefixed and "System Volume Information" folders are
            // excluded even when directories are shown.
            if (showDirectories && f.canRead() && !f.isHidden() && !f.getName().startsWith(".") && !f.getName().equals("System Volume Information"))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else {
            String ext;
            // Files without an extension are always rejected; the lookup is case sensitive as the
            // set holds it.
            if ((ext = FilePathHelper.getExtension(f)) != null && extensions.contains(ext))
            {
                result = true;
            }
            else
            {
                result =  false;
            }
        }
        return result;
    }

}
