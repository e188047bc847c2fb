/*
 * Mac backend that only stores settings in fields until a dialog is requested. It then copies them
 * onto a new OpenFileDialog for openFiles or a new FileDialog for saveFile. For both dialogs,
 * openMode true calls saveAsModal and false calls saveAs. After a save, the type reported by
 * NativeFileChooserMac goes into selectedType, which getFilterDescription returns, so that value
 * reflects the last saveFile call and is null before one.
 */
package solvato;

import com.solvato.macfilechooser.NativeFileChooserMac;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MacFileChooser implements FileChooserBackend {

    private Logger logger = Logger.getLogger(MacFileChooser.class.getName());
    private File directory;
    private String title;
    private String approveText;
    /**
     * Defaults to files and directories, so openFiles passes files-only false unless FILES_ONLY is
     * set.
     */
    private int mode = JFileChooser.FILES_AND_DIRECTORIES;
    private boolean canCreateDirectories = true;
    private boolean multiSelect;
    /**
     * Null until setFileFilters runs; passed to both dialogs as it stands.
     */
    private String[] extensions = null;
    private boolean openMode = true;
    private String fileName;
    private String selectedType;

    @Override
    public final void setFileName(String selectedFile) {
        this.fileName = selectedFile;

    }

    @Override
    public final void setOpenMode(boolean openMode) {
        this.openMode = openMode;
    }

    public MacFileChooser(Window owner, File directory, boolean saveMode, boolean multiSelect) {

        this.directory = directory;
        this.multiSelect = multiSelect;
    }

    @Override
    public final void setSelectionMode(int selectionMode) {
        mode = selectionMode;
    }

    @Override
    public final void setApproveButtonText(String text) {
        approveText = text;
    }

    @Override
    public final void setApproveButtonToolTipText(String text) {
    }

    @Override
    public final void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        multiSelect = multiSelectionEnabled;
    }

    @Override
    public final File[] openFiles() {
        OpenFileDialog open = new OpenFileDialog();
        open.setTitle(title);
        if (directory != null) {
            open.setDirectory(directory.getAbsolutePath());
        }
        // Only FILES_ONLY yields true here; DIRECTORIES_ONLY and the default both pass false.
        open.setFilesOnly(mode == JFileChooser.FILES_ONLY);
        open.setMultiSelect(multiSelect);
        open.setCanCreateDirectories(canCreateDirectories);
        open.setExtensions(extensions);
        open.setFileName(fileName);
        if (openMode) {
            open.saveAsModal();
        } else {
            open.saveAs();
        }
        // Each returned path is replaced by its canonical form, keeping the original when
        // canonicalization throws.
        File[] files = open.selectedFiles;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                try {
                    files[i] = file.getCanonicalFile();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                    files[i] = file;
                }
            }
        }
        return files;
    }

    @Override
    public final File saveFile() {
        FileDialog savePanel = new FileDialog();
        savePanel.setTitle(title);
        // Directory saves always pass single selection, whatever multiSelect holds.
        if (mode == JFileChooser.DIRECTORIES_ONLY) {
            savePanel.setMultiSelect(false);
        } else {
            savePanel.setMultiSelect(multiSelect);
        }
        savePanel.setFilesOnly(mode == JFileChooser.FILES_ONLY);

        System.out.println("savePanel.isFilesOnly() = " + savePanel.isFilesOnly());
        savePanel.setCanCreateDirectories(canCreateDirectories);
        savePanel.setExtensions(extensions);
        savePanel.setFileName(fileName);
        if (directory != null) {
            savePanel.setDirectory(directory.getAbsolutePath());
        }
        if (openMode) {
            savePanel.saveAsModal();
        } else {
            savePanel.saveAs();
        }

        // Read right after the panel closes, so getFilterDescription reports the type chosen in
        // this save.
        selectedType = NativeFileChooserMac.GetSelectedFileType();

        return savePanel.getFile();
    }

    @Override
    public final void setDialogTitle(String title) {
        this.title = title;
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
        if (filters == null) {
            return;
        }
        // Extensions of all filters are flattened into one array, each newly read one put in
        // front: filters {mp3, wav} then {m3u} build "wav,mp3" and then "m3u,wav,mp3". The
        // trailing comma trim only takes effect while s was empty before that filter.
        String s = "";
        for (FileNameExtensionFilter f : filters) {
            for (String ext : f.getExtensions()) {
                s = ext + "," + s;
            }
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        extensions = s.split(",");
    }

    @Override
    public final String getFilterDescription() {
        return selectedType;
    }
}
