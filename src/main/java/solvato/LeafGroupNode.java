package solvato;

/**
 * Represents a single group in the tree view and is *not* expandable
 */
public final class LeafGroupNode extends CountedGroupNode {

    public LeafGroupNode(String name) {
        super(name);
        // The String given to super is replaced at once by a NamedItem with the same name.
        final NamedItem uo = new NamedItem(name);
        setUserObject(uo);
    }
    @Override
    public final boolean isLoaded() {
        return true;
    }

    @Override
    public final void loadChildren() {
    }
}
