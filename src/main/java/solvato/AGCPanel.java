/*
 * Advanced AGC dialog content: eight sliders in compressor and normalizer groups, a preset combo,
 * and load/save buttons, held in one lazily created instance. Sliders hold integer thousandths of
 * the AGCSetting values, and readSettings and applySettings convert between the two. Every slider
 * change runs stateChanged, which rebuilds the settings, selects the matching preset or a custom
 * entry in the combo, sets the owner's knob, sends all values to the native player and rewrites
 * each label with its new value. Changes therefore take effect while the dialog is open.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the advanced AGC settings dialog panel which provides all relevant controls for setting AGC paraneters.
 *
 */
public final class AGCPanel extends JPanel implements ChangeListener {
	/**
	 * Shared instance, created on the first getInstance call and not replaced afterwards.
	 */
	private static AGCPanel instance = null;
	private AGCContainer owner;
	private OkCancelDialog dialog;
	/**
	 * Label beside each slider; stateChanged rewrites its text with the slider's current value.
	 */
	private HashMap<JSlider, JLabel> sliderLabels = new HashMap<JSlider, JLabel>();
	private TickSlider
			attackSlider,
			releaseSlider,
			thresholdSlider,
			makeupSlider,
			fadeTimeSlider,
			normThresholdSlider,
			maxAmpSlider,
			gainSlider;
	private ThemedComboBox presetCombo;

	/**
	 * Returns the instance of this AGC panel. There is only one instance of this panel.
	 *
	 * @param owner the AGC container
	 * @return the instance of this panel
	 */
	public static synchronized AGCPanel getInstance(AGCContainer owner) {
		if (instance == null) {
			instance = new AGCPanel();
		}
		// The owner is overwritten on every call, including with null, and is read by the
		// load/save buttons, syncGainSlider and stateChanged.
		instance.owner = owner;
		return instance;
	}

