/*
 * A toggle for karaoke mode whose one static model is shared by all instances. Each selection
 * change sets the observable state, stores the karaoke preference, sets the display's enabled
 * flag, shows or hides a column in the waitlist table and updates the display. When enabling, it
 * also shows the artist, title, picture and display name of the file loaded on the deck that
 * AutoDj picks as target. readState loads the selection back from the preference.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public final class KaraokeModeButton extends SkinnedButton implements
        ItemListener {

	/**
	 * One model for all instances, so every karaoke button shows the same selection.
	 */
	private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();

	private Skin settings;

	public KaraokeModeButton() {
		this.settings = Skin.getInstance();
		setModel(sharedModel);
		addItemListener(this);
		addItemListener(this);
		updateUI();
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		setObservableState((e.getStateChange() == ItemEvent.SELECTED) ? ButtonState.STATE_ON
		        : ButtonState.STATE_OFF);
		// Selected means karaoke on; the preference, the display flag and the observable state all
		// follow the same event.
		boolean karaoke_mode = e.getStateChange() == ItemEvent.SELECTED;
		this.preferences.setKaraoke_Mode(karaoke_mode);
		KaraokeDisplay disp = KaraokeDisplay.getInstance();
		boolean k = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
		disp.enabled = k;
		WidgetRegistry wr = WidgetRegistry.getInstance();
		// Walks from the registry to the waitlist table; each link must be non-null here.
		WaitListWidget wl = wr.waitListWidget;
		WaitListPanel waitlist = wl.waitListView;
		WaitListTable wt = waitlist.playlistTable;

		// Column visibility follows disp.enabled, which was set from this event just above.
		if (disp.enabled) {
			wt.setColumnVisible(true);
			disp.update();
			// When there is no target deck or no loaded file, nothing is shown beyond the display
			// update.
			SoundPlayer target = AutoDj.getInstance().chooseTargetDeck();
			if (target != null) {
				KaraokeSinger singer = target.currentFile;
				if (singer != null) {
					KaraokeDisplay disdis = KaraokeDisplay.getInstance();
					String artist = singer.getArtist();
					String title = singer.getTitle();
					// The picture is cast, so it must be a BufferedImage or null.
					BufferedImage pic = (BufferedImage) singer.getPicture();
					disdis.show(artist, title, pic, singer.displayName);
				}
			}
		} else {
			wt.setColumnVisible(false);
			disp.update();
		}
	}

	@Override
	public final void readState() {
		boolean su = this.preferences.isKaraoke_Mode();
		// A Swing toggle fires an item event only on a real change, so a preference equal to the
		// current selection runs none of the side effects.
		setSelected(su);
	}

	@Override
	public final void updateUI() {
		super.updateUI();
		// The skin loads only after the constructor has set settings.
		if (this.settings != null) {
			loadSkin("dualsoundplayer/waitlist/togglebutton[@id='karaoke']");
		}
	}

	@Override
	public final String getId() {
		return ControlId.TABLES_BUTTON_SWITCH_KARAOKE_MODE.actionName;
	}

	@Override
	public final String getDisplayName() {
		return ControlId.TABLES_BUTTON_SWITCH_KARAOKE_MODE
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
