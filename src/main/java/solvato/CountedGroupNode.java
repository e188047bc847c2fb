/*
 * Tree node that shows its FileArchiveGroup's name, plus the count in parentheses when the count
 * is positive.
 */
package solvato;

/**
 * Group node that shows the group's count behind its name.
 */
public class CountedGroupNode extends UserObjectNode {
    protected transient Messages messages = Messages.getInstance();


    public CountedGroupNode(Object userObject) {
        super(userObject);
    }



    @Override
    public String toString() {
        // The user object must be a FileArchiveGroup, or this cast throws ClassCastException.
        int i = ((FileArchiveGroup)getUserObject()).count;
        String title = ((FileArchiveGroup)getUserObject()).getName();
        // A count of zero or less shows the bare name, while "Rock" with count 3 becomes "Rock
        // (3)".
        if (i <= 0) {
            return title;
        }
        return title.concat(new StringBuilder(" (").append(i).append(")").toString());
    }

}
