/*
 * A JXEditorPane that merges the shared rendering hints into the Graphics before painting whenever
 * the um.antialiased default is true.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.UIManager;

import org.jdesktop.swingx.JXEditorPane;

public class ThemedEditorPane extends JXEditorPane
{
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased"))
			g2d.addRenderingHints(UiRenderingConfig.renderingHints);
		super.paintComponent(g2d);
	}
}
