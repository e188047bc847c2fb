package solvato;

import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border with separate drawn-shape insets and reported layout insets.
 */
public abstract class PaddedBorder extends AbstractBorder {

    // Insets of the painted border shape
    abstract Insets getPaddingInsets();

    // Insets reported as the border insets
    abstract Insets getMarginInsets();
}
