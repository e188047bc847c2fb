/*
 * Finds the MIDI ports on this system and pairs each input port with an output port of the same
 * name. Each pair is wrapped in a MidiDeviceObject, and the list of pairs is built on the first
 * request and then kept. initMidiChoice reads the device and mapping file chosen in the
 * preferences for a mixer, loads the mapping into the matching object and records that object as
 * used. closeAllOpenMidiDevices closes every known device and empties the used list. The class
 * also copies the bundled midi maps into the data directory when that directory is missing or
 * empty.
 */
package com.solvato.midi.midi_learn;

import com.sun.media.sound.JDK13Services;
import com.sun.media.sound.MidiInDeviceProvider;
import com.sun.media.sound.MidiOutDeviceProvider;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiMapManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.spi.MidiDeviceProvider;

import org.apache.commons.io.FileUtils;

import solvato.NotifyListener;
import solvato.MidiMapItem;
import solvato.ZipUtil;

/**
 * MidiDeviceManager manages all controller that are available on the current system.
 *
 */
public class MidiDeviceManager {
	
	/** MidiDeviceManager single instance */
	public static MidiDeviceManager instance;
	
	/**
	 * This static field is set only in the constructor, so getAllMidiDevicesByClass can log only
	 * after getInstance has run once.
	 */
	private static Logger logger;
	/** list of available Midi-Devices */
	public ArrayList<MidiDeviceObject> midiDeviceList;
	/** registered device change listeners */
	private ArrayList<NotifyListener> midiDeviceChangeListeners = new ArrayList<NotifyListener>();
	/** stores each MidiDeviceObject that is currently in use */ 	
	private ArrayList<MidiDeviceObject> usedMidiDeviceObjects	= new ArrayList<MidiDeviceObject>();	
	
