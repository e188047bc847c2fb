/*
 * A transparent panel that holds one WaveformSearchSlider for the given player, stretched to fill
 * a single growing cell, and restyles itself from the skin's barsearchpanel element whenever the
 * look and feel is updated.
 */
package solvato;

import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public final class BarSearchPanel extends JPanel 
{
	private Logger logger = Logger.getLogger(getClass().getName());

	WaveformSearchSlider searchSlider;
	
	private SoundPlayer player;
	private Skin skin;
	private FlexMigLayout layout;
	
	public BarSearchPanel(SoundPlayer player)
	{
		super();
		this.player = player;
		skin = Skin.getInstance();
		
		setOpaque(false);
		
		layout = new FlexMigLayout("", "[fill,grow]", "[fill,grow]");
		setLayout(layout);
		
		searchSlider = new WaveformSearchSlider(player);
		add(searchSlider, "grow");
	}
	
	public final void updateUI()
	{
		super.updateUI();
		
		// Swing calls updateUI from the JPanel constructor, before skin is assigned, so this
		// return skips skinning during construction.
		if (skin == null) return;
		
		if (this.skin == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.fine("Skinning BarSearchPanel...");
		
		Element panel = skin.selectRootElement ("dualsoundplayer/soundplayer/barsearchpanel");	
		
		SkinLoader.applyPanelSettings(panel, this);
	}
}
