/*
 * Runs on the event thread after the update checker finds a newer archive. It records the
 * archive's path in preferences and, when no archive import is already running, starts the import.
 * Without silent import it only opens an import dialog. With silent import it also runs an
 * ArchiveImportTask into the configured music directory, reporting to the dialog's controller.
 */
package solvato;

import java.io.File;

final class UpdateImportRunnable
    implements Runnable
{

    UpdateImportRunnable(MusicLibraryUpdateChecker fileArchiveAutoUpdateChecker1, File file1)
    {
        owner = fileArchiveAutoUpdateChecker1;
        file = file1;
    }

    public final void run()
    {
        owner.preferences.fa_autoUpdate_setCurrentAutoUpdateFile(file.getAbsolutePath());
        if(!ArchiveImportTask.isRunning())
            if(!owner.preferences.fa_isMusicLibrarySilentUpdateImportEnabled())
            {
                // An already visible dialog is reused instead of opening a second one.
                if(owner.updateDialog == null || !owner.updateDialog.isVisible())
                {
                    owner.updateDialog = new ImportMusicLibraryDialog(SwingHelper.getFocusedFrame(), true, false);
                    owner.updateDialog.showDialog(true);
                }
            } else
            {
                File file1 = new File(owner.preferences.fa_getMusicLibraryUpdateCheckerMusicDirectory());
                if(owner.updateDialog == null || !owner.updateDialog.isVisible())
                {
                    owner.updateDialog = new ImportMusicLibraryDialog(SwingHelper.getFocusedFrame(), true, true);
                    owner.updateDialog.showDialog(true);
                }
                ArchiveImportTask archiveimporttask;
                (archiveimporttask = new ArchiveImportTask(file, file1, false)).setListener(owner.updateDialog.controller);
                archiveimporttask.execute();
            }
    }

    private File file;
    private MusicLibraryUpdateChecker owner;
}
