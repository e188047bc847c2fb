/*
 * A skinnable play/stop toggle for the preview player, whose selection follows the player state
 * given to setPlaying. Tooltips are turned off.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;

public class PreviewPlayerToggleButton extends SkinnableCheckBox
{
	public PreviewPlayerToggleButton() {
		
		super();
		// The skin lookup in updateUI is skipped while no skin is set, and this call applies the
		// skin once the super constructor has finished.
		updateUI();
		setHorizontalAlignment(SwingConstants.CENTER);
		addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent mouseEvent) {
				
				isSelected();
			}
		});
	}
	
	public void updateUI() {
		
		if (skin == null) return;
		
		boolean skinLoaded = loadSkin("filearchive/previewplayer/togglebutton[@id='table_play_stop']");
		// Without a matching skin entry, the bundled stop and play images serve as the normal and
		// selected states.
		if (!skinLoaded) {
			
			ImageToggleButtonUI buttonUI = new ImageToggleButtonUI();
			buttonUI.setNormalUrl(getClass().getResource("/res/pics/previewplayer/icon_stop.png"));
			buttonUI.setSelectedUrl(getClass().getResource("/res/pics/previewplayer/icon_play.png"));
			this.setUI(buttonUI);
		}
	}
	
	/**
	 * Updates the selection from the player state and repaints.
	 */
	public final void setPlaying(int playerState) {
		
		// State 0 selects the button and state 1 clears it; any other value leaves the selection
		// as it is, but the button still repaints.
		switch (playerState) {
			
			case 0 : {
				
				this.setSelected(true);
				break;
			}
			case 1 : {
				
				this.setSelected(false);
				break;
			}
		}
		this.repaint();
	}
	
	/**
	 * Returning null means Swing shows no tooltip for this button.
	 */
	@Override
	public String getToolTipText() {
		
		return null;
	}
}
