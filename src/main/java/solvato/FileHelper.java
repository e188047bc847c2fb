package solvato;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.awt.shell.ShellFolder;

/**
 * Static file helpers for listing, copying, deleting and reading files. Failures are mostly logged
 * instead of thrown.
 */
public class FileHelper {

    static private Logger log = Logger.getLogger(FileHelper.class.getName());


    /**
     * walks recursively through the filesystem and collects all files.
     * dirs will be recursivly walked into. the result is not sorted.
     * @param dir the startpoint
     * @param filter the filter for the listed files
     * @param sort unused
     * @return the collected files
     */

    @Deprecated
    public static ArrayList<File> getDirFilesRecursive(File dir, FileFilter filter, boolean sort) {
        // Every call prints this notice to stdout and to the log. The sort argument is ignored:
        // collectFiles always gets false, so the order is whatever listFiles returns.
        String msg = "!!! Please do not use this function in tbley: getDirFilesRecursive()";
        System.out.println(msg);
        log.info(msg);
        final ArrayList<File> list = new ArrayList<File>();

        collectFiles(list, dir, filter, false);
        return list;
    }

    
    /**
     * Depth-first pre-order: each directory is added before its subdirectories, so the start
     * directory is always the first element.
     */
    private static void collectDirectories(File dir, final ArrayList<File> list) {
        list.add(dir);

        File dirs[] = dir.listFiles(new FileFilter() {

            public final boolean accept(File pathname) {
                return pathname.isDirectory(); //return false for files
            }
        });
        if (dirs == null) {
            return;
        }
        for (File subdir : dirs) {
            collectDirectories(subdir, list); //call method recursively
        }
    }

    /**
     * collects file-objects while utilizing the rather new advantage of multi processor architectures.
     * the collecting load is distributed equally to all processors.
     * @param dir the start directory
     * @param filter the filter for the listed files, may be null
     * @param sort unused
     * @return the collected files
     */
    public static ArrayList<File> listFilesConcurrently(File dir, final FileFilter filter, boolean sort) {
        final ArrayList<File> result = new ArrayList<File>();

        final ArrayList<File> dirlist = new ArrayList<File>();
        collectDirectories(dir, dirlist);
        // ArrayList iterators are not thread-safe, so every hasNext/next pair must stay inside
        // synchronized(iterator).
        final Iterator<File> iterator = dirlist.iterator();

        int proc = Runtime.getRuntime().availableProcessors();
        // The latch count equals the number of workers, and each worker counts down exactly once
        // after its loop ends. await therefore returns only when every worker has finished.
        final CountDownLatch latch = new CountDownLatch(proc);
        ExecutorService exec = Executors.newFixedThreadPool(proc);

        for (int i = 0; i < proc; i++) {
            exec.execute(new Runnable() {

                public void run() {
                    while (true) {
                        File currentDir;
                        // select next directory under synchronization
                        synchronized (iterator) {
                            if (iterator.hasNext()) {
                                currentDir = iterator.next();
                            } else {
                                // Leaves the while loop so countDown below still runs for this
                                // worker.
                                break;
                            }
                        }
                        // deliver file[] from current directory
                        File[] files;
                        // A null filter lists every entry of the directory.
                        if (filter != null) {
                            files = currentDir.listFiles(filter);
                        } else {
                            files = currentDir.listFiles();
                        }
                        // append received file[] to result
                        if (files != null) {
                            // Workers append concurrently, and ArrayList is not thread-safe, so
                            // the append is guarded by the list itself.
                            synchronized (result) {
                                result.addAll(Arrays.asList(files));
                            }
                        }
                    }
                    // count down latch in main thread
                    latch.countDown();
                }
            });
        }
        // wait for return of all threads
        try {
            // If interrupted, the warning is logged and whatever has been collected so far is
            // returned.
            latch.await();
        } catch (InterruptedException e) {
            log.log(Level.WARNING, "", e);
        }
        // Without shutdown, the fixed pool's idle threads would stay alive after the method
        // returns.
        exec.shutdown();
        return result;
    }

    /**
     * The filter also applies to directories, so a filter that rejects directories stops descent
     * into them. Only entries for which isFile is true are added. Other entries are recursed into
     * and add nothing unless they are readable directories.
     */
    private static void collectFiles(ArrayList list, File dir, final FileFilter filter, boolean sort) {

        // listFiles is only called on an existing, readable directory.
        if (dir.isDirectory() && dir.canRead() && dir.exists()) {

            File[] dirfiles = dir.listFiles(filter);
            if (sort) {
                // Sorts by File's natural order, which compares path names.
                Arrays.sort(dirfiles);
            }

            for (int i = 0; i < dirfiles.length; i++) {
                
                if (dirfiles[i].isFile()) {
                   try {
                    list.add(dirfiles[i]);
                   } catch (Exception ex) {
                       // no need to log.
                   }
                } else {
                    collectFiles(list, dirfiles[i], filter, sort);
                }
            }
        }
    }