	@SuppressWarnings("serial")
	public AGCPanel() {
		final AGCPanel agc = this;
		Frame frame = SwingHelper.getFocusedFrame();
		// OK and cancel add no behavior here, since every slider change is already applied through
		// stateChanged.
		dialog = new OkCancelDialog(frame, "AGC") {
			@Override
			public void ok() {
			}

			@Override
			public void cancel() {
			}
		};
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.add(agc);

		Messages msg = Messages.getInstance();

		presetCombo = new ThemedComboBox(AGCSetting.PRESETS);
		presetCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// Only AGCSetting entries are applied; the custom entry added by addCustomPreset
				// is a plain String, and selecting it changes nothing.
				if (agc.presetCombo.getSelectedItem() instanceof AGCSetting) {
					AGCSetting setting = (AGCSetting) agc.presetCombo.getSelectedItem();
					agc.applySettings(setting);
				}
			}
		});

		// set up the sliders
		final String compressorAttackKey = "master/agc/jlabel[@id='compressorAttack']";
		JLabel compressorAttackLabel = msg.createLabel(compressorAttackKey);

		// Attack spans 0 to 200 in thousandths, so a setting of 0.05 sits at 50.
		attackSlider = new TickSlider(0, 200000, (int) (AGCSetting.DEFAULT.compressorAttack * 1000f));
		attackSlider.setMajorTickSpacing(10000);
		attackSlider.setMinorTickSpacing(attackSlider.getMajorTickSpacing() / 10);
		attackSlider.setToolTipText(compressorAttackLabel.getToolTipText());
		attackSlider.addChangeListener(this);
		sliderLabels.put(attackSlider, compressorAttackLabel);

		JLabel compressorReleaseLabel = msg.createLabel("master/agc/jlabel[@id='compressorRelease']");
		releaseSlider = new TickSlider(0, 1000000, (int) (AGCSetting.DEFAULT.compressorRelease * 1000f));
		releaseSlider.setMajorTickSpacing(10000);
		releaseSlider.setMinorTickSpacing(releaseSlider.getMajorTickSpacing() / 10);
		releaseSlider.setToolTipText(compressorReleaseLabel.getToolTipText());
		releaseSlider.addChangeListener(this);
		sliderLabels.put(releaseSlider, compressorReleaseLabel);

		JLabel compressorThresholdLabel = msg.createLabel("master/agc/jlabel[@id='compressorThreshold']");
		// The compressor threshold is kept as a positive magnitude: a setting of -12 sits at
		// 12000, and readSettings negates it back.
		thresholdSlider = new TickSlider(0, 60000, AGCThresholdFader.DEFAULT_THRESHOLD);
		thresholdSlider.setMajorTickSpacing(1000);
		thresholdSlider.setMinorTickSpacing(thresholdSlider.getMajorTickSpacing() / 10);
		thresholdSlider.setToolTipText(compressorThresholdLabel.getToolTipText());
		thresholdSlider.addChangeListener(this);
		sliderLabels.put(thresholdSlider, compressorThresholdLabel);

		JLabel compressorMakeupLabel = msg.createLabel("master/agc/jlabel[@id='compressorMakeup']");
		makeupSlider = new TickSlider(0, 60000, (int) (AGCSetting.DEFAULT.compressorMakeup * 1000f));
		makeupSlider.setMajorTickSpacing(1000);
		makeupSlider.setMinorTickSpacing(makeupSlider.getMajorTickSpacing() / 10);
		makeupSlider.setToolTipText(compressorMakeupLabel.getToolTipText());
		makeupSlider.addChangeListener(this);
		sliderLabels.put(makeupSlider, compressorMakeupLabel);

		JLabel normalizerFadeTimeLabel = msg.createLabel("master/agc/jlabel[@id='normalizerFadeTime']");
		// The minimum of 100 matches the floor readSettings enforces; the value is used unscaled
		// as the fade time.
		fadeTimeSlider = new TickSlider(100, 20000, AGCDelayFader.DEFAULT_FADE_TIME);
		fadeTimeSlider.setMajorTickSpacing(1000);
		fadeTimeSlider.setMinorTickSpacing(fadeTimeSlider.getMajorTickSpacing() / 10);
		fadeTimeSlider.setToolTipText(normalizerFadeTimeLabel.getToolTipText());
		fadeTimeSlider.addChangeListener(this);
		sliderLabels.put(fadeTimeSlider, normalizerFadeTimeLabel);

		JLabel normalizerThresholdLabel = msg.createLabel("master/agc/jlabel[@id='normalizerThreshold']");
		// Holds the tenth root of the normalizer threshold times 1000, which spreads small
		// thresholds over more of the track: 0.5 maps to round(0.933 × 1000) = 933.
		normThresholdSlider = new TickSlider(0, 1000, Math.round((float) Math.pow(AGCSetting.DEFAULT.normalizerThreshold, 0.1) * 1000f));
		normThresholdSlider.setMajorTickSpacing(100);
		normThresholdSlider.setMinorTickSpacing(normThresholdSlider.getMajorTickSpacing() / 10);
		normThresholdSlider.setToolTipText(normalizerThresholdLabel.getToolTipText());
		normThresholdSlider.addChangeListener(this);
		sliderLabels.put(normThresholdSlider, normalizerThresholdLabel);

		JLabel normalizerMaxAmpLabel = msg.createLabel("master/agc/jlabel[@id='normalizerMaxAmp']");
		maxAmpSlider = new TickSlider(1000, 100000, (int) (AGCSetting.DEFAULT.normalizerMaxAmp * 1000f));
		maxAmpSlider.setMajorTickSpacing(10000);
		maxAmpSlider.setMinorTickSpacing(maxAmpSlider.getMajorTickSpacing() / 10);
		maxAmpSlider.setToolTipText(normalizerMaxAmpLabel.getToolTipText());
		maxAmpSlider.addChangeListener(this);
		sliderLabels.put(maxAmpSlider, normalizerMaxAmpLabel);

		JLabel gainLabel = msg.createLabel("master/agc/jlabel[@id='gain']");
		// The gain slider shares the knob's integer scale, so syncGainSlider and stateChanged copy
		// values between them without conversion.
		gainSlider = new TickSlider(0, 2000, AgcKnob.defaultGain);
		gainSlider.setMajorTickSpacing(100);
		gainSlider.setMinorTickSpacing(gainSlider.getMajorTickSpacing() / 10);
		gainSlider.setToolTipText(gainLabel.getToolTipText());
		gainSlider.addChangeListener(this);
		sliderLabels.put(gainSlider, gainLabel);

		// set up the load and save buttons
		JButton load = msg.createButton("master/agc/jbutton[@id='load']");
		load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// Load and save act only when an owner is set.
				if (agc.owner != null) {
					agc.owner.loadPreset();
				}
			}
		});
		JButton save = msg.createButton("master/agc/jbutton[@id='save']");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				if (agc.owner != null) {
					agc.owner.savePreset();
				}
			}
		});

		// set up the component layouts/panels
		JPanel compressorPanel = new JPanel(new FlexMigLayout("insets 0, wrap 2", "[:180:][:250:, fill, grow]", ""));
		final String compressorKey = "master/agc/jlabel[@id='compressor']/label";
		compressorPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderUtils.createTitledBorder(msg.getString(compressorKey, true), compressorPanel),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		compressorPanel.add(compressorAttackLabel);
		compressorPanel.add(attackSlider);
		compressorPanel.add(compressorReleaseLabel);
		compressorPanel.add(releaseSlider);
		compressorPanel.add(compressorThresholdLabel);
		compressorPanel.add(thresholdSlider);
		compressorPanel.add(compressorMakeupLabel);
		compressorPanel.add(makeupSlider);

		JPanel normalizerPanel = new JPanel(new FlexMigLayout("insets 0, wrap 2", "[:180:][:250:, fill, grow]", ""));
		final String normalizerKey = "master/agc/jlabel[@id='normalizer']/label";
		normalizerPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderUtils.createTitledBorder(msg.getString(normalizerKey, true), normalizerPanel),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		normalizerPanel.add(normalizerFadeTimeLabel);
		normalizerPanel.add(fadeTimeSlider);
		normalizerPanel.add(normalizerThresholdLabel);
		normalizerPanel.add(normThresholdSlider);
		normalizerPanel.add(normalizerMaxAmpLabel);
		normalizerPanel.add(maxAmpSlider);
		normalizerPanel.add(gainLabel);
		normalizerPanel.add(gainSlider);

		JPanel comboPanel = new JPanel(new FlexMigLayout("ins 0", "[]", "[]"));
		comboPanel.add(presetCombo, "");

		JPanel buttonPanel = new JPanel(new FlexMigLayout("ins 0", "[]", "[]"));
		buttonPanel.add(load, "");
		buttonPanel.add(save, "");

		setLayout(new FlexMigLayout("flowy, gap 0", "[grow,fill]", "[]"));
		add(comboPanel, "grow 0, center");
		add(compressorPanel, "");
		add(normalizerPanel, "");
		add(buttonPanel, "grow 0, center");

		// Runs with owner still null, because getInstance assigns the owner only after
		// construction. It adds the custom combo entry, pushes the initial values to the player
		// and fills in the labels without touching a knob.
		stateChanged(null);

		dialog.pack();
		dialog.setLocationRelativeTo(frame);
	}

	/**
	 * Shows the AGC panel.
	 */
	public void show() {
		// The gain slider is synced first so that the custom preset read next includes the knob's
		// current gain.
		syncGainSlider();
		addCustomPreset();
		dialog.setVisible(true);
	}

	/**
	 * Sync AGC's gain slider with the AgcKnob's value.
	 */
	public void syncGainSlider() {
		if (owner != null) {
			if (owner.fader != null) gainSlider.setValue(owner.fader.getValue());
		}
	}

	/**
	 * Reads the current settings from the dialog.
	 *
	 * @return current AGC settings
	 */
	public AGCSetting readSettings() {
		// "User defined" is kept only when the localized label lookup returns null or an empty
		// string.
		AGCSetting toReturn = new AGCSetting("User defined");

		// try to read the name of the settings
		final Messages uiDefaults = UiDefaultsRegistry.getMessages();
		final String advanced = "master/agc/popupmenu/jcheckboxmenuitem[@id='advanced']/label";
		String label = uiDefaults.getString(advanced, true);
		if (label != null && label.length() > 0) {
			toReturn.name = label;
		}

		toReturn.compressorAttack = attackSlider.getValue() / 1000f;
		toReturn.compressorRelease = releaseSlider.getValue() / 1000f;
		// The minus sign turns the stored magnitude back into a negative threshold, so 12000
		// becomes -12.0.
		toReturn.compressorThreshold = -thresholdSlider.getValue() / 1000f;
		toReturn.compressorMakeup = makeupSlider.getValue() / 1000f;
		toReturn.normalizerFadeTime = fadeTimeSlider.getValue();
		toReturn.normalizerThreshold =
				Math.round((float) Math.pow(normThresholdSlider.getValue() / 1000f, 10d) * 1000f) / 1000f;
		toReturn.normalizerMaxAmp = maxAmpSlider.getValue() / 1000f;
		toReturn.gain = gainSlider.getValue() / 1000f;

		// Keeps the fade time at 100 or more, whatever value the slider holds.
		toReturn.normalizerFadeTime = Math.max(100f, toReturn.normalizerFadeTime); // enforce the minimum fade time
		return toReturn;
	}

	/**
	 * Adds a custom AGC "preset" to the list of presets, containing the current settings in the AGC panel.
	 *
	 * @return the added preset
	 */
	private AGCSetting addCustomPreset() {
		AGCSetting toReturn = readSettings();

		// The custom entry is appended only once, while the combo holds no more items than there
		// are presets; later calls keep that first entry's text.
		if (presetCombo.getItemCount() <= AGCSetting.PRESETS.length) {
			presetCombo.addItem(toReturn.toString());
		}
		int i = 0;
		// Searches every entry but the last for an equal preset; if none matches, the loop stops
		// at the last index, which selects the custom entry.
		for (i = 0; i < presetCombo.getItemCount() - 1; i++) {
			if (presetCombo.getItemAt(i) instanceof AGCSetting &&
					toReturn.equals((AGCSetting) presetCombo.getItemAt(i))) {
				break;
			}
		}
		presetCombo.setSelectedIndex(i);

		return toReturn;
	}

	/**
	 * Sets the provided settings in the AGC panel.
	 *
	 * @param settings the settings to load
	 */
	public void applySettings(AGCSetting settings) {
		if (settings != null) {
			// Inverse of the scaling in readSettings; the int casts truncate, so anything finer
			// than a thousandth is dropped.
			attackSlider.setValue((int) (settings.compressorAttack * 1000f));
			releaseSlider.setValue((int) (settings.compressorRelease * 1000f));
			// The negative threshold is stored as its positive magnitude.
			thresholdSlider.setValue((int) (-settings.compressorThreshold * 1000f));
			makeupSlider.setValue((int) (settings.compressorMakeup * 1000f));
			fadeTimeSlider.setValue((int) settings.normalizerFadeTime);
			normThresholdSlider
					.setValue(Math.round((float) Math.pow(settings.normalizerThreshold, 0.1) * 1000f));
			maxAmpSlider.setValue((int) (settings.normalizerMaxAmp * 1000f));
			gainSlider.setValue((int) (settings.gain * 1000f));
			// Moving sliders already fires stateChanged one by one; this final call makes the
			// player, knob and labels reflect the whole set even when no slider value changed.
			stateChanged(null);
		}
	}

	public void stateChanged(ChangeEvent changeevent) {
		// Settings are rebuilt from all sliders, so a change to any one slider resends every
		// parameter.
		AGCSetting settings = addCustomPreset();

		if (owner != null) {
			// The knob receives the gain times 1000, the same integer the gain slider holds.
			if (owner.fader != null) owner.fader.setValue((int) (settings.gain * 1000f));
		}

		try {
			NativePlayer.setNormalizerCompressor(
					settings.compressorAttack,
					settings.compressorRelease,
					settings.compressorThreshold,
					settings.compressorMakeup);
			NativePlayer.setNormalizer(
					settings.normalizerFadeTime,
					settings.normalizerThreshold,
					settings.normalizerMaxAmp);
			NativePlayer.setNormalizerGain(settings.gain);
		} catch (UnsatisfiedLinkError ule) {
			ule.printStackTrace();
		}

		Iterator<JSlider> iterator = sliderLabels.keySet().iterator();
		while (iterator.hasNext()) {
			JSlider slider = iterator.next();
			JLabel label = sliderLabels.get(slider);

			String leftBracket = label.getText() + " (";
			String rightBracket = ")";
			// Splits the label around its old value: "Attack (0.5 s)" gives group 1 "Attack (" and
			// group 2 " s)", dropping "0.5". A label without parentheses falls back to its text
			// plus " (" and ")".
			Pattern prefixPattern = Pattern.compile("^([^(]*\\(+)[^\\s)]*(\\s*[^)]*\\)+)$");
			Matcher matcher = prefixPattern.matcher(label.getText());
			if (matcher.matches()) {
				leftBracket = matcher.group(1);
				rightBracket = matcher.group(2);
			}

			float value = slider.getValue() / 1000f;
			if (slider == thresholdSlider) {
				// The threshold slider holds a positive magnitude, so the negative setting is
				// shown instead.
				value = settings.compressorThreshold;
			}
			if (slider == normThresholdSlider || slider == maxAmpSlider || slider == gainSlider) {
				if (slider == normThresholdSlider) {
					// Undoes the tenth-root scale before the value is shown in decibels.
					value = (float) Math.pow(value, 10f);
				}
				// Decibel labels close with a bare ")", which drops any unit text from group 2.
				label.setText(leftBracket + SwingInvoker.toDecibelString(value) + ")");
			} else if (Math.abs(value) > 2) {
				label.setText(leftBracket + String.valueOf(Math.round(value)) + rightBracket);
			} else if (Math.abs(value) > 0.2) {
				label.setText(leftBracket + String.valueOf(Math.round(value * 10f) / 10f) + rightBracket);
			} else {
				label.setText(leftBracket + String.valueOf(Math.round(value * 100f) / 100f) + rightBracket);
			}
		}
	}
}
