/*
 * Adds a batch of files to one TrackGroup of the shared FileArchive as a background task. One
 * constructor takes a File array and the other a list. doInBackground announces the batch size as
 * "progress_max", then processes the array if it has entries and otherwise the list, timing and
 * logging the run. Both loops fire a "state_update" FileProgressEvent per entry, expand m3u
 * playlists into their listed paths through PlaylistFile, add other entries directly, and stop
 * early once isAborted reports true.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AddFilesTask extends BackgroundTask {
    private TrackGroup group;
    private File[] files;
    /**
     * Only set by addFileArray, where it ends the loop once every array entry has been handled.
     */
    private boolean cancelled;
    private Logger logger = Logger.getLogger(getClass().getName());
    private FileArchive archive;
    private ArrayList<File> fileList;
    /**
     * Size of whichever input the constructor received; it is both the progress maximum and the
     * array loop's end bound.
     */
    private int fileCount;

    /**
     * The list must be non-null, since its size is read here; files stays null, which sends
     * doInBackground down the list branch.
     */
    public AddFilesTask(TrackGroup group, ArrayList<File> entries) {
        this.group = group;
        fileList = entries;
        fileCount = fileList.size();
        archive = FileArchive.getInstance();
    }

    @Override
    public int getProgressMax() {
        return this.fileCount;
    }

    public AddFilesTask(TrackGroup group, File[] files) {
        this.group = group;
        this.files = files;
        fileCount = files.length;
        archive = FileArchive.getInstance();
    }

    @Override
    protected Object doInBackground() throws Exception {
        this.firePropertyChange("progress_max", 0, fileCount);
        long ct1 = System.currentTimeMillis();
        // The array wins whenever it has entries, so an empty array with no list adds nothing and
        // still returns the done message.
        if (files != null && files.length > 0) {
            logger.info("add " + files.length + " files to Group:" + group.getName());
            addFileArray();
            long ct2 = System.currentTimeMillis();
            logger.info("" + files.length + " files added in " + (ct2 - ct1) + " ms");
        } else if (fileList != null) {
            logger.info("add " + fileList.size() + " files to Group:" + group.getName());
            addFileList();
            long ct2 = System.currentTimeMillis();
            logger.info("" + fileList.size() + " files added in " + (ct2 - ct1) + " ms");
        }
        return "Adding Files done.";
    }

    /**
     * Progress indices are 0-based and counted per top-level entry, so a playlist of 20 paths
     * advances idx by one.
     */
    private void addFileList() {
        PlaylistFile playlistFileReader = new PlaylistFile();
        int idx = 0;
        for (File pathname : fileList) {
            if (isAborted()) {
                return;
            }
            this.firePropertyChange("state_update", null, new FileProgressEvent(pathname, idx));
            // A directory passes this test, but only a path whose extension is m3u passes the next
            // one, so plain directories and names merely ending in m3u are skipped without adding
            // anything.
            if (pathname.isDirectory() || pathname.getAbsolutePath().toLowerCase().endsWith("m3u")) {
                if (FilePathHelper.getExtension(pathname).toLowerCase().equals("m3u")) {
                    if (pathname.exists()) {
                        ArrayList<String> fileNames = null;
                        try {
                            fileNames = playlistFileReader.read(pathname, 0);
                        } catch (IOException ex) {
                            logger.log(Level.WARNING, "Error while load m3u-file " + pathname, ex);
                        }
                        // A failed read leaves fileNames null, so a broken playlist is logged and
                        // skipped instead of ending the batch.
                        if (fileNames != null) {
                            for (String name : fileNames) {
                                UMFileArchiveFile file = new UMFileArchiveFile(name);
                                archive.addFileToGroup(group, file);
                            }
                        }
                    }
                }
            } else {
                UMFileArchiveFile file = new UMFileArchiveFile(pathname);
                archive.addFileToGroup(group, file);
            }
            idx++;
        }
    }

    private void addFileArray() {
        PlaylistFile playlistFileReader = new PlaylistFile();
        int idx = 0;
        // Ends through the cancelled flag set after the last index, or through an abort;
        // doInBackground only calls this for a non-empty array, so files[0] exists. With 3 files,
        // idx reaches 3 after the third entry and the next pass breaks.
        while (true) {
            if (cancelled) {
                break;
            }
            if (isAborted()) {
                break;
            }
            File pathname = files[idx];
            this.firePropertyChange("state_update", null, new FileProgressEvent(files[idx], idx));
            String extension = FilePathHelper.getExtension(pathname).toLowerCase();
            if (pathname.isDirectory() || extension.equals("m3u")) {
                // Unlike the list path, this asks PlaylistFile to decide, and reads with -1 rather
                // than 0.
                if (PlaylistFile.isPlaylistFile(pathname)) {
                    ArrayList<String> fileNames = null;
                    try {
                        fileNames = playlistFileReader.read(pathname, -1);
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "Error while parsing playlist " + pathname, ex);
                    }
                    if (fileNames != null) {
                        for (String name : fileNames) {
                            UMFileArchiveFile file = new UMFileArchiveFile(name);
                            archive.addFileToGroup(group, file);
                        }
                    }
                }
            } else {
                UMFileArchiveFile file = new UMFileArchiveFile(pathname);
                archive.addFileToGroup(group, file);
            }
            idx++;
            if (idx >= fileCount) {
                cancelled = true;
            }
        }
    }
}
