/*
 * A skinnable toggle button for console modes, drawn without focus painting, with small
 * segmented-textured client properties.
 */
package com.solvato.midi;

import solvato.SkinnableToggleButton;

public class ConsoleModeButton extends SkinnableToggleButton {

    //--- Constructor ------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ConsoleModeButton(String text) {
        super(text);
        setFocusPainted(false);
    }

    //--- Override updateUI ------------------------------------------------------------------
    /**
     * Update the UI.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // These are set in updateUI rather than the constructor, so they are put again each time
        // the UI is reinstalled, such as after a look-and-feel change.
        putClientProperty("JButton.buttonType", "segmentedTextured");
        putClientProperty("JComponent.sizeVariant", "small");
    }
}
