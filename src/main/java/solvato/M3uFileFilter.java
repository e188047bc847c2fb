package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for m3u playlist files.
 */
public final class M3uFileFilter extends FileFilter implements NamedFileFilter
{

    private String[] extensions =
    {
        "m3u",};
    private String description;
    /**
     * The constructor argument is not stored, so directories are always accepted.
     */
    private boolean acceptDirectories = true;

    public M3uFileFilter(boolean acceptDirectories)
    {
        description = buildDescription();
    }

    private String buildDescription()
    {
        String description = "";
        for (int i = 0; i < extensions.length; i++)
        {
            String ext = extensions[i];
            description = description.concat("*.").concat(ext);
            if (i + 1 < extensions.length)
            {
                description = description.concat("; ");
            }
        }
        // Overwrites the pattern built by the loop with a fixed text.
        description = "*.m3u (Winamp Playlist)";
        return description;
    }

    @Override
    public final String getName()
    {
        return "m3u";
    }

    @Override
    public final String getDescription()
    {
        return description;
    }

    @Override
    public final boolean accept(File f)
    {
        // Directories are returned before the extension check so the user can navigate into them.
        if (f.isDirectory())
        {
            return acceptDirectories;
        }
        String extension = FilePathHelper.getExtension(f);
        if (extension != null)
        {
            for (int i = 0; i < extensions.length; i++)
            {
                String string = extensions[i];
                if (extension.equals(string))
                {
                    return true;
                }

            }
        }
        return false;
    }
}
