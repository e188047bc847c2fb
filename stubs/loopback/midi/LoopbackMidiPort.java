/*
 * Stand-in for one port of a MIDI controller (see LoopbackMidiDeviceProvider): an input port
 * hands what reaches it to the receivers of its open transmitters; an output port gives out
 * receivers whose messages go down the cable to the connected input port.
 */
package loopback.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

public class LoopbackMidiPort implements MidiDevice
{
	private final Info info;
	private final boolean input;
	private LoopbackMidiPort destination;
	private boolean open;
	private final List<Transmitter> transmitters = new ArrayList<Transmitter>();
	private final List<Receiver> receivers = new ArrayList<Receiver>();

	LoopbackMidiPort(String name, String description, boolean input)
	{
		this.info = new Info(name, "loopback", description, "1.0") {};
		this.input = input;
	}

	/**
	 * Messages sent into this (output) port arrive at the given input port.
	 */
	void connectTo(LoopbackMidiPort inputPort)
	{
		destination = inputPort;
	}

	/**
	 * Hands a message that came down the cable to every open transmitter that has a receiver;
	 * a closed port drops it, as a port nobody listens to.
	 */
	private void deliver(MidiMessage message, long timeStamp)
	{
		List<Transmitter> targets;
		synchronized (this)
		{
			if (!open)
			{
				return;
			}
			targets = new ArrayList<Transmitter>(transmitters);
		}
		for (Transmitter t : targets)
		{
			Receiver r = t.getReceiver();
			if (r != null)
			{
				r.send(message, timeStamp);
			}
		}
	}

	public Info getDeviceInfo()
	{
		return info;
	}

	public synchronized void open()
	{
		open = true;
	}

	public void close()
	{
		List<Transmitter> ts;
		List<Receiver> rs;
		synchronized (this)
		{
			open = false;
			ts = new ArrayList<Transmitter>(transmitters);
			rs = new ArrayList<Receiver>(receivers);
		}
		for (Transmitter t : ts)
		{
			t.close();
		}
		for (Receiver r : rs)
		{
			r.close();
		}
	}

	public synchronized boolean isOpen()
	{
		return open;
	}

	public long getMicrosecondPosition()
	{
		return -1;
	}

	public int getMaxReceivers()
	{
		return input ? 0 : -1;
	}

	public int getMaxTransmitters()
	{
		return input ? -1 : 0;
	}

	public synchronized Receiver getReceiver() throws MidiUnavailableException
	{
		if (input)
		{
			throw new MidiUnavailableException(info.getName() + " input port has no receivers");
		}
		Receiver r = new Receiver() {
			private boolean closed;

			public void send(MidiMessage message, long timeStamp)
			{
				if (closed)
				{
					throw new IllegalStateException("receiver is closed");
				}
				if (isOpen() && destination != null)
				{
					destination.deliver(message, timeStamp);
				}
			}

			public void close()
			{
				closed = true;
				synchronized (LoopbackMidiPort.this)
				{
					receivers.remove(this);
				}
			}
		};
		receivers.add(r);
		return r;
	}

	public synchronized List<Receiver> getReceivers()
	{
		return new ArrayList<Receiver>(receivers);
	}

	public synchronized Transmitter getTransmitter() throws MidiUnavailableException
	{
		if (!input)
		{
			throw new MidiUnavailableException(info.getName() + " output port has no transmitters");
		}
		Transmitter t = new Transmitter() {
			private volatile Receiver receiver;

			public void setReceiver(Receiver receiver)
			{
				this.receiver = receiver;
			}

			public Receiver getReceiver()
			{
				return receiver;
			}

			public void close()
			{
				synchronized (LoopbackMidiPort.this)
				{
					transmitters.remove(this);
				}
			}
		};
		transmitters.add(t);
		return t;
	}

	public synchronized List<Transmitter> getTransmitters()
	{
		return new ArrayList<Transmitter>(transmitters);
	}

	@Override
	public String toString()
	{
		return info.getName() + " (" + info.getDescription() + ")";
	}
}
