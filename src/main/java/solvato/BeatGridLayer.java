/*
 * Paints a beat-grid overlay for one player's waveform view and manages a pool of 32 cached
 * waveform segment renderers. Beat lists arrive through onBeats, because the constructor registers
 * this layer on the native beat-track queue. Each list is either copied or regenerated from
 * interval and offset. onEvent is the per-frame paint: it advances time, draws cached segments,
 * then the center line, beat lines, cue markers and selection, and finally re-targets one renderer
 * and queues it. setVolume fixes the vertical band (top, height) that all drawing uses, and
 * setSpeed's zoom times view.zoom converts milliseconds to pixels.
 */
package solvato;

import com.solvato.model.pn.BeatEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

/**
 * The transport field assigned in the constructor is inherited from TimeTracker.
 */
public final class BeatGridLayer extends TimeTracker implements BeatTrackListener
{
	/**
	 * Translucent black (alpha 0x40) painted one pixel beside each line on accelerated views, as a
	 * shadow.
	 */
	protected final static Color overlayColor = new Color(0x40000000, true);

	private WaveformCanvas view;

	/**
	 * Native waveform file handle; 0 means none is open. loadWaveform opens it and start closes
	 * it.
	 */
	long waveformHandle = 0;
	String lastPath;
	boolean mirrored;
	private WaveformRenderer[] markers;
	private long lastAvailableTime;
	/**
	 * Last pixel step seen by isActive; -1 makes the next isActive call report true, so setVolume
	 * and reset use it to force a repaint.
	 */
	private long lastStep = -1;
	private int top;

	// actual beat marker area height
	private int height;

	public WaveformColors style;

	/**
	 * -1 means no scale fitted yet; getScale then reports 1 and fitScale accepts any value.
	 */
	float scale = -1;
	/**
	 * Playback speed factor clamped to [1/3, 2]; multiplied by view.zoom to get milliseconds per
	 * pixel.
	 */
	public double zoom = 1.0;
	boolean active = true;
	/**
	 * Range bounds; -1 means unset, and getEndTime then falls back to the file length.
	 */
	long rangeStart = -1;
	private long rangeEnd = -1;

	// List of beat timecodes
	private ArrayList<BeatEvent> beats = new ArrayList<BeatEvent>();
	/**
	 * Index in beats of the bar's first beat, or -1 when unknown; beat lines use (index -
	 * firstBeatIndex) % 4 to pick bar lines.
	 */
	private int firstBeatIndex = -1;
	private boolean showBeatMarkers = true;
	/**
	 * Cue times kept sorted, so paintBeatMarkers can stop at the first one past the right edge.
	 */
	private ArrayList<Long> markerTimes = new ArrayList<Long>();

	private boolean showRange = true;
	private long selectionStart = -1;
	private long selectionEnd = -1;

	private Logger logger = Logger.getLogger(getClass().getName());

	// initial beat grid settings
	private double beatInterval = -1;
	private double beatOffset = -1;

	/**
	 * Holds the last non-null list from onBeats by reference; clearing on null input leaves it
	 * untouched.
	 */
	private ArrayList<BeatEvent> sourceBeats = new ArrayList<BeatEvent>();


	/**
	 * Each of the 32 renderers shares this layer and the view, and registration means onBeats can
	 * be called for this player id as soon as construction ends.
	 */
	public BeatGridLayer(WaveformCanvas view, PlaybackEngine transport, boolean mirrored, WaveformColors style)
	{
		this.view = view;
		this.transport = transport;
		this.mirrored = mirrored;
		this.style = style;

		this.markers = new WaveformRenderer[32];
		for (int i = 0; i < markers.length; i++) {
			markers[i] = new WaveformRenderer(this, view, transport.getPlayerId());
		}

		PlayerNative.addBeatTrackQueueListener(this.transport.getPlayerId(), this);
	}

	@Override
	public final PlaybackEngine getTransport()
	{
		return transport;
	}

	@Override
	public final Styleable getOutput()
	{
		return style;
	}

	/**
	 * Reports true only when the time differs from the previous call: calls with 100, 100, 200
	 * give true, false, true.
	 */
	@Override
	public final boolean isAvailable(long time)
	{
		if (lastAvailableTime != time) {
			lastAvailableTime = time;
			return true;
		}
		return false;
	}

