/*
 * Translates MIDI strokes from a two-deck controller into player, sampler, cue-point, pitch,
 * search, focus, knob and recording actions, and sends LED states back to the controller. Each
 * handler is a MidiAction registered under an action key through put or am.put, starting from
 * createDefaultActions and the overriding underscore methods. Many handlers first read the
 * per-deck shift state kept in shiftPressed, which switches sampler slots to a second bank, turns
 * cue buttons into delete buttons and makes the search buttons toggle vinyl mode. Every LED write
 * goes through sendMidiOut, which either swaps in a dimmed stroke from dimmerMap or swaps data1
 * for an off code, sends the message to the receiver and then restores data1. A Swing timer polls
 * both playback engines every 100 ms for the ten-LED level meters, and player events of type 0 and
 * 11 relight the cue LEDs.
 */
package com.solvato.midi.denon.mc6000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.SearchListener;
import solvato.AutoDjButton;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.KeyBindingManager;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.MixRecordingPanel;
import solvato.NativePlayer;
import solvato.NextButton;
import solvato.PlayButton;
import solvato.PlaybackEngine;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PreviewPlayerPanel;
import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.SampleVolumeSlider;
import solvato.SearchTable;
import solvato.SoundPlayer;
import solvato.ToolSwitchPanel;
import solvato.WidgetRegistry;

/**
 * Player numbers passed to the handlers are 1 or 2, matching the keys seeded into shiftPressed and
 * samplerMode, while setLevel takes a zero-based deck index instead.
 */
public class ActionMap_Denon_DNMC6000 extends UMMidiActionMap
{
	/**
	 * Holds the current shift state per deck, keyed by player number 1 or 2; isShiftPressed
	 * unboxes the entry, so both keys must be present before any handler runs.
	 */
	HashMap<Integer,Boolean> shiftPressed=new HashMap<Integer,Boolean>(2);
	HashMap<Integer,Boolean> samplerMode=new HashMap<Integer,Boolean>(2);

	/**
	 * Maps a lit-LED output stroke to a companion stroke; sendMidiOut(stroke,false) sends the
	 * companion instead of an off code for any key found here, so these LEDs fall back to a dimmed
	 * state rather than going dark.
	 */
	HashMap<MidiStroke,MidiStroke> dimmerMap=new HashMap<MidiStroke,MidiStroke>();

	/**
	 * Output strokes for the four cue-point LEDs of each deck; refreshCuePointLED picks one by cue
	 * index and player number.
	 */
	private MidiStroke mo_p1_cuePoint1=new MidiStroke(1,0,0xB0,0x4A,0x11);
	private MidiStroke mo_p1_cuePoint2=new MidiStroke(1,0,0xB0,0x4A,0x13);
	private MidiStroke mo_p1_cuePoint3=new MidiStroke(1,0,0xB0,0x4A,0x15);
	private MidiStroke mo_p1_cuePoint4=new MidiStroke(1,0,0xB0,0x4A,0x17);
	private MidiStroke mo_p2_cuePoint1=new MidiStroke(2,2,0xB0,0x4A,0x11);
	private MidiStroke mo_p2_cuePoint2=new MidiStroke(2,2,0xB0,0x4A,0x13);
	private MidiStroke mo_p2_cuePoint3=new MidiStroke(2,2,0xB0,0x4A,0x15);
	private MidiStroke mo_p2_cuePoint4=new MidiStroke(2,2,0xB0,0x4A,0x17);

