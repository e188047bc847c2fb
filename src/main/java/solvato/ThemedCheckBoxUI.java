package solvato;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * Check box UI that takes the text colour from the theme ("checkbox.fgc") instead of the native
 * look and feel, for check boxes on a themed background.
 */
public class ThemedCheckBoxUI extends BasicCheckBoxUI {

	@Override
	protected void installDefaults(AbstractButton b) {
		// The parent installs the look-and-feel colours first. Setting the foreground afterwards
		// keeps the theme colour from being overwritten.
		super.installDefaults(b);
		Color foreground = UIManager.getColor("checkbox.fgc");
		// Without the "checkbox.fgc" key, the look-and-feel colour stays.
		if (foreground != null) {
			b.setForeground(foreground);
		}
		// The themed background shows through behind the box and the text.
		b.setOpaque(false);
	}
}
