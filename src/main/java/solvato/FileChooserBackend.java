/*
 * Common contract for the platform choosers that FileChooser delegates to: setters configure the
 * next dialog, openFiles and saveFile show it, and getFilterDescription reports the chosen filter,
 * which the Windows and Swing backends give as an extension.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

public interface FileChooserBackend {

    File[] openFiles();

    File saveFile();

    void setDialogTitle(String title);

    @Deprecated
    void setFilterSpecs(FilterSpec... specs);

    void setFileFilters(FileNameExtensionFilter... filters);

    void setSelectionMode(int selectionMode);

    void setApproveButtonText(String text);

    void setApproveButtonToolTipText(String text);

    void setMultiSelectionEnabled(boolean multiSelectionEnabled);

    String getFilterDescription();

    void setFileName(String selectedFile);

    void setOpenMode(boolean mode);
    
}
