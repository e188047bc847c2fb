/*
 * Singleton dialog that hosts a MidiLearnOptions panel above OK and Close buttons. While the
 * dialog is shown, automatic control detection in MidiPreferences is switched on, and hiding it
 * switches detection off again, whatever path hides it. OK calls applyChanges on the panel before
 * hiding; Close hides without applying.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

import solvato.BaseDialog;
import solvato.FlexMigLayout;
import solvato.Messages;
import solvato.MultiFireButton;

public class MidiLearnOptionsDL extends BaseDialog{


	private Messages dialogHelper;
	private JPanel mainpanel;
	private MultiFireButton b_close;
	private MultiFireButton b_ok;
	private MidiLearnOptions midiLearnOptions;

	/** Methode für Singleton-Pattern */
	public static synchronized MidiLearnOptionsDL getInstance(Frame frame) {
		// The frame is used only on the first call; later calls return the existing dialog
		// whatever frame they pass.
		if (instance == null)
			instance = new MidiLearnOptionsDL(frame);
		return instance;
	}

	public static MidiLearnOptionsDL instance;

	private MidiLearnOptionsDL(Frame frame) {
		super(frame);
		setupUI();
		setLocationRelativeTo(null);

		// Tying detection to show and hide events means cancel and ok need only call
		// setVisible(false).
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {
				MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(false);
			}

			@Override
			public void componentShown(ComponentEvent e) {
				MidiPreferences.getInstance().midi_learn_enableAutomaticControlDetection(true);
			}
		});
	}

	private void setupUI() {
		setTitle("Midi Learn Settings Dialog");
		mainpanel = new JPanel();
		mainpanel.setOpaque(false);

		// The options panel builds its controls before it is added, so they exist when the dialog
		// lays out.
		this.midiLearnOptions = new MidiLearnOptions();
		this.midiLearnOptions.setupUI();

		b_close = new MultiFireButton("Close");
		b_close.setOpaque(false);
		b_close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		b_ok = new MultiFireButton("OK");
		b_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		b_ok.setOpaque(false);
		JXPanel buttonPanel = createEmptyButtonPanel();
		buttonPanel.add(b_ok, "");
		buttonPanel.add(b_close, "");

		// A single growing column laid out top to bottom with zero insets and gaps; the options
		// panel sits in the first cell with a minimum width of 10.
		mainpanel.setLayout(new FlexMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));		
		mainpanel.add(midiLearnOptions, "cell 0 0, wmin 10");

		showMainPanel(mainpanel, buttonPanel, b_close);
	}

	public MidiLearnOptions getMidiLearnOptions(){
		return this.midiLearnOptions;
	}

	@Override
	public void cancel(){
		setVisible(false);
	}

	@Override
	public void ok(){
		midiLearnOptions.applyChanges();
		setVisible(false);
	}

}
