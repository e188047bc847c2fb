/*
 * A toggle that sets a beat-length loop on one player, with the chosen range held as an index into
 * LoopRange.copyValues(). Selecting takes loop points from the beat grid, or from the BPM when the
 * grid gives none, passes them to the transport and marks the waveform selection. Deselecting
 * turns the loop off and can move playback to where it would have been without the loop. Changing
 * the range clamps the index, relabels the button and reapplies the loop when a loop end already
 * exists. Ctrl plus a left press plays three timed loops on a background thread, running every
 * Swing access on the EDT.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class LoopBeatButton extends PlayerItemListener {

	/**
	 * Starts at the LOOP_RANGE_4 entry; every setter keeps it inside the bounds of copyValues().
	 */
	int loopIndex = LoopRange.LOOP_RANGE_4.ordinal();
	/**
	 * Range index saved when the loop turns on; -1 means none is saved.
	 */
	private int pendingIndex = -1;

	/**
	 * Beat counts that playBeats waits for per range; a range missing from the map counts as one
	 * beat.
	 */
	private static final HashMap<LoopRange, Integer> beatCounts;

	static {
		beatCounts = new HashMap<>();

		beatCounts.put(LoopRange.LOOP_RANGE_1, 4);
		beatCounts.put(LoopRange.LOOP_RANGE_1_2, 2);
		beatCounts.put(LoopRange.LOOP_RANGE_1_4, 2);
		beatCounts.put(LoopRange.LOOP_RANGE_1_8, 2);
	}

	/**
	 * Playback position and wall-clock time when the loop was switched on, used to restore the
	 * position when it is switched off.
	 */
	private long savedPosition = -1;
	private long savedTime = -1;

	@Override
	public final String getId() {
		return ControlId.SP_BUTTON_SET_LOOP_ACTIVATE.actionName + "_"
		        + this.player.playerId;
	}

	public LoopBeatButton(SoundPlayer player) {
		super(player, "soundplayer,b_loop_beat", "loopIn");
		loadSkin("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_beat']");
		setText(getLabel());

		// Ctrl + left click: run three beat loops in a background thread, then restore the range
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				boolean isLeftMB = SwingUtilities.isLeftMouseButton(evt);
				if (isLeftMB && evt.isControlDown()) {
					// Saved so the range can be restored afterwards, since playBeats may change it
					// by clicking loopMarkButton.
					final int oldLoopIndex = loopIndex;
					Thread t = new Thread() {
						@Override
						public void run() {
							// Deselects first so the first playBeats starts with the loop off.
							if (isSelected())
								javax.swing.SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										setSelected(false);
									}
								});
							playBeats();
							playBeats();
							playBeats();
							javax.swing.SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									setSelected(false);
									setRangeIndex(oldLoopIndex);
								}
							});
						}
					};
					// Consumes the press so Ctrl plus a left press only starts the three-loop
					// sequence.
					evt.consume();
					t.start();
				}
			}
		});

		PlayerRegistry.getInstance().register(this);

		this.setComponentPopupMenu(new CueLoopPopupMenu(player, 3));
	}

	/**
	 * On the EDT, reads the BPM and clicks loopMarkButton until the range has a beat count or its
	 * factor is no longer above that of LOOP_RANGE_1. Then sleeps for that many beats and clicks
	 * once more; returns false when the BPM is not positive.
	 */
	final boolean playBeats() {
		// One-element arrays carry results out of the runnable; when it does not run they stay 0
		// and null.
		final LoopRange[] range = new LoopRange[1];
		final double[] bpm = new double[1];
		runOnEdt(new Runnable() {
			@Override
			public void run() {
				bpm[0] = LoopBeatButton.this.owner.trackDisplay.getValue();
				if (!(bpm[0] > 0))
					return;
				LoopRange r = getRange();
				while (!beatCounts.containsKey(r) && (r.factor > LoopRange.LOOP_RANGE_1.factor)) {
					LoopBeatButton.this.owner.loopMarkButton.doClick(0);
					r = getRange();
				}
				range[0] = r;
			}
		});
		// Without a usable BPM no beats are played.
		if (!(bpm[0] > 0))
			return false;
		LoopRange r = range[0];
		// E.g. LOOP_RANGE_1 counts 4 beats; at 120 BPM the sleep is 4 * 500 - 10 = 1990 ms.
		int beats = (beatCounts.containsKey(r)) ? beatCounts
		        .get(r).intValue() : 1;
		// One beat in ms, e.g. 120 BPM gives 500 ms. The BPM is positive here.
		long time = (long) (60000D / bpm[0]);

		try {
			// If the sleep is interrupted it is logged and the closing click still happens.
			Thread.sleep((time * beats) - 10);
		} catch (InterruptedException ex) {
			logger.log(Level.WARNING, "", ex);
		}

		runOnEdt(new Runnable() {
			@Override
			public void run() {
				LoopBeatButton.this.owner.loopMarkButton.doClick(0);
			}
		});
		return true;
	}

	/**
	 * Runs the task directly when already on the EDT, because invokeAndWait may not be called from
	 * that thread; failures are logged and the caller goes on.
	 */
	private void runOnEdt(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException | InvocationTargetException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		boolean start = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
		if (start) {
			// Remembers the range in use when the loop turned on.
			this.pendingIndex = this.loopIndex;
		} else {
			if (this.pendingIndex >= 0) {
				// When the loop turns off after a range change, a smaller range falls back to the
				// saved one and a larger range is kept.
				if (this.loopIndex != this.pendingIndex) {
					if (LoopRange.copyValues()[this.loopIndex].factor < LoopRange.copyValues()[this.pendingIndex].factor) {
						this.loopIndex = this.pendingIndex;
						setText(getLabel());
					}
				}
				this.pendingIndex = -1;
			}
		}
		applyLoop(start);
	}

	/**
	 * Returns false only when the beat grid gives no usable window and the BPM is not positive;
	 * every other path returns true.
	 */
	private boolean applyLoop(boolean selected) {
		if (this.owner != null) {
			LoopOutButton loopOutButton = this.owner.loopOutButton;
			// A selected loop-out button is deselected and forces the loop on.
			if (loopOutButton.isSelected()) {
				loopOutButton.setSelected(false, true);
				loopOutButton.setObservableState(loopOutButton.isSelected() ? ButtonState.STATE_ON
				        : ButtonState.STATE_OFF);
				selected = true;
			}

			if (selected && !isSelected())
				setSelected(true, true);
		}
		BeatGridLayer beatgrid = (BeatGridLayer) MainWaveformPanel.getInstance().waveformView.waveform
		        .channelAt(this.player.playerId);
		SoundPlayer sp = DualPlayerController.getInstance().getPlayer(
		        this.player.playerId);
		LoopRange r = getRange();
		double division = r.factor;
		long[] loop = null;
		boolean hasLoopOut = false;
		PlaybackEngine transport = beatgrid.getTransport();
		long loopIn = transport.getLoopStart();
		long loopOut = transport.getLoopEnd();
		// Counts as an existing loop only when start > 0 and start < end < the track length value
		// (getFileLength).
		if ((loopIn > 0) && (loopOut > loopIn) && (loopOut < transport.getFileLength())) {
			hasLoopOut = true;
		}

		if (selected) {
			// Position and time are saved only when restoring after the loop is enabled.
			if (this.preferences.sp_isRestorePositionAfterLoop()) {
				this.savedTime = System.currentTimeMillis();
				this.savedPosition = transport.getPlaybackPosition();
			}
			// With an existing loop the window is anchored at its start, otherwise the beat grid
			// picks it.
			loop = hasLoopOut ? beatgrid.getBeatWindowAt(loopIn, division)
			        : beatgrid.getBeatWindow(division);

		}

		if (!selected) {
			// The loop end is cleared only when not frame searching, but the waveform selection is
			// always cleared.
			if (!transport.isFrameSearching()) {
				transport.setLoopEnabled(selected, false);
				transport.setLoopEnd(0);
			}
			beatgrid.setSelection(-1, -1);
			if (this.preferences.sp_isRestorePositionAfterLoop()) {
				// E.g. saved position 10000 and 3000 ms elapsed gives 13000.
				long diff = System.currentTimeMillis() - this.savedTime;
				long newPlayerPosition = this.savedPosition + diff;
				transport.setPlaybackPosition(newPlayerPosition);
			}
		} else {

			// Fallback window of factor beats from the BPM: factor 4 at 120 BPM gives 4 * 60000 /
			// 120 = 2000 added to the start.
			if ((loop == null) || (loop.length < 2) || (loop[1] <= 0)) {
				double bpm = sp.trackDisplay.getValue();
				if (bpm <= 0) {
					return false;
				}// soll hier eventuell was anderes
				 // passieren?

				loop = new long[2];
				if (hasLoopOut) {
					loop[0] = loopIn;
				} else {
					loop[0] = beatgrid.getTransport().getPlaybackPosition();
				}
				loop[1] = loop[0] + ((long) ((division * 60000 / bpm) + 0.5));
			} else if (!transport.isPlaying()
			        || !SystemPreferences.getInstance().sp_isSnapLoops()) {
				// When not playing or when loop snapping is off, the window is moved to start at
				// loopIn or the current position with its length kept: [1000, 3000] at position
				// 1500 becomes [1500, 3500].
				long correctLoopIn = hasLoopOut ? loopIn : beatgrid.getTransport()
				        .getPlaybackPosition();
				long diffLoopIn = correctLoopIn - loop[0];
				loop[1] += diffLoopIn;
				loop[0] = correctLoopIn;
			}

			// Clamps the loop end to one before the getFileLength value.
			if (loop[1] >= transport.getFileLength())
				loop[1] = transport.getFileLength() - 1;

			if (transport.isFrameSearching()) {
				this.owner.playButton.togglePlay();
				this.owner.playButton.togglePlay();
			}
			// now we inform the sound engine about the loop
			if (transport.setLoopPoints(loop[0], loop[1])
			        && transport.setLoopEnabled(selected, false)) {
				beatgrid.setSelection(loop[0], loop[1]);
			}
		}
		setObservableState(selected ? ButtonState.STATE_ON
		        : ButtonState.STATE_OFF);
		// A player event for the owner's current file is sent after every apply that gets this
		// far.
		PlayerEvent pe = new PlayerEvent(this.owner,
		        34, Integer.valueOf(-1),
		        this.owner.currentFile);
		PlayerEventDispatcher.getInstance().dispatchPlayerEvent(pe);
		return true;
	}

	@Override
	public final void updateUI() {
		super.updateUI();

		// Bold 9-point font with no margin so short range labels fit the button.
		Font fontA = this.getFont().deriveFont(Font.BOLD, 9.0F);
		setFont(fontA);
		setHorizontalAlignment(SwingConstants.CENTER);
		Insets i = new Insets(0, 0, 0, 0);
		setMargin(i);

	}

	public final LoopRange getRange() {
		// Valid only while loopIndex is inside copyValues(); setRangeIndex keeps it there.
		return LoopRange.copyValues()[this.loopIndex];
	}

	public final String getLabel() {
		return LoopRange.copyValues()[this.loopIndex].label;
	}

	/**
	 * -1 moves one range left, +1 one range right; the index is clamped at both ends.
	 */
	public final boolean shiftRange(int direction) { // -1 left, +1 right
		return setRangeIndex(this.loopIndex + direction);
	}

	public final boolean setRange(LoopRange range) {
		return setRangeIndex(range.ordinal());
	}

	/**
	 * Clamps the index, e.g. -1 becomes 0 and copyValues().length becomes length - 1. Reapplies
	 * the loop only when the loop end is after the start and before the track length, and returns
	 * false otherwise.
	 */
	final boolean setRangeIndex(int index) {
		this.loopIndex = index;
		if (this.loopIndex < 0)
			this.loopIndex = 0;
		else if (this.loopIndex >= LoopRange.copyValues().length)
			this.loopIndex = (LoopRange.copyValues().length - 1);

		setText(getLabel());

		// left/right Klicks immer anwenden, wenn LoopOut bereits gesetzt
		if (this.player.getLoopEnd() > this.player.getLoopStart())
			if (this.player.getLoopEnd() < this.player.getFileLength())
				return applyLoop(true);

		return false;
	}

	/**
	 * Does nothing unless the button is selected; the loop is disabled on the player before
	 * deselecting.
	 */
	public final void stopLoop() {
		if (isSelected()) {
			this.player.setLoopEnabled(false, false);
			setSelected(false);
		}
	}

	@Override
	public final String getDisplayName() {
		return ControlId.SP_BUTTON_SET_LOOP_ACTIVATE.fullKey();
	}

}
