/*
 * Asks the user for one folder. On a Mac it reuses FileChooser in directories-only mode and
 * returns its selectedFile. Elsewhere it shows a JIDE FolderChooser whose save or open variant
 * depends on mode.
 */
package solvato;

import com.jidesoft.swing.FolderChooser;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

// Lets the user pick a folder, natively on the Mac
public final class FileChooserDialog {

    private Frame owner;
    private int mode;
    public String title;
    private String approveText;
    private File directory;
    public boolean multiSelect;
    public boolean openMode = true;

    public FileChooserDialog(Frame owner, int mode, String title, File directory, boolean multiSelect) {
        // The public constructor fixes the approve text to "OK" and passes false for multiSelect;
        // callers can set the public multiSelect field afterwards.
        this(owner, mode, title, "OK", directory, false);
    }

    private FileChooserDialog(Frame owner, int mode, String title, String approveText, File directory, boolean multiSelect) {
        this.owner = owner;
        this.mode = mode;
        this.title = title;
        this.approveText = approveText;
        this.directory = directory;
        this.multiSelect = multiSelect;
    }


    public final File chooseFolder() {
        if (OperatingSystem.isMac()) {
            FileChooser fileChooser = new FileChooser(owner, directory, false, false);
            fileChooser.setDialogTitle(title);
            fileChooser.setApproveButtonText(approveText);
            fileChooser.setOpenMode(openMode);
            fileChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fileChooser.openFiles();
            return fileChooser.selectedFile;
        } else {
            FolderChooser chooser = new FolderChooser();
            chooser.setDialogTitle(title);
            chooser.setCurrentDirectory(directory);
            chooser.setMultiSelectionEnabled(multiSelect);
            chooser.setRecentListVisible(false);
            int result;
            // mode is compared with java.awt.FileDialog.SAVE; any other value shows the open
            // dialog.
            if (mode == java.awt.FileDialog.SAVE) {
                result = chooser.showSaveDialog(owner);
            } else {
                result = chooser.showOpenDialog(owner);
            }
            // Cancelling or closing the dialog returns null.
            if (result == FolderChooser.APPROVE_OPTION) {
                return chooser.getSelectedFolder();
            }
            return null;
        }
    }
}
