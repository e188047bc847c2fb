/*
 * Raises a deck's pitch step by step in its own thread, firing mode 11 first.
 */
package solvato;

import java.util.logging.Level;

final class SpeedRampThread extends Thread {

	private int slotNr;
	private NativePlayer deck;

	SpeedRampThread(SpecialFxManager fxManager, int i, SoundPlayer soundPlayer, NativePlayer nativePlayer) {
		manager = fxManager;
		slotNr = i;
		slotRef = soundPlayer;
		deck = nativePlayer;
	}

	@Override
	public void run() {
		
		manager.fireModeChanged(11, slotNr);
		
		PitchSlider fader = slotRef.pitchControl;
		// Starts at the fader value plus 100 and adds 1 every 6 ms until it reaches 200 or the
		// manager's running flag turns false; from a fader at 0 that takes 100 steps, about 600
		// ms.
		double value = fader.getDoubleValue()+100;
		
		double max = 200;
		double speed = 1;
		while (value < max && manager.running) {
			deck.setPitchPercent(value);
			value+=speed;
			try {
				Thread.sleep(6);
			} catch (InterruptedException e) {
				manager.logger.log(Level.WARNING, "",e);
			}
		}
	}
	
	private SpecialFxManager manager;
	private SoundPlayer slotRef;
}
