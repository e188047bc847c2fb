/*
 * Describes a MIDI device without any icon and keeps a lower-case identifier string for matching
 * it. The identifier is either looked up from a UMID through the MidiControllerOldWay singleton or
 * taken from the attached device's info name. A name given through setName replaces the info name
 * in getName and toString, but only once a device is attached.
 */
package com.solvato.midi;

import javax.sound.midi.MidiDevice;

public class SetupMidiDeviceManual implements SetupMidiDevice_IF {
	private MidiDevice midiDevice = null;
	private String deviceID = null;
	private String deviceUMID = null;
	private String name = null;

	public String getDeviceUMID() {
		return deviceUMID;
	}

	public SetupMidiDeviceManual(String deviceUMID){
		super();
		this.deviceUMID = deviceUMID;
		// The identifier comes from the controller singleton's lookup for this UMID; midiDevice
		// stays null until setMidiDevice is called.
		deviceID = MidiControllerOldWay.getInstance().getMidiDeviceIdentifier(deviceUMID);
	}
	
	public SetupMidiDeviceManual(MidiDevice midiDevice){
		this.midiDevice = midiDevice;
	
		MidiDevice.Info deviceInfo = null;
		// Both checks must pass, so deviceID stays null when the device or its info is missing.
		if(midiDevice != null && null != (deviceInfo = midiDevice.getDeviceInfo())){
			deviceID = midiDevice.getDeviceInfo().getName().toLowerCase();
		}		
	}
	

	
	@Override
	public String toString() {
		if(null == midiDevice)
			return "no midi";
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			// Goes through getName, so a name set with setName takes precedence over the info
			// name.
			return getName();
		}else{
			return "Unknown Device";
		}
	}
	
	@Override
	public MidiDevice getMidiDevice() {
		return midiDevice;
	}

	@Override
	public String getVersion() {
		if(null == midiDevice)
			return null;
			
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getVersion();
		}
		return "?";

	}
	
	public String getVendor() {
		if(null == midiDevice)
			return null;
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getVendor();
		}
		return "?";
	}

	@Override
	public void setMidiDevice(MidiDevice midiDevice) {
		this.midiDevice = midiDevice;		
	}

	@Override
	public String getDescription() {
		if(null == midiDevice)
			return null;
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getDescription();
		}
		return "?";

	}
	
	public  String getDeviceID(){
		// Returns the stored identifier only while no device is attached; otherwise it uses the
		// current name in lower case. For example, a device named "DP2 Out" gives "dp2 out". With
		// neither a device nor an identifier, it gives "no midi".
		if(deviceID != null && midiDevice == null)
			return deviceID;
		return getName().toLowerCase();
	}
	
	public  String getID(){
		// Returns the stored identifier as is, whether or not a device is attached.
		return deviceID;
	}

	@Override
	public String getName() {
		if(null == midiDevice)
			return "no midi";
		
		// Checked after the device test, so an override name has no effect while midiDevice is
		// null.
		if(name != null)
			return name;
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getName();
		}
		return "Unknown Device";
	}

	public void setName(String name) {
		this.name = name;
		
	}
	
}
