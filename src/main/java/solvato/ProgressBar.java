/*
 * Progress bar that repaints only when its filled width in pixels changes. The constructors
 * register a RepaintListener for the model's change events, and the listener compares each newly
 * computed width with the last one it saw.
 */
package solvato;

import java.awt.Insets;

import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProgressBar extends JProgressBar {

	private boolean trackProgress = true;
	private RepaintListener repaintListener;
	private boolean smooth  = true;
	
	public final boolean isSmooth() {
		return this.smooth;
	}

	/**
	 * @return true when the bar fills from left to right (its component orientation)
	 */
	public final boolean isLeftToRight() {
		return getComponentOrientation().isLeftToRight();
	}

	public ProgressBar() {
		updateListener();
	}

	public ProgressBar(int i, int j) {
		super(0, 100);
		this.updateListener();
	}

	/**
	 * Removing the listener before adding it keeps at most one copy registered if this runs again.
	 * trackProgress starts true, so the listener is added.
	 */
	private void updateListener() {
		boolean tp = trackProgress;
		if (repaintListener != null) {
			removeChangeListener(repaintListener);
		}
		// init and add listener
		if (tp) {
			if (repaintListener == null) {
				repaintListener = new RepaintListener();
			}
			addChangeListener(repaintListener);
		}
		return;
	}

	final class RepaintListener implements ChangeListener {
		private ProgressBar bar;
		private int lastPercent = 0;

		RepaintListener() {
			bar = ProgressBar.this;
		}

		@Override
		public final void stateChanged(final ChangeEvent ev) {

			ProgressBar progBar = this.bar;


			final int min = progBar.getMinimum();
			final int max = progBar.getMaximum();
			final int v = progBar.getValue();


			final int distributionSize = (max - min);
			int percent = 0;
			// Example: 200 px of content width, range 0 to 100 and value 37 give 200*37/100 + 0.5
			// = 74.5, truncated to 74. A zero or negative range leaves 0 and skips the division.
			if (distributionSize > 0) {
				Insets border = progBar.getInsets();
				int widthSize = progBar.getWidth() - (border.left + border.right);
				// filled width in pixels, rounded
				percent = (int) (((double) (widthSize * v) / (double) distributionSize) + 0.5);
			}

			if (percent < 0) {
				percent = 0;
			}
		
			// Value steps smaller than one pixel cause no repaint.
			if (percent != lastPercent) {
				this.bar.repaint();
				lastPercent = percent;
			}
		}
	}

}
