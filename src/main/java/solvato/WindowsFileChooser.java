/*
 * Windows backend around XFileDialog, with two code paths chosen by the static flag XFileDialog.c.
 * When the flag is true it uses the dialog's own methods such as getFile2, getFiles2 and
 * setDirectory2; when it is false it calls methods on XFileDialog.b. Both paths yield bare file
 * names, which toFile joins back onto the string from dialog.a(). The filters field is kept so
 * getFilterDescription can map the dialog's selected index back to an extension. setSelectionMode
 * and the approve-button setters only print to standard output.
 */
package solvato;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileNameExtensionFilter;

import net.tomahawk.XFileDialog;
import net.tomahawk.ExtensionGroup;

public final class WindowsFileChooser implements FileChooserBackend {

    private XFileDialog dialog;
    /**
     * Never reassigned, so setFileFilters always appends an all-files group.
     */
    private boolean acceptAllFiles = true;
    /**
     * openFiles reads this to choose between the multi-file and single-file branches.
     */
    private boolean multiSelect = true;
    private FileNameExtensionFilter[] filters;

    @Override
    public final void setOpenMode(boolean openMode) {
    }

    public WindowsFileChooser(Window owner, File directory, boolean saveMode,
            boolean multiSelect) {
        Logger.getLogger(getClass().getName());
        this.multiSelect = multiSelect;
        XFileDialog.a(0);
        // A null owner falls back to the focused frame. The dialog is parented only to a visible
        // Frame, trying owner first and then the focused frame; otherwise it is built through the
        // String constructor with an empty string.
        if (owner == null) {
            owner = SwingHelper.getFocusedFrame();
        }
        if (owner != null && owner instanceof Frame && owner.isVisible()) {
            dialog = new XFileDialog((Frame) owner);
        } else {
            Window w = SwingHelper.getFocusedFrame();
            if (w != null && w instanceof Frame && w.isVisible()) {
                dialog = new XFileDialog((Frame) w);
            } else {
                dialog = new XFileDialog("");
            }
        }
        // The start folder goes through whichever path XFileDialog.c selects; a null directory
        // sets nothing.
        if (directory != null) {
            String path = directory.getAbsolutePath();
            if (path != null) {
                if (XFileDialog.c) {
                    dialog.setDirectory2(path);
                } else {
                    XFileDialog.b.setCurrentDirectory(new File(path));
                }
            }
        }
    }

    /**
     * Uses the focused frame as parent, no start folder, and multi-selection on.
     */
    public WindowsFileChooser() {
        this(SwingHelper.getFocusedFrame(), null, false, true);
    }

    @Override
    public final File[] openFiles() {
        // openFiles passes 0 to setMode2 and saveFile passes 1.
        dialog.setMode2(0);
        String[] files = null;
        if (multiSelect) {
            if (XFileDialog.c) {
                // Each raw entry goes through XFileDialog.a and then loses its first prefixLength
                // characters, the length of the dialog.a() string, so that toFile can join that
                // string back on.
                byte[][] rawFiles = dialog.getFiles2();
                if (rawFiles != null) {
                    String parentDir = dialog.a();
                    System.out.println("parentDir = " + parentDir);
                    int prefixLength = parentDir.length();
                    int count = rawFiles.length;
                    XFileDialog.a("JNI>>: " + count + " files selected");
                    files = new String[count];
                    for (int i = 0; i < count; i++) {
                        files[i] = XFileDialog.a(rawFiles[i]);
                        // strip the leading parent directory
                        files[i] = files[i].substring(prefixLength);
                    }
                }
            } else {
                // On this path only the names of the selected files are kept, to be rejoined by
                // toFile.
                XFileDialog.a(XFileDialog.a.LOAD_FILES);
                XFileDialog.a(dialog.a_3, XFileDialog.a.LOAD_FILES);
                File[] selectedFiles = XFileDialog.b.getSelectedFiles();
                if (selectedFiles != null) {
                    files = new String[selectedFiles.length];
                    for (int i = 0; i < selectedFiles.length; i++) {
                        files[i] = selectedFiles[i].getName();
                    }
                }
            }
        } else {
            String s;
            if (XFileDialog.c) {
                dialog.setMode2(0);
                s = XFileDialog.a(dialog.getFile2());
            } else {
                XFileDialog.a(XFileDialog.a.LOAD_FILE);
                XFileDialog.a(dialog.a_3, XFileDialog.a.LOAD_FILE);
                File selectedFile = XFileDialog.b.getSelectedFile();
                s = selectedFile != null ? selectedFile.getName() : null;
            }
            // A null name leaves files null, so openFiles returns null rather than an empty array.
            if (s != null) {
                files = new String[]{s};
            }
        }
        File[] ffiles = null;
        if (files != null) {
            ffiles = new File[files.length];
            int i = 0;
            for (String f : files) {
                ffiles[i] = toFile(f);
                i++;
            }
        }
        return ffiles;
    }

