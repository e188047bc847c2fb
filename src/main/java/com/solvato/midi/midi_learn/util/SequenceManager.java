package com.solvato.midi.midi_learn.util;

import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;
import javax.swing.SwingWorker;

public class SequenceManager {

	public static SequenceManager instance;
	
	private Sequencer sequencer;
	private Sequence currentSequence;
	private long oldTickTime = -1;
	private boolean recordSequence = false;
	private boolean stopPlayingSequence = true;
	private long startRecordSequenceTime;
	private String midiFileName = "TestMidiFile";

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized SequenceManager getInstance() {
		
		if(instance == null) {
			instance = new SequenceManager();
		}

		return instance;
	}

	private SequenceManager() {

	}

	/**
	 * Add a midi message to the midi sequence
	 * @param mmo
	 */
	public void addMidiEventToSequence(MidiMessageObject_IN mmo) {
		if(currentSequence != null) {
			if(recordSequence) {
				// Each message goes into its own new track; playback below reads only the first
				// event of each track.
				Track track = currentSequence.createTrack();
				// The tick is milliseconds elapsed since the recording start.
				javax.sound.midi.MidiEvent event = new javax.sound.midi.MidiEvent(mmo.getShortMessage(), System.currentTimeMillis() - startRecordSequenceTime);
				track.add(event);

			}
		}

	}

	/**
	 * Start Recording a midi sequence
	 */
	public void startRecordSequence() {
		this.recordSequence = true;
		
		this.startRecordSequenceTime = System.currentTimeMillis();
		
		try {
//			PPQ (pulse per quarter note), fps (frames per second), 
//			SMPTE-Time (hour:minute:second:frame:subframe), MBT (measure:beat:tick)
			
			sequencer = MidiSystem.getSequencer();

			sequencer.open();
		}
		catch(MidiUnavailableException e) {
			e.printStackTrace();
			this.recordSequence = false;
			return;
		}

		try {
		// SMPTE 30 fps with 30 ticks per frame, i.e. 900 ticks per second.
		Sequence newSequence = new Sequence(Sequence.SMPTE_30, 30);
		currentSequence = newSequence;
		sequencer.setSequence(currentSequence);
		}catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}

		Track track = currentSequence.createTrack();
		// Channel 0 only.
		sequencer.recordEnable(track,0);
		sequencer.startRecording();

	}

	/**
	 * Stop Recording a midi Sequence
	 * @throws IOException if the recording could not be written to its file
	 */
	public void stopRecordSequence() throws IOException {
		this.recordSequence = false;
		sequencer.stopRecording();

		// Resolved against the working directory; the miditestfiles folder has to exist already
		// for the file to be created, else the IOException goes to the caller.
		File midiFile = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
		try {
			midiFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		}

		try {
			// Type 1 is the multi-track MIDI file format, matching one track per message.
			MidiSystem.write(currentSequence, 1, midiFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Play a midi sequence to a specific midi output device
	 * @param sequence
	 * @param mdo
	 */
	public void playSequence(final Sequence sequence, final MidiDeviceObject mdo) {
		
		// Cleared before the null check, so a null sequence still resets the stop flag.
		this.stopPlayingSequence = false;
		
		this.recordSequence = false;

		if(sequence == null) {

			return;

		}


		new SwingWorker() {

			@Override
			protected Object doInBackground() throws Exception {

				if(sequence != null) {
					Track[] tracks = sequence.getTracks();
					for(Track track : tracks) {
						// Each track is assumed to hold at least one event.
						MidiEvent event = track.get(0);



						long tickTime = event.getTick();
						
						// The tick is passed as the timestamp; the pause between sends is done by
						// the sleep below.
						mdo.getMidiInputDevice().send(event.getMessage(), tickTime);

						// No pause before the first event since there is no earlier tick yet.
						if(oldTickTime > 0) {
							long normalizedTickTime = tickTime - oldTickTime;
							try {
								// Checked only between events, so a stop takes effect at the next
								// event.
								if(stopPlayingSequence) {
									return null;
								}
								// Tick differences are used as milliseconds, which fits ticks
								// recorded from currentTimeMillis.
								Thread.sleep(normalizedTickTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						oldTickTime = tickTime;
					}
				}
				return null;
			}

			@Override
			protected void done() {
				// Reset so the next playback does not measure against the last tick of this one.
				oldTickTime = -1;
				super.done();
			}
		}.execute();

		
	}

	public void playSequence() {
	}

	/**
	 * Play a midi sequence to a specific midi output device
	 * @param mdo
	 */
	public void playSequence(MidiDeviceObject mdo) {

		// Same path that stopRecordSequence writes to.
		File midiFile = new File(new File("").getAbsolutePath(), "miditestfiles" + File.separator + midiFileName + ".mid");
		Sequence sequence = null;
		try {
			sequence = MidiSystem.getSequence(midiFile);
		} catch (InvalidMidiDataException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// On read failure sequence stays null and playback returns early.
		this.playSequence(sequence,mdo);
	}

	/**
	 * Stop playing a midi sequence
	 */
	public void stopPlayingSequence() {
		this.stopPlayingSequence = true;
		// Reset here too, in case the worker has not yet reached done.
		this.oldTickTime = -1;
	}

	public String getMidiFileName() {
		return midiFileName;
	}

	public void setMidiFileName(String midiFileName) {
		this.midiFileName = midiFileName;
	}

	public boolean isRecordSequence() {
		return recordSequence;
	}

}
