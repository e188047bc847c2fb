/*
 * Master gain slider from -5000 to 5000, centred on 0, with its look loaded from the mastereq_gain
 * skin node both at construction and on every updateUI; its tooltip shows the dB label.
 */
package solvato;

/**
 * Gain slider for the master equalizer.
 */
public final class MasterGainSlider extends SkinnedTickSlider
{
	public MasterGainSlider(PlaybackEngine player)
	{
		super(null);

		ValuePainterManager.getInstance().registerComponent(this);

		setMinimum(-5000);
		setMaximum(5000);

		setMajorTickSpacing(1000);
		setMinorTickSpacing(100);
		setOpaque(false);
		setPaintTrack(false);
		setValue(0);
		setFocusable(false);


		loadSkin("master_effects/equalizer/slider[@id='mastereq_gain']");
	}

	@Override
	public final void readState()
	{
	}

	@Override
	public final void saveState()
	{
	}



	@Override
	public final void updateUI()
	{
		super.updateUI();
		if (skinManager != null)
		{
			loadSkin("master_effects/equalizer/slider[@id='mastereq_gain']");
		}
	}

	@Override
	public final String getId()
	{
		return ControlId.MASTER_FADER_GAIN.actionName;
	}

	@Override
	public final String getDisplayName()
	{
		return ControlId.MASTER_FADER_GAIN.fullKey();
	}


	/** reset slider to 0dB */
	@Override
	public final void refresh()
	{
		// 0 maps to 0.0 dB.
		setValue(0);
	}

	@Override
	public final String getToolTipText()
	{
		return getValueString();
	}

	@Override
	public final String getValueString()
	{
		double maxDb = 15;
		double minDb = -15;
		// Shifts the value by 5000 onto the band sliders' 0..10000 scale, then maps to -15..+15
		// dB; 2500 gives 7500 * 30 / 10000 - 15 = 7.5 dB.
		double v = (double) (getValue() + 5000) * (maxDb - minDb) / 10000;
		double d = SwingInvoker.roundTo(v + minDb, 2);
		return String.valueOf(d) + " dB";
	}
}
