/*
 * Paints a combo box's current value on top of an Aqua toggle-button border, skipping the usual
 * value background, then leaves the combo box's background fully transparent.
 */
package solvato;

import com.apple.laf.AquaButtonBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalComboBoxUI;

public final class AquaComboBoxUI extends MetalComboBoxUI
{
    /**
     * Never added to any container; it only serves as the component argument for the border's
     * paintButton call.
     */
    private final JButton button = new JButton();
    
    @Override
	public final void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus)
    {
    	// no code - so we don't paint anything
    }

    @Override
	public final void paint(Graphics g, JComponent c) {
    	super.paint(g, c);
    }
    
    @Override
	public final void paintCurrentValue(Graphics g, Rectangle bounds, boolean  hasFocus) 
    {
    	AquaButtonBorder border = AquaButtonBorder.getToggleButtonBorder();
    	border.paintButton(button, g, bounds.x, bounds.y, bounds.width, bounds.height);
        // Passing false for hasFocus paints the value without the focused highlight, regardless of
        // actual focus.
        super.paintCurrentValue(g, bounds, false);
        comboBox.setBackground(new Color(0,0,0,0));
    }
}
