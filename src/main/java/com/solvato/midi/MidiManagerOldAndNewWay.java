package com.solvato.midi;

import com.solvato.midi.midi_learn.MidiDeviceManager;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.midi_learn.MidiMapException;
import com.solvato.preferences.midi.MidiPreferences;

import java.net.URL;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

import solvato.WidgetRegistry;

/**
 * This is the MIDI controller manager.
 * <p/>
 * This class is in charge of handling the two different ways of defining MIDI controller mappings:
 * the old class based way, and the new one.
 */
public class MidiManagerOldAndNewWay
{
	/** The singleton instance of the {@link MidiManagerOldAndNewWay} class. */
	public static MidiManagerOldAndNewWay instance = null;

	/**
	 * The Logger for this class, which should be used for logging purposes.
	 */
	private static Logger logger = Logger.getLogger(MidiManagerOldAndNewWay.class.getName());

	/**
	 * Return the current instance of this singleton.
	 *
	 * @return current instance of this singleton
	 */
	public static MidiManagerOldAndNewWay getInstance()
	{
		// Lazy creation without locking; it must only be called from one thread, or two instances
		// could be made.
		if (instance == null) {
			instance = new MidiManagerOldAndNewWay();
		}
		return instance;
	}

	/**
	 * Closes the receivers and transmitters of the given {@link MidiDevice}.
	 *
	 * @param midiDevice the device to close
	 */
	public static synchronized void closeDevice(MidiDevice midiDevice)
	{
		// A null device is ignored.
		if (midiDevice == null)
			return;

		List receivers = midiDevice.getReceivers();
		if (receivers != null) {
			for (Object receiver : receivers) {
				Receiver r = (Receiver) receiver;
				r.close();
			}
		}
		List transmitters = midiDevice.getTransmitters();
		if (transmitters != null) {
			// An explicit iterator is used so each transmitter can be removed from the list while
			// looping; a failed removal is logged and closing still continues.
			for (ListIterator i = transmitters.listIterator(); i.hasNext();) {
				Transmitter t = (Transmitter) i.next();
				Receiver r = t.getReceiver();

				System.out.println("r = " + r);

				try {
					i.remove();
				} catch (Exception ex) {
					logger.log(Level.WARNING, "", ex);
				}

				// A transmitter may have no receiver attached.
				if (r != null) {
					r.close();
				}
				t.close();
			}
		}
	}

	/**
	 * Initialize MIDI.
	 */
	public void init()
	{
		logger.info("init MIDI...");

		MidiPreferences m = MidiPreferences.getInstance();

		int noDevices = m.getNoMidiDevices();

		// Previously open devices of both mapping kinds are closed before the stored devices are
		// opened again, so repeated calls do not leave stale connections.
		closeAllOpenMidiDevices();

		// With at least one configured device an empty placeholder replaces the info panel; with
		// none, the holder is reset.
		if (noDevices > 0) {

			WidgetRegistry.getInstance().midiPanel.setMidiPanel(new MidiInfoPanelEmpty());

		} else {

			WidgetRegistry.getInstance().midiPanel.showNoDevice();
		}

		// for all MIDI devices
		for (int i = 0; i < noDevices; i++) {

			URL midiMappingXML = MidiPreferences.getInstance().getMidiMappingXML(i);

			MidiMap midiMap = null;
			try {

				midiMap = MidiMap.load(midiMappingXML);

			} catch (MidiMapException e) {

				logger.log(Level.WARNING, String.format("Couldn't load midimap - so skip it. MidiMap: %s", midiMappingXML), e);
				// A mapping that fails to load only skips its own device; the remaining devices
				// are still initialized.
				continue;
			}

			// A null map is also sent down the new path.
			if (midiMap != null && midiMap.isClassBasedMapping()) {

				// old way MIDI
				MidiControllerOldWay.getInstance().init(i);

			} else {

				// new way MIDI
				try {

					MidiDeviceManager.getInstance().initMidiChoice(i);

				} catch (MidiMapException e) {

					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}

	/**
	 * Closes all open MIDI devices.
	 */
	private void closeAllOpenMidiDevices()
	{
		// old way MIDI
		if (!MidiControllerOldWay.isCleanUped())
			MidiControllerOldWay.getInstance().cleanUp();

		// new way MIDI
		MidiDeviceManager.getInstance().closeAllOpenMidiDevices();
	}

	/**
	 * Reinitializes MIDI the old and the new way; the given arguments are not used.
	 *
	 * @param midiDevice the MIDI device
	 * @param xxx the mapping
	 * @throws MidiMapException
	 */
	public void useMidiDeviceAndMapping(MidiDevice midiDevice, Object xxx) throws MidiMapException
	{
		// This re-reads all devices from the preferences, so it affects every configured device,
		// not only the given one.
		init(); // this inits MIDI old and new way
	}

	/**
	 * Cleans up the currently connected and initialized MIDI controller.
	 */
	public void cleanUp()
	{
		closeAllOpenMidiDevices();
	}

	public void useMidiDeviceObject(MidiDeviceObject midiDeviceObject)
	{
		MidiDeviceManager.getInstance().useMidiDevice(midiDeviceObject);
	}
}