	/**
	 * In inverted style the band is two thirds of volume; mirrored, it is anchored at the bottom.
	 * Example: volume 300, panelHeight 400, mirrored gives height 200, top 200. Split style halves
	 * volume; mirrored, 300 becomes 400-150-1 = 249 with top 151. Other styles keep top 0 and
	 * height = volume.
	 */
	@Override
	public final void setVolume(double volume)
	{
		top = 0;

		switch (style.style) {
			case STYLE_INVERTED:
				volume = volume * 2 / 3.0;
				if (mirrored) {
					top = view.panelHeight - (int) volume;
				}
				break;

			case STYLE_SPLITTED:
				volume /= 2.0;
				if (mirrored) {
					volume = view.panelHeight - volume - 1;
					top = view.panelHeight - (int) volume;
				}
				break;
		}

		height = (int) volume;
		lastStep = -1;
	}

	protected final float getScale()
	{
		return (scale < 0 ? 1 : scale);
	}

	/**
	 * The parameter shadows the field. newScale = 127/scale*0.94, capped at 8: scale 100 gives
	 * about 1.19, scale 10 gives 8. A non-positive input yields -1. A value is adopted only when
	 * no scale is set or it shrinks the current one. It must also change the scaled pixel height,
	 * unless negative. Then every renderer is invalidated and re-queued.
	 */
	protected final void fitScale(int scale)
	{
		float newScale;

		if (scale <= 0) {
			newScale = -1;
		}
		else {
			newScale = 127f / scale * 0.94f;
		}

		newScale = Math.min(8, newScale);

		if (this.scale < 0 || newScale < this.scale) {
			int h = (int) (height * newScale / (this.scale > 0 ? this.scale : 1) + 0.5);
			
			if (newScale < 0 || h != height) {
				this.scale = newScale;

				for (WaveformRenderer marker : markers) {
					marker.invalidate();
					view.enqueueSegment(marker);
				}
			}
		}
	}

	/**
	 * Input is a percentage: 150 becomes 1.5, 20 is raised to 1/3, 300 is cut to 2.0. The view is
	 * repainted directly only while playback is stopped.
	 */
	@Override
	public final void setSpeed(double speed)
	{
		speed /= 100.0;

		if (speed < 1/3.0) {
			speed = 1/3.0;
		}
		else if (speed > 2.0) {
			speed = 2.0;
		}

		if (zoom != speed) {
			zoom = speed;

			if (!transport.isPlaying()) {
				view.repaint();
			}
		}
	}

	/**
	 * Returns -1 when inactive; otherwise rangeEnd, or the file length when no range end is set.
	 */
	protected final long getEndTime()
	{
		return active ? (rangeEnd >= 0 ? rangeEnd : transport.getFileLength()) : -1;
	}

	/**
	 * old is the later of the previous and new start, and renderers positioned before it are
	 * redrawn as out of range. Example: start moving from -1 to 5000 redraws those before 5000.
	 * When both starts are not positive, nothing is redrawn.
	 */
	@Override
	public final void setRange(long start, long end)
	{
		if (this.rangeStart != start || this.rangeEnd != end) {
			long old = Math.max(this.rangeStart, start);

			this.rangeStart = start;
			this.rangeEnd = end;

			for (WaveformRenderer marker : markers) {
				if (old > 0) {
					if (marker.position < old) {
						marker.drawOutOfRange(start, end);
					}
				}
			}
		}
	}

	/**
	 * Null clears the beats and the grid settings. Otherwise, without highlighted style, the list
	 * is cloned and firstBeatIndex becomes the first flagged beat, or stays -1. With highlighted
	 * style an even grid is synthesized instead. Example: offset 2.5 and interval 0.5 give
	 * firstBeatIndex 5, and x steps back to 0.5. Then (file length/1000)/interval beats are
	 * generated from x on.
	 */
	@Override
	public final void onBeats(ArrayList<BeatEvent> beatList, double threshold, boolean supportHighlighted, double interval, double offset)
	{
		firstBeatIndex = -1;

		if (beatList == null) {
			beats.clear();
			beatInterval = -1;
			beatOffset = -1;
		}
		else {
			sourceBeats = beatList;
			beatInterval = interval;
			beatOffset = offset;

			if (!style.highlighted) {
				beats = (ArrayList<BeatEvent>) sourceBeats.clone();

				for (int i = 0; i < beatList.size(); i++) {
					if (beatList.get(i).isFirstBeat()) {
						firstBeatIndex = i;
						break;
					}
				}
			}
			else {
				beats.clear();

				firstBeatIndex = (int) (offset / interval);
				double x = offset;

				if (firstBeatIndex > 0) {
					while (x - interval > 0) {
						x -= interval;
					}
				}

				double seconds = transport.getFileLength() / 1000.0;
				int nBeats = (int) (seconds / interval);

				for (int i = 0; i < nBeats; i++) {
					BeatEvent beat = new BeatEvent();
					beat.setKeyDown(x);
					beats.add(beat);
					x += interval;
				}
			}
		}

		if (!transport.isPlaying()) {
			view.repaint();
		}
	}

