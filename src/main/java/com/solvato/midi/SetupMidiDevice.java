/*
 * Wraps an optional javax.sound.midi MidiDevice in a Swing ImageIcon so a device can be shown as
 * an icon with a text label. All the getters check for a missing device first, then read the
 * device's MidiDevice.Info, and use placeholder strings when either is absent. The icon starts
 * without an image; showPicConnected and showPicNotConnected swap in one of two pictures set
 * beforehand through the URL setters.
 */
package com.solvato.midi;

import java.net.URL;

import javax.sound.midi.MidiDevice;
import javax.swing.ImageIcon;

public class SetupMidiDevice extends ImageIcon implements SetupMidiDevice_IF{
	private MidiDevice midiDevice = null;
	private String deviceUMID = null;
	private URL picURLConnected = null;
	private URL picURLNotConnected = null;
	
	public MidiDevice getMidiDevice() {
		return midiDevice;
	}
	
	/**
	 * The no-argument super() creates an icon with no image until one of the showPic methods runs.
	 */
	public SetupMidiDevice(String deviceUMID){
		super();
		this.deviceUMID = deviceUMID;
	}

	public void setMidiDevice(MidiDevice midiDevice) {
		this.midiDevice = midiDevice;
	}

	public void setPicURLConnected(URL picURLConnected) {
		this.picURLConnected = picURLConnected;
	}
	
	public void setPicURLNotConnected(URL picURLNotConnected) {
		this.picURLNotConnected = picURLNotConnected;
	}

	
	@Override
	public String toString() {
		if(null == midiDevice)
			return "no midi";
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			// Joins the four info getters; for example vendor "V", name "N", description "D" and
			// version "1.0" give "V N - D(1.0)".
			return getVendor() + " " + getName() + " - " + getDescription() + "(" +  getVersion() + ")";
		}else{
			return "Unknown Device";
		}
	}


	public String getVersion() {
		if(null == midiDevice)
			return null;
			
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getVersion();
		}
		return "?";

	}
	
	public String getDescription() {
		if(null == midiDevice)
			return null;
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getDescription();
		}
		return "?";

	}

	/**
	 * Unlike the other getters, returns "no midi" rather than null when no device is attached,
	 * matching toString.
	 */
	public String getName() {
		if(null == midiDevice)
			return "no midi";
		
		MidiDevice.Info deviceInfo = null;
		if (null != (deviceInfo = midiDevice.getDeviceInfo())){
			return deviceInfo.getName();
		}
		return "Unknown Device";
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
	
	public MidiDevice.Info getDeviceInfo(){
		if(null == midiDevice)
			return null;
		
		return midiDevice.getDeviceInfo();
	}

	public void showPicConnected() {
		if(picURLConnected != null){
			// Loads the picture through a temporary ImageIcon and copies its Image into this icon;
			// a null URL leaves the current image unchanged.
			this.setImage(new ImageIcon(picURLConnected).getImage());
			
		}		
	}

	public void showPicNotConnected() {
		if(picURLNotConnected != null){
			this.setImage(new ImageIcon(picURLNotConnected).getImage());
		}		
	}
	
}
