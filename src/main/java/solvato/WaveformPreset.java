package solvato;

import java.awt.Color;

public enum WaveformPreset {

	// MIX WAVEFORMS

	MIX_WAVEFORM_A(new WaveformColors(ColorStyle.STYLE_SPLITTED,
				new Color(0xF9C20F), // nothing
				Color.RED,  // energy
				new Color(0x00EE00),    // high
				new Color(0x3FCCCCCC, true),  // semi-transparent gray ("mid")
				Color.WHITE, // low
				new Color(0x111111),  // background
				new Color(0x7F000000, true) // half-transparent progress
	)),

	MIX_WAVEFORM_B(new WaveformColors(ColorStyle.STYLE_SPLITTED,
				new Color(0xFEE289), // nothing
				Color.RED,  // energy
				new Color(0x00EE00),    // high
				new Color(0x3FCCCCCC, true),  // semi-transparent gray ("mid")
				Color.WHITE, // low
				new Color(0x111111),  // background
				new Color(0x7F000000, true) // half-transparent progress
	)),

	// SEARCH WAVEFORMS

	SEARCH_WAVEFORM_A(new WaveformColors(ColorStyle.STYLE_SPLITTED,
				new Color(0xF9C20F), // nothing
				Color.RED,  // energy
				new Color(0x00EE00),    // high
				new Color(0x3FCCCCCC, true),  // semi-transparent gray ("mid")
				Color.WHITE, // low
				new Color(0x222222),  // background
				new Color(0x7F000000, true) // half-transparent progress
	)),

	SEARCH_WAVEFORM_B(new WaveformColors(ColorStyle.STYLE_SPLITTED,
				new Color(0xFEE289), // nothing
				Color.RED,  // energy
				new Color(0x00EE00),    // high
				new Color(0x3FCCCCCC, true),  // semi-transparent gray ("mid")
				Color.WHITE, // low
				new Color(0x222222),  // background
				new Color(0x7F000000, true) // half-transparent progress
	)),

		;

	public WaveformColors colors;

	WaveformPreset(WaveformColors colors) {
		this.colors = colors;
	}

}
