/*
 * Holds a broadcast category's numeric id and its name, which is also what toString shows.
 */
package solvato;

public final class Category {
    private String name;
    public long id;

    /**
     * The group is not stored.
     */
    public Category(long id, String name, String group) {
        this.id = id;
        this.name = name;
    }

    public final String toString() {
        return name;
    }
}
