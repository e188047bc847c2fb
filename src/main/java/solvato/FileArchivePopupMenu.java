/*
 * Context menu for the file archive table, built from a menu definition in the UI registry and
 * shared as one instance. Items are addressed by name: actionPerformed maps the clicked item's
 * component name to a panel or table call and then hides the menu. Before each showing,
 * popupMenuWillBecomeVisible refreshes the table reference and sets which items are enabled,
 * disabled, shown or hidden, using either history-group rules or ordinary selection rules. Those
 * rules depend on row counts, user rights, waitlist mode and a native feature check. The
 * constructor also fixes items that the running edition or platform does not offer.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FileArchivePopupMenu extends ContextPopupMenu
		implements ActionListener, PopupMenuListener {

	/**
	 * Created by the first getInstance call; the panel passed then is kept, and the argument of
	 * every later call is ignored.
	 */
	public static FileArchivePopupMenu instance = null;
	/**
	 * Suffix appended to the CD item's label in the basic edition, read once when the class loads.
	 */
	private static String proOnlyText;

	/**
	 * Null until the menu first becomes visible; the remove, delete and spread actions rely on a
	 * showing having assigned it.
	 */
	private FileArchiveTable table;
	private FileArchivePanel panel;
	private boolean basicEdition
			= (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition());

	static {
		Logger.getLogger("solvato.FileArchivePopupMenu");
		proOnlyText = UiDefaultsRegistry.getMessages().getMessage("setup/audio/message[@id='pro_basic_only']", true);
	}

	private FileArchivePopupMenu(FileArchivePanel panel) {
		super();
		this.panel = panel;
		UiDefaultsRegistry.getInstance().registerMenu("filearchive/table/popupmenu[@id='table']",
				this, this);
		// Without native feature 3, normalize and BPM are disabled and their labels gain a
		// professional-edition suffix; both update methods also keep them off in that case.
		if (!NativePlayer.isFeatureAvailable(3)) {
			//replace Normalized volume 
			this.setActionEnabled("normalize_group", false);
			JMenuItem mi = UiDefaultsRegistry.getMessages().findMenuItem(this, "normalize_group");
			if (mi != null) {
				mi.setText(mi.getText() + " (SolvaTo Professional" + ")");
			}
			//replace calculate BPM
			mi = Messages.getInstance().findMenuItem(this, "calc_bpm_group");
			if (mi != null) {
				mi.setText(mi.getText() + " (SolvaTo Professional" + ")");
			}
			this.setActionEnabled("calc_bpm_group", false);
		}
        //Hide Add CD and Delete for the MacOS UniBin edition
		if(OperatingSystem.isMac() && SystemArch.getArchIndex() == 0) {
			JMenuItem mi = UiDefaultsRegistry.getMessages().findMenuItem(this, "add_cd");
			mi.setVisible(false);
			mi = UiDefaultsRegistry.getMessages().findMenuItem(this, "delete");
			mi.setVisible(false);
		}
		// In the basic edition the CD item is disabled and labelled with the pro-only suffix;
		// updateForSelection keeps it disabled.
		if (basicEdition) {
			JMenuItem mi = UiDefaultsRegistry.getMessages().findMenuItem(this, "add_cd");
			if (mi != null) {
				mi.setText(mi.getText() + proOnlyText);
			}
			this.setActionEnabled("add_cd", false);
		}
		this.addPopupMenuListener(this);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two menus.
	 */
	public synchronized static FileArchivePopupMenu getInstance(FileArchivePanel fileArchivePanel) {
		if (instance == null) {
			instance = new FileArchivePopupMenu(fileArchivePanel);
		}
		return instance;
	}

	/**
	 * Dispatches on the source component's name, so item names in the menu definition must match
	 * these strings exactly; an unlisted name does nothing, yet the menu is still hidden.
	 */
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		String name = source.getName();
		if (name.equals("add_to_playlist1")) {
			panel.addSelectedFilesToPlaylist(1);
		} else if (name.equals("add_to_playlist2")) {
			panel.addSelectedFilesToPlaylist(2);
		} else if (name.startsWith("add_to_waitlist")) {
			panel.addSelectedFilesToWaitList(name.equals("add_to_waitlist_randomly"));
		} else if (name.equals("add_to_wishlist")) {
			panel.addSelectedFilesToWishList();
		} else if (name.equals("add_to_playlist_1and2_equally")) {
			this.spreadSelectedFiles(false);
		} else if (name.equals("add_to_playlist_1and2_randomly")) {
			this.spreadSelectedFiles(true);
		} else if (name.equals("load_into_player1")) {
			loadIntoPlayer(1);
		} else if (name.equals("load_into_player2")) {
			loadIntoPlayer(2);
		} else if (name.equals("add_files")) {
			panel.addFilesToSelectedGroupByFC();
		} else if (name.equals("add_dir")) {
			panel.addDirToSelectedGroupByFC();
		} else if (name.equals("add_cd")) {
			panel.addCD();
		} else if ("add_m3u_playlists".equals(name)) {
			panel.getFileArchiveTable().importFiles();
		} else if ("add_itunes_tracks".equals(name)) {
			panel.getFileArchiveTable().importFromITunes();
		} else if ("add_itunes_playlists".equals(name)) {
			panel.addITunesPlaylistsToSelectedGroupByITunesChooser(false);
		} else if (name.equals("remove")) {
			table.removeSelectedFiles();
		} else if (name.equals("remove_all")) {
			panel.removeAllFilesOfSelectedGroup();
		} else if (name.equals("save_list")) {
			panel.exportSelectedGroupAsFileByFC();
		} else if (name.equals("delete")) {
			table.confirmDeleteFromDisk();
		} else if (name.equals("edit_id3tags")) {
			panel.editID3TagsOfSelectedSoundFiles();
		} else if (name.equals("read_id3tags")) {
			panel.readID3TagsForSelectedSoundFiles();
		} else if (name.equals("search_cover")) {
			panel.searchCoverOfSelectedFiles();
		} else if (name.equals("normalize_group")) {
			panel.normalizeSelectedFiles();
		} else if (name.equals("calc_bpm_group")) {
			panel.calcBPMForSelectedFiles();
		} else if (name.equals("select_all")) {
			panel.selectAllRows();
		} else if (name.equals("show_location")) {
			panel.showSelectedFileInExplorer();
		} else if (name.equals("export_tracks")) {
			panel.exportSelectedFilesFC();
		}
		this.setVisible(false);
	}

	private void loadIntoPlayer(int i) {
		panel.loadSelectedFilesIntoPlayer(i);
	}

	private void spreadSelectedFiles(boolean randomly) {
		ArrayList selectedFiles = table.getSelectedFiles();
		panel.spreadToPlaylists(selectedFiles, randomly);
	}

	public final void setActionEnabled(String name, boolean b) {
		UiDefaultsRegistry.getMessages().setItemEnabled(this, name, b);
	}

	private void setActionsEnabled(boolean b, String... actions) {
		for (String action : actions) {
			UiDefaultsRegistry.getMessages().setItemEnabled(this, action, b);
		}
	}

	/**
	 * add_to_wishlist is in both sets, so it stays visible in either mode. Spreading items need at
	 * least two selected rows and every other listed item needs one. With one row selected,
	 * add_to_playlist1 is enabled but add_to_playlist_1and2_equally is not.
	 */
	private void updateWaitlistItems(int selectedRowCount) {
		final HashSet<String> playlistActions = new HashSet<String>(Arrays.asList(
				"add_to_playlist1", "add_to_playlist2", "add_to_playlist_1and2_equally", "add_to_playlist_1and2_randomly", "add_to_wishlist"
		));
		final HashSet<String> waitlistActions = new HashSet<String>(Arrays.asList(
				"add_to_waitlist", "add_to_waitlist_randomly", "add_to_wishlist"
		));
		final HashSet<String> allActions = new HashSet<String>(playlistActions);
		allActions.addAll(waitlistActions);
		final HashSet<String> needsTwoRowsActions = new HashSet<String>(Arrays.asList(
				"add_to_playlist_1and2_equally", "add_to_playlist_1and2_randomly", "add_to_waitlist_randomly"
		));
		final boolean waitlistMode = SystemPreferences.getInstance().isWaitlistMode();
		for (String action : allActions) {
			final JMenuItem item = UiDefaultsRegistry.getMessages().findMenuItem(this, action);
			if (item != null) {
				item.setVisible(waitlistMode ? waitlistActions.contains(action) : playlistActions.contains(action));
				item.setEnabled(selectedRowCount > (needsTwoRowsActions.contains(action) ? 1 : 0)); /* enough rows for spreading. */
			}
		}
	}

	/**
	 * Ordinary groups: b1 means nothing is selected and b2 that the table has no rows. The add
	 * items are enabled unconditionally, and access to them is governed by showing add_music only
	 * with the add right. Selection-based items also require their matching user right.
	 */
	public final void updateForSelection() {
		int selectionCount = table.getSelectedRowCount();
		boolean b1 = (selectionCount <= 0);
		boolean b2 = (table.getRowCount() <= 0);

		updateWaitlistItems(selectionCount);

		boolean couldAdd = UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC);
		Messages.getInstance().setItemVisible(this, "add_music", couldAdd);

		setActionsEnabled(true, "add_files", "add_dir", "add_itunes_tracks", "add_itunes_playlists", "add_m3u_playlists");
		final boolean canExportTracks = UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU);
		setActionsEnabled(canExportTracks, "export_tracks");

		setActionsEnabled(!b1, "load_into_player1", "load_into_player2");
		setActionsEnabled(!b2, "select_all", "remove_all", "save_list");
		// add_cd follows the add right except in the basic edition, where it stays off.
		if (!basicEdition) {
			setActionEnabled("add_cd", UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC));
		} else {
			setActionEnabled("add_cd", false);
		}

		final boolean canRemoveMusic = UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC);
		setActionsEnabled(canRemoveMusic && !b1, "remove", "delete");

		final boolean canEditMusic = UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC);
		setActionsEnabled(canEditMusic && !b1, "read_id3tags", "edit_id3tags");
		if (!NativePlayer.isFeatureAvailable(3)) {
			this.setActionEnabled("calc_bpm_group", false);
		} else {
			this.setActionEnabled("calc_bpm_group", (UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC)) && !b1);
		}
		updateNormalizeItem(!b1);
		// show_location needs a first selected file whose path has a parent directory, plus the
		// matching right; any exception while resolving the path disables the item instead of
		// propagating.
		try {
			final UMFileArchiveFile firstSelectedFile = table.getFirstSelectedFile();
			if (firstSelectedFile == null || firstSelectedFile.getPath(false).getParentFile() == null) {
				setActionEnabled("show_location", false);
			} else {
				setActionEnabled("show_location", UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
			}
		} catch (Exception e) {
			setActionEnabled("show_location", false);
		}
	}

	/**
	 * History-style groups: every add and remove item is disabled and add_music is hidden.
	 * Loading, adding to playlists, reading tags and saving the list still follow selection and
	 * row counts. Tag editing is limited to a single selected row.
	 */
	public final void updateForHistory() {
		int selectionCount = table.getSelectedRowCount();
		boolean b1 = (selectionCount <= 0);
		boolean b2 = (table.getRowCount() <= 0);

		updateWaitlistItems(selectionCount);

		setActionEnabled("add_to_playlist1", !b1);
		setActionEnabled("add_to_playlist2", !b1);
		setActionEnabled("add_uniformly", !b1);
		setActionEnabled("add_files", false);
		setActionEnabled("add_dir", false);

		setActionEnabled("add_cd", false);
		setActionEnabled("add_itunes_tracks", false);
		setActionEnabled("add_itunes_playlists", false);
		setActionEnabled("add_m3u_playlists", false);
		UiDefaultsRegistry.getMessages().setItemVisible(this, "add_music", false);

		setActionEnabled("remove", false);
		setActionEnabled("remove_all", false);
		setActionEnabled("delete", false);

		// Passing true leaves the selection check to updateNormalizeItem's own selected-row test.
		updateNormalizeItem(true);
		setActionEnabled("read_id3tags", !b1);
		setActionEnabled("load_into_player1", !b1);
		setActionEnabled("load_into_player2", !b1);
		setActionEnabled("select_all", !b2);
		setActionEnabled("save_list", !b2);
		if (!NativePlayer.isFeatureAvailable(3)) {
			this.setActionEnabled("calc_bpm_group", false);
		} else {
			this.setActionEnabled("calc_bpm_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !b1);
		}
		if (table.getSelectedRowCount() > 1) {
			this.setActionEnabled("edit_id3tags", false);
		} else
			this.setActionEnabled("edit_id3tags", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC) && !b1);
	}

	/**
	 * normalize_group is enabled only when native feature 3 is available, the flag is true, at
	 * least one row is selected and the user has the edit right.
	 */
	private void updateNormalizeItem(boolean selectonExists) {
		if (NativePlayer.isFeatureAvailable(3) && selectonExists) {
			if (table.getSelectedRowCount() > 0) {
				this.setActionEnabled("normalize_group", UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
			} else {
				this.setActionEnabled("normalize_group", false);
			}
		} else {
			this.setActionEnabled("normalize_group", false);
		}
	}

	/**
	 * The table is fetched on every showing so item states match the panel's current table.
	 * Session history groups and any FileArchiveGroup get the history rules, and all other groups
	 * get the selection rules.
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		table = panel.getFileArchiveTable();
		TrackGroup selectedGroup = panel.getSelectedGroup();
		if (panel.isSessionHistoryGroup(selectedGroup)) {
			updateForHistory();
		} else if (selectedGroup instanceof FileArchiveGroup) {
			updateForHistory();
		} else {
			updateForSelection();
		}
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
