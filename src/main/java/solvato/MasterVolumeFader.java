package solvato;

import javax.swing.event.ChangeEvent;

/**
 * A special fader which sets the master volume.
 *
 */
public final class MasterVolumeFader extends FaderControl {
	/**
	 * Creates a new MasterVolumeFader.
	 */
	public MasterVolumeFader() {
		super(null);
		setMinimum(0);
		setMaximum(200);
		// The center is 0 rather than the midpoint, so the fader has no middle detent and its full
		// position is the top.
		setMode(0);
		loadSkinById("master_effects,volume_gain,knob", "master_volume");
		setValue(200);
		prefKey = "master_gain_up";
		altPrefKey = "master_gain_down";
	}

	public void updateUI() {
		super.updateUI();
	}

	@Override
	public final void setDefaultValue() {
		setValue(200);
	}

	/**
	 * Scaled like the gain fader: the default 200 sends 10000 to the player and 0 sends 0. While
	 * the master mute button is selected the volume stays 0; unmuting sends the fader value.
	 */
	public final void stateChanged(ChangeEvent changeevent) {
		if (getParent() instanceof MasterVolumeGainPanel && ((MasterVolumeGainPanel) getParent()).muteButton.isSelected()) {
			return;
		}
		NativePlayer.setMasterVolume(getValue() * 50);
	}

	public final String getToolTipText() {
		String toReturn = getValueString();
		String shortcutString = getShortcutString();
		// The shortcut suffix is appended only when a shortcut string exists, so no "(null)"
		// appears.
		if (shortcutString != null) {
			toReturn = toReturn + " (" + shortcutString + ")";
		}
		return toReturn;
	}

	public final String getValueString() {
		// Divided by the maximum, so 200 displays as a factor of 1.0 and 100 as 0.5.
		double d2 = (double) getValue() / 200D;
		return SwingInvoker.toDecibelString(d2);
	}

	public final void readState() {
		setValue(settings.getMasterVolume());
	}

	public final void saveState() {
		settings.setMasterVolume(getValue());
	}

	public final void resetValue() {
		setValue(200);
	}

	public final String getDisplayName() {
		return ControlId.MASTER_FADER_VOLUME.fullKey();
	}

	@Override
	public final String getId() {
		return ControlId.MASTER_FADER_VOLUME.actionName;
	}
}
