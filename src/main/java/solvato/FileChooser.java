/*
 * Platform-neutral file chooser that forwards every setting and dialog call to a backend picked
 * once in the constructor: Windows, Mac, or a Swing fallback. openFiles and saveFile record the
 * outcome in selectedFile, which resolveFile then checks against the backend's filter description.
 * On a sandboxed Mac, a null description or a file without an extension makes resolveFile show a
 * message and reopen the same kind of dialog, repeating until the check passes or the user
 * cancels. Otherwise resolveFile applies the filter's extension through FileUtil.withExtension.
 */
package solvato;

import com.solvato.jnative.mac.JNativeMacJava7;

import java.awt.Window;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileChooser implements FileChooserBackend {

    public static String allFilesDescription = "All Files";
    private Logger logger = Logger.getLogger(getClass().getName());
    private FileChooserBackend delegate = null;
    private Window owner;
    private boolean saveMode;
    public File selectedFile;

    /**
     * saveMode is kept for resolveFile's reprompt; the Swing backend is constructed without it.
     */
    public FileChooser(Window owner, File directory, boolean saveMode, boolean multiSelect) {
        this.owner = owner;
        this.saveMode = saveMode;
        if (OperatingSystem.isWindows()) {
            delegate = new WindowsFileChooser(owner, directory, saveMode, multiSelect);

        } else if (OperatingSystem.isMac()) {
            System.out.println("mac");
            delegate = new MacFileChooser(owner, directory, saveMode, multiSelect);

        } else {
            delegate = new SwingFileChooser(owner, directory, multiSelect);
        }
        logger.log(Level.INFO, "FC=" + delegate);

    }

    @Override
    public final void setOpenMode(boolean open) {
        delegate.setOpenMode(open);
    }

    @Override
    public final File[] openFiles() {
        // The first chosen file, or null on cancel or an empty result, becomes selectedFile for
        // resolveFile.
        File[] result = delegate.openFiles();
        if (result != null && result.length > 0) {
            selectedFile = result[0];
        } else {
            selectedFile = null;
        }
        return result;
    }

    @Override
    public final File saveFile() {
        selectedFile = delegate.saveFile();
        return selectedFile;
    }

    @Override
    public final void setDialogTitle(String title) {
        delegate.setDialogTitle(title);
    }

    @Override
    @Deprecated
    public final void setFilterSpecs(FilterSpec... specs) {
        delegate.setFilterSpecs(specs);

    }

    @Override
    public final void setFileFilters(FileNameExtensionFilter... filters) {
        delegate.setFileFilters(filters);
    }

    @Override
    public final void setSelectionMode(int selectionMode) {
        delegate.setSelectionMode(selectionMode);
    }

    @Override
    public final void setApproveButtonText(String text) {
        delegate.setApproveButtonText(text);
    }

    @Override
    public final void setApproveButtonToolTipText(String text) {
        delegate.setApproveButtonToolTipText(text);
    }

    @Override
    public final void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        delegate.setMultiSelectionEnabled(multiSelectionEnabled);
    }

    @Override
    public final String getFilterDescription() {
        return delegate.getFilterDescription();
    }

    @Override
    public final void setFileName(String selectedFile) {
        delegate.setFileName(selectedFile);

    }

    public final File resolveFile() {
        // Each pass re-reads selectedFile because a reprompt below replaces it.
        while (true) {
            File file = selectedFile;
            String desc = delegate.getFilterDescription();
            if (file == null) {
                return file;
            }

            // Reprompting happens only on a sandboxed Mac; elsewhere this case falls through to
            // the extension step.
            if (desc == null || FileUtil.getExtension(file) == null) {
                if (OperatingSystem.isMac() ? JNativeMacJava7.isSandboxed() : false) {
                    // The bundle message takes three arguments: the description, the file name,
                    // and the description again.
                    String message = String.format(ChooserMessages.getInstance().bundle.getString("no_extension_error.msg"),
                            desc, file.getName(), desc);
                    JOptionPane.showMessageDialog(owner, message);
                    // The reprompt reuses the kind of dialog chosen at construction, save or open.
                    if (saveMode) {
                        selectedFile = delegate.saveFile();
                        if (selectedFile != null) {
                        }
                    } else {

                        File[] result = delegate.openFiles();
                        if (result != null && result.length > 0) {
                            selectedFile = result[0];
                        } else {
                            selectedFile = null;
                        }
                    }
                    continue;
                }
            }
            // A null or blank description returns the file unchanged.
            if (desc != null && desc.trim().length() > 0) {
                file = FileUtil.withExtension(file, desc);
            }
            return file;
        }
    }
}
