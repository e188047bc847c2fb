package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Drop target for track tables, either a table itself or a scroll pane whose view is a
 * PlayListTable. dragEnter decides once per drag whether it is rejected and which action is
 * offered, and dragOver reuses that decision.
 */
public class TrackTableDropTarget extends  DropTarget implements DropTargetListener {
	// row under the cursor during the drag, -1 means append at the end
	public int dropRow = -1;

	// row selected in the target table, set during drop
	private int selectedRow = -1;

	// component that this drop target is used with. might be a table or a viewport.
	private JComponent component;

	// reference to Play list Table
	private AbstractTrackTable targetTable;

	/**
	 * Source id read from the playlist id flavor in dragEnter. It is set to 0 for file archive
	 * drags and otherwise keeps the value from the previous drag.
	 */
	private int dragSourceType = 0;

	/**
	 * Set by dragEnter, so that dragOver keeps rejecting for as long as the cursor stays over this
	 * target.
	 */
	private boolean dragRejected = false;
	/**
	 * Action that dragOver offers. COPY only for archive files and groups, COPY_OR_MOVE otherwise.
	 */
	private int acceptedAction = DnDConstants.ACTION_NONE;

	// Logger for this class
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The DropTarget is built without a component here, so the caller still has to attach it to
	 * aComponent.
	 */
	public TrackTableDropTarget(JComponent aComponent) throws HeadlessException {
		// Only the component is kept. Each drag event looks up the table from it again.
		component = aComponent;
	}

	@Override
	synchronized public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
		boolean rejected = false;
		AbstractTrackTable targetTable = null;
		Transferable t = dropTargetDragEvent.getTransferable();

		// Stays 0 unless the component is a table. It is compared against the drag source id
		// below.
		int mySourceId = 0;

		if (component instanceof JScrollPane) {
			// The cast assumes the viewport view is a PlayListTable. Any other view type throws
			// ClassCastException.
			targetTable = (PlayListTable) ((JScrollPane) component).getViewport().getView();
		}

		// A direct table wins over the scroll pane case, and only this path reads the source id.
		// For a scroll pane mySourceId stays 0.
		if (component instanceof AbstractTrackTable) {
			targetTable = (AbstractTrackTable) component;
			mySourceId = (targetTable).getSourceId();
		}
		// Cached for dragExit, which does no table lookup of its own.
		this.targetTable = targetTable;

