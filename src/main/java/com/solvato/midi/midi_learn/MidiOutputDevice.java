/*
 * Wraps one Java Sound MIDI device used for output, built from either a device info or a device,
 * and resolves the device lazily from its info. useInputDevice opens the device and takes its
 * receiver on a helper thread with a time limit. close releases the receiver, the transmitter and
 * then the device. Each wrapper also carries its own MidiMap, which is empty until one is set.
 */
package com.solvato.midi.midi_learn;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class MidiOutputDevice {

	MidiDevice.Info info ;
	MidiDevice device;
	Receiver receiver;
	private MidiDeviceObject midiDeviceObject;
	private MidiMap midiMap = new MidiMap();
	private Logger logger = Logger.getLogger(getClass().getName());

	public MidiOutputDevice(MidiDevice.Info info){
		this.info = info;
		this.device = null;
	}

	public MidiOutputDevice(MidiDevice device){
		this.device = device;
		this.info = device.getDeviceInfo();
	}

	/**
	 * Resolves and caches the device on first use. If the system reports it unavailable, the trace
	 * is printed and null is returned, and the next call tries again.
	 */
	public MidiDevice getDevice() {
		if(this.device != null)
			return this.device;
		try {
			device = MidiSystem.getMidiDevice(info);
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}
		return device;
	}
	
    public String getName(){
    	return this.info.getName() + " " + this.info.getVendor();
    }

    public String toString(){
        return getName();
	}

	MidiDevice.Info getInfo() {
		return this.info;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Only an open device is touched. Its receiver and transmitter are closed before the device,
	 * and a failure getting the transmitter is ignored so the device still gets closed.
	 */
	public void close() {
		if (this.device != null){
			if(this.device.isOpen()){
				try {
					if(this.device.getReceiver() != null)
						this.device.getReceiver().close();
                } catch (MidiUnavailableException e) {
                    logger.log(Level.WARNING, "", e);
                }

				this.device.getReceivers();

				try {
					Transmitter transmitter = this.device.getTransmitter();
					if(transmitter != null)
						transmitter.close();
				} catch (MidiUnavailableException e) {
					// ignored
				}
				
				this.device.close();
			}
		}
	}

	public boolean useInputDevice() {
		// One-element array so the anonymous thread can write a result that the caller reads after
		// join.
		final boolean succ[] = { false };
		Thread thread = new Thread() {
			public void run() {
				getDevice();
				if(device == null)
				{
					succ[0] = false;
					return;
				}
				try {
					if( !device.isOpen())
						device.open();
					receiver = device.getReceiver();
				}catch (javax.sound.midi.MidiUnavailableException e)
				{
					logger.log(Level.WARNING, "", e);
					succ[0] = false;
					return;
				}

				succ[0] = true;
			}
		};
		thread.start();
		try {
			// Waits at most five seconds. If opening takes longer, false is returned while the
			// thread keeps running and may still set receiver later.
			thread.join(5*1000); // timeout 5 sec
		} catch (InterruptedException e) {
			succ[0] = false;
            logger.log(Level.WARNING, "", e);
        }
		return succ[0];
	}

	public MidiMap getMidiMap() {
		return midiMap;
	}

	public void setMidiMap(MidiMap midiMap) {
		this.midiMap = midiMap;
	}

}