	/**
	 * The transport cue point is added unless it is not positive or equals rangeStart, followed by
	 * each positive memory cue. Duplicates are kept, and sorting happens only when memCues is
	 * present.
	 */
	@Override
	public final void restore(HashMap<Integer, Long> memCues)
	{
		markerTimes.clear();

		if (transport != null && transport.getCuePoint() > 0 && transport.getCuePoint() != rangeStart) {
			markerTimes.add(transport.getCuePoint());
		}
		if (memCues != null) {
			for (Long cue : memCues.values()) {
				if (cue != null && cue > 0) {
					markerTimes.add(cue);
				}
			}

			Collections.sort(markerTimes);
		}

		if (!transport.isPlaying()) {
			view.repaint();
		}
	}

	public final void setSelection(long start, long end)
	{
		selectionStart = start;
		selectionEnd = end;

		if (!transport.isPlaying()) {
			view.repaint();
		}
	}

	/**
	 * Clears drawn flags, cue markers and selection; the native waveform handle stays open.
	 */
	@Override
	public final void stop()
	{
		reset();
		markerTimes.clear();

		selectionStart = -1;
		selectionEnd = -1;
	}

	/**
	 * Reopens only when no handle exists or the path is null or changed. start() closes the old
	 * handle first. A null or empty path leaves the handle at 0, so the result is false.
	 */
	protected final boolean loadWaveform()
	{
		String path = transport.getPath();

		if (waveformHandle == 0 || path == null || !path.equals(lastPath)) {
			start();

			lastPath = path;

			if (lastPath != null && lastPath.length() > 0) {
				try {
					waveformHandle = NativePlayer.openFile(lastPath);
				}
				catch (Exception e) {
					logger.log(Level.SEVERE,
						"Unexpected exception in waveform calculation!", e);
				}
			}
		}

		return (waveformHandle != 0);
	}

	/**
	 * Resetting scale to -1 lets the next fitScale adopt a fresh value for the new file.
	 */
	@Override
	public final void start()
	{
		if (waveformHandle != 0) {
			try {
				NativePlayer.closeFile(waveformHandle);
				waveformHandle = 0;
				scale = -1;
			}
			catch (Exception e) {
				logger.log(Level.SEVERE,
					"Unexpected exception in waveform calculation!", e);
			}
		}
	}

	@Override
	public final void reset()
	{
		for (WaveformRenderer marker : markers) {
			marker.drawn = false;
		}

		lastStep = -1;
	}

	/**
	 * Factor 0.5 removes every other beat while keeping those with the first beat's parity.
	 * Example: 9 beats with firstBeatIndex 2 removes indices 7, 5, 3, 1, and the index becomes 1.
	 * Without a first beat the odd indices go. Factor 2 inserts midpoints only when the estimated
	 * tempo is below 250 bpm. Example: 5 beats spanning 2000 ms give 4*60000/2000 = 120. Any other
	 * factor, or fewer than two beats, returns false.
	 */
	public final boolean scaleBeats(double factor)
	{
		if (beats == null || beats.size() <= 1) {
			return false;
		}

		if (factor == 0.5) {
			int last = beats.size() - 1;

			if (firstBeatIndex >= 0) {
				if (last % 2 == firstBeatIndex % 2) {
					last--;
				}

				firstBeatIndex /= 2;
			}
			else if (last % 2 == 0) {
				last--;
			}

			for (int i = last; i >= 0; i -= 2) {
				beats.remove(i);
			}

			return updateBeatList();
		}
		else if (factor == 2) {
			int last = beats.size() - 1;
			long end = beats.get(last).getKeyDown();
			double bpm = last * 60 * 1000.0 / (end - beats.get(0).getKeyDown());

			if (bpm < 250) {
				for (int i = beats.size() - 2; i >= 0; i--) {
					long timestamp = beats.get(i).getKeyDown();
					beats.add(new BeatEvent((timestamp + end) / 2));
					end = timestamp;
				}

				TrackCache.sortBeats(beats);

				if (firstBeatIndex > 0) {
					// Index 0 stays 0, since only positive indices are doubled.
					firstBeatIndex <<= 1;
				}

				return updateBeatList();
			}
		}

		return false;
	}

