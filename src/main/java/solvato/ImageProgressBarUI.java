package solvato;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * UI class to draw a progress bar using an image.
 */
public final class ImageProgressBarUI
extends BasicProgressBarUI {

	public URL inactiveUrl;
	public URL activeUrl;
	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;

	private boolean leftToRight = true;

	private Logger logger;

	public ImageProgressBarUI() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Installs the images, after the url fields have been filled.
	 */
	@Override
	protected final void installDefaults() {
		super.installDefaults();

		logger.finer("Loading Images...");

		MediaTracker tracker = new MediaTracker(progressBar);

		logger.finer("Loading bar image inactive from "+inactiveUrl);
		inactiveIcon = SkinImageCache.loadIcon(inactiveUrl);
		logger.finer("Loading bar image active from "+activeUrl);
		activeIcon = SkinImageCache.loadIcon(activeUrl);
		tracker.addImage(inactiveIcon.getImage(), 0);
		tracker.addImage(activeIcon.getImage(), 1);

		// Blocks until both images are loaded so their sizes are known before sizing the bar.
		try {
			tracker.waitForAll();
		} catch (InterruptedException ex) {
			logger.log(Level.WARNING, "", ex);
		}

		// Make sure progress bar is drawn horizontally if image is wider than high and vertically the other way round
		if(inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight())
			progressBar.setOrientation(SwingConstants.HORIZONTAL);
		else
			progressBar.setOrientation(SwingConstants.VERTICAL);

		// The bar is fixed to the active image size in every direction.
		progressBar.setSize(activeIcon.getIconWidth(), activeIcon.getIconHeight());
		progressBar.setMinimumSize(progressBar.getSize());
		progressBar.setMaximumSize(progressBar.getSize());
		progressBar.setPreferredSize(progressBar.getSize());

		// Remove the border that BasicProgressBarUI draws by default.
		progressBar.setBorderPainted(false);
	}

	/**
	 * To update the left-to-right status variable whenever some other class changes it.
	 */
	@Override
	protected final void installListeners() {
		super.installListeners();

		// Only ProgressBar instances report direction changes, so other bars always fill left to
		// right.
		if (progressBar instanceof ProgressBar) {
			progressBar.addPropertyChangeListener("left_to_right", new PropertyChangeListener() {

				@Override
				public final void propertyChange(PropertyChangeEvent evt) {
					if (progressBar instanceof ProgressBar) {
						ProgressBar pb = (ProgressBar)progressBar;
						leftToRight = pb.isLeftToRight();
					}
				}

			});
		}
	}

	/**
	 * Cell length and spacing of 1 make the basic UI step the fill smoothly.
	 */
	@Override
	protected final int getCellLength() {
		return 1;
	}

	@Override
	protected final int getCellSpacing() {
		return 1;
	}

	@Override
	public final void paintDeterminate(Graphics g, JComponent c) {
		int barRectWidth = c.getWidth();
		int barRectHeight = c.getHeight();
		int progress = progressBar.getValue();
		// The value is offset by the minimum; equal bounds count as no progress.
		long range = (long) progressBar.getMaximum() - progressBar.getMinimum();
		double percentComplete = range == 0 ? 0 : ((long) progress - progressBar.getMinimum()) * 100.0 / range;

		// The inactive image is drawn in full, then the active image is drawn clipped to the
		// filled fraction.
		inactiveIcon.paintIcon(c, g, 0, 0);

		if (progressBar.getOrientation() == SwingConstants.VERTICAL) {
			int height = (int)(percentComplete * barRectHeight / 100);
			// Vertical bars fill from the bottom up.
			g.clipRect(0, barRectHeight - height, barRectWidth, height);
		} else {
			double width = percentComplete * barRectWidth / 100;

			if (leftToRight) {
				g.clipRect(0, 0, (int)width, barRectHeight);
			} else {
				// Paint in from right to left instead of the other way round.
				g.clipRect((int) (barRectWidth - width), 0, (int) width, barRectHeight);
			}
		}

		activeIcon.paintIcon(c, g, 0, 0);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Only draws the inactive image.
	 */
	@Override
	public final void paintIndeterminate(Graphics g, JComponent c) {
		inactiveIcon.paintIcon(c, g, 0, 0);
	}

}
