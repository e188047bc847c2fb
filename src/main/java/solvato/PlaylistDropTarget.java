/*
 * Accepts drops onto a player's playlist and routes the dropped data by its data flavor. drop
 * first picks the target table: the wait-list table in waitlist mode, otherwise the owner's
 * playlist table. It then tests flavors in a fixed order: archive files, group-tree nodes,
 * playlist rows, then native file lists, and rejects anything else. Archive and tree drops turn
 * archive files into tracks and hand them to DualPlayerController for the owner's player id.
 * Playlist drops either reload a track in the same table or copy tracks from another table, while
 * native file lists are imported into the table and registered in the file archive.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates dropTarget Functionality for UmPlayer
 * 
 */
public class PlaylistDropTarget extends java.awt.dnd.DropTarget implements
		DropTargetListener {

	/**
	 * Transient, so it is left out when the object is serialized; it is set in the constructor.
	 */
	public transient Logger logger;

	/**
	 * Player whose id, controller and current file decide where every handler sends the dropped
	 * tracks.
	 */
	public SoundPlayer owner;

	/**
	 * DropTarget for the playlist of UMPlayer
	 * 
	 */
	public PlaylistDropTarget(SoundPlayer player) throws HeadlessException {
		// Uses the no-argument DropTarget constructor, so no component is attached here.
		super();
		logger = Logger.getLogger(getClass().getName());
		this.owner = player;
	}

	/**
	 * Drop from File Archive, Tree or Player Table!
	 */
	@Override
	public void drop(DropTargetDropEvent event) {
		KaraokeSinger selected = null;
		logger.info("Drop! " + event);
        
        // The drop is accepted as a copy before its flavor is known; an unsupported flavor later
        // reports failure through dropComplete(false).
        event.acceptDrop(DnDConstants.ACTION_COPY);
        event.getSource();
        AbstractTrackTable dropTable = null;

        // The same waitlist-mode test picks the table in handleFileListDrop and in its callback,
        // so all three agree on the target.
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            WaitListWidget waitListWidget = WidgetRegistry.getInstance().waitListWidget;
            WaitListPanel waitListView = waitListWidget.waitListView;
            dropTable = waitListView.playlistTable;
        }
        else {
        	PlaylistPanel controller = owner.controller;
        	dropTable = controller.table;
        }

        if (dropTable != null) {
        	dropTable.getPlaylistModel().getRowCount();
        }

		Transferable transferable = event.getTransferable();		
		if (transferable != null) {
			// The first supported flavor wins, so a transferable offering several flavors is
			// handled only by the earliest matching branch.
			if (transferable.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
				selected = handleFileArchiveDrop(transferable);
			}
			else if (transferable.isDataFlavorSupported(GroupsTreeTransferable.NODE_FLAVOR)) {
				// handleTreeDrop and handlePlaylistDrop call methods on dropTable, so dropTable
				// must be non-null on these paths.
				selected = handleTreeDrop(transferable, dropTable);
			}
			else if (transferable.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
				selected = handlePlaylistDrop(transferable, dropTable, event);
			}
			else {
				if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					// Passes -1 as the row; handleFileListDrop replaces it with the row of the
					// owner's current file when there is one.
					selected = handleFileListDrop(transferable, dropTable, -1);
				}
				else {
					// Returns before the success calls below, so a rejected drop is reported only
					// as failed.
					event.dropComplete(false);
					return;
				}
			}
			event.dropComplete(true);
			event.getDropTargetContext().dropComplete(true);
		}
	}

	/**
	 * Loads every dropped archive file into this player via DualPlayerController. Always returns
	 * null.
	 */
	private KaraokeSinger handleFileArchiveDrop(Transferable transferable) {
    	@SuppressWarnings("unchecked")
		ArrayList<UMFileArchiveFile> fileArrayList = null;
    	logger.info("dnd from FileArchive!");
        try {
        	if (transferable.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
        		fileArrayList = (ArrayList<UMFileArchiveFile>) transferable.getTransferData(FileArchiveTransferable.fileFlavor);
        	}

			if (fileArrayList != null && fileArrayList.size() > 0) {
				fileArrayList.get(0);
			}
			// On success, the whole dropped list is converted and loaded into the owner's player
			// slot.
			ArrayList<KaraokeSinger> files = KaraokeSinger.fromArchiveFiles(fileArrayList);
			DualPlayerController.getInstance().loadTracksToPlayer(owner.player.getPlayerId(), files);
        } catch (UnsupportedFlavorException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } catch (IOException e) {
        	logger.log(Level.WARNING, "", e);
        	return null;
        }
		return null;
	}

	/**
	 * Resolves the dropped tree group to its archive files and loads them into the owner's player;
	 * every path returns null.
	 */
	private KaraokeSinger handleTreeDrop(Transferable transferable, AbstractTrackTable dropTable) {
		logger.info("dnd from FileArchive-Tree to playlist " + dropTable.getSourceId());
    	TrackGroup nodeGroup;
    	try {
    		nodeGroup = (TrackGroup) transferable.getTransferData(GroupsTreeTransferable.GROUP_FLAVOR);
			// A null group loads nothing.
			if (nodeGroup == null) {
				return null;
			}
			else {
				@SuppressWarnings("unchecked")
				ArrayList<UMFileArchiveFile> fileList = FileArchive.getInstance().getFiles(nodeGroup, true);
				if (fileList != null && fileList.size() > 0) {
					@SuppressWarnings("unused")
					UMFileArchiveFile file = fileList.get(0);
				}
				ArrayList<KaraokeSinger> files = KaraokeSinger.fromArchiveFiles(fileList);
				DualPlayerController.getInstance().loadTracksToPlayer(owner.player.getPlayerId(), files);
			}
        }
        catch (UnsupportedFlavorException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
        catch (IOException ex) {
        	logger.log(Level.WARNING, "", ex);
        	return null;
        }
		return null;
	}

	/**
	 * Reads the source playlist id and the dragged tracks. It then either reloads a track within
	 * one table or copies the tracks from another table.
	 */
	private KaraokeSinger handlePlaylistDrop(Transferable transferable, AbstractTrackTable dropTable, DropTargetDropEvent event) {
		KaraokeSinger selected;
		KaraokeSinger[] playlistFiles = null;
		AbstractTrackTable dragSource = null;
		// Stays -1 when the transferable carries no id, and dragSource then stays null.
		int playlistId = -1;
		selected = null;
		try {
			if (transferable.isDataFlavorSupported(PlaylistTransferable.playlistIdFlavor)) {
				playlistId = (Integer) transferable.getTransferData(PlaylistTransferable.playlistIdFlavor);
			}

			if (transferable.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
				playlistFiles = (KaraokeSinger[]) transferable.getTransferData(PlaylistTransferable.playlistFilesFlavor);
			}
		}
		catch (UnsupportedFlavorException ex) {
			this.logger.log(Level.WARNING, "", ex);
			return null;
		}
		catch (IOException ex) {
			this.logger.log(Level.WARNING, "", ex);
			return null;
		}

		// Maps the id to its source table; for example, id 3 is the wait-list table. Any id
		// outside 1 to 5 leaves dragSource null.
		if (playlistId == 1) {
			dragSource = DualPlayerController.getInstance().player1.controller.table;
		}
		else if (playlistId == 2) {
			dragSource = DualPlayerController.getInstance().player2.controller.table;
		}
		else if (playlistId == 3) {
			dragSource = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
		}
		else if (playlistId == 4) {
			dragSource = WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable();
		}
		else if (playlistId == 5) {
			dragSource = WidgetRegistry.getInstance().blackListPanel.getBlackListView().getTable();
		}

		ArrayList<KaraokeSinger> temp = new ArrayList<KaraokeSinger>(Arrays.asList(playlistFiles));
		KaraokeSinger first = null;
		if (temp.size() > 0)
			first = temp.get(0);

		// A null dragSource never equals dropTable, so a drag from an unknown source takes the
		// copy branch below.
		if (dropTable.equals(dragSource)) {
			if (first == null)
				return null;
			final SoundPlayer targetPlayer = DualPlayerController.getInstance().getPlayer(owner.player.getPlayerId());
			// Looks the first dragged track up again by its row, so the instance held by the table
			// is the one loaded.
			final KaraokeSinger rowTrack = dropTable.getTrackAt(dropTable.getRowOf(first));

			//replace track from the same player		
			if (DualPlayerController.getInstance().getPlayerForTrack(first) == null ||
				DualPlayerController.getInstance().getPlayerForTrack(first).equals(targetPlayer)) {
				targetPlayer.loadFileAsync(rowTrack, true);
			}
			else {
				boolean allowed = true;

				// Here the other player holds the track; only when it is playing does
				// canReplaceTrack decide whether the load may go ahead.
				final SoundPlayer previousPlayer = DualPlayerController.getInstance().getPlayerForTrack(first);

				if (previousPlayer.player.isPlaying()) {
					allowed = DualPlayerController.getInstance().canReplaceTrack(previousPlayer, first, false);
				}

				// Runs after the async load; if the target now holds rowTrack, the other player is
				// freed.
				Runnable finishedCallback = new Runnable() {
					@Override
					public void run() {
						if (previousPlayer != null) {
							if (targetPlayer != null) {
								if (!previousPlayer.equals(targetPlayer)) {
									if (targetPlayer.currentFile.equals(rowTrack)) {
										DualPlayerController.getInstance().getOtherPlayer(targetPlayer).freePlayer();
									}
								}
							}
						}
					}
				};

				// When replacement is refused, nothing is loaded.
				if (allowed) {
					targetPlayer.loadFileAsync(rowTrack, true, finishedCallback);
				}
			}
		}
		else {
			// Copy branch: the dragged tracks are loaded into the owner's player whatever the drop
			// action is.
			int dropAction = event.getDropAction();
			ArrayList<KaraokeSinger> files = KaraokeSinger.fromArchiveFiles(temp);
			DualPlayerController.getInstance().loadTracksToPlayer(owner.player.getPlayerId(), files);
			
			//move files
			if (dropAction == DnDConstants.ACTION_MOVE) {
				if (dragSource != null)
					dragSource.setTracksFlag(temp, false);
			}
		}

		// selected is never assigned in this method, so null is returned.
		return selected;
	}

	/**
	 * Imports native files into the drop table and adds each regular file to the file archive if
	 * it is not already there.
	 */
	private KaraokeSinger handleFileListDrop(Transferable transferable, AbstractTrackTable dropTable, int rowIndex) {
		KaraokeSinger selected = null;
		ArrayList<UMFileArchiveFile> filesArchive = new ArrayList<UMFileArchiveFile>();
		List<File> nativeFileList;

		try {
			@SuppressWarnings("unchecked")
			List<File> transferData = (List<File>) transferable
					.getTransferData(DataFlavor.javaFileListFlavor);
			nativeFileList = transferData;

			// With a current file, rowIndex becomes that file's row in the active table; otherwise
			// the -1 from drop is kept.
			if (this.owner.currentFile != null) {

				if (SystemPreferences.getInstance().isWaitlistMode()) {
					WaitListWidget waitListWidget = WidgetRegistry.getInstance().waitListWidget;
					WaitListPanel waitListView = waitListWidget.waitListView;
					rowIndex = waitListView.playlistTable.getRowOf(this.owner.currentFile);
				}
				else {
					PlaylistPanel controller = owner.controller;
					rowIndex = controller.table.getRowOf(this.owner.currentFile);
				}
			}

			// Copied into a final local so the callback can read it.
			final int insertAt = rowIndex;
			
			// After the import finishes, the track now at insertAt is loaded into the owner's
			// player. For example, if the current file sat at row 4, whatever occupies row 4 after
			// the import is loaded.
			Runnable finished = new Runnable() {
				@Override
				public void run() {
					KaraokeSinger track = null;
					
					if (SystemPreferences.getInstance().isWaitlistMode()) {
						WaitListWidget waitListWidget = WidgetRegistry.getInstance().waitListWidget;
						WaitListPanel waitListView = waitListWidget.waitListView;
						track = waitListView.playlistTable.getTrackForRow(insertAt);
					}
					else {
			        	PlaylistPanel controller = owner.controller;
						track = controller.table.getTrackForRow(insertAt);
					}
		        	if (track != null)
		        		owner.loadFileAsync(track, true);
				}
			};
						
			dropTable.importFilesSorted(nativeFileList, rowIndex, true, finished);

			// Directories are skipped. selected ends as the last regular file in the list, or null
			// if there is none.
			for (File f : nativeFileList) {
				if (f.isFile()) {
					selected = new KaraokeSinger(f);
					UMFileArchiveFile arc = selected;
					if (!FileArchive.getInstance().checkIfFileIsInFileArchive(arc, true)) {
						FileArchive.getInstance().addFileToGroupUnsorted(arc);
					}
				}
			}
		}
		catch (UnsupportedFlavorException ufe) {
			this.logger.log(Level.WARNING, "", ufe);
		}
		catch (java.io.IOException ioe) {
			this.logger.log(Level.WARNING, "", ioe);
		}
		return selected;
	}

	@Override
	public synchronized void dragEnter(DropTargetDragEvent event) {
		super.dragEnter(event);
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		// Every drag movement is accepted as a copy; dragEnter just defers to DropTarget.
		event.acceptDrag(DnDConstants.ACTION_COPY);
	}
}