	/**
	 * Companions of the cue-point strokes, stored in dimmerMap in initListeners and sent when a
	 * cue slot is empty.
	 */
	private MidiStroke mo_p1_cuePoint1_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x12);
	private MidiStroke mo_p1_cuePoint2_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x14);
	private MidiStroke mo_p1_cuePoint3_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x16);
	private MidiStroke mo_p1_cuePoint4_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x18);
	private MidiStroke mo_p2_cuePoint1_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x12);
	private MidiStroke mo_p2_cuePoint2_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x14);
	private MidiStroke mo_p2_cuePoint3_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x16);
	private MidiStroke mo_p2_cuePoint4_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x18);

	/**
	 * Companions of the sampler slot strokes, registered in dimmerMap so that unselected slots are
	 * sent through this stroke.
	 */
	private MidiStroke mo_samplePlayerButton_1_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1A);
	private MidiStroke mo_samplePlayerButton_2_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1C);
	private MidiStroke mo_samplePlayerButton_3_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1F);
	private MidiStroke mo_samplePlayerButton_4_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x21);
	private MidiStroke mo_samplePlayerButton_5_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1A);
	private MidiStroke mo_samplePlayerButton_6_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1C);
	private MidiStroke mo_samplePlayerButton_7_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x1F);
	private MidiStroke mo_samplePlayerButton_8_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x21);

	private MidiStroke mo_samplePlayerButton_9_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1A);
	private MidiStroke mo_samplePlayerButton_10_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1C);
	private MidiStroke mo_samplePlayerButton_11_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1F);
	private MidiStroke mo_samplePlayerButton_12_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x21);
	private MidiStroke mo_samplePlayerButton_13_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1A);
	private MidiStroke mo_samplePlayerButton_14_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1C);
	private MidiStroke mo_samplePlayerButton_15_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x1F);
	private MidiStroke mo_samplePlayerButton_16_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x21);

	private MidiStroke mo_p1_loop_beat_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x53);
	private MidiStroke mo_p2_loop_beat_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x53);

	private MidiStroke mo_p1_loop_in_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x3E);
	private MidiStroke mo_p1_loop_out_dimmer=new MidiStroke(1,0,0xB0,0x4A,0x2A);
	private MidiStroke mo_p2_loop_in_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x3E);
	private MidiStroke mo_p2_loop_out_dimmer=new MidiStroke(2,2,0xB0,0x4A,0x2A);

	private MidiStroke mo_p1_mon_dimmer=new MidiStroke(1,0,0xB0,0x50,0x4C);
	private MidiStroke mo_p2_mon_dimmer=new MidiStroke(2,0,0xB0,0x50,0x52);

	/**
	 * Last data1 code sent to each of deck 0's ten meter LEDs; setLevel compares against it and
	 * sends only LEDs whose code changed.
	 */
	private int level1Data1[];

	private int level2Data1[];

	/**
	 * Created once in initListeners; the null check there keeps a second initListeners call from
	 * building a second polling timer.
	 */
	private Timer levelTimer;

	/**
	 * Order of the calls below matters: createDefaultActions registers the handlers, initListeners
	 * creates the output strokes and fills dimmerMap, and only then can initDimmerLED send the
	 * dimmed states, since it walks dimmerMap and would send nothing if the map were still empty.
	 */
	public ActionMap_Denon_DNMC6000(Receiver midiReceiver,int jogwheelName)
	{
		super(midiReceiver,jogwheelName);

		// Handlers treat a data2 at or above this value as a button press and below it as a
		// release.
		data2PressedValue=0x40;

		// The later assignment leaves rotaryMaxValue at 800.
		rotaryMaxValue=1200;
		rotaryMaxValue=800;

	 	jogwheelPitchingOffset=0;
		jogwheelSensityFrameSearching=14;

	 	jogwheelPitchingSpeedOffset=8;

	 	calcJogwheelPitchingSpeedOffsetByTime=false;

	 	setJogwheelTouchable(true);

		createDefaultActions();
		initListeners();
		initDimmerLED();

		initConsoleButtons();

		// Seeded for both decks because isShiftPressed unboxes the map entry and would throw a
		// NullPointerException for a missing key.
		shiftPressed.put(1,false);
		shiftPressed.put(2,false);

		samplerMode.put(1, false);
		samplerMode.put(2, false);

		// Both caches start at 0, which matches neither LED code 0x50 nor 0x51, so the first
		// setLevel call for each deck sends all ten LEDs.
		level1Data1=new int[10];
		level2Data1=new int[10];

		for (int i=0;i<10-1;i++)
		{
			level1Data1[i]=0;
			level2Data1[i]=0;
		}

		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener()
		{
			@Override
			public void preferenceChange(PreferenceChangeEvent pce)
			{
				pce.getKey().equals("sp.change_vinyl_mode");
			}
		});
	}

	/**
	 * Builds the output strokes the inherited LED logic writes to, starts the level-meter timer,
	 * fills dimmerMap and mirrors the crossfader's automix and next buttons to their LEDs;
	 * super.initListeners runs last, after all these strokes exist.
	 */
	@Override
	protected void initListeners()
	{
		mo_p1_play=new MidiStroke(1,0,0xB0,0x4A,0x27);
		mo_p2_play=new MidiStroke(2,2,0xB0,0x4A,0x27);

		mo_p1_pause=new MidiStroke(1,0,0xB0,0x4C,0x27);
		mo_p2_pause=new MidiStroke(2,2,0xB0,0x4C,0x27);

		mo_p1_cue=new MidiStroke(1,0,0xB0,0x4A,0x26);
		mo_p2_cue=new MidiStroke(2,2,0xB0,0x4A,0x26);

		mo_p1_sync=new MidiStroke(1,0,0xB0,0x4A,0x09);
		mo_p2_sync=new MidiStroke(2,2,0xB0,0x4A,0x09);

		mo_p1_key=new MidiStroke(1,0,0xB0,0x4A,0x08);
		mo_p2_key=new MidiStroke(2,2,0xB0,0x4A,0x08);

		mo_p1_loop_beat=new MidiStroke(1,0,0xB0,0x4A,0x2B);
		mo_p2_loop_beat=new MidiStroke(2,2,0xB0,0x4A,0x2B);

		mo_p1_loop_in=new MidiStroke(1,0,0xB0,0x4A,0x24);
		mo_p1_loop_out=new MidiStroke(1,0,0xB0,0x4A,0x40);
		mo_p2_loop_in=new MidiStroke(2,2,0xB0,0x4A,0x24);
		mo_p2_loop_out=new MidiStroke(2,2,0xB0,0x4A,0x40);

		mo_p1_mon=new MidiStroke(1,0,0xB0,0x50,0x4B);
		mo_p2_mon=new MidiStroke(2,0,0xB0,0x50,0x51);

		mo_p1_flanger_onoff=new MidiStroke(1,0,0xB0,0x4A,0x5C);
		mo_p2_flanger_onoff=new MidiStroke(2,0,0xB0,0x4A,0x60);

		mo_p1_cutoff_onoff=new MidiStroke(1,0,0xB0,0x4A,0x5D);
		mo_p2_cutoff_onoff=new MidiStroke(2,0,0xB0,0x4A,0x61);

		mo_p1_resonance_onoff=new MidiStroke(1,0,0xB0,0x4A,0x5E);
		mo_p2_resonance_onoff=new MidiStroke(2,0,0xB0,0x4A,0x62);



		mo_samplePlayerButton_1=new MidiStroke(1,0,0xB0,0x4A,0x19);
		mo_samplePlayerButton_2=new MidiStroke(1,0,0xB0,0x4A,0x1B);
		mo_samplePlayerButton_3=new MidiStroke(1,0,0xB0,0x4A,0x1D);
		mo_samplePlayerButton_4=new MidiStroke(1,0,0xB0,0x4A,0x20);

		mo_samplePlayerButton_5=new MidiStroke(1,0,0xB0,0x4A,0x19);
		mo_samplePlayerButton_6=new MidiStroke(1,0,0xB0,0x4A,0x1B);
		mo_samplePlayerButton_7=new MidiStroke(1,0,0xB0,0x4A,0x1D);
		mo_samplePlayerButton_8=new MidiStroke(1,0,0xB0,0x4A,0x20);

		mo_samplePlayerButton_9=new MidiStroke(2,2,0xB0,0x4A,0x19);
		mo_samplePlayerButton_10=new MidiStroke(2,2,0xB0,0x4A,0x1B);
		mo_samplePlayerButton_11=new MidiStroke(2,2,0xB0,0x4A,0x1D);
		mo_samplePlayerButton_12=new MidiStroke(2,2,0xB0,0x4A,0x20);

		mo_samplePlayerButton_13=new MidiStroke(2,2,0xB0,0x4A,0x19);
		mo_samplePlayerButton_14=new MidiStroke(2,2,0xB0,0x4A,0x1B);
		mo_samplePlayerButton_15=new MidiStroke(2,2,0xB0,0x4A,0x1D);
		mo_samplePlayerButton_16=new MidiStroke(2,2,0xB0,0x4A,0x20);


		mo_autoDJ=new MidiStroke(-1,0,0xB0,0x50,0x63);

		mo_next=new MidiStroke(-1,0,0xB0,0x50,0x64);

		// The two native players are read once here and captured by the timer, so the meters keep
		// polling these instances.
		final NativePlayer player1=DualPlayerController.getInstance().player1.player;
		final NativePlayer player2=DualPlayerController.getInstance().player2.player;

		if(this.levelTimer==null)
		{
			// Fires every 100 ms on the Swing event thread and pushes a meter level of 0 to 10 to
			// each deck's LEDs.
			this.levelTimer=new Timer(100,new ActionListener()
			{
				// Start at -1, a value the computed level never takes, so the first tick always
				// writes both meters.
				int oldLevel1=-1;
				int oldLevel2=-1;

				@Override
				public void actionPerformed(ActionEvent e)
				{

					// Only the first entry of each level buffer is read; i stays 0 and both decks
					// use it.
					IntBuffer levels1=((PlaybackEngine)player1).getLevels();
					IntBuffer levels2=((PlaybackEngine)player2).getLevels();

					int level1=0;
					int level2=0;

					int i=0;
					// A raw reading of 1000 or less gives j at or below 0 and leaves the level at
					// 0.
					int j=levels1.get(i)-1000;

					// scale the peak value to 0..10 meter LEDs
					if (j>0)
					{
						// Worked values: a raw reading of 14125 gives j 13125 and level 10; a raw
						// reading of 7562 gives j 6562, and 65620/13125 truncates to 4; anything
						// past 14125 is clamped to 10 on the next line.
						int level=10*j/13125;

						level=Math.min(10,Math.max(0,level));

						level1=level;
					}

					j=levels2.get(i)-1000;

					if (j>0)
					{

						int level=10*j/13125;

						level=Math.min(10,Math.max(0,level));

						level2=level;
					}

					// Skipping unchanged levels avoids calling setLevel on every tick; setLevel
					// itself also sends only the LEDs whose state differs.
					if (level1!=oldLevel1)
						setLevel(0,level1);

					if (level2!=oldLevel2)
						setLevel(1,level2);

					oldLevel1=level1;
					oldLevel2=level2;
				}
			});
		}

		// Runs on every call of initListeners, even when the timer already existed.
		this.levelTimer.start();

		// Registers each lit stroke with its dimmed companion, so from here on
		// sendMidiOut(stroke,false) for these keys shows a dimmed LED instead of an off one.
		dimmerMap.put(mo_p1_loop_in,mo_p1_loop_in_dimmer);
		dimmerMap.put(mo_p1_loop_out,mo_p1_loop_out_dimmer);
		dimmerMap.put(mo_p1_loop_beat,mo_p1_loop_beat_dimmer);

		dimmerMap.put(mo_p1_cuePoint1,mo_p1_cuePoint1_dimmer);
		dimmerMap.put(mo_p1_cuePoint2,mo_p1_cuePoint2_dimmer);
		dimmerMap.put(mo_p1_cuePoint3,mo_p1_cuePoint3_dimmer);
		dimmerMap.put(mo_p1_cuePoint4,mo_p1_cuePoint4_dimmer);

		dimmerMap.put(mo_samplePlayerButton_1,mo_samplePlayerButton_1_dimmer);
		dimmerMap.put(mo_samplePlayerButton_2,mo_samplePlayerButton_2_dimmer);
		dimmerMap.put(mo_samplePlayerButton_3,mo_samplePlayerButton_3_dimmer);
		dimmerMap.put(mo_samplePlayerButton_4,mo_samplePlayerButton_4_dimmer);
		dimmerMap.put(mo_samplePlayerButton_5,mo_samplePlayerButton_5_dimmer);
		dimmerMap.put(mo_samplePlayerButton_6,mo_samplePlayerButton_6_dimmer);
		dimmerMap.put(mo_samplePlayerButton_7,mo_samplePlayerButton_7_dimmer);
		dimmerMap.put(mo_samplePlayerButton_8,mo_samplePlayerButton_8_dimmer);

		dimmerMap.put(mo_p2_loop_in,mo_p2_loop_in_dimmer);
		dimmerMap.put(mo_p2_loop_out,mo_p2_loop_out_dimmer);
		dimmerMap.put(mo_p2_loop_beat,mo_p2_loop_beat_dimmer);

		dimmerMap.put(mo_p2_cuePoint1,mo_p2_cuePoint1_dimmer);
		dimmerMap.put(mo_p2_cuePoint2,mo_p2_cuePoint2_dimmer);
		dimmerMap.put(mo_p2_cuePoint3,mo_p2_cuePoint3_dimmer);
		dimmerMap.put(mo_p2_cuePoint4,mo_p2_cuePoint4_dimmer);

		dimmerMap.put(mo_samplePlayerButton_9,mo_samplePlayerButton_9_dimmer);
		dimmerMap.put(mo_samplePlayerButton_10,mo_samplePlayerButton_10_dimmer);
		dimmerMap.put(mo_samplePlayerButton_11,mo_samplePlayerButton_11_dimmer);
		dimmerMap.put(mo_samplePlayerButton_12,mo_samplePlayerButton_12_dimmer);
		dimmerMap.put(mo_samplePlayerButton_13,mo_samplePlayerButton_13_dimmer);
		dimmerMap.put(mo_samplePlayerButton_14,mo_samplePlayerButton_14_dimmer);
		dimmerMap.put(mo_samplePlayerButton_15,mo_samplePlayerButton_15_dimmer);
		dimmerMap.put(mo_samplePlayerButton_16,mo_samplePlayerButton_16_dimmer);

		dimmerMap.put(mo_p1_mon,mo_p1_mon_dimmer);
		dimmerMap.put(mo_p2_mon,mo_p2_mon_dimmer);

		// The LED follows the button's selected state on every item change, selection and
		// deselection alike.
		final AutoDjButton abutton=MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();

		abutton.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				sendMidiOut(mo_autoDJ,abutton.isSelected());
			}
		});

		final NextButton nbutton=MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel();

		nbutton.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				sendMidiOut(mo_next,nbutton.isSelected());
			}
		});

		super.initListeners();
	}

	/**
	 * The base actions are registered first and the device-specific handlers afterwards, ending
	 * with the loop-range action.
	 */
	@Override
	protected void createDefaultActions()
	{
		super.createDefaultActions();

		_pitch();
		_shiftOnOff();
		_cuePoint();
		_switchCueSampler();
		_sampler();
		_master();
		startStopRecording();
		_knob();
		_loadLoopRange();
	}

	/**
	 * Shift adds four to the slot number inside each deck's bank: slots 1 to 4 become 5 to 8 and
	 * slots 9 to 12 become 13 to 16. Every handler runs the matching key-binding action with a
	 * null event, so the sampler reacts as if its keyboard shortcut was used.
	 */
	@Override
	public void _sampler()
	{
		// with shift pressed the slot buttons address the second bank of the deck
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				// The shift lookup uses the deck that sent the stroke, so each deck's shift
				// switches only its own bank.
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				if(isShiftPressed(playerNumber))
				{
					KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey).actionPerformed(null);
					return;
				}
				KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey).actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				// The volume is scaled to the slider's range: with a maximum of 100 and a
				// data2MaxValue of 127, data2 64 gives 6400/127, which truncates to 50.
				SampleVolumeSlider volumeSlider=WidgetRegistry.getInstance().mixerWidget.controls.volumeSlider;

				volumeSlider.setValueSilently(s.getData2()*volumeSlider.getMaximum()/data2MaxValue, false);
			}
		});
	}

	/**
	 * The shift button reports both press and release, so the state follows the button; after each
	 * change the sampler LEDs are redrawn for the bank now selected.
	 */
	@Override
	protected void _shiftOnOff()
	{
		MidiAction shift=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerId)
			{
				// Any value at or above data2CenterValue counts as held; lower values clear the
				// state.
				boolean b=s.getData2()>=data2CenterValue;
				shiftPressed.put(playerId, b);

				refreshSamplerLED(playerId);
			}
		};

		put(Denon_MidiActions.ACTION_SP_SHIFT, shift);
	}


	/**
	 * Each cue button maps to slot 0 to 3. With shift held the slot is cleared on every stroke,
	 * press or release; without shift only a press loads or saves the slot.
	 */
	protected void _cuePoint()
	{
		MidiAction m1=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s,int playerId)
			{
				if(isShiftPressed(playerId))
				{
					_deleteCuePoint(playerId, 0);
				}
				else
				{
					if(s.getData2()>=data2CenterValue)
						_loadOrSaveCuePoint(playerId,0);

				}
			}
		};

		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_1,m1);

		MidiAction m2=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s,int playerId)
			{
				if(isShiftPressed(playerId))
				{
					_deleteCuePoint(playerId, 1);
				}
				else
				{
					if(s.getData2()>=data2CenterValue)
						_loadOrSaveCuePoint(playerId,1);

				}
			}
		};

		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_2,m2);

		MidiAction m3=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s,int playerId)
			{
				if(isShiftPressed(playerId))
				{
					_deleteCuePoint(playerId, 2);
				}
				else
				{
					if(s.getData2()>=data2CenterValue)
						_loadOrSaveCuePoint(playerId,2);

				}
			}
		};

		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_3,m3);

		MidiAction m4=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s,int playerId)
			{
				if(isShiftPressed(playerId))
				{
					_deleteCuePoint(playerId, 3);
				}
				else
				{
					if(s.getData2()>=data2CenterValue)
						_loadOrSaveCuePoint(playerId,3);

				}
			}
		};

		am.put(Denon_MidiActions.ACTION_SP_CUEPOINT_4,m4);
	}

	/**
	 * Valid only for player ids 1 and 2, the keys seeded in the constructor; any other id has no
	 * entry and unboxing it throws.
	 */
	private boolean isShiftPressed(int playerId)
	{
		return shiftPressed.get(playerId).booleanValue();
	}

	/**
	 * Clears the cue by storing -1 for it. A deck with no file does nothing. Event type 11 is sent
	 * only when the archive reports a change, and playerStateChanged then relights the cue LEDs.
	 * cuePoint is set to -1 before the archive call.
	 */
	private void _deleteCuePoint(int playerNumber, int cuePointNumber)
	{
		SoundPlayer sp=getSoundPlayerPanel(playerNumber);

		KaraokeSinger file=sp.currentFile;

		if(file==null)
		{
			return;
		}

		NativePlayer player=sp.player;

		player.cuePoint=-1;

		boolean b=FileArchive.getInstance().addCuePoint(file, cuePointNumber, -1L);

		if (b)
		{
			PlayerEvent pevent=new PlayerEvent(sp, 11, file);

			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(pevent);
		}
	}

	/**
	 *
	 * @param panelId
	 * @param cuepoint 0,1,2,3
	 */
	private void _loadOrSaveCuePoint(int panelId, int cuepoint)
	{
		// Jumps to a cue that holds a position above 0 and starts playback if the deck is stopped;
		// a missing or 0 entry counts as empty, and the panel then saves the current position
		// there. A deck with no file or an archive returning no cue map is left untouched.
		SoundPlayer sp=getSoundPlayerPanel(panelId);

		KaraokeSinger file=sp.currentFile;

		if(file==null)
			return;

		HashMap<Integer,Long> cues=FileArchive.getInstance().lazyLoadCuePoints(file);

		if (cues==null)
		{
			return;
		}

		// A stored 0 is treated like a missing cue, so a cue at the very start of a track is saved
		// over rather than loaded.
		if(cues.get(cuepoint)!=null && cues.get(cuepoint)>0)
		{
			sp.loadCuePoint(cuepoint,false);

			// Clicking the play button, rather than calling the player directly, keeps the button
			// and its LED in step with playback.
			if(!sp.player.isPlaying())
				sp.playButton.doClick(0);
		}
		else
		{
			//save
			getSoundPlayerPanel(panelId).addCuePoint(cuepoint);
		}
	}

	/**
	 * The fader's raw data2 goes to the master volume slider, which does its own scaling through
	 * setMidiValue.
	 */
	public void _master()
	{
		MidiAction m=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke o, int playerNumber)
			{
				MasterEffectsPanel mconfig=MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel mvolume=mconfig.volumePanel;

				mvolume.volumeSlider.setMidiValue(o.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, m);
	}

	/**
	 * Turns the fader's two data bytes into a pitch value from 0 to 10000 for setFromController,
	 * and resets the pitch when data1 is 0 and data2 sits at the center value.
	 */
	@Override
	protected void _pitch()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				if (stroke.getData1()==0x00 && stroke.getData2()==data2CenterValue)
				{
					SoundPlayer spp=getSoundPlayerPanel(playerNumber);

					spp.pitchControl.resetPitch(false, false);
				}
				else if (stroke.getData1()<=127)
				{
					// data2 is weighted by 127 and data1 added: data2 64 with data1 0 gives 8128,
					// and 8128*10000/16129 truncates to 5039, roughly the middle of the range.
					double d=stroke.getData2();

					d=d*127;

					d=d+stroke.getData1();

					d=d*10000/16129;

					// Clamping is needed because the top input, data2 127 and data1 127, gives
					// 16256, which scales to about 10078.
					d=Math.min(10000, Math.max(0, d));

					d=Math.abs(d);

					int pitch=(int)d;

					SoundPlayer spp=getSoundPlayerPanel(playerNumber);

					spp.pitchControl.setFromController(pitch);
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
	}

	/**
	 * With shift held, a press switches vinyl mode off and a release does nothing. Without shift,
	 * a deck that is playing and not frame searching uses the regular search timer; otherwise the
	 * frame-search timer runs. In both cases a press starts the timer and a release stops it.
	 */
	@Override
	protected void _searchForward()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				int data2=stroke.getData2();

				if(isShiftPressed(playerNumber))
				{
					if(data2>=data2PressedValue)
						SystemPreferences.getInstance().setVinylMode(false);
				}
				else
				{
					SoundPlayer spp=getSoundPlayerPanel(playerNumber);

					// Timer arrays are indexed by playerNumber-1, so players 1 and 2 use slots 0
					// and 1; a missing timer skips that mode.
					if(spp.player.isPlaying() && !spp.player.frameSearching && searchForwardTimer[playerNumber-1]!=null)
					{
						if(data2>=data2PressedValue)
						{
							if(!searchForwardTimer[playerNumber-1].isRunning())
								searchForwardTimer[playerNumber-1].start();
						}
						else
						{
							if(searchForwardTimer[playerNumber-1].isRunning())
								searchForwardTimer[playerNumber-1].stop();
						}
					}
					else if(frameSearchForwardTimer[playerNumber-1]!=null)
					{
						if(data2>=data2PressedValue)
						{
							if(!frameSearchForwardTimer[playerNumber-1].isRunning())
								frameSearchForwardTimer[playerNumber-1].start();
						}
						else
						{
							// On release both timers are stopped, so a regular search begun while
							// playing cannot keep running after the deck switched to frame
							// searching.
							if(searchForwardTimer[playerNumber-1]!=null)
								searchForwardTimer[playerNumber-1].stop();
							if(frameSearchForwardTimer[playerNumber-1].isRunning())
								frameSearchForwardTimer[playerNumber-1].stop();
						}
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, action);
	}

	/**
	 * Mirrors the forward handler: with shift a press switches vinyl mode on, otherwise the
	 * backward search and frame-search timers are started on press and stopped on release.
	 */
	@Override
	protected void _searchBackward()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				int data2=stroke.getData2();

				if(isShiftPressed(playerNumber))
				{
					if(data2>=data2PressedValue)
						SystemPreferences.getInstance().setVinylMode(true);
				}
				else
				{
					SoundPlayer spp=getSoundPlayerPanel(playerNumber);

					if(spp.player.isPlaying() && !spp.player.frameSearching && searchBackwardTimer[playerNumber-1]!=null)
					{
						if(data2>=data2PressedValue)
						{
							if(!searchBackwardTimer[playerNumber-1].isRunning())
								searchBackwardTimer[playerNumber-1].start();
						}
						else
						{
							if(searchBackwardTimer[playerNumber-1].isRunning())
								searchBackwardTimer[playerNumber-1].stop();
						}
					}
					else if(frameSearchBackwardTimer[playerNumber-1]!=null)
					{
						if(data2>=data2PressedValue)
						{
							if(!frameSearchBackwardTimer[playerNumber-1].isRunning())
								frameSearchBackwardTimer[playerNumber-1].start();
						}
						else
						{
							if(searchBackwardTimer[playerNumber-1]!=null)
								searchBackwardTimer[playerNumber-1].stop();
							if(frameSearchBackwardTimer[playerNumber-1].isRunning())
								frameSearchBackwardTimer[playerNumber-1].stop();
						}
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, action);
	}

	/**
	 * Chooses between scratching, pitch bending and frame searching for each jog stroke. In vinyl
	 * mode it scratches when the wheel is touched, when no play button exists or when the button's
	 * state is 0 or 2, and otherwise bends pitch. Outside vinyl mode a playing deck bends pitch
	 * unless it is frame searching, a stopped deck frame searches, and a missing deck falls back
	 * to pitch bending.
	 */
	@Override
	protected void _jogwheel()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				int dataValue=getValueFromMidiStrokeForJogwheel(stroke);
				SoundPlayer spp=getSoundPlayerPanel(playerNumber);
				PlayButton b=null;

				if(spp!=null)
					b=spp.playButton;

				if(SystemPreferences.getInstance().isVinylMode())
				{
					if(jogwheelPressed.get(playerNumber) || b==null || b.state==2 || b.state==0)
					{
						jogwheelForScratching(playerNumber,dataValue);
					}
					else
					{
						jogwheelForPitching(playerNumber,dataValue);
					}
				}
				else
				{
					if(spp!=null && spp.player.isPlaying())
					{
						NativePlayer np=spp.player;

						if(!np.frameSearching)
							jogwheelForPitching(playerNumber,dataValue);
						else
							jogwheelForFrameSearching(playerNumber,dataValue);

					}
					else if(spp!=null)
					{
						jogwheelForFrameSearching(playerNumber,dataValue);
					}
					else
					{
						jogwheelForPitching(playerNumber,dataValue);
					}
				}

				// The direction is stored after every stroke, so the next stroke can compare
				// against the direction of this one.
				jogwheelLastDirection=currentJogwheelDirection;
			}
		};
		put(UMMidiActions.ACTION_SP_JOGWHEEL, action);
	}

	/**
	 * Reads data2 as a signed offset from 0x40: 0x43 gives +3, 0x3D gives -3 and 0x40 gives 0.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke s)
	{
		int dataValue=0;

		int data2=s.getData2();

		if (data2!=0x40)
			dataValue=data2-0x40;

		return dataValue;
	}


	/**
	 * While the preview player is showing, the stroke drives its backward search button in both
	 * directions, and data2 at or above 64 selects forward. Otherwise a press is turned into a
	 * change-focus stroke with data2 0x00 and handed to the registered change-focus action.
	 */
	@Override
	protected void _setFocusPrevious()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				PreviewPlayerPanel previewPlayerPanel=PreviewPlayerPanel.getInstance();

				if(previewPlayerPanel!=null && previewPlayerPanel.isShowing())
				{
					boolean forward=stroke.getData2()>=64;

					previewPlayerPanel.searchBackwardButton.doClick(forward);
				}
				else if(stroke.getData2()>=data2PressedValue)
				{
					// The stroke is changed in place, so the change-focus action reads its
					// direction from data2: 0x00 here and data2MaxValue in the next-focus handler.
					stroke.setMidiValues(stroke.getShortMessage().getChannel(),stroke.getComand(),stroke.getData1(),0x00);

					MidiAction ma=null;

					if((ma=(MidiAction)getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS))!=null)
						ma.actionPerformed(stroke, playerNumber);
				}
			}
		};

		put(UMMidiActions.ACTION_FOCUS_PREVIOUS, action);
	}

	/**
	 * Same routing as the previous-focus handler, except that it uses the preview panel's forward
	 * search button and rewrites data2 to data2MaxValue.
	 */
	@Override
	protected void _setFocusNext()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke,int playerNumber)
			{
				PreviewPlayerPanel previewPlayerPanel=PreviewPlayerPanel.getInstance();

				if(previewPlayerPanel!=null && previewPlayerPanel.isShowing())
				{
					boolean forward=stroke.getData2()>=64;

					previewPlayerPanel.searchForwardButton.doClick(forward);
				}
				else if(stroke.getData2()>=data2PressedValue)
				{
					stroke.setMidiValues(stroke.getShortMessage().getChannel(),stroke.getComand(),stroke.getData1(),data2MaxValue);

					MidiAction ma=null;

					if((ma=(MidiAction)getActionMap().get(UMMidiActions.ACTION_CHANGE_FOCUS))!=null)
						ma.actionPerformed(stroke, playerNumber);
				}
			}
		};

		put(UMMidiActions.ACTION_FOCUS_NEXT, action);
	}

	/**
	 * A value below the center selects the next row and any other value the previous row. Before
	 * delegating, data2 is set to data2MaxValue, so the row action receives a full-value stroke
	 * whichever way the control moved.
	 */
	@Override
	protected void _changeRowInFocusedComponent()
	{
		MidiAction action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int playerId)
			{
				if(stroke.getData2()<data2CenterValue)
				{
				    stroke.setData2(data2MaxValue);
	                ((MidiAction)am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(stroke,playerId);
				}
				else
				{
				    stroke.setData2(data2MaxValue);
					((MidiAction)am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actionPerformed(stroke,playerId);
				}
			}
		};

		put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, action);
	}

	/**
	 * Acts only on strokes below data2CenterValue, so one press-and-release toggles recording
	 * once. The master view is shown first, and the record button is then clicked, so the
	 * recording panel goes through its own start or stop logic.
	 */
	private void startStopRecording()
	{
		MidiAction action;
		action=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s,int playerNumber)
			{
				if(s.getData2()<data2CenterValue)
				{
					ToolSwitchPanel tswitch=ToolSwitchPanel.getInstance();

					//show master
					tswitch.showMaster();

					MasterEffectsPanel mconfig=MasterEffectsPanel.getInstance();
					MixRecordingPanel mrecordingPanel=mconfig.equalizerPanel;

					//use click for play or stop
					mrecordingPanel.recordButton.doClick();
				}
			}
		};

		put(Denon_MidiActions.ACTION_MASTER_START_STOP_RECORDING,action);
	}

	/**
	 * The move lock follows the button: below 0x40, which is a release given data2PressedValue,
	 * moving is locked; at or above it the lock is cleared.
	 */
	@Override
	protected void _moveSelectedFileInPlaylist()
	{
		MidiAction m=new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke s, int playerNumber)
			{
				moveFileLocked=s.getData2()<0x40;
			}
		};

		put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, m);

	}

	/**
	 * Only presses are handled, and a focused component of any other type is ignored.
	 */
	protected void _knob()
	{
		put(Denon_MidiActions.ACTION_KNOB, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke midiStroke, int playerNumber)
			{
				// On press, a focused SearchTable gets its previewTrack action. A focused
				// FileArchiveGroupTree opens or closes the selected group instead.
				if(midiStroke.getData2()>=data2PressedValue)
				{
					ControlFocusPolicy focusPolicy=ControlFocusPolicy.getInstance();

					Component focused;

					if((focused=focusPolicy.focusedComponent)!=null && focused instanceof SearchTable)
					{
						Action action;

						SearchTable table=(SearchTable)focused;

						if((action=table.getActionMap().get("previewTrack"))!=null)
							action.actionPerformed(null);
					}
					else if (focused instanceof FileArchiveGroupTree)
					{
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}

	/**
	 * Sends the selected state of the four slot buttons in the bank the deck's shift now
	 * addresses: deck 1 uses buttons 0 to 3, or 4 to 7 with shift; deck 2 uses 8 to 11, or 12 to
	 * 15 with shift. Any other player id sends nothing, and slotButtons must hold at least 16
	 * entries.
	 */
	private void refreshSamplerLED(int playerId)
	{
		WidgetRegistry reg=WidgetRegistry.getInstance();
		SamplePlayerWidgetPanel swidget2=reg.mixerWidget;
		SamplePlayerWidget swidget=swidget2.controls;

		SamplePlayerWidget.SampleSlotButton slotButtons[]=swidget.slotButtons;

		if (playerId==1)
		{
			if (isShiftPressed(playerId))
			{
				sendMidiOut(mo_samplePlayerButton_5,slotButtons[4].isSelected());
				sendMidiOut(mo_samplePlayerButton_6,slotButtons[5].isSelected());
				sendMidiOut(mo_samplePlayerButton_7,slotButtons[6].isSelected());
				sendMidiOut(mo_samplePlayerButton_8,slotButtons[7].isSelected());
			}
			else
			{
				sendMidiOut(mo_samplePlayerButton_1,slotButtons[0].isSelected());
				sendMidiOut(mo_samplePlayerButton_2,slotButtons[1].isSelected());
				sendMidiOut(mo_samplePlayerButton_3,slotButtons[2].isSelected());
				sendMidiOut(mo_samplePlayerButton_4,slotButtons[3].isSelected());
			}
		}
		else if (playerId==2)
		{
			if (isShiftPressed(playerId))
			{
				sendMidiOut(mo_samplePlayerButton_13,slotButtons[12].isSelected());
				sendMidiOut(mo_samplePlayerButton_14,slotButtons[13].isSelected());
				sendMidiOut(mo_samplePlayerButton_15,slotButtons[14].isSelected());
				sendMidiOut(mo_samplePlayerButton_16,slotButtons[15].isSelected());
			}
			else
			{
				sendMidiOut(mo_samplePlayerButton_9,slotButtons[8].isSelected());
				sendMidiOut(mo_samplePlayerButton_10,slotButtons[9].isSelected());
				sendMidiOut(mo_samplePlayerButton_11,slotButtons[10].isSelected());
				sendMidiOut(mo_samplePlayerButton_12,slotButtons[11].isSelected());
			}
		}
	}


	/**
	 * A cue slot shows lit when its stored position is above 0 and goes through the dimmed path
	 * otherwise; a null file leaves the LEDs as they are.
	 */
	private void refreshCueLED(int playerNumber,UMFileArchiveFile meta)
	{
		if(meta==null)
			return;

		for (int i=0;i<4;i++)
		{
			refreshCuePointLED(i, playerNumber, meta.getCuePoint(i)>0);
		}
	}

	/**
	 * Cue indexes outside 0 to 3 and player numbers other than 1 or 2 send nothing; an off state
	 * goes through sendMidiOut, where dimmerMap turns it into the dimmed companion.
	 */
	private void refreshCuePointLED(int cuePointNumber, int playerNumber, boolean ledStatus)
	{
		switch (cuePointNumber)
		{
			case 0:
				if (playerNumber==1)
					sendMidiOut(mo_p1_cuePoint1, ledStatus);
				else if (playerNumber==2)
					sendMidiOut(mo_p2_cuePoint1, ledStatus);
				break;
			case 1:
				if (playerNumber==1)
					sendMidiOut(mo_p1_cuePoint2, ledStatus);
				else if (playerNumber==2)
					sendMidiOut(mo_p2_cuePoint2, ledStatus);
				break;
			case 2:
				if (playerNumber==1)
					sendMidiOut(mo_p1_cuePoint3, ledStatus);
				else if (playerNumber==2)
					sendMidiOut(mo_p2_cuePoint3, ledStatus);
				break;
			case 3:
				if (playerNumber==1)
					sendMidiOut(mo_p1_cuePoint4, ledStatus);
				else if (playerNumber==2)
					sendMidiOut(mo_p2_cuePoint4, ledStatus);
				break;
		}
	}

	/**
	 *
	 * @param playerNumber 	player Index -> 0,1
	 * @param level			number of lit meter LEDs, 0 ... 10
	 */
	private void setLevel(int playerNumber,int level)
	{
		// A single stroke is reused for all ten LEDs; each send happens before the next
		// setMidiValues call changes it.
		MidiStroke mo=new MidiStroke();
		int data1;

		for (int i=0;i<10;i++)
		{

			// LED i is lit with 0x50 when i+1 is at most level, and set to 0x51 otherwise: level 3
			// lights LEDs 0 to 2 and turns off 3 to 9, while level 0 turns off all ten.
			data1=(i+1<=level && level>0?0x50:0x51);

			// Deck index 0 writes data2 0x17 to 0x20 and index 1 writes 0x27 to 0x30, both on
			// channel 0; any other index sends nothing.
			if (playerNumber==0)
			{
				if (level1Data1!=null && data1!=level1Data1[i])
				{
					mo.setMidiValues(0,UMMidiInputMap_AC.MIDI_CC,data1,0x17+i);
					sendMidiOut(mo);
					// The cache is updated only after sending, so the next call skips LEDs already
					// in this state.
					level1Data1[i]=data1;
				}
			}
			else if (playerNumber==1)
			{
				if (level2Data1!=null && data1!=level2Data1[i])
				{
					mo.setMidiValues(0,UMMidiInputMap_AC.MIDI_CC,data1,0x27+i);
					sendMidiOut(mo);
					level2Data1[i]=data1;
				}
			}
		}
	}

	/**
	 * Sends every dimmed companion as-is; the dimmer flag stops sendMidiOut from swapping data1
	 * for an off code, so all mapped LEDs start dimmed.
	 */
	private void initDimmerLED()
	{
		Set<Entry<MidiStroke, MidiStroke>> entrySet=dimmerMap.entrySet();
		MidiStroke stroke;
		Iterator<MidiStroke> it=dimmerMap.keySet().iterator();

		while (it.hasNext())
		{
			stroke=it.next();
			sendMidiOut(dimmerMap.get(stroke),false,true);	}
	}

	/**
	 * Transport, sync, key, filter and EQ-kill LEDs go through the two-argument sendMidiOut; the
	 * loop, sampler, cue and monitor LEDs use the three-argument form with dimmer false, which
	 * bypasses dimmerMap and sends the off code, so these go dark rather than dim.
	 */
	@Override
	public void turnOffAllLED()
	{
		sendMidiOut(mo_p1_play,false);
		sendMidiOut(mo_p2_play,false);

		sendMidiOut(mo_p1_pause,false);
		sendMidiOut(mo_p2_pause,false);

		sendMidiOut(mo_p1_cue,false);
		sendMidiOut(mo_p2_cue,false);

		sendMidiOut(mo_p1_sync,false);
		sendMidiOut(mo_p2_sync,false);

		sendMidiOut(mo_p1_key,false);
		sendMidiOut(mo_p2_key,false);

		sendMidiOut(mo_p1_loop_beat,false,false);
		sendMidiOut(mo_p2_loop_beat,false,false);

		sendMidiOut(mo_p1_loop_in,false,false);
		sendMidiOut(mo_p1_loop_out,false,false);
		sendMidiOut(mo_p2_loop_in,false,false);
		sendMidiOut(mo_p2_loop_out,false,false);

		sendMidiOut(mo_p1_flanger_onoff,false);
		sendMidiOut(mo_p2_flanger_onoff,false);
		sendMidiOut(mo_p1_cutoff_onoff,false);
		sendMidiOut(mo_p2_cutoff_onoff,false);
		sendMidiOut(mo_p1_resonance_onoff,false);
		sendMidiOut(mo_p2_resonance_onoff,false);

		sendMidiOut(mo_killEQHigh1,false);
		sendMidiOut(mo_killEQMid1,false);
		sendMidiOut(mo_killEQLow1,false);
		sendMidiOut(mo_killEQHigh2,false);
		sendMidiOut(mo_killEQMid2,false);
		sendMidiOut(mo_killEQLow2,false);

		sendMidiOut(mo_samplePlayerButton_1,false,false);
		sendMidiOut(mo_samplePlayerButton_2,false,false);
		sendMidiOut(mo_samplePlayerButton_3,false,false);
		sendMidiOut(mo_samplePlayerButton_4,false,false);

		sendMidiOut(mo_samplePlayerButton_5,false,false);
		sendMidiOut(mo_samplePlayerButton_6,false,false);
		sendMidiOut(mo_samplePlayerButton_7,false,false);
		sendMidiOut(mo_samplePlayerButton_8,false,false);

		sendMidiOut(mo_p1_cuePoint1,false,false);
		sendMidiOut(mo_p1_cuePoint2,false,false);
		sendMidiOut(mo_p1_cuePoint3,false,false);
		sendMidiOut(mo_p1_cuePoint4,false,false);

		sendMidiOut(mo_p2_cuePoint1,false,false);
		sendMidiOut(mo_p2_cuePoint2,false,false);
		sendMidiOut(mo_p2_cuePoint3,false,false);
		sendMidiOut(mo_p2_cuePoint4,false,false);


		sendMidiOut(mo_p1_mon,false,false);
		sendMidiOut(mo_p2_mon,false,false);

		// Clears both level meters; setLevel sends only the LEDs not already recorded as off.
		setLevel(0, 0);
		setLevel(1, 0);
	}

	/**
	 * Routes an off request for a stroke found in dimmerMap to its dimmed companion; every other
	 * stroke, and every on request, is sent as is or with its off code.
	 */
	@Override
	protected void sendMidiOut(MidiStroke s,boolean ledStatus)
	{
		if (dimmerMap.containsKey(s) && !ledStatus)
			sendMidiOut(dimmerMap.get(s), ledStatus,true);
		else
			sendMidiOut(s, ledStatus, false);
	}

	/**
	 * Sends one LED message through the receiver with the next timestamp. The stroke's data1 is
	 * changed for the send and restored afterwards, because these strokes are shared fields reused
	 * for later on and off writes.
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean ledStatus, boolean dimmer)
	{
		// With no receiver, or a null stroke, nothing is sent and the stroke is not touched.
		if(receiver==null || midiStroke==null)
			return;

		int data1=midiStroke.getData1();

		// switch the LED off by sending the off code instead of the stroke's own data1
		if (!ledStatus && !dimmer)
		{
			// A stroke whose data1 is 0x50 uses 0x51 as its off code; every other stroke uses
			// 0x4B.
			if (midiStroke.getData1()==0x50)
				midiStroke.setData1(0x51);
			else
				midiStroke.setData1(0x4B);
		}

		try
		{
			long timeStamp=getNextTimeStamp();

			receiver.send(midiStroke.getShortMessage(), timeStamp);

		}
		catch (Exception e)
		{
			// A failed send is logged and does not stop the caller, and the original data1 is
			// still restored on the next line.
			logger.log(Level.WARNING,"",e);
		}

		// Restored even after a failed send, so a later on write for the same stroke uses its
		// original code.
		midiStroke.setData1(data1);
	}

	/**
	 * Only event types 0 and 11 are handled, and both redraw the deck's four cue LEDs from the
	 * event's file; type 11 is the event _deleteCuePoint dispatches. Events without a deck are
	 * ignored.
	 */
	@Override
	public void playerStateChanged(PlayerEvent pevent)
	{
		SoundPlayer sp;

		if ((sp=pevent.deck)==null)
			return;

		final int playerId=sp.player.getPlayerId();

		switch(pevent.type)
		{
			case 0:
				refreshCueLED(playerId,pevent.file);
				break;
			case 11:
				refreshCueLED(playerId,pevent.file);
				break;
		}
	}

	/**
	 * Left empty, so these events do not change any LED.
	 */
	@Override
	public void playerStateChangedNew(SearchListener event) { }
}