	/**
	 * Detaches this listener around the native update and re-attaches it afterwards; true only
	 * when the native call returns 1.
	 */
	private boolean updateBeatList()
	{
		int track = transport.getPlayerId();
		PlayerNative.removeBeatTrackQueueListener(track, this);
		int result = PlayerNative.updateBeatList(track, true, beats, 0, beatInterval, beatOffset);
		PlayerNative.addBeatTrackQueueListener(track, this);

		return (result == 1);
	}

	// for factors of 1.0 and above the window starts at the beat
	// at or before the current start time
	public final long[] getBeatWindow(double factor)
	{
		// Uses the beat at or before the position, from the first beat not earlier than it. Beats
		// 0, 500, 1000, 1500 with position 700 and factor 2 give [500, 1500]. A position past the
		// last beat returns null, and an end beyond the list leaves window[1] at 0.
		if (transport != null) {
			if (factor >= 1.0) {
				long position = transport.getPlaybackPosition();

				long[] window = new long[2];

				for (int i = 0; i < beats.size(); i++) {
					if (beats.get(i).getKeyDown() >= position) {
						if (i > 0 && beats.get(i).getKeyDown() > position) {
							i--;
						}

						window[0] = beats.get(i).getKeyDown();

						if ((int) factor > 0 && i + (int) factor < beats.size()) {
							window[1] = beats.get(i + (int) factor).getKeyDown();
						}
						else if (factor > 0 && i + 1 < beats.size()) {
							window[1] = window[0] + (long) (factor * (beats.get(i + 1).getKeyDown() - window[0]));
						}

						return window;
					}
				}

				return null;
			}

			return getBeatWindowAt(transport.getPlaybackPosition(), factor);
		}

		return null;
	}

	/**
	 * Picks the beat nearest the position, with ties going to the later one. Beats 0, 500, 1000
	 * with position 700 choose 500. Factor 0.5 then sets the end to 500 + 0.5*(1000-500) = 750.
	 * Returns null when no beat after the first lies at or past the position.
	 */
	public final long[] getBeatWindowAt(long position, double factor)
	{
		long[] window = new long[2];
		long last = -1;

		for (int i = 0; i < beats.size(); i++) {
			window[0] = beats.get(i).getKeyDown();

			if (last < 0 || window[0] < position) {
				last = window[0];
				continue;
			}

			if (Math.abs(position - last) < Math.abs(window[0] - position)) {
				i--;
				window[0] = last;
			}

			if ((int) factor > 0 && i + (int) factor < beats.size()) {
				window[1] = beats.get(i + (int) factor).getKeyDown();
			}
			else if (factor > 0 && i + 1 < beats.size()) {
				window[1] = window[0] + (long) (factor * (beats.get(i + 1).getKeyDown() - window[0]));
			}

			return window;
		}

		return null;
	}

	/**
	 * Finds the first beat at or after beat, then returns the first later-indexed beat at or after
	 * end. Beats 0, 500, 1000 with beat 400 and end 200 return 1000; no match gives -1.
	 */
	@Override
	public final long interpolate(long end, long beat)
	{
		int pos = -1;

		for (int i = 0; i < beats.size(); i++) {
			long event = beats.get(i).getKeyDown();

			if (pos < 0) {
				if (event >= beat) {
					pos = i;
				}
			}
			else if (event >= end) {
				int size = i - pos;

				if (size > 0) {
					return event;
				}
			}
		}

		return -1;
	}


	public final long[] getCurrentBeatGroup()
	{
		if (transport != null) {
			return getBeatGroupAt(transport.getPlaybackPosition());
		}

		return null;
	}

