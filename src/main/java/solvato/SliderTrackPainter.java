package solvato;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JSlider;

/**
 * The slider UI used when the skin names no UI class of its own. Where the skin asks for a
 * painted track (or thumb) instead of images, this draws them: a groove along the middle of the
 * slider, in the highlight colour when the slider has the focus, and a plain block as thumb.
 */
public class SliderTrackPainter extends SkinSliderUI {

	/** Width of the groove and of the painted thumb, in pixels. */
	private static final int GROOVE = 4;
	/**
	 * Length of the painted thumb along the slider, in pixels.
	 */
	private static final int THUMB = 10;

	public SliderTrackPainter(JSlider slider) {
		super(slider);
	}

	/**
	 * Called once for each focus state right after the blank track image of that state is made;
	 * paints the groove into it.
	 */
	@Override
	public void setFocused(boolean focus) {
		Image target = focus ? trackFocusImage : trackImage;
		// A null image, or one that is not a BufferedImage, is left unpainted.
		if (target instanceof BufferedImage) {
			paintGroove((BufferedImage) target, focus);
		}
		// The thumb is painted once and shared by both focus states. Its size is fixed from the
		// slider's size at this moment.
		if (thumbImage == null && "paint".equals(thumbMode)) {
			thumbImage = paintThumbImage();
			thumbFocusImage = thumbImage;
		}
	}

	private void paintGroove(BufferedImage image, boolean focus) {
		int w = image.getWidth();
		int h = image.getHeight();
		Graphics2D g = image.createGraphics();
		if (renderingHints != null) {
			g.addRenderingHints(renderingHints);
		}
		g.setColor(focus ? highlightColor : backgroundColor);
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// This centres the groove across the slider. For example, h = 20 gives y = (20 - 4) /
			// 2 = 8.
			g.fillRoundRect(0, (h - GROOVE) / 2, w, GROOVE, GROOVE, GROOVE);
		} else {
			g.fillRoundRect((w - GROOVE) / 2, 0, GROOVE, h, GROOVE, GROOVE);
		}
		g.dispose();
	}

	private BufferedImage paintThumbImage() {
		boolean horizontal = slider.getOrientation() == JSlider.HORIZONTAL;
		// The minimum of 1 keeps the size positive, because BufferedImage rejects a width or
		// height of 0.
		int across = horizontal ? Math.max(slider.getHeight(), 1) : Math.max(slider.getWidth(), 1);
		int w = horizontal ? THUMB : across;
		int h = horizontal ? across : THUMB;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(highlightColor);
		g.fillRect(0, 0, w, h);
		g.setColor(backgroundColor);
		// Subtracting 1 keeps the outline inside the image. An outline drawn at w or h would fall
		// off the edge.
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return image;
	}
}