	private MidiDeviceManager() {
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	
	/**
	 * returns the MidiDeviceManager single instance
	 */
	public synchronized static MidiDeviceManager getInstance(){
		if(instance == null){
			instance = new MidiDeviceManager();
		}
		return instance;
	}
	
	
	/**
	 * Collects the devices from the one provider whose class name equals deviceClass exactly. A
	 * device that MidiSystem reports as unavailable is logged and skipped, so the result can be
	 * shorter than the provider's info list.
	 */
	@SuppressWarnings("unchecked")
	static ArrayList<MidiDevice> getAllMidiDevicesByClass(String deviceClass){
		
		List<?> sp = JDK13Services.getProviders (MidiDeviceProvider.class);
		ArrayList<MidiDevice> devices = new ArrayList<MidiDevice>();
		Info[] infos;
		for (Object obj : sp) {
			MidiDeviceProvider provider = (MidiDeviceProvider) obj;
			// The names are compared exactly, so a subclass of the named provider does not match.
			if (provider.getClass().getName().equals(deviceClass)) {
				if(provider.getDeviceInfo() != null){
					infos = provider.getDeviceInfo();
					for (Info info : infos) {
						try {
							MidiDevice javaMidiDevice = MidiSystem.getMidiDevice(info);
							if(javaMidiDevice != null)
							{
								devices.add(javaMidiDevice);
							}
						} catch (MidiUnavailableException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			}
		}
		return devices;
	}
	
	
	/**
	 * calls {@link MidiDeviceObject#useMidiDevice()} and remembers the object as used
	 */
	public void useMidiDevice(MidiDeviceObject midiDeviceObject){
		// A null argument is ignored without logging anything.
		if(midiDeviceObject == null)
			return;
		logger.info("Using MidiDevice " + midiDeviceObject.getMidiInputDevice());
		midiDeviceObject.useMidiDevice();
		// There is no duplicate check. Using the same object twice records it twice, while
		// removeUsedMidiDeviceObject removes only one occurrence per call.
		addUsedMidiDeviceObject(midiDeviceObject);
	}
	
	private void addUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject){
		usedMidiDeviceObjects.add(midiDeviceObject);
	}
	
	private boolean removeUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject){
		return usedMidiDeviceObjects.remove(midiDeviceObject);
	}
	
	
	/**
	 * Returns the live list itself, so callers see later changes and can change it themselves.
	 */
	public ArrayList<MidiDeviceObject> getUsedMidiDeviceObjects(){
		return usedMidiDeviceObjects;
	}

	/**
	 * Extracts the bundled midi maps into the SolvaTo data directory
	 */
	public void copyMidiMapsFromRessource(){
		// Does nothing when the midimaps directory already has entries. Otherwise it writes the
		// bundled zip into the data directory, unzips it there and deletes the zip.
		final SystemPreferences systemPref = SystemPreferences.getInstance();
		final File pathToUMDataDirectory = systemPref.getUMDataDirectory();
		final File middleMapDirectory  = new File(pathToUMDataDirectory,"midimaps");
		InputStream is;
		File midiMapsDestination;
		//copy the midi maps only if the directory does not exist or is empty
		if(middleMapDirectory.exists() && middleMapDirectory.list().length > 0) return;
		is = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");
		// If the zip is not on the classpath, the method returns without any log entry.
		if(is == null) return;
		midiMapsDestination = new File(SystemPreferences.getInstance().getUMDataDirectory().toString()+File.separator+"midimaps.zip");
		try {
			FileUtils.copyInputStreamToFile(is, midiMapsDestination);
		} catch (IOException e1) {
			logger.log(Level.WARNING, "Error while extracting midimaps: " + midiMapsDestination, e1);
		}
		// Extraction is attempted even when the copy above failed, and that failure then produces
		// a second warning.
		try {
			ZipUtil.unzip(midiMapsDestination, pathToUMDataDirectory);
			// The zip is deleted only after a successful unzip. If ZipUtil.unzip throws, the file
			// stays in the data directory.
			FileUtils.deleteQuietly(midiMapsDestination);
		} catch (Exception e2) {
			logger.log(Level.WARNING, "Error while extracting midimaps: " + midiMapsDestination, e2);
		}
	}

	/**
	 * Extracts the bundled midi maps into the SolvaTo data directory
	 */
	public void copyMidiMapsFromRessource_old(){
		// Performs the same steps as copyMidiMapsFromRessource: it checks for a non-empty midimaps
		// directory, then copies the zip, unzips it and deletes it.
		final SystemPreferences systemPref = SystemPreferences.getInstance();
		final File pathToUMDataDirectory = systemPref.getUMDataDirectory();
		final File middleMapDirectory  = new File(pathToUMDataDirectory,"midimaps");
		InputStream is;
		File midiMapsDestination;
		//copy the midi maps only if the directory does not exist or is empty
		if(middleMapDirectory.exists() && middleMapDirectory.list().length > 0) return;
		is = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");
		if(is == null) return;		
		midiMapsDestination = new File(SystemPreferences.getInstance().getUMDataDirectory().toString()+File.separator+"midimaps.zip");
		try {
			FileUtils.copyInputStreamToFile(is, midiMapsDestination);
		} catch (IOException e1) {
			logger.log(Level.WARNING, "Error while extracting midimaps: " + midiMapsDestination, e1);
		}
		try {
			ZipUtil.unzip(midiMapsDestination, pathToUMDataDirectory);
			FileUtils.deleteQuietly(midiMapsDestination);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Error while extracting midimaps: " + midiMapsDestination, e);
		}
	}
	
	/**
	 * returns the known MidiDeviceObject whose input device has the same name as the given device
	 * @param midiInputDevice
	 * @return the matching MidiDeviceObject, or null if there is none
	 */
	public MidiDeviceObject getMidiDeviceObjectFromMidiInputDevice(MidiDevice midiInputDevice){
		// Builds the device list on the first call through getAllMidiDevices. It returns the first
		// entry whose input name is exactly equal to the given name, case included.
		ArrayList<MidiDeviceObject> list;
		MidiDeviceObject midiDeviceObjectBuf;
		if((list = getAllMidiDevices()) != null){
			for (int i = 0; i < list.size(); i++) {
				midiDeviceObjectBuf = list.get(i);
				if(midiDeviceObjectBuf == null) continue;
				// Every step of the chain is checked for null. A null anywhere, including a null
				// midiInputDevice, means that entry does not match, so a null argument ends with
				// null after the whole scan.
				if (midiDeviceObjectBuf.getMidiInputDevice() != null &&
						midiDeviceObjectBuf.getMidiInputDevice().getDevice() != null &&
						midiDeviceObjectBuf.getMidiInputDevice().getDevice().getDeviceInfo() != null &&
						midiDeviceObjectBuf.getMidiInputDevice().getDevice().getDeviceInfo().getName() != null &&
						midiInputDevice != null &&
						midiInputDevice.getDeviceInfo() != null &&
						midiInputDevice.getDeviceInfo().getName() != null &&
						midiDeviceObjectBuf.getMidiInputDevice().getDevice().getDeviceInfo().getName().equals(midiInputDevice.getDeviceInfo().getName())){
					return midiDeviceObjectBuf;
				}
			}
		}
		return null;
	}
	
	/**
	 * Does not create anything new. It returns the already known object for this input, or null if
	 * there is none. When a map item is given, that map is loaded into the object first. With a
	 * null map item, the object is returned unchanged.
	 */
	public MidiDeviceObject createMidiDeviceObject(MidiDevice midiInputDevice, MidiMapItem midiMapItem){
		MidiDeviceObject midiDeviceObject;
		midiDeviceObject = getMidiDeviceObjectFromMidiInputDevice(midiInputDevice);
		if (midiDeviceObject != null) {
			if (midiMapItem != null){
				try {
					midiDeviceObject.loadMidiMapFile(midiMapItem);
				} catch (MidiMapException ex) {
					logger.log(Level.WARNING, "", ex);
					// A mapping that fails to load makes the method return null, so initMidiChoice
					// then skips the device.
					return null;
				}
			}
		}
		return midiDeviceObject;
	}
	
	
	/**
	 * closes all known MidiDevices and clears the list of used MidiDeviceObjects
	 */
	public void closeAllOpenMidiDevices(){
		// Closes every known device, not only the used ones. If the list has not been built yet,
		// calling getAllMidiDevices here builds it first.
		for (MidiDeviceObject midiDeviceObject : getAllMidiDevices()) {
			midiDeviceObject.closeMidiDevice();
		}
		usedMidiDeviceObjects.clear();
	}
	
	public void autoDetectMidiController(){
	}

	
	/**
	 * The list is built once and then returned from the cache, so ports connected later do not
	 * appear unless midiDeviceList is set back to null. Each input is paired with the first output
	 * of the same name ignoring case. For example, an input "Xponent" pairs with an output
	 * "XPONENT".
	 */
	public ArrayList<MidiDeviceObject> getAllMidiDevices() {
		if (midiDeviceList != null) {
			return midiDeviceList;
		}
		midiDeviceList = new ArrayList<MidiDeviceObject>();
		ArrayList<MidiDevice> midiOutPorts = MidiControllerOldWay.getMidiOutPorts();
		ArrayList<MidiDevice> midiInPorts = MidiControllerOldWay.getMidiInPorts();
		
		for (MidiDevice midiInPort : midiInPorts) {
			// Null input entries are skipped, so the list can have fewer entries than midiInPorts.
			if (midiInPort == null) continue;
			MidiDevice matchingOutputDevice = null;
			for (MidiDevice midiOutPort : midiOutPorts) {
				if (midiInPort.getDeviceInfo().getName().toLowerCase().equals(midiOutPort.getDeviceInfo().getName().toLowerCase())) {
					matchingOutputDevice = midiOutPort;
					break;
				}
			}
			if (matchingOutputDevice != null) {
				midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(midiInPort),new MidiOutputDevice(matchingOutputDevice)));
			} else {
				// An input with no same-named output is still listed, but with a null output
				// device.
				midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(midiInPort), null));
				logger.info("Using MIDI controller which has no output device!");
			}
		}
		return midiDeviceList;
	}
	/**
	 * returns a reference to the midiDeviceList<br>
	 * If the list has not been created yet a new one will be generated
	 *
	 */
	public ArrayList<MidiDeviceObject> getAllMidiDevices_old(){
		// Pairs inputs and outputs by position: the i-th input goes with the i-th output. i
		// advances for null inputs too, so the positions stay aligned. If there are fewer outputs
		// than inputs, get(i) throws IndexOutOfBoundsException.
		if(midiDeviceList != null){
			return midiDeviceList;
		}
		midiDeviceList = new ArrayList<MidiDeviceObject>();
		ArrayList<MidiDevice> midiOutDeviceList = getAllMidiDevicesByClass(MidiOutDeviceProvider.class.getName());
		ArrayList<MidiDevice> midiInDeviceList  = getAllMidiDevicesByClass(MidiInDeviceProvider.class.getName());
		int i = 0;
		MidiDevice currentMidiDevice;
		for (MidiDevice midiInDevice : midiInDeviceList) {
			currentMidiDevice = midiInDevice;
			if(currentMidiDevice != null){
				MidiInputDevice inputDevice 	= new MidiInputDevice(currentMidiDevice);
				MidiOutputDevice outputDevice 	= new MidiOutputDevice(midiOutDeviceList.get(i));
				midiDeviceList.add(new MidiDeviceObject(inputDevice, outputDevice));
			}
			i++;
		}  
		return midiDeviceList;
	}
	
	
	/**
	 * The mixer number selects which input device and mapping URL are read from the preferences.
	 * If no known device matches, or the mapping fails to load, nothing is recorded as used.
	 */
	public void initMidiChoice(int mixerImplementationNumber) throws MidiMapException {
		MidiDevice midiInputDevice = MidiPreferences.getInstance().getMidiInputDevice(mixerImplementationNumber);
		URL midiMapURL = MidiPreferences.getInstance().getMidiMappingXML(mixerImplementationNumber);
		MidiMapItem midiMapItem = MidiMapManager.getInstance().getMidiMappingByURL(midiMapURL);

		// getInstance() here returns this same singleton.
		MidiDeviceObject midiDeviceObject = getInstance().createMidiDeviceObject(midiInputDevice, midiMapItem);
		if (midiDeviceObject != null) {
			useMidiDevice(midiDeviceObject);
		}
	}
	
	public void addMidiDeviceChangeListener(NotifyListener listener){
		// There is no duplicate check, so the same listener can be registered more than once.
		midiDeviceChangeListeners.add(listener);
	}
	
	
	public void fireMidiDeviceChanged(MidiDeviceObject midiDeviceObject){
		
		// the registered listeners are currently not notified
		for (NotifyListener midiDeviceChangeListener : midiDeviceChangeListeners) {
		}
	}
	
	/**
	 * True from the first useMidiDevice call until closeAllOpenMidiDevices clears the list.
	 */
	public boolean hasOpenDevices(){
		if(usedMidiDeviceObjects.size() > 0){
			return true;
		}
		return false;
	}
	
}
