package com.solvato.widgets.master;

import java.util.Arrays;

/**
 * A preset of the main equalizer: one value per band, in slider order.
 * It is stored as a JavaBean (EqualizerPanel.savePreset/loadPreset), so it keeps a public
 * no-argument constructor and a getter/setter pair for the band values.
 */
public class UMEqualizerPreset {

	private int[] bandValues;

	/**
	 * Used when a preset is read back from a file.
	 */
	public UMEqualizerPreset() {
	}

	/**
	 * Creates a preset with the given number of bands, all set to 0.
	 *
	 * @param bands number of equalizer bands
	 */
	public UMEqualizerPreset(int bands) {
		bandValues = new int[bands];
	}

	public int[] getBandValues() {
		return bandValues;
	}

	public void setBandValues(int[] bandValues) {
		this.bandValues = bandValues;
	}

	@Override
	public String toString() {
		return "UMEqualizerPreset" + Arrays.toString(bandValues);
	}
}
