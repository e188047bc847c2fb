package solvato;

import com.solvato.midi.MidiManagerOldAndNewWay;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

/**
 * Setup page with two cards, MIDI devices and remote control, each created only when first needed.
 */
public final class MidiSetupPage extends SettingsPanel {

	/** Logger instance */
	Logger logger = Logger.getLogger(getClass().getName());

	private UiDefaultsRegistry resources;

	private MidiPreferencesPanel midiDeviceGroup;
	private WrapperPanel remoteControlGroup;

	private StyledComponent midiDeviceButton;
	private StyledComponent remoteControlButton;

	/**
	 * Contruct new setup page "Midi Setup".
	 */
	public MidiSetupPage() {
		// Set resource bundle and preferences as shortcuts.
		resources = UiDefaultsRegistry.getInstance();
		MidiPreferences.getInstance();
	}

	/**
	 * Apply changes to the settings.
	 * 
	 * @return always <code>false</code>
	 */
	public final boolean applyChanges() {

		// hier werden die Eintr√§ge der Remote- und Midi-Cards gespeichert
		if (NativePlayer.isFeatureAvailable(4)) {
			// remote control
			if (remoteControlGroup != null) {
				remoteControlGroup.content.saveSettings();
			}

			// midi tab
			if (midiDeviceGroup != null) {
				// The device count is stored before the per-device states, so it always matches
				// the number of panels saved below.
				midiDeviceGroup.preferences.setNoMidiDevices(midiDeviceGroup.rows.size());
				for (MidiSlotPanel devicePanel : midiDeviceGroup.rows) {
					devicePanel.saveSettings();
				}

				// Runs after all device states are saved, so the manager is re-initialised with
				// the new values.
				MidiManagerOldAndNewWay.getInstance().init();// re-initialize MidiManager
			}

		}
		// This page never reports a change that needs a reload, whatever was saved.
		return false;
	}

	/**
	 * Cancel changes to the settings.
	 * 
	 */
	public final void cancelChanges() {
	}

	/**
	 * Read the stored values into the setup panels.
	 */
	public final void readState() {

		// midi tab
		if (midiDeviceGroup != null) {
			if (NativePlayer.isFeatureAvailable(4)) {
				// If panels already exist, only the missing ones are added. For example, 3 stored
				// and 1 existing adds 2.
				int noMidiDevices = midiDeviceGroup.preferences.getNoMidiDevices();
				if (noMidiDevices > 0) {
					// add panels for the stored devices, then load their values
					for (int i = midiDeviceGroup.rows.size(); i < noMidiDevices; i++) {
						midiDeviceGroup.addRow();
					}
					for (int i = 0; i < midiDeviceGroup.rows.size(); i++) {
						midiDeviceGroup.rows.get(i).refreshDeviceList();
					}
				} else {
					// With no stored devices, one empty device panel is still shown.
					midiDeviceGroup.addRow();
				}
			}
		}

		// remote control
		if (remoteControlGroup != null) {
			remoteControlGroup.content.loadSettings();
		}

	}

	/**
	 * Lazily creates the MIDI card. Repeated calls keep the first instance.
	 */
	private void ensureDevicePanel() {
		if (midiDeviceGroup != null) {
			return;
		}
		midiDeviceGroup = new MidiPreferencesPanel(this);
	}

	@Override
	protected final SubNavigation createSubnavi() {
		midiDeviceButton = new StyledComponent("mididevice", resources.getString("setup/control/midi/jlabel[@id='midi_device']/label", true));
		// the result of the feature check is not used
		NativePlayer.isFeatureAvailable(4);
		midiDeviceButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				ensureDevicePanel();
				MidiSetupPage.this.setCardPanel(midiDeviceGroup);
			}
		});

		remoteControlButton = new StyledComponent("remote_control", resources.getString("setup/control/remote_control/jlabel[@id='remote_control']/text", true));
		NativePlayer.isFeatureAvailable(4);
		remoteControlButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				ensureRemoteControlPanel();
				MidiSetupPage.this.setCardPanel(remoteControlGroup);
			}
		});
		SubNavigation subNav = super.createSubnavi();
		subNav.addItem(midiDeviceButton);
		subNav.addItem(remoteControlButton);
		return subNav;
	}

	private void ensureRemoteControlPanel() {
		if (remoteControlGroup != null) {
			return;
		}
		remoteControlGroup = new WrapperPanel(this);
	}

	@Override
	protected final void setupUI() {
		super.setupUI();
		ensureDevicePanel();
		ensureRemoteControlPanel();
		// Both cards exist by now, so the click opens the MIDI card by default.
		midiDeviceButton.doClick();
	}

	@Override
	public final void showIt() {
		remoteControlButton.setVisible(true);
	}
}
