package solvato;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Repaints the icon's component whenever animation frames or the whole image arrive, so an
 * animated busy icon keeps moving.
 */
public final class BusyButtonIconObserver
	implements ImageObserver {
	private BusyButtonIcon icon;

	public BusyButtonIconObserver(BusyButtonIcon icon) {
		this.icon = icon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
		// Needs an icon built with a component, otherwise this throws NullPointerException.
		if ((infoflags & (FRAMEBITS | ALLBITS)) != 0)
			icon.component.repaint();
		// Returns false once ALLBITS or ABORT is set, as ImageObserver requires.
		return ((infoflags & (ALLBITS | ABORT)) == 0);
	}
}
