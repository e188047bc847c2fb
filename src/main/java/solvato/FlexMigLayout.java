/*
 * MigLayout subclass with no behaviour of its own; each constructor passes its layout, column and
 * row constraint strings to the matching MigLayout constructor.
 */
package solvato;

import net.miginfocom.swing.MigLayout;

public final class FlexMigLayout extends MigLayout {
    public FlexMigLayout() {
    }

    public FlexMigLayout(final String layoutConstraintString, final String colConstraintString) {
        super(layoutConstraintString, colConstraintString);
    }

    public FlexMigLayout(final String layoutConstraintString, final String colConstraintString,
            final String rowConstraintString) {
        super(layoutConstraintString, colConstraintString, rowConstraintString);
    }

}