    /**
     * Deletes all files under dir which fulfill the filter.
     * The directory itself is deleted afterwards if it is empty.
     *
     * @param recursive  if true, will descend into subdirectories
     * @throws IOException if a file or the empty directory could not be deleted
     */
    public static void deleteMatching(File dir, java.io.FilenameFilter filter, boolean recursive) throws IOException {
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles(filter);
            if (files == null) {
                throw new IOException(dir + " could not be listed.");
            }
            for (File file : files) { // iterate through all files in directory
                try {
                    // isFile keeps matching directories from being deleted at this step.
                    if (file.isFile() && (!file.delete())) {
                        throw new IOException(file + " could not be deleted.");
                    }
                } catch (SecurityException se) {
                    // A SecurityException is printed and the loop goes on with the next file.
                    System.out.println(se.toString());
                }
            }

            if (recursive) {
                // scan all subdirectories
                FileFilter subdirectoryfilter = new FileFilter() {

                    public final boolean accept(File pathname) {
                        return pathname.isDirectory(); //return false for files
                    }
                };
                // Recursion runs before the emptiness check below, so emptied subdirectories are
                // removed first and can leave this directory empty too.
                for (File subdir : dir.listFiles(subdirectoryfilter)) {
                    deleteMatching(subdir, filter, recursive); //call method recursively
                }
            }
            try {
                // Checked with an unfiltered listing: any remaining entry, matching or not, keeps
                // the directory.
                if (dir.listFiles().length <= 0) {
                    if (!dir.delete()) {
                        throw new IOException(dir + " could not be deleted.");
                    }
                }
            } catch (SecurityException se) {
                System.out.println(se.toString());
            }
        }
    }

    /**
     * Copies the content of src to dest.
     * @param src the copy source
     * @param dest the destination
     * @return true if the copy succeeded, false if it failed
     */
    public static boolean copyFile(File src, File dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fci = null;
        FileChannel fco = null;
        try {
            boolean exists = dest.exists();
            fis = new FileInputStream(src);
            fci = fis.getChannel();     // Get a FileChannel

            fos = new FileOutputStream(dest);
            fco = fos.getChannel();   // Get a channel

            // Transfer bytes from in to out
            long size = fci.size();
            long pos = 0;
            while (pos < size) {
                long n = fci.transferTo(pos, size - pos, fco);
                if (n <= 0) {
                    return false;
                }
                pos += n;
            }
            return true;
        } catch (IOException ex) {
            log.log(Level.WARNING, "", ex);
            return false;
        } finally {
            // Each close sits in its own try, so one failing close does not skip the others.
            // Channels are closed before their streams.
            if (fco != null) {
                try {
                    fco.close();
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
            if (fci != null) {
                try {
                    fci.close();
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    /**
     * Only paths ending in ".lnk" (case-sensitive) are resolved through ShellFolder. For any other
     * path, or when no link target is found, the given file is returned unchanged, null included.
     */
    public static File resolveShortcut(File sourceFile) {
        if (sourceFile != null && sourceFile.getPath() != null && sourceFile.getPath().endsWith(".lnk")) {
            ShellFolder folderOrFile = null;
            try {
                folderOrFile = ShellFolder.getShellFolder(sourceFile).getLinkLocation();
            } catch (FileNotFoundException fnfe) {
                // no need for this.
            }
            if (folderOrFile != null) {
                return folderOrFile;
            }
        }
        return sourceFile;
    }

    /**
     * Schreibt einen String in eine Datei
     *
     * @return true if the content was written
     */
    public static boolean writeText(File file, String content) {
        boolean result = false;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(content);
            result = true;
        } catch (IOException ex) {
            log.log(Level.WARNING, "", ex);
            result = false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            }
        }
        return result;
    }

    /**
     * Liests die Datei "file" ein und liefert deren Inhalt als String
     */
    public static String readText(File file) {

        if (file != null && file.exists()) {
            StringBuffer buffer = new StringBuffer();
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                int ch = -1;
                while ((ch = reader.read()) != -1) {
                    buffer.append(((char) ch));
                }
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
            buffer.append("\n");
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * reads a resource text file.
     */
    public static String readStream(InputStream stream) {
        if (stream != null) {
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(stream));
                int ch = -1;
                while ((ch = reader.read()) != -1) {
                    buffer.append(((char) ch));
                }
            } catch (IOException ex) {
                log.log(Level.WARNING, "", ex);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
            }
            buffer.append("\n");
            return buffer.toString();
        } else {
            return "";
        }
    }


        /**
         * The result sits in the same parent directory and is named suffix + "." + the value from
         * FilePathHelper.getExtension. The original base name is not kept.
         */
        public static File withSuffix(File file, String suffix) {
        return new File(file.getParentFile(), String.format("%s.%s", suffix, FilePathHelper.getExtension(file)));
    }

}
