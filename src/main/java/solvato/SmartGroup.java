package solvato;

import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

/**
 * Tree node of the structured section that lists the archive's smart (intelligent) groups as its
 * children, loaded when it is first expanded.
 */
public final class SmartGroup extends CountedGroupNode {

    public SmartGroup() {
        super("Smart groups");
        loaded = false;
        setUserObject(new FileArchiveGroup(messages.getString("filearchive/tree/systemgroups/jlabel[@id='smartgroups']/text")));
    }

    @Override
    public final boolean isLeaf() {
        // Always false, so the tree shows an expand handle before any children are loaded.
        return false;
    }

    @Override
    public final void loadChildren() {
        // The guard keeps repeated expansion from adding each group a second time.
        if (loaded) {
            return;
        }
        for (TrackGroup group : FileArchiveDBHSQL.getInstance().getAllGroups2Test()) {
            // Only intelligent groups are listed. Other track groups are skipped.
            if (group instanceof IntelligentGroup) {
                add(new UserObjectNode(group));
            }
        }
        loaded = true;
    }
}
