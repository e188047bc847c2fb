/*
 * A numbered toggle for one cue point slot of a player. It shows the slot number, is selected
 * while a cue position is stored and turns mouse clicks into calls on the owner. A right click
 * deletes the slot's cue point for the current file. Any other click first tries loadCuePoint and
 * falls back to addCuePoint when that returns false. updateUI swaps all mouse listeners for one
 * handler, so that handler is the only mouse listener after each refresh.
 */
package solvato;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public final class CuePointButton extends PlayerItemListener {


	int cueIndex;

	/**
	 * -1 means no cue position is stored; setCuePosition selects the button for any other value.
	 */
	long cuePosition = -1;

	/**
	 * Creates a button in the cuepoints panel
	 * 
	 * @param cueIndex
	 */
	public CuePointButton(SoundPlayer owner, int cueIndex) {

		super(owner, "soundplayer,b_cuepoint", "cuePoint");
		this.cueIndex = cueIndex;
		// Labels are one-based: index 0 shows "1".
		setText("" + (cueIndex + 1));
		setForeground(Color.white);
		// skinned once the index is known; updateUI applies the skin again from then on
		loadSkin("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint" + cueIndex + "']");

	}

	public final void setCuePosition(long cuePosition) {
		this.cuePosition = cuePosition;
		if (cuePosition != -1)
			setSelected(true);
		else
			setSelected(false);
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (isSelected()) {
			setForeground(getToggleButtonFGC_on());
		} else {
			setForeground(getToggleButtonFGC());
		}

	}

	@Override
	public final void updateUI() {

		super.updateUI();

		if (skinNode != null) {

			loadSkin("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint"
			        + cueIndex + "']");
		}

		setFont(ThemeManager.getInstance().boldSmallFont);
		// Removes every mouse listener, including ones added elsewhere, so repeated updateUI calls
		// do not stack click handlers.
		MouseListener[] newName = getMouseListeners();
		for (int i = 0; i < newName.length; i++) {
			removeMouseListener(newName[i]);
		}

		addMouseListener(new MouseAdapter() {

			@Override
			public final void mouseClicked(MouseEvent evt) {
				if (SwingUtilities.isRightMouseButton(evt)) {
					// cuePosition is a primitive long, so the boxed value is never null and every
					// right click reaches deleteCuePoint.
					Long cue = cuePosition;
					if (cue != null) {
						owner.deleteCuePoint(owner.currentFile, cueIndex);
					}
				} else {
					// A false result from loadCuePoint means nothing was loaded, so this slot gets
					// a new cue point instead.
					if (!owner.loadCuePoint(cueIndex, false)) {
						owner.addCuePoint(cueIndex);
					}
				}
			}

			@Override
			public final void mouseEntered(MouseEvent evt) {
				getModel().setRollover(true);
				// The hover colour applies only to unselected buttons, keeping the on-colour set
				// in itemStateChanged.
				if (!isSelected())
					setForeground(getToggleButtonFGC_focus());
			}

			@Override
			public final void mouseExited(MouseEvent evt) {
				getModel().setRollover(false);
				if (!isSelected())
					setForeground(getToggleButtonFGC());
			}
		});

	}

	@Override
	public final String getId() {
		// For cueIndex 2 on player 1 this is the actionName of SP_BUTTON_CUEPOINT_3 plus "_1";
		// valueOf needs a constant for each slot number.
		return ControlId.valueOf("SP_BUTTON_CUEPOINT_" + (cueIndex + 1)).actionName + "_"
		        + player.playerId;
	}

	@Override
	public final String getDisplayName() {
		return ControlId.valueOf("SP_BUTTON_CUEPOINT_" + (cueIndex + 1)).fullKey();
	}
}
