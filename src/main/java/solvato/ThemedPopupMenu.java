/*
 * Popup menu that calls LicenceChecker.verifyLicence once when the class is initialised. Like
 * TextLabel, it adds shared rendering hints before painting when um.antialiased is set.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class ThemedPopupMenu extends JPopupMenu {
	
	static{
		LicenceChecker.verifyLicence("176848435","/51eBPwkEklsYXZ8QOdTwTjMoxbw5x7J");
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased")) {
			g2.addRenderingHints(UiRenderingConfig.renderingHints);
		}

		super.paintComponent(g2);

	}

}
