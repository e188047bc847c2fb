/*
 * Open-file chooser for loading plugins: initialize sets the dialog title, open mode and a VST
 * file filter on top of FileChooserBase.
 */
package solvato;

import java.io.File;

public final class PluginFileChooser extends FileChooserBase {
    /**
     * Create a new PluginFileChooser.
     * 
     * @param oldParent
     *            UNUSED AND IGNORED
     */
    public PluginFileChooser(File oldParent) {
        super(null);
    }

    public PluginFileChooser() {
        super();
    }

    @Override
    protected final void initialize() {
        setDialogTitle("Load Plugin");
        setDialogType(FileChooserBase.OPEN_DIALOG);
        addChoosableFileFilter(new VstFileFilter());
    }
}
