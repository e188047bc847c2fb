/*
 * Lists a directory's files through FileHelper.getDirFilesRecursive, filtered by an
 * AllSupportedFileFilter. The directory first passes through FileHelper.resolveShortcut, and the
 * listing uses that result.
 */
package solvato;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Collects the supported files of a directory.
 */
public class FileCollector
{

    private static Logger logger = Logger.getLogger(FileCollector.class.getName());


    public static ArrayList<File> collectSupportedFiles(File dir, boolean recursive)
    {
        // get all supported files
        AllSupportedFileFilter dfilter = new AllSupportedFileFilter(true, true, true);
        File resolved = null;
        resolved = FileHelper.resolveShortcut(dir);
        return FileHelper.getDirFilesRecursive(resolved, dfilter, false);
    }
}
