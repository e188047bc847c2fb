/*
 * Coordinates timed deck effects through a lazily created singleton. start drives one shared
 * Animator whose SpecialFxTimer ramps a deck's pitch over a number of beats. fadeSlot runs a
 * per-slot thread that moves the playback position in shrinking steps, and stop ends both for a
 * slot. Listeners receive numbered mode changes from the fade threads, the timer and
 * SpeedRampThread.
 */
package solvato;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SpecialFxManager {

	private static SpecialFxManager instance;
	
	Logger logger = Logger.getLogger(getClass().getName());
	
	public static SpecialFxManager getInstance() {
		if (instance == null) {
			instance = new SpecialFxManager();
		}
		return instance;
	}

	private SpecialFxManager() {
		new HashMap<>();
		slotFlags = new HashMap<Integer, Boolean>();
		new HashMap<>();
		new HashMap<>();
		fadeActive = new HashMap<Integer, Boolean>();
		fadeThreads = new HashMap<Integer, Thread>();
		new HashMap<>();
	}
	
	/**
	 * Length of the given beats at the deck's current speed, or 0 with no file loaded; an unknown
	 * BPM counts as 120. With BPM 0 and pitch +20, speed is 120, so one beat is 60000/(120*1.2) =
	 * 416.67 ms and 4 beats are 1666.67 ms.
	 */
	public static double beatDurationMs(SoundPlayer slotRef, int beats) {
		if (slotRef.currentFile == null) {
			return 0.0d;
		}
		double fileBpm = slotRef.currentFile.getBPM();
		double bpm = fileBpm>0.0d? fileBpm:120;
		double speed = 100+slotRef.getPitch();
		double beatMs = 60000/(bpm * (speed/100));
		return beatMs*beats;
	}
	
	public final void start(int slotId, SkinnableToggleButton skinnabletogglebutton, boolean wasPlaying, int beats) {
	
		SoundPlayer slotRef = DualPlayerController.getInstance().getPlayer(slotId);
		
		// Ends any fade on this player first; stop also halts the shared animators.
		stop(slotRef.player.getPlayerId());
		
		NativePlayer deck = slotRef.player;
		double tempo = deck.getPitchPercent();
		
		double durationMs = beatDurationMs(slotRef, beats);
		
		long startPosition = deck.getPlaybackPosition();

		if (isStopRunning()) {
			stopThread.cancel();
		}

		// One Animator and one timer are created on first use and reused for every slot, so
		// starting an effect stops any effect still running on another slot.
		if (playThread == null) {
			timerTask = new SpecialFxTimer();
			playThread = new Animator((int) durationMs, timerTask);
		}

		if (playThread.running) {
			playThread.stop();
		}

		slotFlags.put(slotRef.player.getPlayerId(), true);
		
		if (skinnabletogglebutton == null || skinnabletogglebutton.isSelected()) {
			// The timer's durationMs field receives the deck's pitch percent, which the timer
			// ramps from and restores at the end.
			timerTask.durationMs = tempo;
			timerTask.button = skinnabletogglebutton;
			timerTask.length = (long) durationMs;
			timerTask.startPosition = startPosition;
			timerTask.slotRef = slotRef;
			timerTask.deck = slotRef.player;
			timerTask.wasPlaying = wasPlaying;
			
			playThread.setDuration((int)durationMs);
			playThread.start();
		}
	}

	/**
	 * Clears the fade flag so the fade loop exits, waits for that thread, which can block for up
	 * to about a second, and then stops the shared animators.
	 */
	public final void stop(int slot) {
		
		fadeActive.put(slot, false);
		
		try {
			if (fadeThreads.get(slot)!=null) {
				fadeThreads.get(slot).join();
			}
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "",e);
		}
		
		slotFlags.put(slot, false);
		
		if (isPlayRunning()) {
			playThread.stop();
		}
			
		if (isStopRunning()) {
			stopThread.stop();
		}
	}

	private boolean isStopRunning() {
		if (stopThread != null) {
			if (stopThread.running) {
				return true;
			}
		}
		return false;
	}

	public final boolean isPlayRunning() {
		if (playThread != null) {
			if (playThread.running) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fires 1 then 2 for a fade in, or 3 then 4 for a fade out. Steps of 100 down to 1, one every
	 * 10 ms, move the position by 5050 in total, forward or back, over about a second.
	 */
	public final void fadeSlot(int slot, final boolean in) {
		
		final DualPlayerController slotController = DualPlayerController.getInstance();
		final SoundPlayer slotRef = slotController.getPlayer(slot);
		if (slotRef==null) return;
		final NativePlayer player = slotRef.player;
		

		stop(slot);
		
		final long startPosition = System.currentTimeMillis();
		
		Thread fadeThread = new Thread(){

			@Override
			public final void run() {
				
				fireModeChanged(in ? 1 : 3, slot);
				
				player.setVirtualVinylEnabled(true);
				
				player.setVinylVelocity(0.0);
				
					long x = player.getPlaybackPosition();
					for (int i = 100; i > 0&&fadeActive.get(slot); i--) {
						if (in) {
							x+=i;
						} else {
							x-=i;
						}
						player.setVirtualVelocity(x , 10d);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
			        }

				player.setVirtualVinylEnabled(false);
				player.setVinylVelocity(1.0);
				
				fireModeChanged(in ? 2 : 4, slot);
			}
		};
		// The flag is set before start so the loop's first check sees true; the thread is stored
		// after start so stop can join it.
		fadeActive.put(slot, true);
		fadeThread.start();
		fadeThreads.put(slot, fadeThread);
	}

	public Animator playThread;
	public Animator stopThread;
	public ScrubValueBinding scrubBinding;
	private SpecialFxTimer timerTask;
	private HashMap<Integer, Boolean> slotFlags;
	HashMap<Integer,Boolean> fadeActive;
	private HashMap<Integer, Thread> fadeThreads;
	private ArrayList<SpecialFxListener> listeners;
	/**
	 * Read by SpeedRampThread, whose ramp stops once this is false.
	 */
	boolean running = true;
	Animator fadeThread;

	public final void addListener(SpecialFxListener specialFxListener) {
		if (listeners==null) {
			listeners = new ArrayList<SpecialFxListener>(2);
		}
		listeners.add(specialFxListener);
	}
	
	/**
	 * Listeners run on the calling thread, which may be a fade or ramp thread; with none added
	 * this does nothing.
	 */
	public final void fireModeChanged(int mode, int slot) {
		if (listeners==null) {
			return;
		}
		for(SpecialFxListener listener: listeners) {
			listener.specialFXModeChanged(mode, slot);
		}
	}


}
