package solvato;

import java.awt.Color;

final class ToolSwitchGreyLabel extends TextLabel {
    /**
     * The panel argument is unused; only the label text reaches the superclass.
     */
    ToolSwitchGreyLabel(final ToolSwitchPanel toolSwitch,
                final java.lang.String string) {
        super(string);
    }

    @Override
    public void updateUI() {
        // Font and colour are set after super.updateUI() so a look-and-feel change does not reset
        // them.
        super.updateUI();
        // Only the size changes, to 11 points; family and style come from the current font.
        setFont(getFont().deriveFont(11.0F));
        // A fixed colour that replaces the look and feel's foreground on every updateUI.
        setForeground(new Color(7105644));
    }
}
