package solvato;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI without the outer border, installed by ThemedComboBox on Windows.
 */
public final class BorderlessComboBoxUI extends BasicComboBoxUI
{
    @Override
    protected void installDefaults()
    {
        // This must run first. It installs the look-and-feel border that the next line replaces.
        super.installDefaults();
        // An empty border keeps the combo box flat in its themed surroundings.
        comboBox.setBorder(BorderFactory.createEmptyBorder());
    }
}
