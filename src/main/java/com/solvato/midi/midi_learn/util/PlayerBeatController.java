/*
 * Turns the playback position of one player into beat on/off signals for registered listeners.
 * Adding the first listener starts a background thread that polls the transport about every 49 ms
 * and measures how fast the position moves. It then asks the beat grid for the beat times around
 * the current position and fires beatTicked for each beat near enough, with indexes from 1. A
 * countdown keeps reporting a beat for a few polls after it fires. Index 0 carries whether any
 * beat fired in that poll.
 */
package com.solvato.midi.midi_learn.util;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.logging.Logger;

import solvato.BeatGridLayer;
import solvato.PlaybackEngine;

/**
 * This class is used to ping the beat change for a player to 
 * the beat listeners with help of an own Thread
 *
 */
public class PlayerBeatController implements Runnable{

	private static final long MAX_DELAY = 1000;
	private PlaybackEngine tickedPlayer;
	private long tickedDelay;
	private ArrayList<PlayerBeatListener> beatCallbacks = new ArrayList<PlayerBeatListener>();
	private BeatGridLayer waveformController;
	private Thread thread;
	/**
	 * Previous poll's position and wall-clock time per player id; only the polling thread reads
	 * and writes them.
	 */
	private HashMap<Integer, Long> playerOldPosMap = new HashMap<Integer, Long>();
	private HashMap<Integer, Long> playerOldTimeMap = new HashMap<Integer, Long>();
	private Logger logger;
	private boolean activate;

	/**
	 * Public constructor
	 * @param waveformController
	 */
	public PlayerBeatController(BeatGridLayer waveformController) {
		this.activate = true;
		this.logger = Logger.getLogger(PlayerBeatController.this.getClass().getName());
		this.waveformController = waveformController;
		this.tickedPlayer = waveformController.getTransport();
	}

	/**
	 * Adding beat tick listener
	 * @param listener
	 */
	public void addBeatTickListener(PlayerBeatListener listener) {

		this.beatCallbacks.add(listener);
		// Only the first listener starts the thread; later calls just add to the list, and
		// removing every listener does not stop it.
		if (this.thread == null) {
			thread = new Thread(this);
			thread.start();
		}

	}

	/**
	 * Removing beat tick listener
	 * @param listener
	 */
	public void removeBeatTickListener(PlayerBeatListener listener) {
		this.beatCallbacks.remove(listener);
	}

	@Override
	public void run() {
		/*
		 * Keeps the beat on the player active for at least 200 ms
		 * to apply fx if player is playing.
		 */
		int[] beatCountdowns = new int[5];
		// Runs until the thread is interrupted during its sleep.
		while (true) {
			/*
			 * Get current position
			 */
			if(this.activate) {
				try {
					int key = this.tickedPlayer.getPlayerId();
					long currentPos = this.tickedPlayer.getPlaybackPosition();
					long currentTime = System.currentTimeMillis();
					if(this.playerOldPosMap.get(key) != null && this.playerOldTimeMap.get(key) != null) {
						long deltaPos = currentPos - this.playerOldPosMap.get(key);
						long deltaTime = currentTime - this.playerOldTimeMap.get(key);

						// Both previous values must be above 0, so a poll that follows a stored
						// position of 0 computes no velocity and sends no beats.
						if(this.playerOldPosMap.get(key) > 0 && this.playerOldTimeMap.get(key) > 0) {
							double velocity = ((double)deltaPos)/((double)deltaTime);
							// The margin grows with speed: 100 position units in 50 ms gives
							// velocity 2 and margin 200, while 1 unit in 50 ms gives 0.02 and the
							// floor of 5.
							double margin = Math.max(5, 100*velocity);
							long[] beatGroupAt = this.waveformController.getBeatGroupAt(currentPos);


							if(beatGroupAt != null) {

								int beatIndex = 1;
								boolean globalBeat = false;
								for(long beatTime : beatGroupAt) {

									// True when the beat lies within margin ahead of or behind the
									// current position; with position 1000 and margin 200, beat
									// times 800 to 1200 match.
									boolean beat = (((currentPos <= beatTime) && (currentPos + margin >= beatTime)) || (currentPos > beatTime) && (beatTime + margin >= currentPos));


									// Index i uses beatCountdowns[i], so the array's five slots
									// fit beat indexes 1 to 4; a past beat keeps being sent as
									// false while its countdown is above 0.
									if(beat || (beatCountdowns[beatIndex] > 0)) {
										for(PlayerBeatListener callback : this.beatCallbacks) {
											callback.beatTicked(beatIndex, beat);
											if(!beat) {
												beatCountdowns[beatIndex]--;
											}

										}
									}
									if(beat) {
										beatCountdowns[beatIndex] = 4; // stay on for 200ms => 4*50ms;
										globalBeat = beat;
									}
									beatIndex++;
								}
								
								// Index 0 is sent on every poll that finds a beat group, as true
								// when any beat in it fired and false otherwise.
								for(PlayerBeatListener callback : this.beatCallbacks) {
									callback.beatTicked(0, globalBeat);
	
								}
							}


						}
					}

					// Stored only while active, so after a pause the next delta spans the whole
					// idle time.
					this.playerOldPosMap.put(key, currentPos);
					this.playerOldTimeMap.put(key, currentTime);

				}catch (ConcurrentModificationException e) {
					// ignored for the sake of stability
				}
			}
			// Activation for the next poll follows isPlaying, so the first poll after construction
			// always runs and polling resumes one sleep after playback restarts.
			if(!this.tickedPlayer.isPlaying()) {
                            this.activate = false;
                        }else {
                            activate = true;
                        }
			try {
				Thread.sleep(49);
			} catch (InterruptedException e) {
				break;
			}

		}

	}
}
