/*
 * File filter for dialogs and java.io listings. It accepts files whose extension is in the audio
 * set from NativePlayer and, since showDirectories stays false, rejects every directory. The
 * description is a localized text with an English fallback.
 */
package solvato;

import java.io.File;
import java.util.AbstractSet;

import javax.swing.filechooser.FileFilter;

public final class MusicFileFilter extends FileFilter implements java.io.FileFilter
{

    private AbstractSet<String> extensions;
    private String description;
    private boolean showDirectories = false;

    /**
     * The arguments are ignored; directories are never accepted.
     */
    public MusicFileFilter(boolean acceptDirectories, boolean acceptPlaylists)
    {

        // The returned instance is not kept. The call only makes PlayerModel.getInstance run
        // before NativePlayer is queried.
        PlayerModel.getInstance();
        extensions = NativePlayer.getSupportedAudioFiles();

        Messages localizer = DefaultTextLookup.getLocalizer();
        String id = "general/filechooser/message[@id='musicfiles']";
        // An empty or null lookup result falls back to "Music files only", so getDescription never
        // returns null.
        String message = localizer.getText(id, true);
        if (message == null || message.length() <= 0)
        {
            message = "Music files only";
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

    @Override
    public final boolean accept(File f)
    {
        boolean result = false;
        // showDirectories is never set to true in this class, so the readability, hidden-file and
        // name checks never make a directory pass.
        if (f.isDirectory())
        {
            if (showDirectories && f.canRead() && !f.isHidden() && !f.getName().startsWith(".") && !f.getName().equals("System Volume Information"))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            String ext;
            // A null extension short-circuits before contains, so files without one are rejected.
            // Matching is exact membership in the set returned by NativePlayer.
            if ((ext = FilePathHelper.getExtension(f)) != null && extensions.contains(ext))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }

        return result;
    }

}
