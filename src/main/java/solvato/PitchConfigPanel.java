/*
 * A single shared pitch settings panel, placed in its own dialog, edits one sound player's pitch
 * range and the global minor and major pitch increments held in SystemPreferences.
 * getInstanceForIndex chooses which player's range is read and written. showAt reloads the
 * spinners from preferences before showing the dialog, and save writes all three spinners back and
 * closes it. Five toggle buttons preset the range to 8, 16, 32, 64 or 100 by setting the range
 * spinner, and typing in the spinner clears their selection. stepRangeUp and stepRangeDown move
 * the stored range by one preset and save it at once.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class PitchConfigPanel extends JPanel {

	/**
	 * Created on the first request and reused for every player; later requests only change
	 * soundPlayerIndex.
	 */
	private static PitchConfigPanel instance;

	private NumericSpinner pitchRangeSpinner;
	private NumericSpinner majorIncrementSpinner;
	private NumericSpinner minorIncrementSpinner;
	private SystemPreferences preferences;
	private Messages skin;
	private ButtonGroup rangeButtonGroup;
	private SkinnableToggleButton button8, button16, button32, button64, button100;

	/**
	 * Public so PitchConfigDialog can dispose it when cancelled.
	 */
	public OkCancelDialog dialog;

	/**
	 * The player whose range is edited; it is -1 when the panel is obtained through getInstance.
	 * It is passed straight to the preferences range getter and setter.
	 */
	private int soundPlayerIndex;


	public static synchronized PitchConfigPanel getInstance() {
		return getInstanceForIndex(-1);
	}


	/**
	 * Rebinding the index does not reload the spinners; showAt does that through
	 * refreshFromPreferences.
	 */
	public static synchronized PitchConfigPanel getInstanceForIndex(final int soundPlayerIndex) {
		if (instance == null)
			instance = new PitchConfigPanel();
		instance.soundPlayerIndex = soundPlayerIndex;
		return instance;
	}



	/**
	 * This runs before getInstanceForIndex assigns the index, so any range read during
	 * construction uses the field's default value of 0. showAt later reloads the chosen player's
	 * value.
	 */
	private PitchConfigPanel() {
		super();

		Logger.getLogger(getClass().getName());

		skin = Messages.getInstance();
		preferences = SystemPreferences.getInstance();

		// The first frame the JVM reports becomes the dialog's owner, so a frame must already
		// exist before the first instance is requested.
		Frame parent = JFrame.getFrames()[0];
		dialog = new PitchConfigDialog(this, parent, skin.getTitle("general/dialogs/dialog[@id='pitch_configuration']/title", true));
		dialog.getRootPane().putClientProperty("Window.size", "small");
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Disposing does not destroy the singleton: showAt makes the same dialog visible again.
		dialog.addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		dialog.add(this);


		// Each toggle only sets the range spinner; nothing is stored until save runs.
		button8 = new SkinnableToggleButton("8");
		button8.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectRange(8);
			}
		});
		button16 = new SkinnableToggleButton("16");
		button16.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectRange(16);
			}
		});
		button32 = new SkinnableToggleButton("32");
		button32.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectRange(32);
			}
		});
		button64 = new SkinnableToggleButton("64");
		button64.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectRange(64);
			}
		});
		button100 = new SkinnableToggleButton("100");
		button100.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectRange(100);
			}
		});

		// this allows the selected state of the buttons to be synchronised
		rangeButtonGroup = new ButtonGroup();
		rangeButtonGroup.add(button8);
		rangeButtonGroup.add(button16);
		rangeButtonGroup.add(button32);
		rangeButtonGroup.add(button64);
		rangeButtonGroup.add(button100);

		// make sure when the pitchRangeSpinner has the focus, the buttons become unselected
		SpinnerNumberModel model = new SpinnerNumberModel(preferences.getPitchRange(soundPlayerIndex), 1, 100, 1);
		pitchRangeSpinner = new NumericSpinner();
		// Selection is cleared only while the spinner's text field has focus. Values set by a
		// preset button or by refreshFromPreferences therefore keep their button selected.
		pitchRangeSpinner.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent e) {
				if (pitchRangeSpinner.getTextField().hasFocus())
					rangeButtonGroup.clearSelection();
			}
		});
		// The model limits typed or preset ranges to 1 through 100 in steps of 1, so 100 is both
		// the top preset and the maximum.
		pitchRangeSpinner.setModel(model);


		// create the pitchRangePanel containing the range buttons and the range spinner
		JPanel pitchRangePanel = new JPanel();
		pitchRangePanel.setOpaque(false);
		pitchRangePanel.setLayout(new FlexMigLayout("insets 0, flowx", "push[][][][][][]push", "[]"));
		pitchRangePanel.setBorder(BorderUtils.createTitledBorder(skin.getText("setup/mixing/soundplayer/jlabel[@id='pitchRange']/label"), pitchRangePanel));
		pitchRangePanel.add(button8);
		pitchRangePanel.add(button16);
		pitchRangePanel.add(button32);
		pitchRangePanel.add(button64);
		pitchRangePanel.add(button100);
		pitchRangePanel.add(pitchRangeSpinner);


		// create the pitchStepPanel containing the increment spinners
		TextLabel minorLabel = new TextLabel(skin.getText("setup/mixing/soundplayer/jlabel[@id='pitchMinorIncrement']/label"));
		// Both increments share the bounds 0.01 to 100.0; only the arrow step differs, 0.01 for
		// minor and 0.05 for major.
		SpinnerNumberModel minorModel = new SpinnerNumberModel(preferences.getPitchMinorIncrement(), 0.01, 100.0, 0.01);
		minorIncrementSpinner = new NumericSpinner();
		minorIncrementSpinner.setModel(minorModel);
		TextLabel majorLabel = new TextLabel(skin.getText("setup/mixing/soundplayer/jlabel[@id='pitchMajorIncrement']/label"));
		SpinnerNumberModel majorModel = new SpinnerNumberModel(preferences.getPitchMajorIncrement(), 0.01, 100.0, 0.05);
		majorIncrementSpinner = new NumericSpinner();
		majorIncrementSpinner.setModel(majorModel);

		JPanel pitchStepPanel = new JPanel();
		pitchStepPanel.setOpaque(false);
		pitchStepPanel.setLayout(new FlexMigLayout("insets 0", "push[][]20::[][]push", "[]"));
		pitchStepPanel.setBorder(BorderUtils.createTitledBorder(skin.getText("setup/mixing/soundplayer/jlabel[@id='pitchIncrement']/label"), pitchStepPanel));
		pitchStepPanel.add(minorLabel, "");
		pitchStepPanel.add(minorIncrementSpinner, "");
		pitchStepPanel.add(majorLabel, "");
		pitchStepPanel.add(majorIncrementSpinner, " ");


		// create the buttonPanel
		ShortcutMenuItem okButton = new ShortcutMenuItem();
		skin.applyLocalized(okButton, "general/jbutton[@id='ok']");
		// Both this button and PitchConfigDialog.ok end in save, which writes the preferences and
		// disposes the dialog.
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				save();
			}
		});
		okButton.setDefaultCapable(true);

		ShortcutMenuItem cancelButton = new ShortcutMenuItem();
		skin.applyLocalized(cancelButton, "general/jbutton[@id='cancel']");
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);


		// add everything to the PitchConfigPanel panel
		setLayout(new FlexMigLayout("insets 15", "[fill,grow] ", "[][][]"));
		add(pitchRangePanel, "cell 0 0 ,  grow");
		add(pitchStepPanel, "cell 0 1 , grow");
		add(buttonPanel, "cell 0 2,  grow , south");


		// register the ESC key
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Escape pressed anywhere in the focused dialog disposes it without saving, like Cancel.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(stroke, "cancel");
		ActionMap actionMap = getActionMap();
		actionMap.put("cancel", new AbstractAction() {
			public final void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		// Packing here gives the dialog its real width before the first showAt, which needs that
		// width to position it.
		dialog.pack();

		refreshFromPreferences();
	}


	/**
	 * Each spinner is written only if its model is a SpinnerNumberModel. The range is stored as an
	 * int, so 32.0 becomes 32. The dialog is then disposed even when save was reached through
	 * setRange while it was hidden.
	 */
	final void save() {
		if (pitchRangeSpinner.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchRange(soundPlayerIndex, ((SpinnerNumberModel)pitchRangeSpinner.getModel()).getNumber().intValue());
		if (minorIncrementSpinner.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchMinorIncrement(((SpinnerNumberModel)minorIncrementSpinner.getModel()).getNumber().doubleValue());
		if (majorIncrementSpinner.getModel() instanceof SpinnerNumberModel)
			preferences.setPitchMajorIncrement(((SpinnerNumberModel)majorIncrementSpinner.getModel()).getNumber().doubleValue());
		if (dialog != null)
			dialog.dispose();
	}


	/**
	 * Setting the value fires the spinner's change listener, but the text field has no focus at
	 * that moment, so the preset selection is kept.
	 */
	private void selectRange(int range) {
		pitchRangeSpinner.setValue(range);
	}


	/**
	 * Reloads all three spinners, then clicks the matching preset so its toggle is selected; the
	 * click also runs selectRange, which sets the same value again. A range that matches no
	 * preset, such as 50, leaves the previous button selection as it was.
	 */
	private void refreshFromPreferences() {
		pitchRangeSpinner.setValue(preferences.getPitchRange(soundPlayerIndex));
		majorIncrementSpinner.setValue(preferences.getPitchMajorIncrement());
		minorIncrementSpinner.setValue(preferences.getPitchMinorIncrement());

		switch (pitchRangeSpinner.getValueInteger()) {
			case 8: button8.doClick(); break;
			case 16: button16.doClick(); break;
			case 32: button32.doClick(); break;
			case 64: button64.doClick(); break;
			case 100: button100.doClick(); break;
		}
	}


	/**
	 * The step methods call this with save true, so each step is stored at once and the dialog is
	 * closed.
	 */
	public final void setRange(int value, boolean save) {
		selectRange(value);
		if (save)
			save();
	}


	/**
	 * Values are refreshed and the location is set even when show is false. The caller's Point is
	 * changed in place and moved left by half the dialog width, so x 500 with a 300-wide dialog
	 * gives 350.
	 */
	public final void showAt(boolean show, Point p) {
		refreshFromPreferences();
		p.x -= dialog.getWidth() / 2;
		if (preferences.isSolvaToProEntertain()) {
			// keep the pop-up from straying over to a second screen
			Rectangle winBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// With bounds at x 0 and width 1920 and a dialog width of 300, the limit is 1620;
			// there is no matching limit on the left edge.
			int rightBorder = winBounds.x + winBounds.width - dialog.getWidth();
			if (p.x > rightBorder)
				p.x = rightBorder;
		}
		dialog.setLocation(p);
		dialog.setVisible(show);
		if (show)
			dialog.toFront();
	}


	/**
	 * Moves the stored range to the next smaller preset: 64 gives 32, 50 gives 32, and 12 gives 8.
	 * Without force, a range of 8 or less wraps round to 100; with force, 8 stays 8. Any value
	 * above 100 becomes 100.
	 */
	public final void stepRangeUp(boolean events, boolean force) {
		int range = preferences.getPitchRange(soundPlayerIndex);

		if (force || range > 8) {
			if (range <= 16)
				range = 8;
			else if (range <= 32)
				range = 16;
			else if (range <= 64)
				range = 32;
			else if (range <= 100)
				range = 64;
			else
				range = 100;
		}
		else
			range = 100;

		setRange(range, true);
	}



	/**
	 * Moves the stored range to the next larger preset: 64 gives 100, 50 gives 64, 20 gives 32, 8
	 * gives 16, and values below 8 give 8. Without force, 100 or more wraps round to 8; with
	 * force, it becomes 100.
	 */
	public final void stepRangeDown(boolean events, boolean force) {
		int range = preferences.getPitchRange(soundPlayerIndex);

		if (force || range < 100) {
			if (range >= 64)
				range = 100;
			else if (range >= 32)
				range = 64;
			else if (range >= 16)
				range = 32;
			else if (range >= 8)
				range = 16;
			else
				range = 8;
		}
		else
			range = 8;

		setRange(range, true);
	}


}
