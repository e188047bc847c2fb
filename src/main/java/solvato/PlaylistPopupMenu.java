/*
 * A single shared context menu for the wait-list table. It is built once from a registry menu
 * description and disables the analysis items or the CD item depending on features and edition.
 * Each click is routed by the clicked component's name to a table, host or wish-list action, and
 * afterwards the menu hides and the file archive table repaints. Before each display, show()
 * cancels cell editing and enables items according to user rights and whether rows are selected.
 * Loading into a player may ask for confirmation and frees the player that held the track once the
 * target has it.
 */
package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

public final class PlaylistPopupMenu extends ContextPopupMenu implements ActionListener
{
	/**
	 * Created on the first getInstance call; the table passed then is kept for the life of the
	 * menu.
	 */
	private static PlaylistPopupMenu instance;
	private WaitListTable playlistPanel;

	private Logger	logger = Logger.getLogger(getClass().getName());

	private boolean isBasicEdition = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();
	/**
	 * Appended to the add_cd label in the basic edition.
	 */
	private static String proOnlyMessage = UiDefaultsRegistry.getInstance().getText("setup/audio/message[@id='pro_basic_only']", true);

	private PlaylistPopupMenu(WaitListTable playlistPanel) {
		this.playlistPanel = playlistPanel;

		UiDefaultsRegistry.getInstance().buildPopupMenu("playlist/waitlist/popupmenu[@id='table_menu_waitlist']", this, this);

		// When feature 3 is unavailable, both analysis items are disabled and get a label suffix;
		// the null checks cover items missing from the menu description.
		if(!NativePlayer.isFeatureAvailable(3)) {
			UiDefaultsRegistry.getInstance().setItemEnabled(this, "normalize_group", false);
			JMenuItem normalizeGroup = UiDefaultsRegistry.getInstance().getMenuItem(this, "normalize_group");
			if(normalizeGroup != null) {
				normalizeGroup.setText(
						normalizeGroup.getText()
						+ " (AudioDesk Premium"
						+ ")"
				);
			}

			UiDefaultsRegistry.getInstance().setItemEnabled(this, "calc_bpm_group", false);
			JMenuItem calcBpmGroup = UiDefaultsRegistry.getInstance().getMenuItem(this, "calc_bpm_group");
			if(calcBpmGroup != null) {
				calcBpmGroup.setText(
						calcBpmGroup.getText()
						+ " (AudioDesk Premium"
						+ ")"
				);
			}
		}
		// show() later sets add_cd again from the add-music right, so this disabling lasts only
		// until the first display.
		if(isBasicEdition) {
			JMenuItem mi = UiDefaultsRegistry.getInstance().getMenuItem(this, "add_cd");
			if(mi != null)
				mi.setText(mi.getText() + proOnlyMessage);
			setActionEnabled(/*id*/"add_cd", /*doEnable*/false);
		}

	}


	public synchronized static PlaylistPopupMenu getInstance(WaitListTable playlistPanel)
	{
		// Later calls return the existing menu and ignore their argument.
		if(instance==null)
		{
			instance = new PlaylistPopupMenu(playlistPanel);
		}

		return instance;
	}

