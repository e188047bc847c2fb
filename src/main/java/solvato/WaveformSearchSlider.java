/*
 * A horizontal progress bar on a 0..1000 scale that shows a deck's playback position over a
 * waveform UI and seeks when the user presses, drags or scrolls on it. It overlays markers held in
 * a 20-slot array: slots 0 and 1 hold the silence start and end, 2..9 the stored loop ranges, 10
 * the active loop, 11..18 the stored cue points and 19 the current cue point. Player events,
 * preference changes and resizes rebuild these slots, either directly or through a single-thread
 * executor, and repaints are passed to the event thread. Pressing a marker jumps to its cue or
 * sets its loop, and a right-click opens a cue/loop menu.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;

public final class WaveformSearchSlider extends ProgressBar implements 
ComponentListener, MouseListener, MouseMotionListener, MouseWheelListener, 
PreferenceChangeListener, PlayerStateListener
{
	// ----- private vars ------------------------------------------------------
	private SoundPlayer 	player;
	private Logger 			logger;
	private int 			mode;
	private PlaybackEngine			playbackControl;
	private String 			tooltipBase 			= "";
	/**
	 * markerAt searches from slot 19 down while paintComponent draws from slot 0 up, so where
	 * markers overlap, the one drawn on top is also the one a click hits.
	 */
	private Marker 			markers[] 				= new Marker[20];
	/**
	 * Cleared when a press lands on a marker, so a drag that follows such a press does not move
	 * the position.
	 */
	private boolean 		dragSeeks 				= true;
	/**
	 * Striped paint for the current cue point, built once by refreshCueMarkers.
	 */
	private TexturePaint 	hatchPaint;
	WaveformProgressBarUI 	waveform;
	private Skin 			skin;
	/**
	 * A single worker thread, so marker reloads submitted by scheduleMarkerRefresh run one at a
	 * time in submission order.
	 */
	private ExecutorService executor;
	
	// ----- construction ------------------------------------------------------
	public WaveformSearchSlider(SoundPlayer player)
	{
		super();

		logger = Logger.getLogger(getClass().getName());
		skin = Skin.getInstance();
		
		setOrientation(HORIZONTAL);
		setMinimum(0);
		// The position is kept in tenths of a percent: a value of 253 out of 1000 means 25.3%.
		setMaximum(1000);
		setBorderPainted(false);

		executor = Executors.newFixedThreadPool(1);
		
		try
		{
			PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();
			dispatcher.addListener(this, 0, false);
		}
		catch (PrioException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		
		this.player = player;
		this.playbackControl = player.player;
		this.mode = player.player.getPlayerId();
		
		setName("soundplayer, b_search_fader");
		
		try
		{
			// If the lookup throws, tooltipBase stays empty and the tooltip shows only the
			// shortcut hint.
			Messages barSearchMessages = Messages.getInstance();
			this.tooltipBase = barSearchMessages.getString("soundplayer/b_search_fader/tt", true);
		}
		catch(Exception e) {}
		
		setToolTipText(buildToolTipText());
		
		setFocusable(false);
		addMouseWheelListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
		setOpaque(true);
		
		SystemPreferences sysPref = SystemPreferences.getInstance();
		sysPref.setBPMRange(sysPref.getBPMRange());

		this.waveform = new WaveformProgressBarUI(player.player);
		sysPref.addPreferencesChangeListener(this);
	}
	
	private String buildToolTipText()
	{
		if (mode == 1)
			return tooltipBase + " (Ctrl+Left/Right)";

		return tooltipBase + " (Shift+Left/Right)";
	}
	
	/** Gets the current playback position of the progress bar (0.0 .. 100.0) */
	public final double getPositionPercent()
	{
		// The int value is multiplied before the division so that tenths survive: a value of 253
		// gives 25300 / 1000 = 25.3.
		return (double)(getValue() * 100) / getMaximum();
	}
	
	public final void seekToPercent(double percent)
	{
		if (!playbackControl.hasSource()) return;
		
		long previousPos = playbackControl.getFileLength();
		
		// Clamped to 0..100 first, so a wheel step or nudge past either end stops at that end.
		percent = Math.max(0.0d, Math.min(percent, 100.0d));
		
		setPositionPercent(percent);
		// Reading the percent back snaps it to the bar's 0.1% grid, so the engine and the bar
		// agree.
		percent = getPositionPercent();
		// The rounded position in file units: a length of 200000 at 25.3% gives (5060000 + 50) /
		// 100 = 50600.
		long seekTo = (long)((previousPos * percent) + 50) / 100;
		
		playbackControl.setPositionPercent((float)percent, true);

		MainWaveformPanel waveformPanel3= MainWaveformPanel.getInstance();
		waveformPanel3.waveformView.waveform.channelAt(mode).isAvailable(seekTo);
		
		// When the deck is not playing, a seek leaves it paused at the new point, with cue mode
		// dropped and manual sync set.
		if (!playbackControl.isPlaying())
		{
			player.updatePlayback(false);
			player.cueActive = false;
			player.playButton.pause();
			player.manualSync = true;
		}
	}

	/**
	 * Called when the width or height of this slider has changed.
	 */
	public final void componentResized(ComponentEvent e) 
	{
		// Marker pixel geometry is fixed when each marker is built, so any change of size must
		// rebuild every marker.
		if (player != null)
			this.scheduleMarkerRefresh(null);
	}
	
	public final void componentMoved(ComponentEvent e) {}
	public final void componentShown(ComponentEvent e) {}
	public final void componentHidden(ComponentEvent e) {}

	public final void mouseClicked(MouseEvent e) { }

	public final void mousePressed(MouseEvent e) 
	{
		if (SwingUtilities.isRightMouseButton(e)) return;
		
		// A press on a marker's hit area jumps to that marker or selects its loop range; anywhere
		// else it seeks to the press x as a share of the width, e.g. x 150 in a 600 px slider
		// gives 25%.
		Marker marker = markerAt(e.getPoint());

		if (marker != null)
		{
			if (marker.kind == Marker.KIND_LOOP)
				player.setLoopRange(marker.positions);
			else
				player.seekTo(marker.positions[0], false);
		}
		else
			seekToPercent (((double)(e.getX() * 100)) / getWidth());
		
		dragSeeks = (marker == null);
	}

	public final void mouseReleased(MouseEvent e) 
	{
		if (SwingUtilities.isRightMouseButton(e))
		{
			// The menu receives the marker under the pointer, or null when there is none.
			CueLoopPopupMenu cueLoopMenu = new CueLoopPopupMenu(player, markerAt(e.getPoint()));
			cueLoopMenu.show(this, e.getX(), e.getY());
		}
	}
	
	public final void mouseEntered(MouseEvent e) { }
	public final void mouseExited(MouseEvent e) { }

	public final void mouseDragged(MouseEvent e) 
	{
		// A drag keeps seeking only if its press started away from every marker.
		if (dragSeeks
			&& !SwingUtilities.isRightMouseButton(e))
		{
			seekToPercent ( ((double)(e.getX() * 100)) / getWidth());
		}
	}
	
	public final void mouseMoved(MouseEvent e) 
	{
		// Over a marker the cursor becomes a hand and the tooltip shows the marker's label with
		// its time or loop range; elsewhere the default tooltip comes back.
		Marker marker = markerAt(e.getPoint());
		
		if (marker != null)
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			if (marker.kind == Marker.KIND_LOOP)
				setToolTipText(marker.getLabel() + ": " + CueLoopPopupMenu.formatLoopRange(marker.positions));
			else
				setToolTipText(marker.getLabel() + ": " + CueLoopPopupMenu.formatTime(marker.positions[0]));
		}
		else
		{
			setCursor(Cursor.getDefaultCursor());
			setToolTipText(buildToolTipText());
		}
	}
	
	public final void mouseWheelMoved(MouseWheelEvent e) 
	{
		double percent;
		int direction;

		direction = e.getWheelRotation ();
		// Each wheel notch moves the position by one percentage point, and a positive rotation
		// moves it forward.
		percent = getPositionPercent() + 1 * direction;
		
		seekToPercent (percent);
	}


	public final void playerStateChanged(PlayerEvent e) 
	{
		// Events for this deck are handled first: type 0 reloads all markers on the worker, and
		// type 14 resets the bar, clears every marker slot and clears the waveform's range. Any
		// other type falls through to the file checks below.
		if (e.deck == player)
		{
			switch (e.type)
			{
				case 0:
					scheduleMarkerRefresh(e.file);
					return;
					
				case 14:
					setValue(0);

					Arrays.fill(markers, null);

					if (waveform != null)
					{
						waveform.setRange(-1, -1);
						waveform.refresh();
					}
					
					return;
			}
		}
		
		// Events about the file loaded in this deck refresh one group of markers on the calling
		// thread and then repaint through repaintSafely.
		if (player.isCurrentFile(e.file))
		{
			switch (e.type)
			{
				case 11:
					refreshCueMarkers(e.file, true);
					return;
				
				case 12:
					refreshSilenceMarkers(e.file, true);
					return;
					
				case 34:
					refreshLoopMarkers(e.file, true);
					return;
			}
		}
	}

	public final void playerStateChangedNew(SearchListener e) 
	{
		// Both kinds of event refresh only the cue markers, and only for the deck's current file.
		if (e instanceof FileSlotEvent)
		{
			if (player.isCurrentFile(((FileSlotEvent)e).file))
				refreshCueMarkers(((FileSlotEvent)e).file, true);
		}
		else if (e instanceof TimedFileEvent)
		{
			if (player.isCurrentFile(((TimedFileEvent)e).file))
				refreshCueMarkers(((TimedFileEvent)e).file, true);
		}
	}

	public final void preferenceChange(PreferenceChangeEvent e)
	{
		// Toggling silence detection rebuilds slots 0 and 1 for the current file; a colour change
		// for this deck's id re-tints the waveform.
		if (e.getKey().equals("audio.sd.enabled"))
		{
			refreshSilenceMarkers(null, true);
		}
		
		else if (e.getKey().equals("soundplayer.wf.color." + this.mode))
		{
			applyWaveformColor();
		}
	}
	
	// ----- swing stuff -------------------------------------------------------
	protected final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// Markers are drawn only once the waveform UI exists, because their colours come from its
		// theme.
		if (waveform != null)
		{
			Graphics2D g2d = (Graphics2D)g;
			
			for (int i = 0; i < markers.length; i++)
			{
				Marker marker = markers[i];
				
				// A marker without bounds has a negative position or a file length that is not
				// positive, so it is neither drawn nor hit.
				if (marker == null || marker.bounds == null) continue;
				
				switch (marker.kind)
				{
					case Marker.KIND_CUE:
						// A cue marker at position 0 or below is skipped; slot 19 is drawn with
						// the striped paint and the stored cues in the accent colour.
						if (marker.positions[0] > 0)
						{
							if (i == 19)
								g2d.setPaint(hatchPaint);
							else
								g2d.setColor(waveform.theme.accentColor);
						}
						else
							continue;
						break;
					case Marker.KIND_LOOP:
						// A loop first fills a translucent band across its pixel width, and then
						// its start bar is drawn by the fillRect below.
						g2d.setColor(waveform.theme.getPositiveWithAlpha(32));
						g2d.fillRect(marker.bounds.x, marker.bounds.y, marker.pixelWidth, marker.bounds.height);
						
						// Graphics2D.setPaint(null) has no effect, so the start bar for slot 10
						// keeps the translucent colour set above.
						if (i == 10)
							g2d.setPaint(null);
						else
							g2d.setColor(waveform.theme.positiveColor);
							
						break;
					// Silence start and end markers land here, so they are not painted but can
					// still be hovered and clicked.
					default:
						continue;
				}
				
				g2d.fillRect(marker.bounds.x, marker.bounds.y, marker.bounds.width, marker.bounds.height);
			}
		}
	}

	public final void updateUI()
	{
		// updateUI also runs from the superclass constructor, before skin and waveform are
		// assigned; this check skips it at that point.
		if (skin == null) return;
		
		applyWaveformColor();
		setUI(waveform);
		setBorder(null);
	}
	
	private void applyWaveformColor()
	{
		Color c = SystemPreferences.getInstance().sp_getWaveformColor(mode);
		
		// Only a colour that differs from the one shown triggers a waveform refresh.
		if (c != null && !c.equals(waveform.theme.getDisplayColor()))
		{
			WaveformColors theme = waveform.theme;
			theme.baseColor = c;
			this.waveform.refresh();
		}
	}

	// ----- public ------------------------------------------------------------
	/** 
	 * Set the playback position of the progress bar 
	 * @param percent The new position of the progress bar expressed in
	 * 	percent (0.0 .. 100.0).
	 */
	public final void setPositionPercent(double percent)
	{
		if (percent <= 0.0d)
		{
			setValue(getMinimum());
		}
		else if (percent >= 100d)
		{
			setValue(getMaximum());
		}
		else
		{
			// Rounds to the nearest tenth of a percent: 25.34% gives (25340 + 50) / 100 = 253.
			setValue ( (int)((percent * (double)getMaximum()) + 50d) / 100);
		}
	}
	
	public final void nudgeByFraction(float fraction)
	{
		// The argument is added in percentage points, like the other nudge methods, and
		// seekToPercent clamps the result.
		double newpercent = getPositionPercent() + fraction;
		seekToPercent(newpercent);
	}
	
	public final void nudgeBy(int percent)
	{
		double newpercent = getPositionPercent() + percent;
		seekToPercent(newpercent);
	}
	
	public final void nudgeByPercent(double percent)
	{
		double newpercent = getPositionPercent() + percent;
		seekToPercent(newpercent);
	}
	
	/**
	 * A marker's pixel geometry is taken from the slider's size when it is built; its positions
	 * use the same units as the engine's file length.
	 */
	final class Marker
	{
		static final int KIND_SILENCE_MARKER_START 	= 1;
		static final int KIND_SILENCE_MARKER_END 		= 2;
		static final int KIND_LOOP 					= 3;
		static final int KIND_CUE	 				= 0;
		
		/**
		 * positions[0] is the marker point, and positions[1] is a loop's end, or -1 for a
		 * single-point marker.
		 */
		final long[] positions;
		final Rectangle bounds;
		final Rectangle hitArea;
		
		int pixelWidth;
		/**
		 * The index of a stored cue or loop, shown one-based in the label; it is -1 for the deck's
		 * current cue or loop.
		 */
		int cueIndex 					= -1;
		int kind 						= KIND_CUE; 
		
		public Marker(long position, long progressBarMaximum, int kind)
		{
			this(new long[] {position, -1}, progressBarMaximum, kind, -1);
		}
		
		public Marker(long position, long progressBarMaximum, int kind, int cueIndex)
		{
			this(new long[] {position, -1}, progressBarMaximum, KIND_CUE, cueIndex);
		}
		
		public Marker(long[] positions, long progressBarMaximum, int kind, int cueIndex)
		{
			this.kind = kind;
			this.cueIndex = cueIndex;
			this.positions = positions;
			if (this.positions[0] >= 0 && progressBarMaximum > 0)
			{				
				bounds = new Rectangle();
				hitArea = new Rectangle();
				
				int componentWidth = WaveformSearchSlider.this.getWidth();
				int componentHeight = WaveformSearchSlider.this.getHeight();
				
				// The position is mapped to the bar's 0..1000 scale, then to pixels, then shifted
				// left by one so the 2 px bar straddles the point: 30000 of 120000 gives 250,
				// which becomes 100 - 1 = 99 in a 400 px slider.
				int xInSearchSlider = (int)((((double)positions[0] / (double)progressBarMaximum) * (double)getMaximum()) + 0.5d);
				
				int x = (int)((xInSearchSlider * (float)componentWidth / (float)getMaximum()) + 0.5f) - 1;
				
				bounds.x = x;
				bounds.y = 0;
				bounds.width = 2;
				bounds.height = componentHeight;
				
				// The loop band runs from the bar's x to the end's pixel, plus one: with an end of
				// 60000 in the example above, that is 200 - 99 + 1 = 102.
				if (positions[1] > positions[0])
				{
					pixelWidth = (int)(positions[1] * componentWidth / progressBarMaximum);
					pixelWidth -= bounds.x;
					pixelWidth += 1;
				}				
				
				// The hit area starts 3 px left of the bar and is 8 px wide, so an x of 99 covers
				// pixels 96..103.
				hitArea.x = bounds.x + 1 - 4;
				hitArea.y = bounds.y;
				hitArea.width = bounds.width - 2 + 4 + 4; // widen hitArea beyond the visible bar
				hitArea.height = bounds.height;
			}
			else
			{
				bounds = null;
				hitArea = null;
			}
		}
		
		public final String toString()
		{
			return positions[0] + " - " + bounds + "- " + hitArea;
		}

		/** Return a descriptive name for this marker */
		public final String getLabel()
		{
			switch (this.kind)
			{
				case KIND_SILENCE_MARKER_START:
					return "Start";
				case KIND_SILENCE_MARKER_END:
					return "End";
				case KIND_LOOP:
					if (this.cueIndex >= 0) return "Loop " + (this.cueIndex + 1);
					return "Loop";
				case KIND_CUE:
				default:
					if (this.cueIndex >= 0) return "CUE " + (this.cueIndex + 1);
					return "CUE";
			}				
		}
	}
	
	// ----- private -----------------------------------------------------------
	/** Returns Marker for any bar that is at given point. */
	private Marker markerAt(Point point)
	{
		for (int i = markers.length - 1; i >= 0; i--)
		{
			if (markers[i] != null && markers[i].hitArea != null && markers[i].hitArea.contains(point))
				return markers[i];
		}
		return null;
	}

	/**
	 * Reloads all markers for the given file on the worker thread.
	 * @param file The file, or null for the player's current file.
	 */
	private void scheduleMarkerRefresh(final UMFileArchiveFile file)
	{
		// Silence markers are built first because refreshCueMarkers compares the current cue point
		// against slot 0.
		Runnable loadMarkersTask = new Runnable()
		{
			public final void run()
			{
				refreshSilenceMarkers(file, false);
				refreshLoopMarkers(file, false);
				refreshCueMarkers(file, false);
				
				if (waveform != null)
				{
					SwingInvoker.runOnEdt(new Runnable()
					{
						public final void run()
						{
							waveform.refresh();
						}
					});
				}
				
				repaintSafely();
			}
		};
		
		executor.submit(loadMarkersTask);
	}
	

	// ----- marker coordinates -------------------------------------
	final void refreshSilenceMarkers(final UMFileArchiveFile file, boolean redrawWaveform)
	{
		// A null file means the deck's current file; with no file, or with detection unavailable,
		// both slots are cleared and the range is reset.
		UMFileArchiveFile playerFile = file == null ? player.currentFile : file;
		
		long start = -1;
		long end = -1;
		long length = 0;
		
		if (playerFile != null)
		{
			SystemPreferences sysPref = SystemPreferences.getInstance();

			// Silence points are read only when the preference is on and the native player reports
			// feature 20.
			if (sysPref.audio_isUseSilenceDetection()
				&& NativePlayer.isFeatureAvailable(20))
			{
				start = playerFile.getSilenceBeginning();
				end = playerFile.getSilenceEnd();
				length = playerFile.getLength();
			}
		}
		
		markers[0] = start < 0 ? null : new Marker(start, playbackControl.getFileLength(),
			Marker.KIND_SILENCE_MARKER_START);

		markers[1] = end < 0 ? null : new Marker(end, playbackControl.getFileLength(),
			Marker.KIND_SILENCE_MARKER_END);

		// The waveform gets the silence span as fractions of the file's own length: a start of
		// 5000 in 200000 gives 0.025.
		if (waveform != null)
		{
			if (length > 0)
				waveform.setRange((double)start / (double)length, (double)end / (double)length);
			else
				waveform.setRange(-1, -1);
			
			if (redrawWaveform)
				waveform.refresh();
		}
	}
	
	/** Executes repaint() on event thread (required) if not called on event thread */
	final void repaintSafely()
	{
		Runnable r = new Runnable()
		{
			public final void run()
			{
				repaint();
			}
		};
		
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingInvoker.runOnEdt(r);
		}
	}
	
	final void refreshCueMarkers(final UMFileArchiveFile file, boolean callRepaint)
	{
		UMFileArchiveFile playerFile = file == null ? player.currentFile : file;
		
		FileArchive archive = FileArchive.getInstance();
		// The archive supplies stored cue points as a map keyed by cue index 0..7, with Long
		// positions.
		HashMap cuePoints = archive.lazyLoadCuePoints(playerFile);
		long progressBarMaximum = playbackControl.getFileLength();
		
		// Slot 19 holds the engine's cue point only when that point is positive and lies after the
		// silence start, if a silence start exists.
		if (playbackControl != null
			&& playbackControl.getCuePoint() > 0
			&& (markers[0] == null || (playbackControl.getCuePoint() > markers[0].positions[0])))
		{
			markers[19] = new Marker(playbackControl.getCuePoint(), progressBarMaximum, Marker.KIND_CUE, -1);
		}
		else
			markers[19] = null;
		
		// Stored cues fill slots 11..18 by index, and a missing key leaves its slot null.
		for (int count = 0; count < 8; count++)
		{
			markers[count + 11] = cuePoints != null && cuePoints.containsKey(count)
				? new Marker(((Long)cuePoints.get(count)).longValue(), progressBarMaximum, Marker.KIND_CUE, count)
				: null; 
				
			// drop a cue marker that sits at the same position as marker 19
			if (markers[count + 11] != null && markers[19] != null &&
				markers[count + 11].positions[0] == markers[19].positions[0])
			{
				markers[count + 11] = null;
			}
		}

		// The hatch is built once from the theme's accent colour as a 2x2 bitmask image with only
		// its top row filled, which tiles into alternating one-pixel stripes.
		if (hatchPaint == null)
		{
			WaveformColors theme = waveform.theme;
			Color accentHatchColor = theme.accentColor;
			
			// create BufferedImage for TexturePaint
			BufferedImage img = getGraphicsConfiguration().createCompatibleImage(2, 2, BufferedImage.BITMASK);
			Graphics2D imgGraphics = img.createGraphics();
			imgGraphics.setColor(accentHatchColor);
			imgGraphics.fillRect(0, 0, img.getWidth(), img.getHeight() / 2);
			imgGraphics.dispose();
			hatchPaint = new TexturePaint(img, new Rectangle(img.getWidth(), img.getHeight()));
		}
		
		if (callRepaint)
		{
			repaintSafely();
		}
	}
	
	final void refreshLoopMarkers(final UMFileArchiveFile file, boolean callRepaint)
	{
		UMFileArchiveFile playerFile = file == null ? player.currentFile : file;
		
		FileArchive archive = FileArchive.getInstance();
		HashMap loopRanges = archive.lazyLoadLoopRanges(playerFile);
		long progressBarMaximum = playbackControl.getFileLength();

		// Slot 10 shows the engine's loop only when its start is non-negative, the two ends are
		// not both zero and the end comes after the start.
		if (playbackControl != null
				&& playbackControl.getLoopStart() >= 0
				&& (playbackControl.getLoopStart() > 0 || playbackControl.getLoopEnd() > 0)
				&& playbackControl.getLoopEnd() > playbackControl.getLoopStart())
		{
			markers[10] = new Marker(new long[] {playbackControl.getLoopStart(), playbackControl.getLoopEnd()}, progressBarMaximum, Marker.KIND_LOOP, -1);
		}
		else
			markers[10] = null;

		// Stored loops fill slots 2..9 as start/end pairs, and a loop that starts where the active
		// loop starts is dropped.
		for (int count = 0; count < 8; count++)
		{
			markers[count + 2] = loopRanges != null && loopRanges.containsKey(count)
				? new Marker(((long[])loopRanges.get(count)), progressBarMaximum, Marker.KIND_LOOP, count)
				: null; 

			if (markers[count + 2] != null && markers[10] != null && 
				markers[count + 2].positions[0] == markers[10].positions[0])
			{
				markers[count + 2] = null;
			}
		}

		if (callRepaint)
		{
			repaintSafely();
		}
	}

}
