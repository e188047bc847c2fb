package solvato;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * 
 * ImageProgressBarUI creates a specialized ProgressBarUI out of bar and
 * silence images for the active and inactive state. The images are scaled to
 * the size of the progress bar.
 * 
 */

public final class SearchBarProgressBarUI extends javax.swing.plaf.basic.BasicProgressBarUI {
	// data fields
	public URL inactiveBarUrl;

	public URL activeBarUrl;

	public URL silenceActiveUrl;

	public URL silenceInactiveUrl;

	private ImageIcon inactiveBarIcon;

	private ImageIcon activeBarIcon;

	private ImageIcon silenceActiveIcon;

	private ImageIcon silenceInactiveIcon;

	private boolean fillForward = true;

	private Logger logger;

	public SearchBarProgressBarUI() {
		this.logger = Logger.getLogger(getClass().getName());
	}

	private int cachedWidth = -1;

	private BufferedImage activeCache;

	private BufferedImage inactiveCache;

	// ------------------------------------------------------------------------
	// implementation of abstract protected methods of BasicProgressBarUI
	// ------------------------------------------------------------------------
	/**
	 * Installs the UI defaults.
	 */
	@Override
	protected final void installDefaults() {
		super.installDefaults();
		logger.finer("Loading Images...");
		// Blocks until all four images are loaded so paint code can size them; the URL fields must
		// be set before the UI is installed.
		final MediaTracker tracker = new MediaTracker(progressBar);
		logger.finer("Loading bar image inactive from " + inactiveBarUrl);
		inactiveBarIcon = new ImageIcon(inactiveBarUrl);
		tracker.addImage(inactiveBarIcon.getImage(), 0);
		logger.finer("Loading bar image active from " + activeBarUrl);
		activeBarIcon = new ImageIcon(activeBarUrl);
		tracker.addImage(activeBarIcon.getImage(), 1);
		logger.finer("Loading silence active image from " + silenceActiveUrl);
		silenceActiveIcon = new ImageIcon(silenceActiveUrl);
		tracker.addImage(silenceActiveIcon.getImage(), 2);
		logger.finer("Loading silence inactive image from " + silenceInactiveUrl);
		silenceInactiveIcon = new ImageIcon(silenceInactiveUrl);
		tracker.addImage(silenceInactiveIcon.getImage(), 3);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		progressBar.setBorderPainted(false);

		activeBarIcon.getIconWidth();
	}

	/**
	 * Returns the size of the progress cells.
	 * 
	 * @return int 1 always
	 */
	@Override
	protected final int getCellLength() {
		return 1;
	}

	/**
	 * Returns the amount of space between the progress cells.
	 * 
	 * @return int 1 always
	 */
	@Override
	protected final int getCellSpacing() {
		return 1;
	}

	// ------------------------------------------------------------------------
	// overriding paint methods from BasicProgressBarUI
	// ------------------------------------------------------------------------
	/**
	 * Paints the progress bar for the deterministic case. The encapsulated
	 * images are used to draw the background, then the foreground.
	 * 
	 * @param g
	 *            Graphics, the graphics object
	 * @param c
	 *            JComponent
	 */
	@Override
	public final void paintDeterminate(final Graphics g, final JComponent c) {
		final int value = progressBar.getValue();
		// Percentage relative to range length; value is reduced by the minimum, so with min 0,
		// max 200, value 50 gives 25.0.
		final double progress = (value - progressBar.getMinimum()) * 100.0 / (progressBar.getMaximum() - progressBar.getMinimum());
		super.paintDeterminate(g, c);

		final Graphics2D g2 = (Graphics2D) g;

		// The composed bar images are rebuilt only when width changes; a height change alone
		// reuses the old ones.
		if (progressBar.getWidth() != cachedWidth) {
			// rebuild the cached inactive and active images for the new width
			BufferedImage bg = new BufferedImage(progressBar.getWidth(), progressBar.getHeight(),
					BufferedImage.TYPE_INT_ARGB);

			Graphics2D gbg = (Graphics2D) bg.getGraphics();
			gbg.drawImage(inactiveBarIcon.getImage(), 0, 0, progressBar.getWidth(), progressBar.getHeight(), progressBar);
			// The silence image is drawn at its own width over both ends, mirrored at the right end.
			gbg.drawImage(silenceInactiveIcon.getImage(), progressBar.getWidth(), 0, -silenceInactiveIcon.getIconWidth(), progressBar.getHeight(), progressBar);
			gbg.drawImage(silenceInactiveIcon.getImage(), 0, 0, silenceInactiveIcon.getIconWidth(), progressBar.getHeight(), progressBar);
			gbg.dispose();
			bg.flush();
			inactiveCache = bg;

			bg = new BufferedImage(progressBar.getWidth(), progressBar.getHeight(), BufferedImage.TYPE_INT_ARGB);

			gbg = (Graphics2D) bg.getGraphics();
			gbg.drawImage(activeBarIcon.getImage(), 0, 0, progressBar.getWidth(), progressBar.getHeight(), progressBar);
			gbg.drawImage(silenceActiveIcon.getImage(), progressBar.getWidth(), 0, -silenceActiveIcon.getIconWidth(), progressBar.getHeight(), progressBar);
			gbg.drawImage(silenceActiveIcon.getImage(), 0, 0, silenceActiveIcon.getIconWidth(), progressBar.getHeight(), progressBar);
			gbg.dispose();
			bg.flush();
			activeCache = bg;

			cachedWidth = progressBar.getWidth();
		}

		if (progressBar.getOrientation() == SwingConstants.VERTICAL) {// vertical
			// Vertical bars only set a clip here and draw no images of their own.
			final int filledSize = (int) ((progress * progressBar.getHeight()) / 100);
			final int clipY = progressBar.getHeight() - filledSize;
			g.clipRect(0, clipY, progressBar.getWidth(), filledSize);
		} else {// horizontal
			// Example: progress 25.0 on a 200 px bar gives 50 px filled.
			final int filledSize = (int) ((progress * progressBar.getWidth()) / 100);
			if (this.fillForward) {
				// Order matters: the full inactive image is drawn first, then the clip limits the
				// active image to the filled part. The clip stays set on g after return.
				g2.drawImage(inactiveCache, 0, 0, progressBar);
				g.clipRect(0, 0, filledSize, c.getHeight());
				g2.drawImage(activeCache, 0, 0, progressBar);
			} else {
				g.clipRect(0, 0, c.getWidth() - filledSize, c.getHeight());
			}
		}
	}

	/**
	 * Paints the progress bar for the indeterminate case. Paints the inactive
	 * bar image on top of the default painting.
	 * 
	 * @param g
	 *            the Graphics object to use
	 * @param c
	 *            the JComponent to draw
	 */
	@Override
	public final void paintIndeterminate(final Graphics g, final JComponent c) {
		super.paintIndeterminate(g, c);
		inactiveBarIcon.paintIcon(c, g, 0, 0);
	}
}