	/**
	 * Steps bar by bar from firstBeatIndex and returns the four beats before the first bar start
	 * later than timecode. Example: beats every 500 ms from 0, firstBeatIndex 1, timecode 2100
	 * gives 500, 1000, 1500, 2000. Returns null without a known first beat or past the last
	 * complete bar.
	 */
	public final long[] getBeatGroupAt(long timecode)
	{
		if (firstBeatIndex < 0) {
			return null;
		}

		for (int i = firstBeatIndex + 4; i < beats.size(); i += 4) {
			if (beats.get(i).getKeyDown() > timecode) {
				long[] group = new long[4];

				for (int pos = i - 4, x = 0; x < 4; x++, pos++) {
					group[x] = beats.get(pos).getKeyDown();
				}

				return group;
			}
		}

		return null;
	}

	/**
	 * Events from timecode up to timecode+period (default 5000) are grouped by phase modulo the
	 * beat interval. The largest group is used, or all events when it has fewer than two. The
	 * offset is the first event plus the mean wrapped deviation. Example: beat 500, events 1000,
	 * 1502, 2004 share zone 0. Deviations 0, 2, 4 average 2, so the result is TempoInfo(1002,
	 * 500).
	 */
	public final TempoInfo estimateBeat(long timecode, long period)
	{
		ArrayList<BeatEvent> beatList = beats;
		double beat = SwingInvoker.estimateBeatInterval(beatList, timecode, period);

		if (beat <= 0) {
			return null;
		}

		if (period <= 0) {
			period = 5000;
		}

		// place events with different correction into separate slots
		HashMap<Long, ArrayList<BeatEvent>> corrections = new HashMap<Long, ArrayList<BeatEvent>>();

		for (BeatEvent event : beatList) {
			// 21ms slots, 10ms tolerance, positive & negative error
			long zone = ((long) (event.getKeyDown() % beat) + 10) / 21 * 21;

			if (event.getKeyDown() < timecode) {
				continue;
			}

			// The break needs at least one zone, so when the window holds no event the first later
			// event is still used.
			if (event.getKeyDown() > timecode + period && corrections.size() > 0) {
				break;
			}

			if (!corrections.containsKey(zone)) {
				corrections.put(zone, new ArrayList<BeatEvent>());
			}

			corrections.get(zone).add(event);
		}

		ArrayList<BeatEvent> list = new ArrayList<BeatEvent>();
		for (ArrayList<BeatEvent> l : corrections.values()) {
			if (l.size() > list.size()) {
				list = l;
			}
		}

		if (list.size() < 2) {
			list = new ArrayList<BeatEvent>();

			for (ArrayList<BeatEvent> l : corrections.values()) {
				list.addAll(l);
			}
		}

		long beatOffset = -1;

		if (list.size() > 0) {
			if (WaveformColors.isEnabled()) {
				for (BeatEvent event : beatList) {
					event.debug = false;
				}
			}

			long result = 0;
			long sample = list.get(0).getKeyDown();

			for (BeatEvent event : list) {
				double correction = (event.getKeyDown() - sample + beat / 2) % beat - beat / 2;
				result = (long) (result + correction);

				if (WaveformColors.isEnabled()) {
					event.debug = true;
				}
			}

			beatOffset = sample + Math.round((double) result / list.size());
		}

		return beatOffset >= 0 ? new TempoInfo(beatOffset, beat) : null;
	}


	/**
	 * Converts the tick time to view steps and reports true only once per new step.
	 */
	@Override
	public final boolean isActive()
	{
		long time = (long) (tick(true, view.getPosition(transport.getPlayerId())) / view.zoom + 0.5);

		if (time == lastStep) {
			return false;
		}

		lastStep = time;
		return true;
	}

