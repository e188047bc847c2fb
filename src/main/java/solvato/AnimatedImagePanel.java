/*
 * Transparent panel that plays a sprite strip. The image holds frames side by side, each
 * frameWidth wide, and a Swing timer steps currentFrame from 0 to frameCount - 1 and then wraps to
 * 0. The timer is created here but not started.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public final class AnimatedImagePanel extends JXPanel {
	
	public BufferedImage image;
	
	public Logger logger = Logger.getLogger(getClass().getName());

	private int frameWidth = 56;
	public int frameHeight = 56;
	public int frameCount = 24;
	public int currentFrame;
	
	public Timer timer;
	private int fps = 15;
	public int frameIndex = -1;

	/**
	 * Creates a new instance of <code>AnimatedImagePanel</code>.
	 */
	public AnimatedImagePanel() {
		this.setOpaque(false);
		// Integer division gives 1000 / 15 = 66 ms between frames, which is about 15 frames per
		// second.
		timer = new Timer(1000 / fps, new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				currentFrame++;
				if (currentFrame >= frameCount) {
					currentFrame = 0;
				}
				repaint();
			}});
	}
	
	protected final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		super.paintComponent(g);
		if (image != null) {
			// Shifting the whole strip left puts the current frame at the origin. Frame 3 with a
			// width of 56 is drawn at x = -168.
			int xi = -(currentFrame * frameWidth);
			g2.drawImage(image, xi, 0, null);
		}
	}

}
