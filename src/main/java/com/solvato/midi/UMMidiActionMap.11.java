package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.tree.TreePath;
import solvato.FileArchiveTree2;
import solvato.NativePlayer;
import solvato.PlayerStateListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.VirtualVelocityException;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {
	public static boolean jogwheelTouchable = false;
	public ActionMap am;
	public int data2CenterValue = 64;
	public int jogwheelDirectionValue = 1;
	public int jogwheelDistance = 0;
	public Logger logger = Logger.getLogger(getClass().getName());
	public Receiver receiver;
	public double rotaryMaxValue = 400;
	public MidiStroke mo_p1_isVinyl = null;
	public MidiStroke mo_p2_isVinyl = null;
	public javax.swing.Timer scratchTimer1;
	public javax.swing.Timer scratchTimer2;
	public int joghwheelTouchDelay = 200;
	public HashMap<Integer, Integer> offsetcounterMap;
	public HashMap<Integer, Boolean> jogwheelDraggingMap;
	public HashMap<Integer, Long> vinylpositionMS;
	public HashMap<Integer, Boolean> jogwheelPressed;
	public double scratchSensitivityValue = 1;
	public HashMap<Integer, Long> lastTime;
	private static long timestamp = 0;
	private javax.swing.Timer[] blockingPitchTimer;

	@Deprecated
	synchronized public void jogwheelForSearching(int deckNo, MidiStroke stroke) {
		int data2 = stroke.getData2();
		data2 = (data2 - data2CenterValue) * jogwheelDirectionValue;
		jogwheelForSearching(deckNo, data2);
	}
	
	public void jogwheelForScratching(final int deckNo, int data2) {
			
		// Any deck number other than 1 uses the second timer.
		boolean isChannelp1= false;
		if (deckNo == 1)
			isChannelp1 = true;
		
		// without a touch sensitive jogwheel, touching is simulated by a timer
		if (!jogwheelTouchable) {
			if (isChannelp1) {

				if (scratchTimer1 == null)
					scratchTimer1 = createJogwheelVirtualTouchTimer(deckNo);
				
				// A stopped timer means the wheel counts as released, so the first movement starts
				// a touch; every movement restarts the timer so the release fires only after
				// joghwheelTouchDelay ms without movement.
				if (!scratchTimer1.isRunning())	jogwheelTouched(deckNo);
				scratchTimer1.restart();
				
			} else {

				if (scratchTimer2 == null)
					scratchTimer2 = createJogwheelVirtualTouchTimer(deckNo);

				if (!scratchTimer2.isRunning()) jogwheelTouched(deckNo);
				scratchTimer2.restart();
				
			}
		}
		
		
		// Movement only counts while the deck is dragging; jogwheelTouched must have set this
		// entry first, otherwise unboxing a missing value throws.
		if (jogwheelDraggingMap.get(deckNo)) {

			long currentTime = System.nanoTime();
			Long lTime = lastTime.get(deckNo);
			double deltaTime = (currentTime - lTime ) / (double) 1000000 ; // in ms 
			// A negative stored time marks a fresh touch, so the first movement after it only
			// records the time and applies no offset.
			if (lTime < 0)
				deltaTime = 0;
			if (deltaTime > 0) {
				
				int offsetcounter = offsetcounterMap.get(deckNo);
				offsetcounter = offsetcounter  + data2 ;
				offsetcounterMap.put(deckNo, offsetcounter);
				
				// The offset scales the raw jogwheel delta by rotaryMaxValue ticks per turn at 33
				// rpm (60/33 s per turn) in microsecond-like units, divided by sensitivity; e.g.
				// data2 = 4, rotaryMaxValue = 400, sensitivity 1 gives 4/400*1.818*1e6 = 18181.
				final int msec = (int) (data2 / rotaryMaxValue * 60.0 / 33.0 * 1000000.0 / scratchSensitivityValue);
				
				if (deltaTime > 0) {
								
								// While only dragging without a press, time and counter still
								// advance but no virtual offset reaches the player.
								if (jogwheelPressed.get(deckNo)) {
									try {
										SoundPlayer controlPanel = getSoundPlayerPanel(deckNo);
										NativePlayer p = (NativePlayer) controlPanel.player;
										p.addVirtualOffset(msec, deltaTime);
										
									} catch (VirtualVelocityException e) {
										logger.log(Level.WARNING,"", e);
									}
								}	
								// Each movement restarts this deck's pitch blocking timer; deckNo
								// is 1-based, so the array index is deckNo - 1.
								blockingPitchTimer[deckNo-1].restart();
					}
			}
			
			lastTime.put(deckNo, currentTime);

		}

	}
	
	private javax.swing.Timer createJogwheelVirtualTouchTimer(final int deckNo){
		javax.swing.Timer timer = new javax.swing.Timer(0, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jogwheelDetouched(deckNo);
			}});
		// Runs once, joghwheelTouchDelay ms after the last restart, and then releases the deck.
		timer.setDelay(0);
		timer.setInitialDelay(joghwheelTouchDelay);
		timer.setRepeats(false);
		return timer;
	}

	public void jogwheelDetouched(int deckNo){
		
		if (jogwheelDraggingMap.get(deckNo)) {
			
			if (SystemPreferences.getInstance().isVinylMode()){
				
				SoundPlayer ctrlPanel = getSoundPlayerPanel(deckNo);
				ctrlPanel.resetAndPlay();
	
	
				// Resetting the time to -1 makes the next drag start without a stale time
				// difference.
				lastTime.put(deckNo, (long) -1);
				blockingPitchTimer[deckNo - 1].restart();
			}
			
			jogwheelDraggingMap.put(deckNo, false);
		}
		jogwheelPressed.put(deckNo, false);
	}

	public void jogwheelTouched(final int deckNo){
		if (!jogwheelDraggingMap.get(deckNo)) {

			if (SystemPreferences.getInstance().isVinylMode()){
				
				final SoundPlayer ctrlPanel = getSoundPlayerPanel(deckNo);
				
				// The empty invokeAndWait below lets the queued cue finish before the start time
				// is read.
				ctrlPanel.cueToStart();
				
				// waits until the events queued so far have been processed
				try {
					SwingInvoker.invokeAndWait( new Runnable() {
						
						@Override
						public void run() {
						}
					});
				} catch (InterruptedException e) {
					logger.log(Level.WARNING,"", e);
				} catch (InvocationTargetException e) {
					logger.log(Level.WARNING,"", e);
				}
				
				// A new touch starts counting jogwheel offsets from zero at the player's current
				// start time.
				offsetcounterMap.put(deckNo, 0);
				NativePlayer p = (NativePlayer) ctrlPanel.player;
				long startTime = p.getStartTime();
				vinylpositionMS.put(deckNo, startTime);
			}

			jogwheelDraggingMap.put(deckNo, true);

		}
		
		jogwheelPressed.put(deckNo, true);
		
	}
	
	synchronized protected void jogwheelForSearching(final int deckNo, int data2) {
		// Only every tenth call acts; the nine before it return after counting.
		jogwheelDistance = jogwheelDistance+1;
		if (jogwheelDistance < 10) {
			return;
		} else {
			jogwheelDistance = 0;
		}
		// Only the sign of data2 matters; each acting call shifts speed by a fixed 0.2.
		final double speedOffset = data2 > 0 ? 0.2 : -0.2;
		
			SwingWorker worker = new SwingWorker() {
				protected Object doInBackground() throws Exception {
					// The slider is changed on the event thread, not in the worker thread.
					SwingInvoker.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							SoundPlayer ctrPanel = getSoundPlayerPanel(deckNo);
							ctrPanel.progressSlider.addSpeedOffset(speedOffset);
							
						}
					});
					return true;
				}
			};
			worker.execute();
		
	}

	public void loadActionMap(JComponent component) {
		component.setActionMap(am);
	}

	public void openOrCloseSelectedFileArchiveGroup() {
		FileArchiveTree2 tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
		// Without a tree or a selection there is nothing to open or close.
		if (tree == null) return;
		TreePath selectionPath = tree.getSelectionPath();
		if (selectionPath == null) return;
		if (tree.isExpanded(selectionPath)) {
			closeSelectedFileArchiveGroup();
		} else {
			openSelectedFileArchiveGroup();
		}
	}
	
	public void refreshVinylLED() {
		
			boolean vinylMode = SystemPreferences.getInstance()
					.isVinylMode();
			sendMidiOut(mo_p1_isVinyl, vinylMode);
			sendMidiOut(mo_p2_isVinyl, vinylMode);
	}
	
	synchronized public void sendMidiOut(MidiStroke midiStroke){
		// Nothing is sent without a receiver or stroke, or after the controller is cleaned up;
		// send failures are only logged.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
			try {
				receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}
	
	synchronized public static long getNextTimeStamp() {
		// The counter is incremented, but the returned stamp is the wall clock time in
		// milliseconds.
		timestamp++;
		return System.currentTimeMillis();
		
	}

	public void turnOffAllLED() {
		for (CONTROLLER_TYPES type : CONTROLLER_TYPES.values()) {
			// Every controller type on channels 0 to 2 gets all 128 data1 values switched off.
			for (int i = 0; i < 3; i++) {
				MidiStroke midiStroke = new MidiStroke(i, type.type);
				for (int j = 0; j <= 127; j++) {
					midiStroke.setData1(j);
					sendMidiOut(midiStroke, false);
				}
			}
		}

	}

}