		if (t != null) {
			// The files flavor alone selects the playlist path. The id flavor only takes part in
			// the reject decision.
			if (t.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
				if (t.isDataFlavorSupported(PlaylistTransferable.playlistIdFlavor)) {
					try {
						Object o = t.getTransferData(PlaylistTransferable.playlistIdFlavor);
						// A missing id flavor leaves the previous drag's value in place. A failed
						// read is only logged and does not reject the drag.
						dragSourceType = ((Integer)o).intValue();

						// source 3 -> tables 0, 1, 2 is rejected
						if ((dragSourceType == 3) && ((mySourceId == 1) || (mySourceId == 2) || (mySourceId == 0))) {
							rejected = true;
						}
						// sources 1, 2 -> table 3 is rejected
						else if ((mySourceId == 3) && ((dragSourceType == 1) || (dragSourceType == 2))) {
							rejected = true;
						}

					} catch (UnsupportedFlavorException e) {
						logger.log(Level.WARNING,  "", e);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				// A playlist drag that is not rejected is offered both copy and move, so dragOver
				// and drop can tell them apart by the user's drop action.
				acceptedAction = DnDConstants.ACTION_COPY_OR_MOVE;
			}
			else if (t.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
				// An archive drag resets the source id, so a later playlist drag without an id
				// flavor sees 0.
				dragSourceType = 0;
				rejected = false;
				acceptedAction = DnDConstants.ACTION_COPY;
			}
			else if (t.isDataFlavorSupported(GroupsTreeTransferable.GROUP_FLAVOR)) {
				// Group drags leave dragSourceType as it was.
				rejected = false;
				acceptedAction = DnDConstants.ACTION_COPY;
			}
			// all other flavors
			else {
				rejected = false;
				acceptedAction = DnDConstants.ACTION_COPY_OR_MOVE;
			}
		}

		// With a null transferable, rejected stays false and acceptedAction keeps the previous
		// drag's value.
		if (rejected) {
			dropTargetDragEvent.rejectDrag();
			// Stored so dragOver can reject on every move without reading the transferable again.
			dragRejected = true;
		} else {
			dragRejected = false;
		}
	}

	@Override
	synchronized public void dragExit(DropTargetEvent dropTargetEvent) {
		super.dragExit(dropTargetEvent);
		// targetTable was cached by dragEnter, so this relies on dragEnter having run first. If
		// the component was neither a table nor a scroll pane, this throws NullPointerException.
		targetTable.setEnabled(true);
		// -1 removes the insert marker from the table.
		targetTable.setMarkedRow(-1);
		// clear the press point afterwards
		targetTable.pressPoint = null;
	}

	@Override
	synchronized public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
		if (dragRejected) {
			dropTargetDragEvent.rejectDrag();
			return;
		}

		dropTargetDragEvent.acceptDrag(acceptedAction);
		// The table is looked up again here rather than taken from the copy cached by dragEnter.
		AbstractTrackTable targetTable = null;

		if (component instanceof JScrollPane) {
			targetTable = (PlayListTable) ((JScrollPane) component).getViewport().getView();
		}

		if (component instanceof AbstractTrackTable) {
			targetTable = (AbstractTrackTable) component;
			targetTable.getSourceId();
		}

		// rowAtPoint gives -1 below the last row. That value flows through to dropRow, where -1
		// means append at the end.
		Point location = SwingUtilities.convertPoint(component, dropTargetDragEvent.getLocation(), targetTable);
		int destRow = targetTable.rowAtPoint(location);

		targetTable.getSortModel();
		targetTable.getRatingRenderer();

		// For destRow -1 the rectangle has height 0, so the lower-half test cannot pass and -1 is
		// kept.
		Rectangle rx = targetTable.getCellRect(destRow, 0, true);

		Point point = location;

		// lower half of a row inserts below it
		if ((point.getY() - rx.getY() > rx.getHeight() / 2) && (point.getY() < (rx.getY() + rx.getHeight()))) {
			// For example, with rows 20 px high, a cursor 15 px into row 4 gives 5, while 5 px
			// into it keeps 4.
			destRow++;
		}

		// Read later by the add and move helpers as the insert position. It is only updated while
		// the drag is accepted.
		dropRow = destRow;
		// The marked row and dropRow always hold the same value while the drag is accepted.
		targetTable.setMarkedRow(destRow);
		// Lets the table scroll when the cursor is near its edges during the drag.
		targetTable.autoscroll(location);
	}

