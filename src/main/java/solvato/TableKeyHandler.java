package solvato;

import com.jidesoft.swing.TableSearchable;
import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key handler for the file archive table.
 * 
 */
public final class TableKeyHandler extends KeyAdapter {

    private FileArchiveTable table;

    private final TableSearchable searchable;

    private boolean searchInProgress = false;

    public TableKeyHandler(final FileArchiveTable table) {
        this.table = table;
        this.table.getModel();

        this.searchable = this.table.getTableSearchable();
        this.searchable.addSearchableListener(new SearchableListener() {

            public final void searchableEventFired(final SearchableEvent event) {
                // 2999 starts a search, 3000 ends it
                if (event.getID() == 2999
                        || event.getID() == 3000) {
                    // The flag stays set from a start event until an end event, so only IDs 2999
                    // and 3000 change it and every other event leaves it as it is.
                    searchInProgress = event.getID() == 2999;
                }
            }
        });
    }

    @Override
    public final void keyPressed(final KeyEvent evt) {

        // don't do anything when editing table items.
        if (this.table.isEditing()) {
            return;
        }

        // delete key removes the selected files
        if (!evt.isControlDown()
                && (
                		evt.getKeyCode() == KeyEvent.VK_DELETE 
                		|| ( // for macs we would need to support backspace key for the following commands 
                				( OperatingSystem.isMac() && evt.getKeyCode() == KeyEvent.VK_BACK_SPACE && !this.searchInProgress)
                		)
                )) {
            // deletes all selected files from archive
            this.table.removeSelectedFiles();
            // Consuming keeps the key from reaching other listeners, and the return skips the
            // forward to the main window.
            evt.consume();
            return;
        } else if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_DELETE) {
            // Ctrl+Delete asks for confirmation instead of only removing the entries from the
            // archive.
            this.table.confirmDeleteFromDisk();
            evt.consume();
            return;
        } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT && NativePlayer.isFeatureAvailable(10)) {
            // Seeking runs only when the player reports feature 10, and the event is not consumed.
            PreviewPlayerPanel.getInstance().progressBar.nudge(5);
            return;
        } else if (evt.getKeyCode() == KeyEvent.VK_LEFT && NativePlayer.isFeatureAvailable(10)) {
            PreviewPlayerPanel.getInstance().progressBar.nudge(-5);
            return;
        }

        // for all other commands redirect to MainFrame content panel.
        final MainFrame m = MainFrame.getInstance();
        // Any key not handled above, including Ctrl+Backspace on a Mac, goes to the main window
        // content panel.
        m.content.dispatchEvent(evt);

    }
}
