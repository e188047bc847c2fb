/*
 * Fader for the compressor threshold, holding its magnitude in thousandths on the same scale as
 * the dialog's threshold slider. Its default is the default preset's threshold, negated and
 * truncated.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import javax.swing.event.ChangeEvent;

/**
 * The AGC threshold fader controls the threshold value of the AGC <i>compressor</i>.
 *
 */
public final class AGCThresholdFader extends FaderControl {
	public final static int DEFAULT_THRESHOLD = (int) (-AGCSetting.DEFAULT.compressorThreshold * 1000f);

	@Override
	public final void setDefaultValue() {
		setValue(DEFAULT_THRESHOLD);
	}

	public final void stateChanged(ChangeEvent changeevent) {
		AGCPanel panel = AGCPanel.getInstance(null);
		panel.syncGainSlider();
		super.refresh();
	}

	public final void saveState() {
	}

	public final String getToolTipText() {
		return getShortcutString() + ": " + getValueString();
	}

	public final String getValueString() {
		// Turns the magnitude into an amplitude ratio for display: 20000 gives 10^(-20/20) = 0.1.
		double d = Math.pow(10d, -(getValue() / 1000f / 20d));
		return SwingInvoker.toDecibelString(d);
	}

	public final String getDisplayName() {
		return ControlId.MASTER_FADER_AGC_COMPRESSOR.fullKey();
	}

	@Override
	public final String getId() {
		return ControlId.MASTER_FADER_AGC_COMPRESSOR.actionName;
	}
}