	/**
	 * @param dropTargetDropEvent
	 * We get the Transferable from the DropTargetDropEvent, check its data flavor and
	 * add, copy or move the dropped items into the table that this drop target belongs to.
	 */
	@Override
	public void drop(DropTargetDropEvent dropTargetDropEvent) {

		logger.info("Drop! " + dropTargetDropEvent);

		// The drop is accepted as soon as it arrives, before the flavor is checked, so the
		// unknown-flavor path still has to report dropComplete(false).
		dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		AbstractTrackTable playListTableTo = null;

		// Source DropTarget
		DropTargetDropEvent dropEvent = dropTargetDropEvent;
		// The event source is this target itself. The cast holds only while this class is the
		// registered DropTarget.
		TrackTableDropTarget dropTargetFrom = (TrackTableDropTarget) dropEvent.getSource();

		logger.info("tableDropTargetFrom="+dropTargetFrom);

		if (component instanceof JScrollPane) {
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();

			logger.info("playListTableTo = " + playListTableTo);
		}
		else if (component instanceof AbstractTrackTable) {
			playListTableTo = (AbstractTrackTable) component;

			logger.info("tableDropTargetFrom = " + dropTargetFrom.getComponent());
		}

		// A component that is neither a scroll pane nor a table cannot take the drop.
		if(playListTableTo == null)
		{
			// Completes the drop that was already accepted above as failed, with no data read.
			dropEvent.dropComplete(false);
			return;
		}

		playListTableTo.setMarkedRow(-1);
		selectedRow = playListTableTo.getSelectedRow();
		int rows = playListTableTo.getPlaylistModel().getRowCount();

		// evaluate what was dragged from
		Transferable t = dropEvent.getTransferable();

        logger.info("component: " + component);

        if (t != null) {
            // Flavor order matters. Archive files are checked before playlist tracks, and a
            // transferable carrying both is treated as a plain archive drop.
            if (t.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
                // For archive files, dropRow decides between appending at the end and inserting.
                addFromFileArchive(t, playListTableTo);
            } else if (t.isDataFlavorSupported(GroupsTreeTransferable.NODE_FLAVOR)) {
                addFromArchiveTree(t, playListTableTo);
            } else if (t.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
                if (t.isDataFlavorSupported(PlaylistTransferable.playlistIdFlavor)) {
                    try {
                        // The source id is read again from the transferable rather than taken from
                        // dragSourceType.
                        Object o = t.getTransferData(PlaylistTransferable.playlistIdFlavor);
                        int sourceTableId = ((Integer) o).intValue();
                        // Maps the source id to the table the tracks come from. An id outside 1 to
                        // 5 moves nothing, yet the drop still completes with true.
                        if (sourceTableId == 1) {
                            DualPlayerController playerController = DualPlayerController.getInstance();
                            PlaylistPanel panel1 = playerController.player1.controller;
                            // Ids 1 and 2 are the tables of player1 and player2, 3 the waitlist, 4
                            // the wish list and 5 the black list.
                            moveTracks(t, panel1.table, playListTableTo, dropEvent);
                        } else if (sourceTableId == 2) {
                            DualPlayerController playerController = DualPlayerController.getInstance();
                            PlaylistPanel panel2 = playerController.player2.controller;
                            moveTracks(t, panel2.table, playListTableTo, dropEvent);
                        } else if (sourceTableId == 4) {
                            WidgetRegistry registry = WidgetRegistry.getInstance();
                            moveTracks(t, registry.wishListWidget.getWishListView().getTable(), playListTableTo, dropEvent);
                        } else if (sourceTableId == 3) {
                            WidgetRegistry registry = WidgetRegistry.getInstance();
                            WaitListWidget dockManager = registry.waitListWidget;
                            WaitListPanel playlistPanel = dockManager.waitListView;
                            moveTracks(t, playlistPanel.playlistTable, playListTableTo, dropEvent);
                        } else if (sourceTableId == 5) {
                            WidgetRegistry registry = WidgetRegistry.getInstance();
                            moveTracks(t, registry.blackListPanel.getBlackListView().getTable(), playListTableTo, dropEvent);
                        }
                    } catch (UnsupportedFlavorException e) {
                        logger.log(Level.WARNING, "", e);
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                // Files from the operating system are imported at dropRow.
                addFromFileList(t, playListTableTo);
            } // something else
            else {
                logger.info("Drag from unknown source. drop-action = " + dropTargetDropEvent.getDropAction());
                dropTargetDropEvent.dropComplete(false);
                return;
            }
            // Success is reported even when a helper only logged a failure and added nothing.
            dropTargetDropEvent.dropComplete(true);

        } else {
            // A null transferable is both rejected and completed as failed.
            dropTargetDropEvent.rejectDrop();
            dropTargetDropEvent.dropComplete(false);
        }
    }


	/**
	 * Adds all files of the dropped archive group at dropRow, or at the end when dropRow is -1.
	 * Returns the last file of the group, or null.
	 */
	private UMFileArchiveFile addFromArchiveTree(Transferable t, AbstractTrackTable aTable) {

		logger.info("dnd from FileArchive-Tree to playlist " + aTable.getSourceId());
		UMFileArchiveFile lastFileAdded = null;

		TrackGroup group = null;

		try {
			// Reads GROUP_FLAVOR while drop dispatched on NODE_FLAVOR, so a transferable without
			// GROUP_FLAVOR ends up in the UnsupportedFlavor branch.
			Object o = t.getTransferData(GroupsTreeTransferable.GROUP_FLAVOR);
			group = (TrackGroup)o;
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "",  e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING,  "",  e);
			return null;
		}

		if(group == null) {
			return null;
		}

		FileArchive fileArchive = FileArchive.getInstance();

		// The table receives the group's files in the order getFiles returns them.
		ArrayList files = fileArchive.getFiles(group, true);

		if(dropRow==-1)	// drop at the end
		{
			aTable.addFiles(files);
		}
		else {
			// Inserts at dropRow from the last dragOver, after converting the files to tracks.
			aTable.insertTracks(KaraokeSinger.fromArchiveFiles(files), dropRow);
		}

		// The files are already handed to the table above this check, so these checks only shape
		// the return value.
		if (files == null) {
			return null;
		}

		if (files.size() == 0) {
			return null;
		}

		lastFileAdded = (UMFileArchiveFile) files.get(files.size() - 1);
		return lastFileAdded;
	}

	/**
	 * Imports OS files at dropRow and registers each plain file in the file archive unless it is
	 * already there. Directories are passed to the import but are not registered here.
	 */
	private UMFileArchiveFile addFromFileList(Transferable t, AbstractTrackTable aTable) {
		UMFileArchiveFile lastFileAdded = null;
		try {
			Object o = t.getTransferData(DataFlavor.javaFileListFlavor);
			List fileList = (List) o;
			// The whole list, directories included, goes to the import in one call before any
			// archive check.
			aTable.importFilesSorted(fileList, dropRow,true);

			for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
				File file = (File) iterator.next();
				if (file.isFile()) {
					// lastFileAdded ends up as the last plain file in the list, or null when there
					// is none.
					lastFileAdded = new UMFileArchiveFile(file);

					// Files the archive already holds are not added again, so repeated drops
					// create no second archive entries.
					boolean b = FileArchive.getInstance().checkIfFileIsInFileArchive(lastFileAdded,true);

						if(!b) {
						FileArchive.getInstance().addFileToGroupUnsorted(lastFileAdded);
						}
				}
			}
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return lastFileAdded;
	}

	/**
	 * Adds archive files at the end, or converted to tracks at dropRow. Returns the last dropped
	 * file, or null for an empty list.
	 */
	private UMFileArchiveFile addFromFileArchive(Transferable t, AbstractTrackTable aTable) {
		UMFileArchiveFile lastFileAdded = null;
		ArrayList aList = null;
		logger.info("dnd from FileArchive!");

		try {
			if (t.isDataFlavorSupported(FileArchiveTransferable.fileFlavor)) {
				Object o = t.getTransferData(FileArchiveTransferable.fileFlavor);		// from FileArchivePanel
				 aList = (ArrayList)o;		// don't cast it yet
			}
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING,  "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		 // aList stays null when the flavor is absent, and both branches would then throw
		 // NullPointerException.
		 if(dropRow==-1)	// drop at the end
		 {
			aTable.addFiles(aList);
		 }
		else {
			// Each file becomes a track, and the dropped order is kept.
			ArrayList tracks = new ArrayList(aList.size());
			for (Iterator iterator = aList.iterator(); iterator.hasNext();) {
				UMFileArchiveFile umFile = (UMFileArchiveFile) iterator.next();
				tracks.add(KaraokeSinger.fromArchiveFile(umFile));
			}
			aTable.insertTracks(tracks, dropRow);
		 }

		// An empty list returns null, after the table call has already run.
		if ((aList.size() - 1) < 0) {
			return null;
		}

		lastFileAdded = (UMFileArchiveFile) aList.get(aList.size() - 1);
		return lastFileAdded;
	}

	/**
	 * @param sourcePlayListTable is the table that we moved or copied the file from.
	 * @param targetPlayListTable is the table that we moved or copied the file to.
	 */
	private UMFileArchiveFile moveTracks(		Transferable t,
												AbstractTrackTable sourcePlayListTable,
												AbstractTrackTable targetPlayListTable,
												DropTargetDropEvent dropTargetDropEvent)
	{
		KaraokeSinger[] aList = null;
		Object o = null;
		int sourceTableId = -1;

		try {
			if (t.isDataFlavorSupported(PlaylistTransferable.playlistIdFlavor)) {
				o = t.getTransferData(PlaylistTransferable.playlistIdFlavor);
				sourceTableId = ((Integer) o).intValue();
			}

			if (t.isDataFlavorSupported(PlaylistTransferable.playlistFilesFlavor)) {
				Object o1 = t.getTransferData(PlaylistTransferable.playlistFilesFlavor);		// from PlaylistPanel

				// don't cast it yet
				aList = (KaraokeSinger[])o1;
			}

		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		// Selected row of the source table. It is used only for the same-table move shift below.
		int selectedRow = sourcePlayListTable.getSelectedRow();
		int to = dropRow;
		// Any action other than MOVE or COPY leaves both tables unchanged and still returns the
		// last track.
		int action = dropTargetDropEvent.getDropAction();

		// aList is null if the files flavor is missing, and this line then throws
		// NullPointerException.
		ArrayList tracks = new ArrayList(aList.length);
		for (int i = 0; i < aList.length; i++)
		{
			KaraokeSinger s = aList[i];
			tracks.add(s);
		}

		if (to == -1) {
			if (action == DnDConstants.ACTION_MOVE) {
				// same table, same view => move to end
				if (sourcePlayListTable.equals(targetPlayListTable)) {
					// Moving to the end inside the same table targets size minus count, the start
					// index of the block once it has been taken out. Example: 10 tracks with 3
					// moved gives index 7.
					sourcePlayListTable.moveTracks(tracks, targetPlayListTable.getAllTracks().size() - tracks.size(),
							!SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());
				}
				else {
					sourcePlayListTable.setTracksFlag(tracks, sourcePlayListTable.equals(targetPlayListTable) ? true : false);

					// add to targets end
					targetPlayListTable.addFiles(tracks);
				}
			}
			else if (action == DnDConstants.ACTION_COPY) {
				// Copies are appended, so the source keeps its own track objects.
				targetPlayListTable.addFiles(KaraokeSinger.copyAll(tracks));
			}
		}
		else {
			if (action == DnDConstants.ACTION_MOVE) {
				if (sourcePlayListTable.equals(targetPlayListTable)) {
					// Removing rows above the drop point shifts it up by the block size. Example:
					// selected row 2 dropped at 8 with 3 tracks gives 5. The check uses the source
					// table's selected row only.
					if (selectedRow < to) {
						to = to - tracks.size();
					}
					// Passes false here, whereas the move to the end passes a value taken from the
					// preference.
					sourcePlayListTable.moveTracks(tracks, to, false);
				}
				else {
					sourcePlayListTable.setTracksFlag(tracks, !SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());

					targetPlayListTable.insertTracks(tracks, to);
				}
			} else if (action == DnDConstants.ACTION_COPY) {
				// A copy inserts new track objects, so the same instances never show up in two
				// tables.
				targetPlayListTable.getPlaylistModel().insertRows(KaraokeSinger.copyAll(tracks), to);
			}
		}

		sourcePlayListTable.equals(targetPlayListTable);

		if ((tracks.size() - 1) < 0) {
			return null;
		}

		// The result is the last element of the dragged array, whatever its final row.
		KaraokeSinger lastFileAdded = aList[aList.length - 1];

		return lastFileAdded;
	}
}
