/*
 * Tree group whose text is just its name.
 */
package solvato;

public final class NamedGroupNode extends BaseGroupNode {

    @Override
    public final String toString() {
        return getName();
    }

}