	@Override
	public final void onEvent(Object gfx, long timeDelta)
	{
		Graphics2D g = (Graphics2D) gfx;

		long absoluteTime = update(true, view.getPosition(transport.getPlayerId()), timeDelta);

		WaveformRenderer longestFrame = null, lastHiddenFrame = null;
		long distance, idle = Long.MAX_VALUE, busy = 0;

		// Renderers not drawn by drawImage compete for the one nearest now; drawn ones compete for
		// the one farthest away.
		for (WaveformRenderer marker : markers) {

			distance = Math.abs(marker.position - absoluteTime);

			if (!marker.drawImage(g, absoluteTime, top, height)) {
				if (distance < idle) {
					idle = distance;
					longestFrame = marker;
				}
			}
			else {
				if (distance > busy) {
					busy = distance;
					lastHiddenFrame = marker;
				}
			}
		}

		// center marker
		g.setColor(style.textColor);
		g.fillRect(view.splitX - 2, top, 2, height);

		if (transport.hasSource()) {
			Color negative = style.negativeColor;
			Color grid = style.getNegativeWithAlpha(191);

			g.setColor(style.negativeColor);

			long start, len;
			int n, x, beatCount, pos, trackBeat = 0;
			double factor = (view.zoom * zoom);

			int yTop = top, y2 = height;
			// factor is milliseconds per pixel and w2 is the time at the left edge.
			long w2 = absoluteTime - (long) (view.splitX * factor);

			if (firstBeatIndex >= 0) {
				trackBeat = -firstBeatIndex;
			}
			else if (rangeStart > 0 && beats.size() > 1) {
				start = beats.get(0).getKeyDown();
				pos = beats.size() - 1;
				long interval = (beats.get(pos).getKeyDown() - start) / pos;
				trackBeat = -(int) ((rangeStart - start + interval) / interval);

				// based on 4/4 beats count
				firstBeatIndex = -trackBeat;
				while (firstBeatIndex < 0) {
					firstBeatIndex += 4;
				}
			}

			// start beat search at 0
			start = 0;
			x = beats.size() >> 1;

			/*
			 * binary search for the last beat with timecode < w2
			 * this simple form is possible only with
			 * sorted sequence
			 */
			while (x > 0) {
				if (beats.get((int) (start + x)).getKeyDown() < w2) {
					start += x;
				}
				x /= 2;
			}

			// trackBeat now counts from the downbeat: multiples of 4 get a 2-pixel bar line, other
			// beats a 1-pixel line in the alpha-191 color. Negative counts before rangeStart are
			// skipped.
			trackBeat += (int) start;
			beatCount = beats.size();

			for (n = (int) start; n < beatCount; n++) {
				BeatEvent beat = beats.get(n);
				long timecode = beat.getKeyDown();

				len = timecode - absoluteTime;
				// Rounds half away from zero so beats before and after now map symmetrically to
				// pixels.
				x = view.splitX + (int) (len / factor + (len < 0 ? -0.5 : 0.5));

				if (x >= view.panelWidth || (rangeEnd > 0 && timecode > rangeEnd)) {
					break;
				}

				if (x >= -1 && (trackBeat >= 0 || timecode >= rangeStart)) {
					if (trackBeat < 0 || (trackBeat % 4) != 0) {
						if (view.isAccelerated()) {
							g.setColor(overlayColor);
							g.fillRect(x, yTop, 1, y2);
							g.setColor(grid);
						}

						g.fillRect(x - 1, yTop, 1, y2);
					}
					else {
						if (view.isAccelerated()) {
							g.setColor(overlayColor);
							g.fillRect(x, yTop, 1, y2);
							g.setColor(negative);
						}

						g.fillRect(x - 2, yTop, 2, y2);
					}
				}

				// Highlights events flagged by estimateBeat while debug coloring is enabled.
				if (WaveformColors.isEnabled() && beat.debug) {
					g.setColor(new Color(0x7fff00ff, true));
					g.fillRect(x - 1 - 5, yTop, 11, y2);
				}

				trackBeat++;
			}

			paintBeatMarkers(g, absoluteTime);

			// x becomes the selection end pixel and beatCount is reused as its start pixel; n is
			// the width clipped to the panel.
			if (showRange && selectionStart >= 0 && selectionEnd > selectionStart) {
				len = selectionEnd - absoluteTime;
				x = view.splitX + (int) (len / view.zoom / zoom + (len < 0 ? -0.5 : 0.5));

				if (x >= -1) {
					len = selectionStart - absoluteTime;
					beatCount = view.splitX + (int) (len / view.zoom / zoom + (len < 0 ? -0.5 : 0.5));

					if (beatCount < view.panelWidth) {
						n = Math.min(x, view.panelWidth) - beatCount;

						if (!view.isAccelerated()) {
							g.setColor(style.positiveColor);
							// Without acceleration only a 2-pixel strip is drawn, at the band
							// bottom when top > 0, else at y 0.
							g.fillRect(beatCount, top > 0 ? top + height - 2 : 0, n, 2);
						}
						else {
							g.setColor(style.getPositiveWithAlpha(overlayColor.getAlpha()));
							g.fillRect(beatCount, top, n, height);
							g.setColor(overlayColor);
							g.fillRect(beatCount - 3, top, 4, height);
							g.fillRect(x - 3, top, 4, height);
						}

						g.setColor(style.positiveColor);

						g.fillRect(beatCount, top, 3, 1);
						g.fillRect(beatCount, top + height - 1, 3, 1);

						g.fillRect(x - 2 - 3, top, 3, 1);
						g.fillRect(x - 2 - 3, top + height - 1, 3, 1);

						g.fillRect(beatCount - 2, top, 2, height);
						g.fillRect(x - 2, top, 2, height);
					}
				}
			}
		}

		// check cached frames for possible re-draw
		long start = absoluteTime, end = absoluteTime - (long) (512.0 * view.zoom + 0.5);

		// start walks forward past each drawn renderer covering it, and end walks backward the
		// same way, until both lie in uncovered time.
		boolean startDrawn = false, endDrawn = false;

		while (!startDrawn || !endDrawn) {
			startDrawn = endDrawn = true;
			
			for (WaveformRenderer marker : markers) {
				if (marker != null && marker.drawn) {
					if (start >= marker.position && start < marker.position + marker.length) {
						startDrawn = false;
						start = marker.getEnd();
					}
					if (end > marker.position - marker.length && end <= marker.position) {
						endDrawn = false;
						end = marker.position - marker.length;
					}
				}
			}
		}

		// When nothing drawn covers the current time, renderers ahead of it are marked undrawn so
		// they are rebuilt.
		if (start == absoluteTime) {
			for (WaveformRenderer marker : markers) {
				if (marker.position > absoluteTime) {
					marker.drawn = false;
				}
			}
		}

		WaveformRenderer activeFrame = longestFrame;

		// Falls back to the farthest drawn renderer only when no undrawn one exists and it is not
		// visible now.
		if (longestFrame == null && lastHiddenFrame != null && !lastHiddenFrame.isVisibleAt(absoluteTime)) {
			activeFrame = lastHiddenFrame;
		}

		boolean snap2Start = isVisible(start, absoluteTime);
		boolean snap2End = isVisible(end, absoluteTime);

		// If neither gap is visible, only an undrawn renderer is re-targeted, at start.
		WaveformRenderer dirtyFrame = longestFrame;

		if (snap2Start) {
			dirtyFrame = activeFrame;
		}
		else if (snap2End) {
			dirtyFrame = activeFrame;
			start = end;
		}

		if (dirtyFrame != null) {
			dirtyFrame.drawn = true;
			dirtyFrame.position = start;
			// The renderer spans 512 pixels' worth of time at its own viewport zoom; a negative
			// start draws the fade before file start.
			dirtyFrame.length = (long) (512.0 * dirtyFrame.viewport.zoom + 0.5);

			if (start < 0) {
				if (dirtyFrame.ensureBuffer()) {
					dirtyFrame.drawFade();
				}
			}

			dirtyFrame.pending = false;
			view.enqueueSegment(dirtyFrame);
		}
	}

