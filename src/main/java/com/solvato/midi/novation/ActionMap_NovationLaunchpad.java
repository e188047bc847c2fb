/*
 * Turns presses on the Launchpad grid into sample-player slot actions, and lights the pads to
 * match the state of the slot buttons. Each incoming slot stroke reaches a MidiAction registered
 * here. That action compares the stroke's data2 with data2PressedValue and runs either the ON or
 * the OFF key-binding action from KeyBindingManager. In the other direction, a listener on each
 * mixer slot button calls setLED, which packs a colour into a note-on velocity and sends it on the
 * grid key of that slot. cleanupDisplay sends the display-clearing control change, once when the
 * map is built and again when the receiver closes.
 */
package com.solvato.midi.novation;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;

import javax.sound.midi.Receiver;

import solvato.ActionType;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.KeyBindingManager;
import solvato.ObservableButton;
import solvato.PlayerStateListener;
import solvato.SamplePlayerWidget;
import solvato.SearchListener;
import solvato.WidgetRegistry;

public class ActionMap_NovationLaunchpad extends UMMidiActionMap implements PlayerStateListener
{

	/**
	 * midiOut and data2PressedValue are passed to the base class, and the slot actions below
	 * compare each stroke's data2 against data2PressedValue to tell a press from a release.
	 */
	public ActionMap_NovationLaunchpad(Receiver midiOut, int data2PressedValue)
	{
		super(midiOut, data2PressedValue);


		// Sends the display-clearing message as soon as the base class has been constructed.
		cleanupDisplay();
	}

	@Override
	protected void createDefaultActions()
	{
		// Only the sampler slot actions are registered as defaults.
		_sampler();
	}

	@Override
	public void _sampler()
	{
		// Each of the sixteen entries below follows the same pattern. A data2 equal to
		// data2PressedValue fires the slot's ON key-binding action, and any other value fires its
		// OFF action, in both cases with a null event. Both keys must be bound in the
		// KeyBindingManager action map, because the looked-up action is invoked directly.
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				// With data2PressedValue 1, a stroke with data2 1 runs SLOT1_ON and a stroke with
				// data2 0 runs SLOT1_OFF.
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey).actionPerformed(null);

			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey).actionPerformed(null);

			}
		});

		// Slots 9 to 16 repeat the pattern for the third and fourth grid rows used by the input
		// map.
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey).actionPerformed(null);

			}
		});


		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey).actionPerformed(null);

			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction()
		{

			@Override
			public void actionPerformed(MidiStroke msg, int mode)
			{
				KeyBindingManager.getInstance().getActionMap().get((msg.getData2() == data2PressedValue) ? ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey : ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey).actionPerformed(null);

			}
		});

	}

	@Override
	public void playerStateChangedNew(SearchListener player_)
	{
	}

	@Override
	protected void initListeners()
	{
		// Only the sample-player buttons get LED feedback.
		initSamplePlayerButtonListener();

	}

	private void initSamplePlayerButtonListener()
	{
		// Index i in this array corresponds to slot i + 1 in the action names and in the input
		// map.
		SamplePlayerWidget.SampleSlotButton[] sampleSlotButtons = WidgetRegistry.getInstance().mixerWidget.controls.slotButtons;
		for (int i = 0; i < sampleSlotButtons.length; i++)
		{
			// Launchpad grid note: row in the upper nibble, column in the lower nibble
			final int key = (i / 4 << 4) + i % 4;

			// For i = 5 the key is (1 << 4) + 1 = 17, the same note the input map assigns to slot
			// 6, so each pad lights for the slot it triggers.
			sampleSlotButtons[i].addObservableButtonListener(new ButtonListener()
			{

				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState state)
				{
					// Red always stays 0. Green is 3 when the button is on and 1 in any other
					// state, so a slot that is off shows the lower green level instead of going
					// dark.
					setLED(key, 0, (state.equals(ButtonState.STATE_ON)) ? 3 : 1);
				}
			});
		}
	}

	/**
	 * red and green are each masked to two bits, so only levels 0 to 3 take effect and a larger
	 * value wraps, for example 5 becomes 1.
	 */
	private void setLED(int key, int red, int green)
	{
		// Red fills bits 0 and 1 and green fills bits 4 and 5, so setLED(key, 0, 3) gives a
		// velocity of 48 and setLED(key, 0, 1) gives 16.
		int velocity = (red & 3) | ((green & 3) << 4);
		sendMidiOut(new MidiStroke(0, 0, CONTROLLER_TYPES.NOTE_ON.type, key, velocity));
	}

	public void cleanupDisplay()
	{
		// Sends a control-change stroke with both data values 0. It is called from the constructor
		// and from the receiver's close.
		sendMidiOut(new MidiStroke(0, 0, CONTROLLER_TYPES.CONTROL_CHANGE.type, 0, 0));
	}

}