    /**
     * Joins the dialog.a() string, File.separator and the name, so every returned file shares one
     * parent string.
     */
    private File toFile(String f) {
        String folder = dialog.a();
        return new File(folder + File.separator + f);
    }

    @Override
    public final File saveFile() {
        dialog.setMode2(1);
        String file;
        if (XFileDialog.c) {
            dialog.setMode2(1);
            file = XFileDialog.a(dialog.getFile2());
        } else {
            XFileDialog.a(XFileDialog.a.SAVE_FILE);
            XFileDialog.a(dialog.a_3, XFileDialog.a.SAVE_FILE);
            File selectedFile = XFileDialog.b.getSelectedFile();
            file = selectedFile != null ? selectedFile.getName() : null;
        }
        if (file != null) {
            return toFile(file);
        } else {
            return null;
        }
    }

    @Override
    public final void setDialogTitle(String title) {
        // A null title is skipped rather than passed on.
        if (title != null) {
            if (XFileDialog.c) {
                dialog.setTitle2(title);
            } else {
                XFileDialog.b.setDialogTitle(title);
            }
        }
    }

    @Override
    @Deprecated
    public final void setFilterSpecs(FilterSpec... specs) {
        FileNameExtensionFilter[] filters = new FileNameExtensionFilter[specs.length];
        for (int i = 0; i < specs.length; i++) {
            filters[i] = new FileNameExtensionFilter(specs[i].name, specs[i].extensions);
        }
        setFileFilters(filters);
    }

    @Override
    public final void setFileFilters(FileNameExtensionFilter... filters) {
        // Stored for getFilterDescription, which indexes into this array.
        this.filters = filters;
        // Existing filters are cleared on either path first; then each filter is added as its own
        // ExtensionGroup, in array order.
        if (XFileDialog.c) {
            dialog.d = "";
        } else {
            XFileDialog.b.resetChoosableFileFilters();
        }
        for (FileNameExtensionFilter f : filters) {
            ArrayList<String> exts = new ArrayList<String>();
            for (String e : f.getExtensions()) {
                exts.add(e);
            }
            ExtensionGroup group = new ExtensionGroup(f.getDescription(), exts);
            dialog.a(new ExtensionGroup[]{group});

        }
        // The "*" group labelled FileChooser.allFilesDescription is added after the supplied
        // filters.
        if (acceptAllFiles) {
            ArrayList<String> l = new ArrayList<String>();
            l.add("*");
            ExtensionGroup group = new ExtensionGroup(solvato.FileChooser.allFilesDescription, l);
            dialog.a(new ExtensionGroup[]{group});
        }

    }

    @Override
    public final void setSelectionMode(int selectionMode) {
        System.out.println("setFileSelectionMode-not yet implemented");
    }

    @Override
    public final void setApproveButtonText(String text) {
        System.out.println("setApproveButtonText-not yet implemented");
    }

    @Override
    public final void setApproveButtonToolTipText(String text) {
        System.out.println("setApproveButtonToolTipText-not yet implemented");
    }

    @Override
    public final void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        multiSelect = multiSelectionEnabled;
    }

    @Override
    public final String getFilterDescription() {
        // The selected index is treated as one-based, so index 1 maps to filters[0]. Index 0, a
        // negative value, or one past the supplied filters, as with the trailing all-files group,
        // returns null.
        int ix = dialog.getSelectedFilterIndex() - 1;
        if (filters == null || ix < 0 || ix >= filters.length) {
            return null;
        } else {
            return filters[ix].getExtensions()[0];
        }
    }

    @Override
    public final void setFileName(String selectedFile) {
        // When OperatingSystem reports Windows, the name is cleaned through
        // FileUtil.sanitizeFileName before it reaches the dialog.
        if (OperatingSystem.isWindows()) {
            selectedFile = FileUtil.sanitizeFileName(selectedFile);
        }
        dialog.setFilename(selectedFile);
    }
}
