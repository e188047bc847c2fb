/*
 * Builds an always-visible control panel for the controller with three stacked boxes: effects
 * button mode, pitch slider mode and scratch sensitivity. The constructor first creates the radio
 * buttons, then readState selects them from the shared preferences singleton and attaches item
 * listeners. From then on every click writes its mode straight into the preferences, with no apply
 * step. A main method opens the panel alone in a window.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.MidiInfoPanel_AC;
import com.solvato.midi.ScratchSensitivitySpinner;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.RadioButton;
import solvato.ThemeManager;

public class MidiInfoPanel_DenonHC4500 extends MidiInfoPanel_AC
{

	/**
	 * Not read anywhere in this class.
	 */
	private Messages settings = Messages.getInstance();

	private RadioButton b_fx_mode_fx;
	private RadioButton b_fx_mode_alternative;
	private MidiPreferences_DenonHC4500 prefs = MidiPreferences_DenonHC4500.getInstance();

	private RadioButton b_pitchslider_mode_volume;
	private RadioButton b_pitchslider_mode_pitch;

	public MidiInfoPanel_DenonHC4500()
	{
		setupUI();
		readState();
	}

	private void setupUI()
	{
		this.setOpaque(false);
		// flowy stacks the three boxes top to bottom in one column that fills and grows to the
		// panel width.
		this.setLayout(new FlexMigLayout("ins 0, flowy", "[fill,grow]", "[][][]"));

		this.add(createEffectsModePanel(), "");
		this.add(createPitchSliderModePanel(), "");
		this.add(createJogwheelScratchPanel(), "");
	}

	private JPanel createJogwheelScratchPanel()
	{
		JPanel midiInfoBox = getMidiInfoBox("Scratch Sensitivity");
		// The push gaps on both sides center the spinner in the box.
		midiInfoBox.setLayout(new FlexMigLayout("ins 0","push[]push","[]"));
		ScratchSensitivitySpinner scratchSpinner = new ScratchSensitivitySpinner();
		
		midiInfoBox.add(scratchSpinner, "");
		return midiInfoBox;
	}

	public JPanel createEffectsModePanel()
	{
		ButtonGroup buttongroup = new ButtonGroup();

		b_fx_mode_fx = new RadioButton("FX".toUpperCase());
		b_fx_mode_fx.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_fx.setForeground(Color.white);
		// This default is overridden by readState, which the constructor calls right after
		// setupUI.
		b_fx_mode_fx.setSelected(true);
		b_fx_mode_fx.setOpaque(false);

		b_fx_mode_alternative = new RadioButton("Alt.".toUpperCase());
		b_fx_mode_alternative.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_fx_mode_alternative.setForeground(Color.white);
		b_fx_mode_alternative.setOpaque(false);

		buttongroup.add(b_fx_mode_fx);
		buttongroup.add(b_fx_mode_alternative);

		JXPanel midiInfoBox = getMidiInfoBox("Effects Button Mode");
		// Pushes on both sides center the two buttons, and 2:: gives them a gap of at least 2
		// pixels.
		midiInfoBox.setLayout(new FlexMigLayout("ins 0","push[]2::[]push","[]"));
		midiInfoBox.add(b_fx_mode_fx, "");
		midiInfoBox.add(b_fx_mode_alternative, "");
		return midiInfoBox;
	}

	public JPanel createPitchSliderModePanel()
	{
		ButtonGroup buttongroup = new ButtonGroup();

		b_pitchslider_mode_pitch = new RadioButton("Pitch");
		b_pitchslider_mode_pitch.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_pitch.setForeground(Color.white);
		b_pitchslider_mode_pitch.setSelected(true);
		b_pitchslider_mode_pitch.setOpaque(false);

		// Built through the base class helper rather than directly, unlike the Pitch button, so
		// its setup may differ from the direct RadioButton construction.
		b_pitchslider_mode_volume = getMidiInfoPanelRadioButton("Vol.");
		b_pitchslider_mode_volume.putClientProperty("JComponent.sizeVariant", "small");
		b_pitchslider_mode_volume.setFont(ThemeManager.getInstance().tinyBoldFont);
		b_pitchslider_mode_volume.setForeground(Color.white);
		b_pitchslider_mode_volume.setOpaque(false);

		buttongroup.add(b_pitchslider_mode_pitch);
		buttongroup.add(b_pitchslider_mode_volume);

		JPanel midiInfoBox = getMidiInfoBox("Pitch Slider Mode");
		midiInfoBox.setLayout(new FlexMigLayout("ins 0, flowx", "push[]2::[]push", "[]"));
		
		midiInfoBox.add(b_pitchslider_mode_pitch, "");
		midiInfoBox.add(b_pitchslider_mode_volume, "");

		return midiInfoBox;
	}

	public void readState()
	{
		// Stored 1 selects Alt.; 0 or any other value selects FX.
		if (prefs.getEffectsMode() == 1)
		{
			b_fx_mode_alternative.setSelected(true);
		}
		else
		{
			b_fx_mode_fx.setSelected(true);
		}

		// Listeners are attached only after the initial selection is set, so loading the stored
		// state does not write it straight back to the preferences.
		b_fx_mode_fx.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Item events fire on deselection too; this check keeps only the newly selected
				// button writing its mode, FX as 0 and Alt. as 1.
				if (b_fx_mode_fx.isSelected())
				{
					prefs.setEffectsMode(0);
				}
			}
		});

		b_fx_mode_alternative.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (b_fx_mode_alternative.isSelected())
				{
					prefs.setEffectsMode(1);
				}
			}
		});

		// Same scheme as the effects mode: stored 1 selects Vol., 0 or any other value selects
		// Pitch.
		if (prefs.getPitchSliderMode() == 1)
		{
			b_pitchslider_mode_volume.setSelected(true);
		}
		else
		{
			b_pitchslider_mode_pitch.setSelected(true);
		}

		b_pitchslider_mode_pitch.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Pitch stores 0 and Vol. stores 1, again only from the button being selected.
				if (b_pitchslider_mode_pitch.isSelected())
				{
					prefs.setPitchSliderMode(0);
				}
			}
		});

		b_pitchslider_mode_volume.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (b_pitchslider_mode_volume.isSelected())
				{
					prefs.setPitchSliderMode(1);
				}
			}
		});

	}

	public static void main(String[] args)
	{
		// Opens the panel in its own frame, which exits the program when it is closed.
		JFrame f = new JFrame();
		f.setBackground(Color.red);
		f.add(new MidiInfoPanel_DenonHC4500());
		f.setVisible(true);
		f.setSize(500, 500);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
