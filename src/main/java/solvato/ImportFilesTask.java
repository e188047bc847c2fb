/*
 * Imports a folder into the file archive as a tree of TrackGroups mirroring its directories.
 * doInBackground first runs a MediaFileScanner to completion to count the files, publishes that
 * count as "progress_max", then walks the folder again with addDirectory. Each directory that
 * yields entries becomes a group stored through the panel before its files are added; a group
 * whose subtree added no file is removed again. A processed counter shared across the recursion
 * stops the walk once the scanned total is reached.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ImportFilesTask extends BackgroundTask {
    private FileArchivePanel panel;
    private TrackGroup group;
    private File folder;
    private boolean cancelled;
    private Logger logger = Logger.getLogger(getClass().getName());
    private FileArchive archive;
    private boolean recursive;
    private int processed = 0;
    private int total;
    /**
     * Time of the last "state_update" event, used to limit updates to one per 100 ms.
     */
    private long lastProgressTime;
    private ArrayList<File> files;

    public ImportFilesTask(FileArchivePanel panel, TrackGroup group, File importFolder, boolean recursive) {
        this.panel = panel;
        this.group = group;
        this.folder = importFolder;
        this.recursive = recursive;
        archive = FileArchive.getInstance();
        new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        };
    }

    @Override
    protected Object doInBackground() throws Exception {
        long ct1 = System.currentTimeMillis();
        MediaFileScanner scanner = new MediaFileScanner(MainFrame.getInstance(), folder, recursive, true);
        try {
            scanner.execute();
            // get blocks until the scan ends; an interruption or scan failure leaves files null
            // and the task reports cancellation.
            scanner.get();
            files = scanner.foundFiles;
        } catch (InterruptedException iex) {
            logger.log(Level.WARNING, "", iex);
        } catch (ExecutionException eex) {
            logger.log(Level.WARNING, "", eex);
        }

        if (files == null) {
            return "Adding Files canceled";
        }

        total = files != null ? files.size() : 0;

        this.firePropertyChange("progress_max", 0, this.total);

        if (total > 0) {
            // The probe flag passed to the filter is false only when the import folder is itself a
            // file system root.
            boolean probe = !Arrays.asList(File.listRoots()).contains(folder);
            addDirectory(this.group, this.folder, new AllSupportedFileFilter(this.recursive, true, probe));
            long ct2 = System.currentTimeMillis();
            logger.info("Adding "
                    + (-1)
                    + " files in "
                    + (ct2 - ct1)
                    + " ms");
        }
        return "Adding Files done.";
    }

    @Override
    public int getProgressMax() {
        return this.total;
    }

    /**
     * Returns the number of files added in dir and all its subdirectories, so a parent keeps its
     * group when only a nested folder contained media.
     */
    private int addDirectory(TrackGroup parent, File dir, FileFilter filter) {
        int filesFound = 0;

        if (!dir.isDirectory() || !dir.canRead() || !dir.exists()) {
            return filesFound;
        }
        TrackGroup group;

        // A root has an empty name, so its absolute path becomes the group name instead.
        if (dir.getName().length() > 0) {
            group = new TrackGroup(dir.getName());
        } else {
            group = new TrackGroup(dir.getAbsolutePath());
        }
        group.colorHex = dir.getAbsolutePath();
        group.setParentGroup(parent);

        File resolvedDir = FileHelper.resolveShortcut(dir);
        File[] list;

        // Unreadable or empty directories return before anything is stored, so no group is saved
        // for them.
        if ((list = resolvedDir.listFiles(filter)) == null || list.length <= 0) {
            return 0;
        }

        // Erst die Gruppe anlegen und abspeichern
        group.position = parent.size();
        panel.addGroupOnlyToDB(parent, group);

        for (File currentFile : list) {
            // cancelled is shared across the whole recursion, so reaching the total in a deep
            // folder also stops every enclosing loop.
            if (cancelled || isAborted()) {
                break;
            }
            if (currentFile.isDirectory()) {
                filesFound += addDirectory(group, currentFile, filter);
            } else {
                // processed counts every non-directory entry, m3u files included, so it follows
                // the scanner's total rather than the number of files actually added.
                int fileCount = this.processed;
                ImportFilesTask task = this;
                long fct = System.currentTimeMillis();

                // Es reicht wenn die Aktualisierung nur alle 100ms stattfindet
                if (fct - task.lastProgressTime > 100) {
                    task.firePropertyChange("state_update", null, new FileProgressEvent(currentFile, fileCount));
                    task.lastProgressTime = fct;
                }

                String ext = FilePathHelper.getExtension(currentFile.getAbsolutePath()).toLowerCase();
                // m3u files will not be added to the FileArchive
                if (!ext.toLowerCase().equals("m3u")) {
                    UMFileArchiveFile info = new UMFileArchiveFile(currentFile);
                    // A file only counts when its path resolves to a regular file and
                    // addFileToGroup reports success, so rejected entries do not keep the group
                    // alive.
                    if (info.getPathStr() != null && info.getPath().isFile()
                            && archive.addFileToGroup(group, info)) {
                        filesFound++;
                    }
                }
                this.processed++;
                if (total > 0 && processed >= total) {
                    cancelled = true;
                }
            }
        }
        // Runs after the group was already stored via the panel, so this takes it out of the
        // archive again when nothing below it was added.
        if (filesFound <= 0) {
            archive.removeGroup(group);
        }

        return filesFound;
    }
}
