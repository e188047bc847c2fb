/*
 * Composes one video output surface with OpenGL from up to two video channels plus background,
 * visualization, beat bar, webcam, blurb, logo, live text, debug info and overlays, on a canvas
 * that subclasses supply. The mode picks what is shown: a single channel, or both channels
 * crossfaded by the renderer's alphas. Zoom and scroll offsets are static, so every screen of the
 * same kind shares them. The constructor loads karaoke overlays, setupCanvas assigns the
 * visualizer and blurb, init prepares GL state when a context appears, and display draws each
 * frame. updateAnimation eases the shared offsets, live text position and beat level toward their
 * targets. onTick feeds beat strength and tempo from the player.
 */
package solvato;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.Gotcha;

public abstract class VideoScreen<T> implements GLEventListener, BeatListener
{
	/**
	 * Integer constants for the mode passed to the constructor; only OUTPUT draws background,
	 * webcam, blurb, logo and enabled overlays.
	 */
	public static final class Mode
	{
		/** The video screen is showing the first video channel. */
		public static final int FIRST = 1;

		/** The video screen is showing the second video channel. */
		public static final int SECOND = 2;

		/** The video screen is the main video output (used for crossfading). */
		public static final int OUTPUT = 3;
	}

	/**
	 * Zoom offsets shared by all screens: index 0 is used by FIRST/SECOND screens (clamped 0..25),
	 * index 1 by the OUTPUT screen (clamped 0..100).
	 */
	private static int[] offsets = new int[2];
	/**
	 * Scroll amount changed only by a plain wheel on the output screen; kept at 0 or above with no
	 * upper bound, and read as smoothScroll / 25.
	 */
	private static int scrollOffset = 0;
	/**
	 * Eased copies of offsets and scrollOffset; drawing reads these, never the raw values, so zoom
	 * changes animate.
	 */
	private static float[] smoothOffsets = new float[2];
	private static float smoothScroll = scrollOffset;

	/** The logger for this class. */
	protected Logger logger;

	/** The global video renderer instance. */
	private VideoRenderer frames;

	/** The system preferences. */
	protected SystemPreferences preferences;

	private int mode = Mode.OUTPUT;
	/**
	 * Live text position computed in display; currentX/currentY move toward it a tenth of the
	 * distance per updateAnimation.
	 */
	private int targetX, targetY;
	private float currentX, currentY;
	/**
	 * Raised by onTick to the strongest beat seen and lowered by 0.08 per updateAnimation, so a
	 * full beat of 1.0 fades to 0 after 13 calls.
	 */
	private float beatLevel;

	/** Overlay text renderer. */
	private CachedTextRenderer livetextRenderer;

	/**
	 * Bold 14 point renderer used only by drawDebugInfo.
	 */
	private CachedTextRenderer infoRenderer;
	/**
	 * Toggles between 0 and 1 on every debug draw to make the indicator square blink black and
	 * white.
	 */
	private int blinkPhase;

	/** The visualizer. */
	private VisualManager visualizer;

	/** The blurb. */
	private BlurbWidget blurb;

	/** The bpm. */
	private double bpm = 120;

	/** The background remover. */
	private ShaderManager chroma = ShaderManager.getInstance();

	/**
	 * Stays false until init obtains a GL2 context; display draws nothing while it is false.
	 */
	private boolean initialized = false;

	/** The overlays being currently rendered. */
	private ArrayList<OverlayRenderer> overlays;

	/**
	 * Both screens and their loader are set only by loadKaraoke and stay null when no karaoke
	 * style loads.
	 */
	private PlainOverlayScreen endWarningScreen;
	private KaraokeOverlayScreen defaultScreen;
	private OverlayLoader overlayLoader;

	/**
	 * Audio buffers of 128 spectrum and 64 wave floats; the left pair receives the merged data
	 * that is passed to the visualizer.
	 */
	private FloatBuffer spectrumLeft = BufferUtils.createFloatBuffer(128);
	private FloatBuffer waveLeft = BufferUtils.createFloatBuffer(64);
	private FloatBuffer spectrumRight = BufferUtils.createFloatBuffer(128);
	private FloatBuffer waveRight = BufferUtils.createFloatBuffer(64);

	public VideoScreen(int mode)
	{
		// The mode must be set before resetOffsets, which branches on it.
		this.mode = mode;

		// Resets the static offsets that every screen of this mode shares, so creating a screen
		// also resets zoom for the others.
		resetOffsets();

		infoRenderer = new CachedTextRenderer(new Font(null, Font.BOLD, 14));

		// The logger must exist before loadKaraoke, whose catch blocks log through it.
		logger = Logger.getLogger(getClass().getName());

		frames = VideoRenderer.getInstance();
		preferences = SystemPreferences.getInstance();

		// loadKaraoke calls getCanvas, so subclasses must be able to return their canvas while
		// this constructor is still running.
		loadKaraoke();
	}