	/**
	 * Each cue gets 8-pixel caps at the band's top and bottom and a 2-pixel stem, shifted 2 pixels
	 * left, with a shadow on accelerated views.
	 */
	private void paintBeatMarkers(Graphics2D g, long absoluteTime)
	{
		if (showBeatMarkers) {
			int x;
			long len;
			g.setColor(style.accentColor);

			for (long cue : markerTimes) {
				len = cue - absoluteTime;
				x = view.splitX + (int) (len / view.zoom / zoom + (len < 0 ? -0.5 : 0.5)) - 2;

				if (x >= view.panelWidth) {
					break;
				}
				else if (x < -1) {
					continue;
				}

				if (view.isAccelerated()) {
					g.setColor(overlayColor);
					g.fillRect(x - 1, top, 4, height);

					g.setColor(style.accentColor);
				}

				g.fillRect(x - 3, top, 8, 1);
				g.fillRect(x - 3, top + height - 1, 8, 1);
				g.fillRect(x, top, 2, height);
			}
		}
	}

	/**
	 * Allows 512/zoom pixels left of the panel: zoom 1 accepts x > -512 and zoom 2 accepts x >
	 * -256.
	 */
	private boolean isVisible(long timecode, long absoluteTime)
	{
		long len = timecode - absoluteTime;
		int x = view.splitX + (int) (len / view.zoom / zoom + (len < 0 ? -0.5 : 0.5));

		return (x > -(int) (512 / zoom) && x < view.panelWidth);
	}
}
