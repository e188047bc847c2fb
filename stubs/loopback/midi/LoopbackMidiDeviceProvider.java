/*
 * Stand-in for MIDI controller hardware, which this machine does not have: a javax.sound.midi
 * device provider (registered in META-INF/services/javax.sound.midi.spi.MidiDeviceProvider) that
 * offers a virtual cable with two ends.
 *
 * "Loopback MIDI" is the end the program chooses in its device list, an input port and an output
 * port of the same name. "Loopback MIDI Controller" is the far end, the part the hardware would
 * play: what is sent to its output port arrives at the transmitters of the "Loopback MIDI" input
 * port, and what the program sends to the "Loopback MIDI" output port (LEDs, displays) arrives at
 * the transmitters of the "Loopback MIDI Controller" input port.
 */
package loopback.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class LoopbackMidiDeviceProvider extends MidiDeviceProvider
{
	public static final String PROGRAM_END = "Loopback MIDI";
	public static final String CONTROLLER_END = "Loopback MIDI Controller";

	// one set of ports per JVM, whatever number of provider instances the sound system makes
	private static final LoopbackMidiPort programIn = new LoopbackMidiPort(PROGRAM_END, "input port, fed by the controller end", true);
	private static final LoopbackMidiPort programOut = new LoopbackMidiPort(PROGRAM_END, "output port, read by the controller end", false);
	private static final LoopbackMidiPort controllerIn = new LoopbackMidiPort(CONTROLLER_END, "input port, fed by the program end", true);
	private static final LoopbackMidiPort controllerOut = new LoopbackMidiPort(CONTROLLER_END, "output port, read by the program end", false);
	private static final LoopbackMidiPort[] ports = { programIn, programOut, controllerIn, controllerOut };

	static
	{
		controllerOut.connectTo(programIn);
		programOut.connectTo(controllerIn);
	}

	@Override
	public MidiDevice.Info[] getDeviceInfo()
	{
		MidiDevice.Info[] infos = new MidiDevice.Info[ports.length];
		for (int i = 0; i < ports.length; i++)
		{
			infos[i] = ports[i].getDeviceInfo();
		}
		return infos;
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info)
	{
		for (LoopbackMidiPort port : ports)
		{
			if (port.getDeviceInfo() == info)
			{
				return port;
			}
		}
		throw new IllegalArgumentException("not a loopback device: " + info);
	}
}