	private void setActionEnabled(String id, boolean doEnable)
	{
		UiDefaultsRegistry.getInstance().setItemEnabled(this,id,doEnable);
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		Component source = (Component)actionEvent.getSource();

		// Items are told apart by component name, so every item needs a name; a null name throws
		// here.
		String name = source.getName();

		if(name.equals("load_into_player1"))
		{
			loadIntoPlayer("load_into_player1");
		}
		else if(name.equals("load_into_player2"))
		{
			loadIntoPlayer("load_into_player2");
		}
		else if(name.equals("add_to_wishlist"))
		{
			WidgetRegistry q = WidgetRegistry.getInstance();
			WishListTable wishListPanel = q.wishListWidget.getWishListView().getTable();

			// Every track is pushed to the wish list first, then their flag is cleared and both
			// views are refreshed so each shows the new state.
			ArrayList tracks = this.playlistPanel.getTracks();
			for(Iterator iterator = tracks.iterator(); iterator.hasNext();)
			{
				UMFileArchiveFile file = (UMFileArchiveFile) iterator.next();
				wishListPanel.updateFile(file);
			}
			this.playlistPanel.setTracksFlag(tracks, false);
			wishListPanel.refreshModel();
			this.playlistPanel.refreshModel();
		}
		else if(name.equals("select_all"))
		{
			this.playlistPanel.selectAll();
		}
		else if(name.equals("edit_id3tags"))
		{
			this.playlistPanel.installRowSorter();
		}
		else if(name.equals("read_id3tags"))
		{
			this.playlistPanel.queueSelected();
		}
		else if(name.equals("search_cover"))
		{
			this.playlistPanel.unqueueSelected();
		}
		else if(name.equals("delete"))
		{
			this.playlistPanel.deleteSelected();
		}
		else if(name.equals("normalize_group"))
		{
			this.playlistPanel.analyzeReplayGain();
		}
		else if(name.equals("calc_bpm_group"))
		{
			this.playlistPanel.analyzeTracks();
		}
		else if(name.equals("remove"))
		{
			this.playlistPanel.setFilterEnabled(false);
		}
		else if(name.equals("remove_all"))
		{
			this.playlistPanel.setShowAll(false);
		}
		else if(name.equals("delete"))
		{
			this.playlistPanel.deleteSelected();
		}
		else if(name.equals("add_files"))
		{
			this.playlistPanel.addFiles();
		}
		else if(name.equals("add_dir"))
		{
			this.playlistPanel.addDirectory();
		}
		else if(name.equals("add_cd"))
		{
			WaitListPanel host = this.playlistPanel.host;
		}
		else if("add_itunes_tracks".equals(name))
		{
			this.playlistPanel.importFromITunes();
		}
		else if("add_itunes_playlists".equals(name))
		{
			this.playlistPanel.importFromITunesPlaylists();
		}
		else if("add_m3u_playlists".equals(name))
		{
			this.playlistPanel.importFiles();
		}
		else if(name.equals("load_pl"))
		{
			WaitListPanel pp = playlistPanel.host;
			// show() enables load_pl only when rows are selected, so a row is normally available
			// here.
			int selectedRow = pp.playlistTable.getSelectedRow();

			pp.playlistTable.loadTrack(pp.playlistTable.getTrackAt(selectedRow), false);
		}
		else if(name.equals("save_pl"))
		{
			playlistPanel.host.savePlaylist();
		}
		else if(name.equals("shuffle"))
		{
			playlistPanel.host.reload();
		}
		else if(name.equals("show_location"))
		{
			this.playlistPanel.openFolderInExplorer();
		}
		else if(name.equals("save"))
		{
			playlistPanel.host.savePlaylist();
		}

		else if(name.equals("export_tracks"))
		{
			this.playlistPanel.exportSelectedTracks();
		}
		// Runs after every item, including unmatched names, so the menu closes and the archive
		// table shows any changed track state.
		setVisible(false);
		FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
		FileArchiveTable fileArchiveTable = fileArchivePanel.getFileArchiveTable();
		fileArchiveTable.repaint();
	}

