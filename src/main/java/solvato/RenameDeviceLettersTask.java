/*
 * Rewrites the device-letter prefix of stored file and group paths in the FileArchive off the
 * Swing thread, then reloads the groups tree and fires "task_done". The caller sets oldPrefix,
 * newPrefix and renameDeviceLetters before execute; with the flag false the task changes nothing
 * and yields true.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.logging.Logger;

import javax.swing.SwingWorker;

public final class RenameDeviceLettersTask extends SwingWorker {
    private Logger logger = Logger.getLogger(getClass().getName());
    String oldPrefix;
    String newPrefix;
    boolean renameDeviceLetters;
    private FileArchive archive;

    @Override
    protected Object doInBackground() throws Exception {
        boolean result = true;
        logger.info("Changing FileArchive Paths...");
        archive = FileArchive.getInstance();

        if (renameDeviceLetters) {
            boolean res;
            if (!(res = archive.renameDeviceLetterOfFilePaths(oldPrefix, newPrefix))) {
                logger.warning("Failed renaming device letters of file paths after importing filearchive");
            }
            // Both renames always run; the result is true only if both report success.
            result &= res;
            if (!(res = archive.renameDeviceLetterOfGroupPaths(oldPrefix, newPrefix))) {
                logger.warning("Failed renaming device letters of group paths after importing filearchive");
            }
            result &= res;
        }
        return result;
    }

    @Override
    protected void done() {
        // done runs on the event dispatch thread, so the tree can be reloaded and its selection
        // restored here.
        FileArchivePanel.getInstance().getFileArchiveGroupsTree().reloadModel();
        FileArchivePanel.getInstance().getFileArchiveGroupsTree().restoreSelectedGroup();
        this.firePropertyChange("task_done", false, true);
    }
}
