/*
 * Renders a span of a track's waveform, starting at position and lasting length, into a 512-column
 * offscreen image, then draws that image scaled into a viewport row. drawWaveform drives the work:
 * calculateWaveform sizes the image through ensureBuffer and has NativePlayer fill a byte buffer
 * with one 8-byte record per column, reusing it while path, zoom and start time stay the same. The
 * records are drawn over a fade background, with hatched out-of-range areas and shaded edges.
 * drawImage draws nothing until an image exists, and the fade images and hatch paints are static,
 * so every renderer shares them.
 */
package solvato;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class WaveformRenderer
{
	WaveformCanvas viewport;
	/**
	 * Start time of the rendered span; a negative value leaves the columns before time zero
	 * without waveform.
	 */
	long position;
	long length;
	private BeatGridLayer track;
	private int channel;

	/**
	 * Track scale in use when the image was last drawn, or -1 when the span ends at or before
	 * zero; drawImage stretches the image by the current track scale divided by it.
	 */
	private float scale = 1;
	private WaveformColors theme;

	/**
	 * Always 512 columns wide, one column per viewport zoom step; ensureBuffer recreates it only
	 * when the needed height changes.
	 */
	private BufferedImage buffer;
	private Graphics2D graphics;

	/**
	 * Index 0 holds the normal gradient and index 1 the mirrored one; rebuilt when the height
	 * differs.
	 */
	private static VolatileImage[] volatileFades = new VolatileImage[2];
	private static BufferedImage[] fades = new BufferedImage[2];
	private static TexturePaint hatchPaint;
	private static TexturePaint altHatchPaint;

	boolean drawn = false;
	/**
	 * Set at the start of each drawWaveform pass and cleared by invalidate when the span ends
	 * after time zero.
	 */
	boolean pending = true;
	private Logger logger = Logger.getLogger(getClass().getName());

	public static boolean accelerated = false;
	/**
	 * Volatile fade images are used only on macOS with SwingInvoker.isAccelerated(); everywhere else
	 * plain buffered images are used.
	 */
	static
	{
		if (OperatingSystem.isMac() && SwingInvoker.isAccelerated())
		{
			accelerated = true;
		}
		else
		{
			accelerated = false;
		}
	}

	protected final long getEnd()
	{
		return position + length;
	}

	protected final boolean isInView()
	{
		// Converts the viewport position for this renderer's channel into track time through
		// track.tick before testing visibility.
		long time = track.tick(true, viewport.getPosition(channel));

		return isVisibleAt(time);
	}

	protected final boolean isVisibleAt(long time)
	{
		if (viewport == null)
		{
			return false;
		}

		if (buffer == null)
		{
			return false;
		}

		long delta = position - time;
		// Pixel offset of the span start from the split line, rounded half away from zero by
		// adding plus or minus 0.5 before the cast; zoom 10, track zoom 1, position 1000 and time
		// 0 give splitX + 100.
		int x = viewport.splitX + (int) (delta / viewport.zoom / track.zoom + (delta < 0 ? -0.5 : 0.5));

		// Visible while part of the image, whose on-screen width is the buffer width divided by
		// track zoom, overlaps 0 to panelWidth.
		if (x > -(int)(buffer.getWidth() / track.zoom) && x < viewport.panelWidth)
		{
			return true;
		}

		return false;
	}

	protected final void invalidate()
	{
		// A span ending at or before zero sets scale to -1, which makes drawImage skip rescaling;
		// any other span only clears pending.
		if (getEnd() <= 0)
		{
			scale = -1;
		}
		else
		{
			pending = false;
		}
	}

	protected WaveformRenderer(BeatGridLayer track, WaveformCanvas viewport, int channel)
	{
		this.track = track;
		this.viewport = viewport;
		this.channel = channel;
		this.theme = track.style;
	}

	private final BufferState waveformData = new BufferState();

	boolean ensureBuffer()
	{
		// Returns false when the computed height is zero or less, which stops calculateWaveform
		// and so drawWaveform early.
		int renderHeight = viewport.panelHeight;

		switch (theme.style)
		{
			case STYLE_SPLITTED:
				// Splitted style takes half the panel and its mirrored half takes the rest minus
				// one: 101 pixels give 50 for both, 100 pixels give 50 and 49.
				renderHeight /= 2;

				if (track.mirrored)
				{
					renderHeight = viewport.panelHeight - renderHeight - 1;
				}
				break;

			case STYLE_INVERTED:
				// Inverted style takes two thirds with integer division, so 100 pixels give 66;
				// any other style keeps the full panel height.
				renderHeight = (renderHeight * 2) / 3;

				if (track.mirrored)
				{
				}
				break;
		}

		if (renderHeight <= 0)
		{
			return false;
		}

		// Width is fixed at 512 to match the 4096 bytes of 8-byte records in calculateWaveform, so
		// only a height change rebuilds the image and its graphics.
		if (buffer == null || renderHeight != buffer.getHeight())
		{
			// Accelerated viewports get a translucent image, which drawFade clears to transparency
			// instead of painting a gradient.
			int imageType = viewport.isAccelerated() ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

			buffer = viewport.getGraphicsConfiguration().createCompatibleImage(512, renderHeight, imageType);

			graphics = buffer.createGraphics();

			if (buffer.getTransparency() != Transparency.OPAQUE)
			{
				// Masking off the alpha byte and passing true keeps the back color's RGB with
				// alpha zero, so clearRect leaves fully transparent pixels.
				graphics.setBackground(new Color(theme.backColor.getRGB() & 0xFFFFFF, true));
			}
			else
			{
				graphics.setBackground(theme.backColor);
			}

			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, (buffer.getType() == BufferedImage.TYPE_BYTE_INDEXED) ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		return true;
	}

	void drawFade()
	{
		// Runs before each waveform pass: translucent images are cleared, opaque ones are covered
		// with a stretched one-pixel-wide vertical gradient.
		if (buffer.getTransparency() != Transparency.OPAQUE)
		{
			graphics.clearRect(0, 0, buffer.getWidth(), buffer.getHeight());
			return;
		}

		// accelerated picks the VolatileImage cache, otherwise the BufferedImage cache.
		if (accelerated)
		{
			int i = track.mirrored ? 1 : 0;

			// Rebuilt only when missing or of another height, so it keeps the back color of the
			// theme that built it first.
			if (volatileFades[i] == null || volatileFades[i].getHeight() != buffer.getHeight())
			{
				volatileFades[i] = viewport.getGraphicsConfiguration().createCompatibleVolatileImage(1, buffer.getHeight(), Transparency.OPAQUE);

				Graphics2D g = volatileFades[i].createGraphics();

				g.setBackground(theme.backColor);
				g.clearRect(0, 0, volatileFades[i].getWidth(), volatileFades[i].getHeight());

				if (!track.mirrored)
				{
					// White with alpha rising from 0 at the top to 0x3f at the bottom lightens the
					// lower part of the back color; the mirrored branch reverses the direction.
					g.setPaint(new GradientPaint(0, 0, new Color(0xffffff, true), 0, volatileFades[i].getHeight(), new Color(0x3fffffff, true)));
				}
				else
				{
					g.setPaint(new GradientPaint(0, 0, new Color(0x3fffffff, true), 0, volatileFades[i].getHeight(), new Color(0xffffff, true)));
				}

				g.fillRect(0, 0, volatileFades[i].getWidth(), volatileFades[i].getHeight());
				g.dispose();
			}

			// Stretching the one-column image across the full width gives every column the same
			// gradient.
			graphics.drawImage(volatileFades[i], 0, 0, buffer.getWidth(), buffer.getHeight(), null);
		}
		else
		{
			int i = track.mirrored ? 1 : 0;

			if (fades[i] == null || fades[i].getHeight() != buffer.getHeight())
			{
				fades[i] = viewport.getGraphicsConfiguration().createCompatibleImage(1, buffer.getHeight(), Transparency.OPAQUE);

				Graphics2D g = fades[i].createGraphics();

				g.setBackground(theme.backColor);
				g.clearRect(0, 0, fades[i].getWidth(), fades[i].getHeight());

				if (!track.mirrored)
				{
					g.setPaint(new GradientPaint(0, 0, new Color(0xffffff, true), 0, fades[i].getHeight(), new Color(0x3fffffff, true)));
				}
				else
				{
					g.setPaint(new GradientPaint(0, 0, new Color(0x3fffffff, true), 0, fades[i].getHeight(), new Color(0xffffff, true)));
				}

				g.fillRect(0, 0, fades[i].getWidth(), fades[i].getHeight());
				g.dispose();
			}

			graphics.drawImage(fades[i], 0, 0, buffer.getWidth(), buffer.getHeight(), null);
		}
	}

	protected final void drawOutOfRange(long startTime, long endTime)
	{
		// Uses the stronger alt hatch; a startTime of zero or less skips the part from time zero
		// to startTime, and an endTime below startTime skips the part after it.
		if (startTime > 0)
		{
			// Column of time zero relative to this span; position 1000 and zoom 10 give -100, so
			// the hatch begins left of the image and only the visible part lands.
			int x = (int) Math.round(-position / viewport.zoom);
			fillTextured(true, x, (int) Math.round((startTime - position) / viewport.zoom) - x);
		}

		if (endTime >= startTime)
		{
			int x = (int) Math.round((endTime - position) / viewport.zoom);
			// Starts one column after endTime so the column holding endTime stays unhatched, and
			// runs to the column of the file length.
			fillTextured(true, x + 1, (int) Math.round((track.getTransport().getFileLength() - position) / viewport.zoom) - x);
		}
	}

	private void drawEdgeShadows()
	{
		long endTime = track.getTransport().getFileLength();

		// With no file length the whole image gets the faint hatch and no edge shading.
		if (endTime <= 0)
		{
			fillTextured(false, 0, 512);
			return;
		}

		int x1 = (int) Math.round(-position / viewport.zoom);
		int x2 = (int) Math.round((endTime - position) / viewport.zoom);

		fillTextured(false, 0, x1);
		// Starts at x2 + 1 but not below 0; the width of 512 may run past the image edge, which
		// the fill clips.
		fillTextured(false, Math.max(0, x2 + 1), 512);

		int a = 0;

		// Alpha starts at 128 and shrinks by 0.8 per column until it would be 0.5 or less, giving
		// 25 columns from 128 down to 1, drawn inward from the start edge and backward from the
		// end edge.
		for (float i = 128; i > 0.5f; i *= 0.8f, a++)
		{
			// Shifting the rounded alpha into the top byte with zero RGB yields translucent black.
			graphics.setColor(new Color(Math.round(i) << 24, true));
			graphics.fillRect(x1 + a, 0, 1, buffer.getHeight());
			graphics.fillRect(x2 - a, 0, 1, buffer.getHeight());
		}
	}

	private void fillTextured(boolean alt, int x, int w)
	{
		if (buffer == null)
		{
			return;
		}

		// Nothing is drawn without an image, for an empty width, or when the span lies wholly
		// outside the image, as when x + w is zero or less.
		if (w <= 0 || x >= buffer.getWidth() || x <= -w)
		{
			return;
		}

		int y = 0;
		// The band is a rounded third of the image height; its vertical place follows style and
		// mirror flag, and any other style keeps it at the top.
		int h = (int) Math.round(buffer.getHeight() * (1.0 / 3));

		switch (theme.style)
		{
			case STYLE_LAYERED:
				y = (buffer.getHeight() - h) / 2;
				break;

			case STYLE_LAYERED_POSITIVE:
				y = buffer.getHeight() - h;
				break;

			case STYLE_SPLITTED:
				y = track.mirrored ? 0 : buffer.getHeight() - h;
				break;
			case STYLE_INVERTED:
				y = track.mirrored ? buffer.getHeight() - h : 0;
				break;
		}

		if (h <= 0)
		{
			return;
		}

		int direction = track.mirrored ? 1 : 0;
		int s = 16;

		// larger hatch tiles when zoomed in
		if (viewport.zoom < 25 / 6.0)
		{
			// Tile side is 16 by default, 64 below a zoom of 25/6 and 32 below 50/6, so a zoom of
			// 5 gives 32-pixel tiles.
			s = 64;
		}
		else if (viewport.zoom < 50 / 6.0)
		{
			s = 32;
		}

		// Both static paints are rebuilt together whenever the normal paint's tile width differs
		// from s, so they share one tile size; without a theme they are left as they are.
		if (hatchPaint == null || hatchPaint.getImage().getWidth() != s)
		{
			if (theme != null)
			{
				BufferedImage image = viewport.getGraphicsConfiguration().createCompatibleImage(s, s, Transparency.TRANSLUCENT);
				Graphics2D g = image.createGraphics();

				// An opaque tile is first filled with the back color so the gaps between stripes
				// show the background.
				if (image.getTransparency() == Transparency.OPAQUE)
				{
					g.setBackground(theme.backColor);
					g.clearRect(0, 0, image.getWidth(), image.getHeight());
				}

				g.setColor(theme.getGridWithAlpha(0xf));
				// The two polygons form diagonal stripes when the tile repeats; the alt tile uses
				// grid alpha 0x3f against 0xf here, so it shows stronger.
				g.fillPolygon(new int[] { 0, image.getWidth() / 2, 0 }, new int[] { 0, 0, image.getHeight() / 2 }, 3);
				g.fillPolygon(new int[] { image.getWidth(), image.getWidth(), image.getWidth() / 2, 0 }, new int[] { 0, image.getHeight() / 2, image.getHeight(), image.getHeight() }, 4);
				g.dispose();
				hatchPaint = new TexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));

				image = viewport.getGraphicsConfiguration().createCompatibleImage(s, s, Transparency.TRANSLUCENT);
				g = image.createGraphics();

				if (image.getTransparency() == Transparency.OPAQUE)
				{
					g.setBackground(theme.backColor);
					g.clearRect(0, 0, image.getWidth(), image.getHeight());
				}

				g.setColor(theme.getGridWithAlpha(0x3f));
				g.fillPolygon(new int[] { 0, image.getWidth() / 2, 0 }, new int[] { 0, 0, image.getHeight() / 2 }, 3);
				g.fillPolygon(new int[] { image.getWidth(), image.getWidth(), image.getWidth() / 2, 0 }, new int[] { 0, image.getHeight() / 2, image.getHeight(), image.getHeight() }, 4);
				g.dispose();
				altHatchPaint = new TexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));
			}
		}

		graphics.setPaint(alt ? altHatchPaint : hatchPaint);
		graphics.fillRect(x, y, w, h);
		graphics.setPaint(Color.BLACK);
	}

	protected final boolean drawWaveform()
	{
		// Returns false when no image or data could be prepared or a NullPointerException occurs
		// while drawing; otherwise true, even if only background and hatches were drawn.
		pending = true;

		if (!calculateWaveform())
		{
			return false;
		}

		int lastPeak = -1;

		int[] sum = new int[] { 0, 0 };
		boolean[] invert = { true, false };
		// A three-slot ring per value keeps a running sum, subtracting the slot it overwrites and
		// adding the new value, so peak is the rounded mean of the last three: 30, 60 and 90 give
		// 60; the first means include zero slots.
		int[][] window = new int[sum.length][3];

		// moving average of the first two values of each 8 byte record
		for (int i = 0, sample = 0; i < waveformData.count; i += 8, sample = (sample + 1) % window[0].length)
		{
			int peak;

			for (int c = 0; c < sum.length; c++)
			{
				sum[c] -= window[c][sample];
				// The first value becomes -v - 1, so -1 maps to 0 and -128 to 127, letting
				// negative peaks compete with positive ones for the maximum.
				window[c][sample] = invert[c] ? -waveformData.byteAt(i + c) - 1 : waveformData.byteAt(i + c);
				sum[c] += window[c][sample];
				peak = (int) Math.round(sum[c] / (double) (window[0].length));

				if (peak > lastPeak)
				{
					lastPeak = peak;
				}
			}
		}

		// Only a positive peak reaches track.fitScale; empty or silent data skips the call.
		if (lastPeak > 0)
		{
			track.fitScale(lastPeak);
		}

		try
		{
			if (buffer != null)
			{
				drawFade();

				// Read after fitScale may have changed it; drawImage compares later track scales
				// against this value.
				scale = (getEnd() > 0) ? track.getScale() : -1;

				if (scale <= 0)
				{
					drawEdgeShadows();
				}
				else
				{
					// The same scale multiplies each peak byte below.
					float epsilon = track.getScale();
					drawEdgeShadows();

					int bufferWidth = buffer.getWidth();
					int bufferHeight = buffer.getHeight();
					int centerY = bufferHeight / 2;
					int lastLowerY = Integer.MIN_VALUE;
					int lastUpperY = Integer.MAX_VALUE;
					boolean upper = false;
					boolean lower = false;

					// upper draws bars rising from the bottom edge, lower draws bars hanging from
					// the top, both together draw bars around the middle row; splitted and
					// inverted pick the side from the mirror flag in opposite ways.
					switch (theme.style)
					{
						case STYLE_SPLITTED:
							upper = !track.mirrored;
							lower = !upper;
							break;

						case STYLE_INVERTED:
							upper = track.mirrored;
							lower = !upper;
							break;

						case STYLE_LAYERED:
							upper = true;
							lower = true;
							break;

						case STYLE_LAYERED_POSITIVE:
							upper = true;
							lower = false;
							break;
					}

					theme.getDisplayColor();
					theme.getLightenedBase();
					theme.withAlpha(127);
					// Columns before time zero stay empty: position -1000 and zoom 10 start
					// drawing at column 100, matching the columns calculateWaveform left out.
					int x = Math.max(0, -(int) Math.round(position / viewport.zoom));

					// each column is an 8 byte record: four peak values, three color components, one unused
					for (int i = 0; i < waveformData.count && x < bufferWidth; x++)
					{
						// The loop ends at the data count or the image edge, whichever comes
						// first.
						int upperLeft = (int) (waveformData.byteAt(i++) * epsilon - 0.5f);
						int upperRight = (int) (waveformData.byteAt(i++) * epsilon + 0.5f);
						int lowerLeft = (int) (waveformData.byteAt(i++) * epsilon - 0.5f);
						int lowerRight = (int) (waveformData.byteAt(i++) * epsilon + 0.5f);
						// The three color bytes are doubled and passed to RGBtoHSB as red, green
						// and blue; brightness is then raised to at least 0.6.
						int h = (int) (waveformData.byteAt(i++) * 2 + 0.5f);
						int s = (int) (waveformData.byteAt(i++) * 2 + 0.5f);
						int l = (int) (waveformData.byteAt(i++) * 2 + 0.5f);
						i++;
						float hsl[] = Color.RGBtoHSB(h, s, l, new float[3]);

						if (hsl[2] < 0.6f)
						{
							hsl[2] = 0.6f;
						}

						Color hsb = Color.getHSBColor(hsl[0], hsl[1], hsl[2]);
						// An opaque copy of the column color, blended with the theme display
						// color; its brightened form draws the line joining neighbouring columns.
						Color shadow = new Color(hsb.getRed(), hsb.getGreen(), hsb.getBlue(), 255);

						shadow = SwingInvoker.blendColors(shadow, theme.getDisplayColor());

						Color shadowBrightened = shadow.brighter();

						graphics.setColor(hsb);

						if (upper && lower)
						{
							// Both pairs map a range of 255 onto the image height around the
							// middle row; height 100 with -64 and 64 gives rows 25 and 75 through
							// truncating division.
							int y1 = centerY + upperLeft * bufferHeight / 255;
							int y2 = centerY + upperRight * bufferHeight / 255;

							graphics.drawLine(x, y1, x, y2);

							y1 = centerY + lowerLeft * bufferHeight / 255;
							y2 = centerY + lowerRight * bufferHeight / 255;

							graphics.setColor(shadow);
							graphics.drawLine(x, y1, x, y2);
						}
						else if (upper)
						{
							int lineTop = Math.max(-upperLeft, upperRight);

							// Measured up from the bottom edge over a range of 127: height 100 and
							// peak 64 give row 100 - 50 = 50.
							int y1 = bufferHeight - lineTop * bufferHeight / 127;

							drawGradientLine(graphics, hsb, x, bufferHeight, y1);

							lineTop = Math.max(-lowerLeft, lowerRight);
							y1 = bufferHeight - lineTop * bufferHeight / 127;

							graphics.setColor(shadow);
							graphics.drawLine(x, y1, x, bufferHeight);

							if (i > 0)
							{
								graphics.setColor(shadowBrightened);
								// Links this column's shadow top to the previous column's so the
								// outline stays connected.
								graphics.drawLine(x - 1, lastUpperY, x, y1);
							}

							lastUpperY = y1;
						}
						else
						{
							int lineTop = Math.max(-upperLeft, upperRight);

							// Measured down from the top over a range of 128 and one row higher:
							// height 100 and peak 64 give row 49, and the gradient runs from row
							// -1 to it.
							int y1 = (lineTop * bufferHeight / 128) - 1;

							drawGradientLine(graphics, hsb, x, y1, -1);

							lineTop = Math.max(-lowerLeft, lowerRight);
							y1 = (lineTop * bufferHeight / 128) - 1;

							graphics.setColor(shadow);
							graphics.drawLine(x, -1, x, y1);

							if (i > 0)
							{
								graphics.setColor(shadowBrightened);
								graphics.drawLine(x - 1, lastLowerY, x, y1);
							}

							lastLowerY = y1;
						}
					}

					// An inactive track passes -1 as start, which skips the leading hatch; a
					// negative range start counts as zero.
					drawOutOfRange((track.active ? ((track.rangeStart >= 0) ? track.rangeStart : 0) : -1), track.getEndTime());
				}
			}

			// When the WaveformColors switch is on, a border, two corner marks and the start
			// position in milliseconds are drawn over the image.
			if (WaveformColors.isEnabled())
			{
				graphics.setColor(theme.getLightenedBase());
				graphics.drawRect(0, 0, buffer.getWidth() - 1, buffer.getHeight() - 1);
				graphics.drawLine(15, 0, 0, 15);
				graphics.drawLine(buffer.getWidth() - 16, buffer.getHeight() - 1, buffer.getWidth() - 1, buffer.getHeight() - 16);
				graphics.setColor(Color.white);
				graphics.drawString(String.format("%d ms", position), 15, 13);
			}
		}
		catch (NullPointerException nex)
		{
			return false;
		}

		return true;
	}

	private boolean calculateWaveform()
	{
		// Returns false only when no image height is available or an exception occurs; a failed
		// native call or an unloaded waveform resets the data and still returns true.
		if (!ensureBuffer())
		{
			return false;
		}

		try
		{
			if (track.loadWaveform())
			{
				synchronized (waveformData)
				{
					// data is still valid for the same path, zoom and start position
					if (waveformData.buffer != null && waveformData.path.equals(track.lastPath) && waveformData.value == viewport.zoom && waveformData.lastTime == Math.max(0, position))
					{
						return true;
					}

					// Time between this span's start and the file end.
					long endTime = track.getTransport().getFileLength() - position;

					if (waveformData.buffer == null)
					{
						// 4096 bytes hold 512 records of 8 bytes, one per image column.
						waveformData.buffer = SwingInvoker.allocateNativeBuffer(4096);
					}

					waveformData.path = (track.lastPath == null) ? "" : track.lastPath;
					waveformData.offset = track.waveformHandle;
					waveformData.value = viewport.zoom;
					waveformData.lastTime = Math.max(0, position);
					// Starts from all 4096 bytes and drops 8 per column before time zero or past
					// the file end; zoom 10, position -1000 and file length 3000 drop 100 leading
					// and 112 trailing columns, leaving 2400 bytes, 300 columns.
					waveformData.count = waveformData.buffer.capacity()
						+ ((Math.min(0, (int) Math.round(position / viewport.zoom))
						+ Math.min(0, (int) Math.round((endTime - (long) (viewport.zoom * 512.0 + 0.5)) / viewport.zoom))) << 3);
				}

				if (waveformData.count > 0)
				{
					// Runs outside the lock and fills count bytes from the clamped start time; any
					// result other than 1 clears the data and logs a warning.
					long result = NativePlayer.calcWaveForm(waveformData.offset, waveformData.lastTime, waveformData.buffer, waveformData.count, waveformData.value);

					if (result != 1)
					{
						waveformData.reset();
						logger.warning("Failed calculating waveform, calcWaveform() returned " + result);
					}
				}
			}
			else
			{
				waveformData.reset();
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", e);
			return false;
		}

		return true;
	}

	private void drawGradientLine(Graphics2D g, Color color, int x, int bufferHeight, int y1)
	{
		// On accelerated viewports each pixel from y1 to bufferHeight inclusive gets alpha rising
		// from 0 at y1 to full at the midpoint and back to 0: y1 50 and bufferHeight 100 give 102
		// at row 60 and 255 at row 75; otherwise a solid line.
		if (viewport.isAccelerated())
		{
			int yMid = y1 + ((bufferHeight - y1) / 2);

			for (int y = y1; y < bufferHeight + 1; y++)
			{
				float a;

				if (y < yMid)
				{
					if (y - y1 == 0)
					{
						a = 0;
					}
					else
					{
						a = (y - y1) / (float) ((bufferHeight - y1) / 2);
					}
				}
				else
				{
					// When y1 equals bufferHeight there is no falling part, and the single pixel
					// gets alpha 0.
					if ((bufferHeight - yMid == 0))
					{
						a = 0;
					}
					else
					{
						a = 1 - (y - yMid) / ((float) bufferHeight - yMid);
					}
				}

				color = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (a * 255));
				g.setColor(color);
				g.drawLine(x, y, x, y);
			}
		}
		else
		{
			g.setColor(color);
			g.drawLine(x, y1, x, bufferHeight);

		}
	}

	protected final boolean drawImage(Graphics g, long drawPos, int y, int rowHeight)
	{
		// Without an image the drawn flag is cleared; the method returns that flag and only ever
		// clears it.
		if (buffer == null)
		{
			drawn = false;
			return false;
		}

		long delta = position - drawPos;
		double zoomFactor = viewport.zoom * track.zoom;

		// Start and end offsets are rounded half away from zero separately, so the width x2 may
		// exceed the rounded span width by a pixel.
		int x = (int) ((delta) / zoomFactor + ((delta < 0) ? -0.5 : 0.5));
		int x2 = (int) ((delta + length) / zoomFactor + (((delta + length) < 0) ? -0.5 : 0.5));

		x2 -= x;
		x += viewport.splitX;

		// Three or more span widths past the left edge clears drawn; merely off-screen on either
		// side returns it unchanged without drawing.
		if (x <= -x2 * 3)
		{
			drawn = false;
			return false;
		}

		if (x <= -x2 || x >= viewport.panelWidth)
		{
			return drawn;
		}

		int bufferHeight = rowHeight;

		if (scale > 0)
		{
			// A track scale changed since drawing stretches the height by the ratio: row 100,
			// image scale 2 and current scale 3 give 150.
			bufferHeight = (int) (rowHeight * track.getScale() / scale + 0.5);
		}

		// A y of zero or less aligns the image's bottom with the row's bottom.
		if (y <= 0)
		{
			y += rowHeight - bufferHeight;
		}

		int waveformWidth = (int) (length / zoomFactor + 0.5);

		g.drawImage(buffer, x, y, waveformWidth, bufferHeight, null);

		// When rounding leaves x2 wider than waveformWidth, the gap is filled by stretching the
		// image's last column.
		if (x2 - waveformWidth > 0)
		{
			g.drawImage(buffer,
				x + waveformWidth,
				y,
				x + waveformWidth + x2 - waveformWidth,
				y + bufferHeight,
				buffer.getWidth() - 1,
				0,
				buffer.getWidth(),
				buffer.getHeight(),
				null);
		}

		return drawn;
	}
}
