package solvato;

/**
 * Tree node of the structured section listing the favourite tracks: those rated by the user,
 * best rated first. Selecting it loads the tracks through the group's query.
 */
public final class FavouritesGroup extends CountedGroupNode {

    public FavouritesGroup() {
        super("Favourites");
        FileArchiveGroup group = new FileArchiveGroup(messages.getString("filearchive/tree/systemgroups/jlabel[@id='favourites']/text"));
        group.sortKey = "rating";
        // Unrated tracks (rating 0 or below) are left out, and equal ratings come back in no fixed
        // order.
        group.key = "SELECT * FROM FA_FILE WHERE rating > 0 ORDER BY rating DESC";
        setUserObject(group);
    }

    @Override
    public final boolean isLeaf() {
        // The node is always a leaf, so the tree never expands it.
        return true;
    }
}
