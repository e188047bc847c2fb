/*
 * Slider with range 0 to 200 whose every change is copied into one parameter field of its owning
 * CompressorPanel and then forwarded, together with all the other fields, to the panel's selected
 * engine.
 */
package solvato;

import javax.swing.event.ChangeEvent;

/**
 * Slider for the compressor-effect.
 */
public final class CompressorSlider extends FaderControl
{


	@Override
	public final void readState()
	{
	}

	@Override
	public final void saveState()
	{
	}

	@Override
	public final String getId()
	{
		return null;
	}

	@Override
	public final String getDisplayName()
	{
		return null;
	}

	private CompressorPanel owner;
	private int sliderIndex;

	public CompressorSlider(CompressorPanel owner, int sliderIndex)
	{
		super(null);
		
		setMinimum(0);
		setMaximum(200);
		this.owner = owner;
		this.sliderIndex = sliderIndex;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		double value = getValue();
		CompressorPanel panel = owner;
		// An index outside 0-3, 5 and 6 changes no field, yet the current set is still resent
		// below.
		switch (sliderIndex)
		{
			case 0:
				panel.threshold = value;
				break;
			case 1:
				panel.ratio = value;
				break;
			case 2:
				panel.attack = value;
				break;
			case 3:
				panel.release = value;
				break;
			case 5:
				panel.makeupGain = value;
				break;
			case 6:
				panel.knee = value;
				break;
		}
		// Skipped while the panel has no selected engine; the field update above still happens, so
		// the value goes out with the next change after an engine is selected.
		if (panel.selectedEffect != null)
		{
			panel.selectedEffect.setCompressor(panel.enabled, (float) panel.threshold, (float) panel.ratio,
					(float) panel.attack, (float) panel.release, (float) panel.makeupGain, (float) panel.knee);
		}
	}

	@Override
	public final String getValueString()
	{
		return "";
	}
	
}