	/**
	 * Builds karaoke overlays from the first karaoke style resource found; only runs for the
	 * NativePlayer checks listed and otherwise leaves all karaoke fields null.
	 */
	private void loadKaraoke()
	{
		if (NativePlayer.isProEntertain() || NativePlayer.isProDemo() || NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo())
		{
			try
			{
				// Load the karaoke overlays from the first karaoke style found.
				for (URL url : FileUtil.listResourceUrls(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getKaraokeDesignDirectory()))
				{
					// A style is recognised only by the first extension of the KARAOKE_STYLE
					// filter.
					if (url.getPath().endsWith(FileFilterType.KARAOKE_STYLE.filter.getExtensions()[0]))
					{
						overlayLoader = new OverlayLoader(url.toURI());

						OverlayScreenDescription rendererXml;

						// The end warning screen is loaded only when default.xml loaded, so it
						// never exists without the default screen.
						if ((rendererXml = overlayLoader.load("default.xml")) != null)
						{
							defaultScreen = new KaraokeOverlayScreen(getCanvas(), overlayLoader, rendererXml);
							addOverlay(defaultScreen);

							if ((rendererXml = overlayLoader.load("endwarning.xml")) != null)
							{
								endWarningScreen = new PlainOverlayScreen(getCanvas(), overlayLoader, rendererXml);
								addOverlay(endWarningScreen);
							}
						}

						// Stops at the first matching style even when its default.xml could not be
						// loaded.
						break;
					}
				}
			}
			catch (URISyntaxException e)
			{
				// Failures are only logged; the screen keeps working without karaoke overlays.
				logger.log(Level.WARNING, "Karaoke doesn't properly run!", e);
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "Karaoke doesn't properly run!", e);
			}
		}
	}

	protected abstract Canvas getCanvas();

	public abstract GLAutoDrawable getDrawable();

	/**
	 * Set up the canvas.
	 */
	protected final void setupCanvas()
	{
		// A zero minimum and preferred size lets the surrounding layout shrink the canvas freely.
		getCanvas().setBackground(Color.BLACK);
		getCanvas().setMinimumSize(new Dimension(0, 0));
		getCanvas().setPreferredSize(getCanvas().getMinimumSize());

		MainWaveformPanel panel3 = MainWaveformPanel.getInstance();
		WaveformPanel panel = panel3.waveformView;

		panel.waveform.submitTask(this);

		// visualizer and blurb are only assigned here; init, display and dispose check them for
		// null, but reshape uses blurb directly and needs this to have run first.
		visualizer = VisualManager.getInstance();
		blurb = new BlurbWidget();
	}

	/**
	 * Adjust the video position shown by the output window.
	 * 
	 * @param amount the amount
	 */
	public final void adjustOffset(int amount)
	{
		// Non-output screens use offsets[0] and the output screen offsets[1], and the clamp range
		// differs: 25 versus 100.
		int i = mode == Mode.OUTPUT ? 1 : 0;

		offsets[i] += amount;

		int max = mode == Mode.OUTPUT ? 100 : 25;

		// Clamps to [0, max]; for example a non-output screen at 25 given +10 stays at 25.
		if (offsets[i] < 0)
		{
			offsets[i] = 0;
		}
		else if (offsets[i] > max)
		{
			offsets[i] = max;
		}
	}

	/**
	 * Resets the current video offsets.
	 */
	public final void resetOffsets()
	{
		// The output screen returns to fit-whole-frame with no scroll; other screens go to offset
		// 25, which in drawFrame means fill the surface.
		if (mode == Mode.OUTPUT)
		{
			offsets[1] = 0;
			scrollOffset = 0;
		}
		else
		{
			offsets[0] = 25;
			// Dropping the renderer keeps live text off non-output screens, since
			// updateLivetextFont only creates one in OUTPUT mode.
			livetextRenderer = null;
		}
	}

	/**
	 * Update internal animation states.
	 */
	protected final void updateAnimation()
	{
		// Exponential easing: each call covers 10 % of the remaining distance, e.g. from 0 toward
		// 25 the value goes 2.5, 4.75, 6.78.
		smoothScroll += (scrollOffset - smoothScroll) * 0.1f;

		for (int i = smoothOffsets.length - 1; i >= 0; --i)
		{
			smoothOffsets[i] += (offsets[i] - smoothOffsets[i]) * 0.1f;
		}

		currentX += (targetX - currentX) * 0.1f;
		currentY += (targetY - currentY) * 0.1f;
		if (beatLevel > 0) beatLevel = Math.max(0, beatLevel - 0.08f);
	}

	/**
	 * Update the font for displaying overlay text.
	 */
	public final void updateLivetextFont()
	{
		if (mode == Mode.OUTPUT)
		{
			Font font = preferences.getLivetextFont();
			// Integer arithmetic until the float assignment: a 24 point font on 1920x1080 gives
			// 24*1920/72/4 = 160, while 10*1000/72 truncates to 138 and then to 34.
			float newSize = font.getSize() * Math.max(getWidth(), getHeight()) / 72 / 4;

			livetextRenderer = new CachedTextRenderer(font.deriveFont(newSize), true, false);
		}
	}

	/**
	 * Handle mouse events.
	 * 
	 * @param event the mouse event to handle
	 */
	public final void handleMouse(MouseEvent event)
	{
		// Wheel events act only with Ctrl/Meta held or when video tiling is enabled in
		// preferences.
		if (event instanceof MouseWheelEvent)
		{
			boolean command = event.isControlDown() || event.isMetaDown();

			if (!command && !preferences.isVideoTilingEnabled()) return;

			int amount = ((MouseWheelEvent) event).getWheelRotation();

			// Shift and non-output mode each multiply by 5, so one shifted notch on a channel
			// screen moves 25, a whole zoom range.
			if (event.isShiftDown()) amount *= 5;
			if (mode != Mode.OUTPUT) amount *= 5;

			// A plain wheel on the output screen scrolls; with Ctrl/Meta, or on any channel
			// screen, it zooms instead, with the sign inverted so rolling up increases the offset.
			if (!command && mode == Mode.OUTPUT)
			{
				scrollOffset += amount;

				if (scrollOffset < 0) scrollOffset = 0;
			}
			else
			{
				adjustOffset(-amount);
			}
		}
		else if (!SwingUtilities.isLeftMouseButton(event))
		{
			// Any non-wheel event for which isLeftMouseButton is false, such as a right-button
			// press, resets zoom and scroll.
			resetOffsets();
		}
	}

	/**
	 * Draw a textured quad.
	 * 
	 * @param gl the OpenGL context
	 * @param index the texture index
	 */
	private void drawFrame(GL2 gl, int index)
	{
		Dimension frameSize;

		// No dimension means no frame for this channel yet, so nothing is drawn.
		if ((frameSize = frames.getTextureDimension(index)) == null) return;

		// Calculate the scale to fit the image completely.
		float scale1 = getWidth() / (float) frameSize.width;
		float scale2 = getHeight() / (float) frameSize.height;
		// Fit scale shows the whole frame, fill scale covers the surface; e.g. a 1920x1080 frame
		// on 1280x1024 gives fit 0.667 and fill 0.948.
		float scaleFill = Math.min(scale1, scale2);
		float scaleAhead = Math.max(scale1, scale2);

		// Blend between the 2 scale modes.
		int i = mode == Mode.OUTPUT ? 1 : 0;
		// At offset 0, t is 1 and the frame fits; at 25, t is 0 and it fills. On the output screen
		// offsets up to 100 push t to -3, extrapolating past fill: with fit 1 and fill 2 the scale
		// becomes -3 + 8 = 5.
		float t = 1 - smoothOffsets[i] / 25;

		scaleFill = scaleFill * t + scaleAhead * (1 - t);

		// Center image.
		float offsetX = 0.5f * (getWidth() - scaleFill * frameSize.width);
		float offsetY = 0.5f * (getHeight() - scaleFill * frameSize.height);

		// Only the output screen passes the eased scroll (smoothScroll / 25) as the last argument
		// of drawTexturedQuad; channel screens pass 0.
		float alpha = mode == Mode.OUTPUT ? smoothScroll / 25 : 0;

		gl.glBindTexture(GL.GL_TEXTURE_2D, frames.textureIds[index]);
		TextureHelper.drawTexturedQuad(gl, offsetX, offsetY, getWidth() - offsetX, getHeight() - offsetY, frames.textureCoords[index], alpha);
	}

	/**
	 * Dispose of the OpenGL context.
	 * 
	 * @see com.jogamp.opengl.GLEventListener#dispose(com.jogamp.opengl.GLAutoDrawable)
	 */
	public void dispose(GLAutoDrawable drawable)
	{
		// Cleanup visualization.
		if (visualizer != null && mode == Mode.OUTPUT)
		{
			// Undoes the increment made by init for output screens, keeping the visualizer's count
			// of output contexts balanced.
			synchronized (visualizer.frameCount)
			{
				visualizer.frameCount = visualizer.frameCount.intValue() - 1;
			}
		}
	}

	/**
	 * Draw the texture and scale it to the video size.
	 * 
	 * @param gl the OpenGL context.
	 * @param textureImage the image to draw
	 * @param scale the additional scale
	 * @return true, if the image was drawn
	 */
	private boolean drawScaled(GL2 gl, TextureImage textureImage, float scale)
	{
		// A null image returns false so display can fall back to the background image and
		// visualization.
		if (textureImage == null) return false;

		float scaleX = getWidth() / (float) textureImage.width;
		float scaleY = getHeight() / (float) textureImage.height;

		// The extra factor multiplies the fit scale; e.g. a 1000x500 image on 1920x1080 fits at
		// 1.92, and a factor of 1.1 gives 2.112, centered with equal negative margins.
		scale *= Math.min(scaleX, scaleY);

		float offsetX = 0.5f * (getWidth() - scale * textureImage.width);
		float offsetY = 0.5f * (getHeight() - scale * textureImage.height);

		textureImage.draw(gl, offsetX, offsetY, scale, true, false);

		return true;
	}

	/** Get the video width. */
	protected abstract int getWidth();

	/** Get the video height. */
	protected abstract int getHeight();

	/**
	 * Show some debugging information on the screen, such as the base resolution of the video channels.
	 * 
	 * @param gl the OpenGL context
	 */
	private void drawDebugInfo(GL2 gl)
	{
		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		TextureCoords coords = new TextureCoords(0, 0, 1, 1);
		// Thumbnail width is a third of the surface but at least 64, plus an 8 pixel margin; 1920
		// wide gives 648.
		int width = 8 + Math.max(64, getWidth() / 3);
		int height, offset = 8;

		String text;

		text = getWidth() + "x" + getHeight();
		// With the bottom-left origin set up by display, this places the resolution label 22
		// pixels below the top edge.
		height = getHeight() - 14 - 8;

		Rectangle2D bounds = infoRenderer.getBounds(text);

		gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		gl.glColor4f(0, 0, 0, 0.5f);
		// A half-transparent black box is drawn untextured behind the label, sized from the text
		// bounds with a 2 pixel pad.
		TextureHelper.drawTexturedQuad(gl, 23, height - (int) bounds.getY() + 2, 25 + (int) bounds.getWidth(), height - (int) bounds.getY() - (int) bounds.getHeight() - 2, coords, 0);

		infoRenderer.beginRendering(getWidth(), getHeight());
		infoRenderer.setColor(Color.WHITE);
		infoRenderer.draw(text, 25, height);
		infoRenderer.endRendering();

		gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		// Reading blinkPhase before flipping it makes the square alternate between black and white
		// on successive frames.
		gl.glColor4f(blinkPhase, blinkPhase, blinkPhase, 1);
		blinkPhase = 1 - blinkPhase;
		TextureHelper.drawTexturedQuad(gl, 8, getHeight() - 8, 22, getHeight() - 8 - 14, coords, 0);

		// Stacks thumbnails of channel B then A, starting near the bottom and moving upward by
		// each thumbnail's height.
		for (int i = 1; i >= 0; --i)
		{
			Dimension frameSize = frames.textureDimensions[i];
			// Height keeps the channel's aspect ratio in integer math: 640 inner width and a
			// 1920x1080 texture give 8 + 360 = 368.
			int h = offset + (width - 8) * frameSize.height / frameSize.width;

			gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
			gl.glColor4f(1, 1, 1, 0.5f);
			TextureHelper.drawTexturedQuad(gl, 7, offset - 1, width + 1, h + 1, coords, 0);
			gl.glBindTexture(GL.GL_TEXTURE_2D, frames.textureIds[i]);
			gl.glColor4f(1, 1, 1, 1);
			TextureHelper.drawTexturedQuad(gl, 8, offset, width, h, coords, 0);

			Dimension dim = frames.getTextureDimension(i);

			// Label is the channel letter ('A' + index), its frame size and its frames per second,
			// on three lines.
			text = String.format("%c\n%dx%d\n%d FPS", (char) ('A' + i), dim.width, dim.height, frames.getFps(i));
			height = h - 14;

			bounds = infoRenderer.getBounds(text);

			gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
			gl.glColor4f(0, 0, 0, 0.5f);
			TextureHelper.drawTexturedQuad(gl, 9, height - (int) bounds.getY() + 2, 11 + (int) bounds.getWidth(), height - (int) bounds.getY() - (int) bounds.getHeight() - 2, coords, 0);

			infoRenderer.beginRendering(getWidth(), getHeight());
			infoRenderer.draw(text, 11, height);
			infoRenderer.endRendering();

			offset += h;
		}

		// A red outline around the whole surface marks its extent.
		gl.glDisable(GL.GL_TEXTURE_2D);
		gl.glColor4f(1, 0, 0, 0.9f);
		gl.glBegin(GL.GL_LINE_LOOP);
		gl.glVertex3f(1, 1, 0);
		gl.glVertex3f(getWidth(), 1, 0);
		gl.glVertex3f(getWidth(), getHeight(), 0);
		gl.glVertex3f(1, getHeight(), 0);
		gl.glEnd();
	}

	/**
	 * Called from the track player when a beat was detected.
	 * 
	 * @param playerId the id of the player which detected the beat
	 * @param strength the strength of the beat
	 * @param bpm the current playback bpm
	 * @see BeatListener#onTick(int, double, double)
	 */
	@Override
	public final void onTick(int playerId, double strength, double bpm)
	{
		// Keeps the strongest pending beat so a weak beat does not cut short the fade of a
		// stronger one.
		beatLevel = Math.max(beatLevel, (float) strength);

		// To compute the tempo, we need base tempo and the change from pitch and time warping.
		GPlayer source;

		try
		{
			source = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(playerId);

			// Effective tempo is the base bpm times pitch and time pitch, e.g. 120 * 1.05 * 1.0 =
			// 126; on GException the previous tempo stays while beatLevel has already been raised.
			this.bpm = bpm * source.getPitch() * source.getTimePitch();
		}
		catch (GException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Called when a new context was created.
	 * 
	 * @param drawable the drawable which has a new OpenGL context.
	 * @see com.jogamp.opengl.GLEventListener#init(com.jogamp.opengl.GLAutoDrawable)
	 */
	public void init(GLAutoDrawable drawable)
	{
		GL gl = drawable.getGL();

		// Without GL2 the renderer is flagged, an error dialog task is started on its own thread,
		// and initialized stays false so display draws nothing.
		if (!gl.isGL2())
		{
			initialized = false;

			// Report the unsupported context.
			new Thread(new ErrorDialogTask(frames)).start();
			frames.openGl2Missing = true;

			return;
		}

		// Swap interval 0 stops buffer swaps from waiting for vertical sync.
		gl.setSwapInterval(0);

		if (frames != null) frames.initGl(drawable);

		// Setup visualization.
		if (visualizer != null && mode == Mode.OUTPUT)
		{
			// Counts output contexts in the visualizer; dispose decrements the same counter.
			synchronized (visualizer.frameCount)
			{
				visualizer.frameCount = visualizer.frameCount.intValue() + 1;
			}
		}

		// Setup background removal.
		if (chroma != null && mode == Mode.OUTPUT)
		{
			// Requires a GL2 context.
			drawable.getGL().getGL2();

			// A fresh shader program is built for each new context, since GL objects from an
			// earlier context cannot be reused.
			chroma.shaderProgram = new ShaderProgram(chroma.fragmentShaderSource, chroma.vertexShaderSource);
			chroma.shaderProgram.init(drawable);
			chroma.bind(gl.getGL2());
		}

		// Setup blurb animation.
		if (blurb != null)
		{
			// The blurb is drawn once to set it up; its initialized flag gates blurb drawing in
			// display.
			if (!blurb.initialized)
			{
				blurb.draw(drawable.getGL().getGL2(), drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
				blurb.initialized = true;
			}
		}

		// Only renderers already added get init; one added after this runs is first initialized on
		// the next new context.
		if (overlays != null)
		{
			for (OverlayRenderer renderer : overlays)
			{
				renderer.init((GL2) gl);
			}
		}

		initialized = true;
	}

	/**
	 * Called to render a new frame into the framebuffer.
	 * 
	 * @param drawable the drawable to render to
	 * @see com.jogamp.opengl.GLEventListener#display(com.jogamp.opengl.GLAutoDrawable)
	 */
	public void display(GLAutoDrawable drawable)
	{
		if (!initialized) return;
		if (!getCanvas().isVisible() && drawable == null) return;

		GL gl = drawable.getGL();
		GL2 gl2 = gl.getGL2();

		// The clear happens before the blackout check, so blackout lock mode leaves the output
		// screen black.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

		if (mode == Mode.OUTPUT && frames.lockModeActive && frames.preferences.getLockMode().equals(LockMode.LOCK_BLACKOUT))
		{
			return;
		}

		gl2.glMatrixMode(GL2.GL_PROJECTION);
		gl2.glLoadIdentity();
		// Pixel coordinates with the origin at the bottom-left, so larger y values are higher on
		// screen.
		gl2.glOrtho(0, drawable.getSurfaceWidth(), 0, drawable.getSurfaceHeight(), -1, 1);

		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glEnable(GL.GL_BLEND);
		// Additive blending (source alpha, one): both channels' contributions add up where they
		// overlap.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

		boolean show1, show2;
		float alpha1, alpha2, alphaBackground = 0;

		if (mode == Mode.FIRST)
		{
			alpha1 = 1;
			alpha2 = 0;
		}
		else if (mode == Mode.SECOND)
		{
			alpha1 = 0;
			alpha2 = 1;
		}
		else
		{
			alpha1 = frames.getAlpha(0);
			alpha2 = frames.getAlpha(1);

			// Without blending, show only the stronger channel.
			if (!frames.blendingEnabled && (alpha1 > 0 || alpha2 > 0))
			{
				// Without blending the stronger channel wins outright; 0.6 and 0.4 become 1 and 0,
				// and a tie goes to the first channel.
				alpha1 = alpha1 >= alpha2 ? 1 : 0;
				alpha2 = 1 - alpha1;
			}
		}

		show1 = alpha1 > 0;
		show2 = alpha2 > 0;

		// Prepare textures.
		if (show1)
		{
			// Only channels with a visible alpha get their frames uploaded.
			frames.uploadFrame(gl, 0);
		}

		if (show2)
		{
			frames.uploadFrame(gl, 1);
		}

		// Find out if any channel is not fully covering the background.
		if (alpha1 <= 0)
		{
			alphaBackground = 1 - alpha2;
		}
		else if (alpha2 <= 0)
		{
			alphaBackground = 1 - alpha1;
		}

		// Check if there is an actual texture to display.
		if (!frames.textureReady[0]) alphaBackground = Math.max(alphaBackground, alpha1);
		if (!frames.textureReady[1]) alphaBackground = Math.max(alphaBackground, alpha2);

		// Reset the matrix mode again.
		if (mode == Mode.OUTPUT)
		{
			gl2.glMatrixMode(GL2.GL_PROJECTION);
			gl2.glLoadIdentity();
			gl2.glMatrixMode(GL2.GL_MODELVIEW);
			gl2.glLoadIdentity();
			gl2.glOrtho(0, drawable.getSurfaceWidth(), 0, drawable.getSurfaceHeight(), -1, 1);
		}
		else
		{
			alphaBackground = 0;
		}

		boolean drewSlideshow = false;

		if (alphaBackground > 0)
		{
			if (preferences.isShowSlideshow())
			{
				// Textures queued by other threads are loaded here, on the GL thread.
				frames.loadPendingTextures(gl2);

				// Handle slideshow images.
				float factor0, factor1;
				float scale0 = 1, scale1 = 1;

				TransitionType transition = preferences.getSlideshowTransition();
				float alpha = frames.fadeLevel;

				// factor1 weights the current slide and factor0 the previous one; e.g. BLACK at
				// fade 0.75 gives 0.5 and 0, at 0.25 gives 0 and 0.5, and ADDITIVE at 0.25 gives
				// 0.5 and 1.
				switch (transition)
				{
					case CROSS:
						factor0 = alpha;
						factor1 = 1 - alpha;
						break;

					case BLACK:
						factor0 = Math.max(0, (alpha - 0.5f) * 2);
						factor1 = Math.max(0, (0.5f - alpha) * 2);
						break;

					case ZOOM:
						factor0 = alpha;
						factor1 = 1 - alpha;
						break;

					case LAYER:
						factor0 = alpha;
						factor1 = 1 - alpha;
						break;

					case ADDITIVE:
						factor0 = Math.min(1, alpha * 2);
						factor1 = Math.min(1, (1 - alpha) * 2);
						break;

					default:
						factor0 = 1;
						factor1 = 1;
						break;
				}

				// LAYER grows the current slide up to 1.1 at fade 1; ZOOM shrinks it to 1 - fade²,
				// e.g. 0.75 at fade 0.5.
				if (transition == TransitionType.LAYER)
				{
					scale0 = 1 + alpha * alpha * 0.1f;
				}
				else if (transition == TransitionType.ZOOM)
				{
					scale0 = 1 - alpha * alpha;
				}

				gl2.glColor4f(1, 1, 1, alphaBackground * factor1);
				// The previous slide is drawn only when the current one was drawn and the fade is
				// still above 0.
				drewSlideshow = drawScaled(gl2, frames.currentSlide, scale0);

				if (drewSlideshow)
				{
					if (alpha > 0)
					{
						if (transition == TransitionType.ZOOM)
						{
							// Under ZOOM the previous slide grows as it fades out, e.g. 1.25 at
							// fade 0.5.
							scale1 = 1 + (1 - alpha) * (1 - alpha);
						}

						gl2.glColor4f(1, 1, 1, alphaBackground * factor0);
						drawScaled(gl2, frames.previousSlide, scale1);
					}
				}
			}

			// Falls back to the background image and visualization when the slideshow is off or
			// had no current slide.
			if (!preferences.isShowSlideshow() || !drewSlideshow)
			{
				frames.loadPendingTextures(gl2);

				gl2.glColor4f(1, 1, 1, alphaBackground);

				// Render background image.
				TextureImage backgroundTexture;

				if ((backgroundTexture = frames.backgroundTexture) != null)
				{
					backgroundTexture.drawFitted(gl.getGL2(), getWidth(), getHeight(), TextureImage.FitMode.fromValue(preferences.getBackgroundScale().value));
				}

				// Render visualisation effect.
				if (preferences.isVisualizationEnabled())
				{
					// Audio is read only when the active visualizer reports that it is audio
					// reactive.
					boolean visReady = false;

					if (visualizer.visualizer != null)
					{
						visReady = visualizer.visualizer.isAudioReactive();
					}

					if (visReady)
					{
						// Read the spectrum from both players and merge the values.
						try
						{
							// Get the players and their state.
							DualPlayerController playerController2 = DualPlayerController.getInstance();
							GPlayer mainPlayer = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(playerController2.player1.player.getPlayerId());
							GPlayer dualPlayer = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(playerController2.player2.player.getPlayerId());

							// A stopped main player zeroes the first 126 of the 128 spectrum
							// values; its wave buffer keeps its last data.
							if (mainPlayer.isPlaying())
							{
								mainPlayer.getSpectrum(spectrumLeft, 128, 0);
								mainPlayer.getWaveData(waveLeft, 64, 0);
							}
							else
							{
								for (int i = 0; i < 126; i++)
								{
									spectrumLeft.put(i, 0);
								}
							}

							if (dualPlayer.isPlaying())
							{
								dualPlayer.getSpectrum(spectrumRight, 128, 0);
								dualPlayer.getWaveData(waveRight, 64, 0);

								// Averages only the first 64 values of spectrum and wave; higher
								// spectrum bins stay from the main player alone.
								for (int i = 0; i < 64; i++)
								{
									spectrumLeft.put(i, (spectrumLeft.get(i) + spectrumRight.get(i)) / 2);
									waveLeft.put(i, (waveLeft.get(i) + waveRight.get(i)) / 2);
								}
							}
							else
							{
								for (int i = 0; i < 126; i++)
								{
									spectrumRight.put(i, 0);
								}
							}
						}
						catch (GException e)
						{
							e.printStackTrace();
						}
					}

					// Update the visualization.
					float scroll = mode == Mode.OUTPUT ? smoothScroll / 25 : 0;
					float maxFps = preferences.getMaximumFPS();

					if (visualizer.active)
					{
						visualizer.alpha = alphaBackground;
						visualizer.fps = maxFps;
						visualizer.visualizer.updateAudio(alphaBackground, beatLevel, bpm, scroll, maxFps, spectrumLeft, waveLeft);
					}

					// Draw the rendered visualization texture over the whole surface.
					float visualAlpha = visualizer.alpha;

					if (visualizer.active)
					{
						GL2 visualGl = drawable.getGL().getGL2();

						visualizer.size.alpha = visualAlpha;

						float surfaceWidth = drawable.getSurfaceWidth();
						float surfaceHeight = drawable.getSurfaceHeight();

						// Resets both matrices and draws the offscreen-rendered visualization
						// texture across the surface, with the quad's x running from width to 0
						// and reversed texture coordinates.
						visualGl.glMatrixMode(GL2.GL_PROJECTION);
						visualGl.glLoadIdentity();
						visualGl.glMatrixMode(GL2.GL_MODELVIEW);
						visualGl.glLoadIdentity();
						visualGl.glClearColor(0, 0, 0, 1);
						visualGl.glOrtho(0, surfaceWidth, 0, surfaceHeight, -1, 1);
						visualGl.glEnable(GL.GL_TEXTURE_2D);
						visualGl.glBindTexture(GL.GL_TEXTURE_2D, visualizer.size.textureIds[0]);
						visualGl.glColor4f(1, 1, 1, visualizer.size.alpha);
						visualGl.glEnable(GL.GL_TEXTURE_2D);
						visualGl.glBindTexture(GL.GL_TEXTURE_2D, visualizer.size.textureIds[0]);
						TextureHelper.drawTexturedQuad(visualGl, surfaceWidth, 0, 0, surfaceHeight, new TextureCoords(1, 1, 0, 0), 0);
					}
				}
			}
		}

		// Render channels.
		if (show1)
		{
			gl2.glColor4f(1, 1, 1, alpha1);
			drawFrame(gl2, 0);
		}

		if (show2)
		{
			gl2.glColor4f(1, 1, 1, alpha2);
			drawFrame(gl2, 1);
		}

		// Render beat effect.
		if (preferences.isBeatEffectEnabled())
		{
			gl2.glBindTexture(GL.GL_TEXTURE_2D, 0);
			// The bar's height follows the beat level and its color shifts from green to red, e.g.
			// a level of 0.5 gives half height in (0.5, 0.5, 0).
			gl2.glColor4f(beatLevel, 1 - beatLevel, 0, 1);
			TextureHelper.drawTexturedQuad(gl2, 0, 0, getWidth(), getHeight() * beatLevel, new TextureCoords(0, 0, 1, 1), 0);
		}

		// Draw overlays.
		if (mode == Mode.OUTPUT)
		{
			// Draw webcam.
			if (preferences.isShowWebcam())
			{
				TextureImage webcamTexture;

				WebcamManager webcamManager = WebcamManager.getInstance();
				// The ready flag is consumed every frame, so the texture is reloaded only for a
				// new image.
				boolean imageUpdated = webcamManager.imageReady;

				webcamManager.imageReady = false;

				// && binds tighter than ||: reload when a new image comes from an open webcam and
				// device, or when the fallback source has a frame ready.
				if (imageUpdated && webcamManager.webcam != null && webcamManager.webcam.isOpen() && webcamManager.webcam.getDevice().isOpen() || webcamManager.fallbackSource != null && webcamManager.fallbackSource.frameReady)
				{
					// Update webcam texture.
					frames.overlayTexture = TextureImage.loadTexture(gl2, WebcamManager.getInstance().getCurrentImage(), frames.preferences.getDefaultWebcamImage(), frames.overlayTexture, true);
				}

				if ((webcamTexture = frames.overlayTexture) != null)
				{
					// Webcam background removal.
					boolean chromaKey = preferences.isWebcamChroma();

					// The chroma shader gets the webcam resolution and the intensity uniform only
					// when the key is enabled and a program exists.
					if (chroma != null && chromaKey)
					{
						if (chroma.shaderProgram != null)
						{
							chroma.shaderProgram.useWithResolution(gl2, webcamTexture.width, webcamTexture.height);
						}

						float chromaIntensity = preferences.getChromaIntensity();

						if (chroma.shaderProgram != null)
						{
							chroma.shaderProgram.setFloatUniform(gl2, "intensity", chromaIntensity);
						}
					}

					// Render webcam image.
					float scale = getWidth() / (float) webcamTexture.width;
					float scaleY = getHeight() / (float) webcamTexture.height;

					scale = Math.min(scale, scaleY) * preferences.getWebcamSize();

					// A webcam size of 0 yields scale 0 and skips drawing the image.
					if (scale > 0)
					{
						webcamTexture.drawAligned(gl2, getWidth(), getHeight(), preferences.getWebcamMargin(), scale, preferences.getWebcamAlignment(), preferences.getWebcamTransparency());
					}

					if (chroma != null && chromaKey)
					{
						// chroma.bind is called again after the webcam is drawn, as init did when
						// it set up the shader.
						chroma.bind(gl2);
					}
				}
			}

			// Render blurb.
			if (preferences.isBlurbEnabled() && blurb != null)
			{
				BlurbController state;

				// The blurb is drawn only while its animation runs or it is marked visible, and
				// only after init has set it up.
				if (blurb.initialized && ((state = BlurbController.getInstance()).animator.running || state.visible))
				{
					GL2 blurbGl = drawable.getGL().getGL2();

					if (blurb.blurb == null || blurb.loaded)
					{
						blurb.blurb = SystemPreferences.getInstance().getBlurb();
					}

					blurb.draw(blurbGl, drawable.getSurfaceWidth(), drawable.getSurfaceHeight());

					// Slide the blurb in according to its progress.
					float progress = BlurbController.getInstance().alpha;

					if (blurb.initialized)
					{
						// Slides from one full scaled height below its base at progress 0 up to 0
						// at progress 1, e.g. progress 0.5, height 200, scale 1 gives -100.
						blurb.offsetY = progress * blurb.blurbTexture.height * blurb.scale - blurb.blurbTexture.height * blurb.scale;
					}

					// Centered horizontally; the vertical base is a percentage of the surface
					// height taken from the blurb description.
					float blurbX = drawable.getSurfaceWidth() / 2.0f - blurb.blurbTexture.width * blurb.scale / 2.0f;
					float blurbY = drawable.getSurfaceHeight() / 100.0f * blurb.blurb.getOffsetYPercentage();
					float coverX = blurb.blurb.getCover().getPosX() * blurb.scale;
					float coverY = blurb.blurb.getCover().getPosY() * blurb.scale;

					if (blurb.backgroundTexture != null)
					{
						// The cover image is fitted into the cover box by the smaller of the two
						// axis ratios.
						float coverScaleY = blurb.blurb.getCover().getSizeY() / blurb.backgroundTexture.height;
						float coverScaleX = blurb.blurb.getCover().getSizeX() / blurb.backgroundTexture.width;
						float coverScale = Math.min(coverScaleX, coverScaleY);

						blurb.backgroundTexture.draw(blurbGl, coverX + blurbX, blurbY + blurb.offsetY + coverY, coverScale * blurb.scale);
					}

					blurb.blurbTexture.alpha = progress;
					blurb.blurbTexture.draw(blurbGl, blurbX, blurbY + blurb.offsetY, blurb.scale);

					int textX = (int) (blurb.blurb.getText().getPosX() * blurb.scale);
					// posY is subtracted from the texture height because the ortho y axis points
					// upward.
					int textY = (int) ((blurb.blurbTexture.height - blurb.blurb.getText().getPosY()) * blurb.scale);

					// Draw the first text line, re-wrapping it when it changed.
					blurb.artistFont.beginRendering(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());

					// Text is re-ellipsized only when it changed or the blurb is dirty; dirty is
					// cleared only in the title branch so both lines get rewrapped.
					if (blurb.dirty || !blurb.artistText.equals(BlurbController.getInstance().artist))
					{
						blurb.artistText = BlurbController.getInstance().artist;

						if (blurb.blurb.getText().isForceUpperCase())
						{
							blurb.artistText = blurb.artistText.toUpperCase();
						}

						blurb.artistOverride = blurb.artistFont.ellipsize(blurb.artistText, blurb.blurb.getText().getSizeX() * blurb.scale);
					}

					blurb.artistFont.draw3D(blurb.artistOverride, textX + blurbX, blurbY + blurb.offsetY + textY, 0, 1);

					CachedTextRenderer renderer = blurb.artistFont;

					// Bounds are cached on the renderer to give the line height used to place the
					// second line.
					if (renderer.lastBounds == null)
					{
						renderer.lastBounds = renderer.getBounds(renderer.lastText);
					}

					float lineHeight = (float) renderer.lastBounds.getHeight();

					blurb.artistFont.endRendering();

					// Draw the second text line below the first one.
					blurb.titleFont.beginRendering(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());

					if (blurb.dirty || !blurb.titleText.equals(BlurbController.getInstance().title))
					{
						blurb.dirty = false;
						blurb.titleText = BlurbController.getInstance().title;

						if (blurb.blurb.getText().isForceUpperCase())
						{
							blurb.titleText = blurb.titleText.toUpperCase();
						}

						blurb.titleOverride = blurb.titleFont.ellipsize(blurb.titleText, blurb.blurb.getText().getSizeX() * blurb.scale);
					}

					// The second line sits one line height plus 5 scaled pixels below the first.
					blurb.titleFont.draw3D(blurb.titleOverride, textX + blurbX, blurbY + blurb.offsetY - 5.0f * blurb.scale + textY - lineHeight, 0, 1);
					blurb.titleFont.endRendering();
				}
			}

			// Render logo if available (it may still is loading).
			if (frames.logoUrl != null)
			{
				URL url;

				// The URL is taken and cleared under a lock so it is loaded only once on the GL
				// thread.
				synchronized (frames.logoUrl)
				{
					url = frames.logoUrl;
					frames.logoUrl = null;
				}

				frames.logoTexture = TextureImage.loadTexture(gl2, url, frames.preferences.getDefaultLogoFile(), frames.logoTexture);
			}

			TextureImage logoTexture;

			if ((logoTexture = frames.logoTexture) != null)
			{
				// Logo scale is its fit scale times the preferred logo size.
				float scale = getWidth() / (float) logoTexture.width;
				float scaleY = getHeight() / (float) logoTexture.height;

				scale = Math.min(scale, scaleY) * preferences.getLogoSize();

				logoTexture.drawAligned(gl2, getWidth(), getHeight(), preferences.getLogoMargin(), scale, preferences.getLogoAlignment(), preferences.getLogoTransparency());
			}
		}

		// Draw overlay text.
		gl.glDisable(GL.GL_TEXTURE_2D);

		String text;

		if (livetextRenderer != null && preferences.getShowLivetext() && (text = frames.name) != null && text.length() > 0)
		{
			livetextRenderer.beginRendering(getWidth(), getHeight());

			Rectangle2D bounds = livetextRenderer.computeBounds(text, false);
			final int margin = getWidth() / 20;

			// Text wider than the surface minus margins is right-aligned with the margin and runs
			// off the left edge; e.g. 2000 pixels on 1920 with margin 96 gives x = -176.
			if (bounds.getWidth() > getWidth() - 2 * margin)
			{
				targetX = getWidth() - (int) bounds.getWidth() - margin;
			}
			else
			{
				targetX = (getWidth() - (int) bounds.getWidth()) / 2;
			}

			// Alignment 1 puts the text near the top (y grows upward): a 160 point font on 1080
			// gives 1080 - 192 = 888. Alignment 0 centers it.
			if (preferences.getLivetextAlignment().intValue() == 1)
			{
				targetY = getHeight() - livetextRenderer.getFont().getSize() * 6 / 5;
			}
			else if (preferences.getLivetextAlignment().intValue() == 0)
			{
				targetY = (getHeight() / 2) + (int) bounds.getMinY() + (int) bounds.getHeight() / 2;
			}

			// Alignment 3, or a position that would push the text below the bottom edge, puts it
			// at two fifths of the font size above the bottom plus the bounds' maxY.
			if (preferences.getLivetextAlignment().intValue() == 3 || (targetY - bounds.getHeight()) < 0)
			{
				targetY = (livetextRenderer.getFont().getSize() << 1) / 5 + (int) bounds.getMaxY();
			}

			// Draw the shadow.
			int x = (int) (currentX + 0.5f);
			int y = (int) (currentY + 0.5f);

			// Four black copies shifted by one pixel form an outline around the colored text.
			livetextRenderer.setColor(Color.BLACK);
			livetextRenderer.draw(text, x, y + 1);
			livetextRenderer.draw(text, x + 1, y);
			livetextRenderer.draw(text, x, y - 1);
			livetextRenderer.draw(text, x - 1, y);

			// Draw the actual text.
			livetextRenderer.setColor(preferences.getLivetextColor());
			livetextRenderer.draw(text, x, y);

			livetextRenderer.endRendering();
		}

		// Draw debugging information (debugging only).
		if (frames.recordFrameTimes)
		{
			drawDebugInfo(gl2);
		}

		gl.glDisable(GL.GL_BLEND);
		gl.glDisable(GL.GL_TEXTURE_2D);

		// Draw overlays
		if (overlays != null)
		{
			for (OverlayRenderer overlay : overlays)
			{
				// Overlays that are visible but not enabled draw on every screen; enabled ones
				// draw only on the output screen.
				if (overlay.isVisible() && !overlay.isEnabled() || (overlay.isEnabled() && mode == Mode.OUTPUT))
				{
					overlay.draw((GL2) gl, getWidth(), getHeight());
				}
			}
		}
	}

	/**
	 * When the OpenGL context resizes, texture scaling has to be recomputed.
	 * 
	 * @see com.jogamp.opengl.GLEventListener#reshape(com.jogamp.opengl.GLAutoDrawable, int, int, int, int)
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		// blurb must already be assigned by setupCanvas, since it is used without a null check.
		blurb.onBlurbChanged();
		updateLivetextFont();
	}

	/**
	 * Respond to changes in font styles in the GUI.
	 */
	public abstract void onLayoutChanged();

	/**
	 * Renders the visualization for this screen into the shared framebuffer before the screen
	 * draws; only the output screen shows it.
	 */
	public final void refresh()
	{
		if (mode == Mode.OUTPUT && preferences.isVisualizationEnabled())
		{
			// Only the output screen renders the shared offscreen visualization, and only when
			// visualization is enabled.
			GLOffscreenWindow.getInstance().display(getWidth(), getHeight());
		}
	}

	public final boolean isCanvasVisible()
	{
		return getCanvas().isVisible();
	}

	public final void setCanvasVisible(boolean visible)
	{
		getCanvas().setVisible(visible);
	}

	public final Container getCanvasParent()
	{
		return getCanvas().getParent();
	}

	public final boolean isCanvasShowing()
	{
		return getCanvas().isShowing();
	}

	public final void setCanvasCursor(Cursor cursor)
	{
		getCanvas().setCursor(cursor);
	}

	/**
	 * Add a new overlay.
	 * 
	 * @param renderer the renderer
	 */
	public final void addOverlay(OverlayRenderer renderer)
	{
		// The list is created on the first add; overlays added after init are not initialized
		// until the next context.
		if (overlays == null) overlays = new ArrayList<>();

		overlays.add(renderer);
	}
}
