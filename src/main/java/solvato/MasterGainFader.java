/*
 * Master gain knob with integer range 0 to 200 and default 100. Each change is sent to the native
 * player scaled by 50, and the value is stored in and restored from the settings.
 */
package solvato;

import javax.swing.event.ChangeEvent;

/**
 * A special fader which sets the master gain.
 *
 */
public final class MasterGainFader extends FaderControl {
	public MasterGainFader() {
		super(null);
		setMinimum(0);
		setMaximum(200);
		loadSkinById("master_effects,volume_gain,knob", "master_gain");
		setValue(100);
		prefKey = "master_gain_up";
		altPrefKey = "master_gain_down";
	}

	@Override
	public final void setDefaultValue() {
		setValue(100);
	}

	public final void stateChanged(ChangeEvent changeevent) {
		// Scaling by 50 maps 100 to 5000 and 200 to 10000.
		NativePlayer.setMasterGain(getValue() * 50);
	}

	public final void readState() {
		setValue(settings.getMasterGain());
	}

	public final void saveState() {
		settings.setMasterGain(getValue());
	}

	public final void resetValue() {
		setValue(100);
	}

	public final String getToolTipText() {
		return getShortcutString();
	}

	public final String getValueString() {
		// A value of 100 displays as ratio 1.0 and 200 as 2.0.
		double d2 = (double) getValue() / 100D;
		return SwingInvoker.toDecibelString(d2);
	}

	public final String getDisplayName() {
		return ControlId.MASTER_FADER_GAIN.fullKey();
	}

	@Override
	public final String getId() {
		return ControlId.MASTER_FADER_GAIN.actionName;
	}
}
