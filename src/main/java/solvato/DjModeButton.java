/*
 * A toggle for the play order that stores the inverse of its selection as the DJ-mode preference,
 * so selected means DJ mode off. All instances share one static toggle model and therefore show
 * the same state. A click rebuilds the playlist queue, and readState loads the preference back
 * into the selection.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public final class DjModeButton extends SkinnedButton implements
        ItemListener {

	/**
	 * Shared by every DjModeButton, so changing one changes all of them.
	 */
	private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();

	/**
	 * When true, itemStateChanged ignores selection changes, so this instance neither updates its
	 * observable state nor writes the preference.
	 */
	private boolean djMode;
	private Skin playOrderManager;

	public DjModeButton(boolean djMode) {
		this.djMode = djMode;
		this.playOrderManager = Skin.getInstance();

		setModel(sharedModel);
		addItemListener(this);
		addMouseListener(new MouseAdapter() {

			@Override
			public final void mouseClicked(MouseEvent e) {
				PlaylistManager.getInstance().rebuildQueue();
			}
		});
		addItemListener(this);
		updateUI();
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (!djMode) {
			setObservableState((e.getStateChange() == ItemEvent.SELECTED) ? ButtonState.STATE_ON
			        : ButtonState.STATE_OFF);
			// true when the button is deselected, which is stored as DJ mode on; waitlists refresh
			// only when switching this way while AutoDj is active.
			boolean orientation = !isSelected();

			if ((orientation == true) && AutoDj.getInstance().isAutoDjActive()) {
				DualPlayerController.getInstance().refreshWaitlists();
			}

			this.preferences.setPlayOrder_DJ_Mode(orientation);
		}
	}

	@Override
	public final void readState() {
		// Inverts the stored preference to match the inversion in itemStateChanged.
		setSelected(!this.preferences.isPlayOrder_DJ_Mode());
	}

	@Override
	public final void updateUI() {
		super.updateUI();

		// The skin loads only after the constructor has set playOrderManager; earlier calls skip
		// it.
		if (this.playOrderManager != null) {
			loadSkin("dualsoundplayer/waitlist/togglebutton[@id='playorder']");
		}
	}

	@Override
	public final String getId() {
		return ControlId.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE.actionName;
	}

	@Override
	public final String getDisplayName() {
		return ControlId.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE
		        .fullKey();
	}

	@Override
	public final int getPlayerID() {
		// -1 when no player is attached.
		if (this.player != null) {
			return this.player.playerId;
		}
		return -1;
	}

}
