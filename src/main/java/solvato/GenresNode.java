/*
 * Genre node whose children are filled lazily. loadChildren adds one LeafGroupNode for each
 * structured "genre" group in FileArchive, then marks the node loaded so later calls add nothing.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

// Lists all "genre" groups as children, loaded on first expansion
public final class GenresNode extends CountedGroupNode {

    public GenresNode() {
        super("Genres");
        loaded = false;
        // Replaces the "Genres" string given to super with a FileArchiveGroup carrying the
        // localised title, which CountedGroupNode.toString casts to.
        setUserObject(new FileArchiveGroup(messages.getMessage("filearchive/tree/systemgroups/jlabel[@id='genres']/text", true)));
    }
    @Override
    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Always reports non-leaf, so the tree offers an expand handle before any children exist.
     */
    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final void loadChildren() {
        if (loaded) {
            return;
        }

        final ArrayList<FileArchiveGroup> groups = FileArchive.getInstance().getAllStructuredGroups("genre");
        for (FileArchiveGroup p: groups) {
            final LeafGroupNode node = new LeafGroupNode(p.getName());
            node.setUserObject(p);
            add(node);
        }
        loaded = true;
    }
}