	/*
	* changes the currently loaded track at the given player to the given track
	* if other already loaded and not stopped, a dialog is displayed, asking the
	* user if he really wants to interrupt playback of a playing track
	*/
	private void loadIntoPlayer(String destination) {
		int iId;
		// Any destination other than load_into_player1 selects player 2.
		if(destination.equals("load_into_player1")) {
			iId = 1;
		}
		else {
			iId = 2;
		}
		final SoundPlayer player = DualPlayerController.getInstance().getPlayer(iId);
		if(player == null)
			return;
		if(playlistPanel.getSelectedTrack() == null)
			return;

		final KaraokeSinger track = playlistPanel.getSelectedTrack();


		final SoundPlayer playerForTrack = DualPlayerController.getInstance().getPlayerForTrack(track);
		// A track that is in no player, or already in the target, loads directly with no follow-up
		// callback.
		if(playerForTrack == null || playerForTrack.equals(player))
		{
			player.loadFileAsync(track, true, new Runnable[0]);
			return;
		}

		final SoundPlayer currentPlayer =  DualPlayerController.getInstance().getPlayerForTrack(track);

		// Starts as true, so a track held by a stopped player is replaced without asking.
		boolean confirmationDialogOk = true;
		if(currentPlayer.player.isPlaying()) {
			// check with dialog, if user really wants to stop/change it !
			confirmationDialogOk = DualPlayerController.getInstance().canReplaceTrack(currentPlayer, track, false);	// automation = false
		}
		// Runs after the load and frees the other player once the target player holds the
		// track.
		Runnable o = new Runnable() {
			@Override
			public void run() {
				if(!currentPlayer.equals(player)) {
					// Frees the old player only if the target actually ended up with the track.
					if (player.currentFile.equals(track))
						currentPlayer.freePlayer();
				}
			}
		};

		// If the user declines, nothing is loaded and the other player keeps the track.
		if(confirmationDialogOk)
			player.loadFileAsync(track, true, new Runnable[]{o});
	}

	@Override
	public final void show(Component component, int x, int y)
	{
		Point p=new Point(x, y);

		// Cancels any open cell edit so it does not stay active underneath the menu.
		playlistPanel.getDefaultEditor(Object.class).cancelCellEditing();

		int rowAtPoint = playlistPanel.rowAtPoint(p);

		if(rowAtPoint==-1)
		{
			int selectedRow = playlistPanel.getSelectedRow();
		}

		UserManager userManager = UserManager.getInstance();

		// Item states are recomputed on every display, which overrides the constructor's add_cd
		// setting.
		setActionsEnabled( userManager.isPermitted(UserRightsEnum.FA_ADD_MUSIC), "add_files", "add_dir", "add_itunes_tracks", "add_itunes_playlists", "add_m3u_playlists", "add_cd");
		setActionEnabled("show_location", userManager.isPermitted(UserRightsEnum.FA_SHOW_LOCATION));
		setActionEnabled("export_tracks", userManager.isPermitted(UserRightsEnum.FA_EXPORT_MENU));
		setActionsEnabled( userManager.isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "remove_all");



		int selRows = playlistPanel.getSelectedRowCount();
		// With no selection, all row-dependent items are disabled whatever the user's rights;
		// remove_all depends only on the remove right.
		if(selRows > 0) {
			setActionsEnabled( userManager.isPermitted(UserRightsEnum.FA_EDIT_MUSIC), "read_id3tags", "calc_bpm_group", "normalize_group", "edit_id3tags");
			setActionsEnabled( userManager.isPermitted(UserRightsEnum.FA_REMOVE_MUSIC), "delete");
			setActionsEnabled(true, "remove");
			setActionsEnabled(true, "load_pl");
		}
		else {
			setActionsEnabled(false, "read_id3tags", "edit_id3tags",
					"read_id3tags", "edit_id3tags", "load_pl", "remove", "calc_bpm_group", "normalize_group", "delete");
		}

		// Checked after the selection rules so that a missing feature overrides the edit-right
		// enabling above.
		if(!NativePlayer.isFeatureAvailable(3)) {
			setActionsEnabled(false, "calc_bpm_group", "normalize_group");
		}

		// Shown only after every item state has been set.
		super.show(component,x,y);
	}

	private void setActionsEnabled(boolean enabled, String... ids)
	{
		for (String id : ids)
			UiDefaultsRegistry.getInstance().setItemEnabled(this, id, enabled);
	}
}
