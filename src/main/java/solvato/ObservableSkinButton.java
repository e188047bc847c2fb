/*
 * Base for skinned buttons that handle their own action and item events. Item selection changes
 * are passed on to observable-button listeners as ButtonState on or off. When a sound player
 * section is given, the action key is prefixed with that player's id.
 */
package solvato;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class ObservableSkinButton extends SkinnableButton implements ActionListener, ItemListener {
	
	
	protected SoundPlayer section;
	protected PlaybackEngine skinPart;



	public ObservableSkinButton(String docPath, String xpath) {
		super(docPath, xpath);
		initialize(docPath, xpath, false);
		super.addItemListener(this);
	}



	public ObservableSkinButton() {
		super();
		super.addItemListener(this);
	}



	/**
	 * This constructor and the one with the lounge flag do not add the item listener, so selection
	 * changes on them send no on/off notifications.
	 */
	public ObservableSkinButton(SoundPlayer section, String docPath, String xpath) {
		super((PlaybackEngine) section.player);
		this.section = section;
		initialize(docPath, xpath, false);
	}


	public ObservableSkinButton(SoundPlayer section, String docPath, String xpath, boolean lounge) {
		super((PlaybackEngine) section.player);
		this.section = section;
		// The lounge argument is not passed along; true is always sent, so these buttons are
		// always registered and refreshed.
		initialize(docPath, xpath, true);
	}


	/**
	 * With a section, the action key becomes "p" plus the player id plus "_" plus the xpath, so
	 * player 2 with "show_pitch_config" gives "p2_show_pitch_config". Without a section, the xpath
	 * is used unchanged.
	 */
	private void initialize(String docPath, String xpath, boolean lounge) {
		if (section != null) {
			actionKey = "p" + section.player.getPlayerId() + "_" + xpath;
			skinPart = (PlaybackEngine) section.player;
		}
		else
			actionKey = xpath;
		super.addActionListener(this);
		super.setBorderPainted(false);
		super.setFocusPainted(false);
		super.setFocusable(false);
		if (lounge)
			UiDefaultsRegistry.getRegistry().registerAndRefresh(this, docPath);
		else
			UiDefaultsRegistry.getRegistry().register(this, docPath);
	}


	/**
	 * Any change other than SELECTED, such as DESELECTED, is reported as STATE_OFF.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED)
			notifyObservableButtonListeners(ButtonState.STATE_ON);
		else
			notifyObservableButtonListeners(ButtonState.STATE_OFF);
	}


}
