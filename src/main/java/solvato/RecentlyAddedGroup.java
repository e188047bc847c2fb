/*
 * Group whose name is a localised label followed by the last import time. It listens to
 * SystemPreferences and, when the import time changes, rebuilds the label and tells the tree model
 * that its node changed.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * System group whose label shows the time of the last import.
 */
public final class RecentlyAddedGroup extends TrackGroup implements PreferenceChangeListener {

    private final String label = Messages.getInstance().getString("filearchive/tree/systemgroups/jlabel[@id='recentlyadded']/text");

    public RecentlyAddedGroup() {
        super();
        // The name is built before the listener is registered, so it is set even if no preference
        // event ever arrives.
        updateLabel();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    private void updateLabel() {
        StringBuilder sb = new StringBuilder();
        sb.append(label);
        sb.append(" (");
        // For a label L and a formatted import time T, the name becomes "L (T)".
        sb.append(LocalDateCellRenderer.format.format(SystemPreferences.getInstance().fa_getLastImportDateTime()));
        sb.append(")");
        setName(sb.toString());
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent evt) {
        // Other preference keys are ignored, so unrelated settings don't rebuild the label.
        if (evt.getKey().equals("fa.last_import_time"))
        {
            updateLabel();
            // update node
            final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
            ((FileArchiveTreeModel)tree.getModel()).nodeChanged(FileArchiveDBHSQL.getInstance().getRecentlyAddedNode());
        }
    }
}
