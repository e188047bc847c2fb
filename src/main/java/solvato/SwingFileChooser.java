/*
 * Fallback backend built on one JFileChooser that keeps its state between dialogs. openFiles and
 * saveFile show it modally over owner and return null unless the user approves. setOpenMode has no
 * effect here.
 */
package solvato;

import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class SwingFileChooser implements FileChooserBackend {

    private final JFileChooser chooser = new JFileChooser();
    private Window owner;

    @Override
    public final void setFileName(String selectedFile) {
        // The name is resolved against the folder the chooser currently shows.
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), selectedFile));
    }

    @Override
    public final void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        chooser.setMultiSelectionEnabled(multiSelectionEnabled);
    }

    @Override
    public final void setApproveButtonText(String text) {
        chooser.setApproveButtonText(text);
    }

    @Override
    public final void setApproveButtonToolTipText(String text) {
        chooser.setApproveButtonToolTipText(text);
    }

    @Override
    public final void setOpenMode(boolean openMode) {
    }

    public SwingFileChooser(Window owner, File directory, boolean multiSelect) {
        this.owner = owner;
        chooser.setMultiSelectionEnabled(multiSelect);
        chooser.setCurrentDirectory(directory);
    }

    @Override
    public final File[] openFiles() {
        int result = chooser.showOpenDialog(owner);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Multi-selection returns getSelectedFiles; otherwise the single selection is wrapped,
            // so an approved open always yields an array.
            if (chooser.isMultiSelectionEnabled()) {
                return chooser.getSelectedFiles();
            } else {
                return new File[]{
                            chooser.getSelectedFile()
                        };
            }

        } else {
            return null;
        }
    }

    @Override
    public final File saveFile() {
        int result = chooser.showSaveDialog(owner);
        if (result == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        } else {
            return null;
        }
    }

    @Override
    public final void setDialogTitle(String title) {
        chooser.setDialogTitle(title);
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
        // getChoosableFileFilters also returns the accept-all filter, so this loop empties the
        // list entirely.
        FileFilter[] ffs = chooser.getChoosableFileFilters();
        for (FileFilter f : ffs) {
            chooser.removeChoosableFileFilter(f);
        }
        // Reapplying the unchanged flag re-adds the accept-all filter when it is enabled, because
        // JFileChooser's setter removes it and adds it back for true.
        chooser.setAcceptAllFileFilterUsed(chooser.isAcceptAllFileFilterUsed());
        for (FileNameExtensionFilter f : filters) {
            chooser.addChoosableFileFilter(f);
        }
        // With an empty array, no filter is explicitly selected.
        if (filters.length > 0) {
            chooser.setFileFilter(filters[0]);
        }

    }

    @Override
    public final void setSelectionMode(int selectionMode) {
        chooser.setFileSelectionMode(selectionMode);

    }

    @Override
    public final String getFilterDescription() {
        // Like the other backends, this gives the chosen filter's extension (empty for all files),
        // which FileChooser.resolveFile appends and the export callers compare with "csv"/"m3u".
        FileFilter filter = chooser.getFileFilter();
        return filter instanceof FileNameExtensionFilter ? ((FileNameExtensionFilter) filter).getExtensions()[0] : "";
    }
}
