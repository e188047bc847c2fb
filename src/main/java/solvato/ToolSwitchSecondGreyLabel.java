package solvato;

import java.awt.Color;

/**
 * Grey label with an 11 pt font. Its styling is applied in updateUI.
 */
final class ToolSwitchSecondGreyLabel extends TextLabel {
    /**
     * Same styling as ToolSwitchGreyLabel; the panel argument is unused.
     */
    ToolSwitchSecondGreyLabel(final ToolSwitchPanel toolSwitch,
                final java.lang.String string) {
        super(string);
    }

    @Override
    public void updateUI() {
        // Styling follows super.updateUI() so it survives look-and-feel changes.
        super.updateUI();
        // deriveFont keeps the current family and style and only sets the size to 11 points.
        setFont(getFont().deriveFont(11.0F));
        setForeground(new Color(7105644));
    }
}
