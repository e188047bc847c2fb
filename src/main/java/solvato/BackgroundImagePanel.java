/*
 * Panel that fills itself with the theme's olive colour and draws a fixed image at its top-left
 * corner.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

final class BackgroundImagePanel extends  JPanel
{
	private Image image;

	BackgroundImagePanel(DemoDialog y, Image i)
	{
		super();
		
		image = i;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// With no image nothing is painted at all, not even the default background.
		if (image != null)
		{
			g.setColor(ThemeManager.oliveColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(image, 0, 0, null);
		}
	}
}
