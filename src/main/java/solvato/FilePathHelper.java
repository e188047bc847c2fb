package solvato;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FilePathHelper {

    private static Logger LOGGER = Logger.getLogger(FilePathHelper.class.getName());

    /**
     * A null file gives an empty string, but a name without an extension gives null.
     */
    public static String getExtension(File file) {
        if (file == null)
            return "";

        String fileName = file.getName();
        return getExtension(fileName);
    }

    public static String getExtension(String fileName) {
        String ext = null;
        int i = fileName.lastIndexOf('.');

        // Needs a dot that is neither first nor last: ".bashrc" and "file." give null, "Song.MP3"
        // gives "mp3".
        if (i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring(i + 1).toLowerCase();
        }

        return ext;
    }


    /**
     * Returns the decoded file path of a classpath resource, or null if it is missing.
     */
    public static String getResourcePath(String name) {
        try {
            URL tryDecode = FilePathHelper.class.getResource(name);
            if (tryDecode == null)
                return null;
            // support whitespaces inside path
            return URLDecoder.decode(tryDecode.getFile(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOGGER.log(Level.WARNING, "", e);
        }

        return null;
    }
}
