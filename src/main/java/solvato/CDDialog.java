/*
 * Opens a dialog that lists CD drives from PlayerModel, reads the disc in the chosen drive,
 * optionally fills its tags from freedb, and adds the selected tracks to a track table or to a
 * file-archive group. setVisible queues a selection of the last-used drive, and the combo's item
 * listener then stores the drive, saves its index, runs loadCDInfo and, if the preference is set,
 * readCDDBTags. The field cdInfo links these steps: loadCDInfo sets it, the CDDB worker fills it
 * in place, and addSelectedToArchive names a new group from it. Adding tracks ends with cancel,
 * which saves dock state and disposes the dialog.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.zeddware.jfreedb.FreedbConnector;
import com.zeddware.jfreedb.FreedbException;
import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class CDDialog extends OkCancelDialog {
	private JPanel contentPanel;
	SystemPreferences preferences;
	/**
	 * This is the same Vector that PlayerModel returns, and DriveComboModel reads it directly, so
	 * the combo always reflects it.
	 */
	private Vector<ArtistTitle> drives;
	ThemedComboBox deviceCombo;
	/**
	 * Null until a disc has been read. The CDDB worker changes this object in place rather than
	 * replacing it.
	 */
	CdDiscInfo cdInfo;
	/**
	 * Set only by the combo listener. loadCDInfo dereferences it, so a drive must be selected
	 * before any load.
	 */
	ArtistTitle selectedDrive;
	private CDTrackTable trackTable;
	private TextLabel artistField;
	private TextLabel titleField;
	private TextLabel lengthField;
	private TextLabel yearField;
	private TextLabel genreField;
	/**
	 * When non-null, tracks are handed to this table instead of being put into an archive group.
	 */
	private AbstractTrackTable trackSink;

	private UiDefaultsRegistry localizer;

	/**
	 * Private, so dialogs are opened through showIfSupported.
	 */
	private CDDialog(AbstractTrackTable trackSink) {
		super(MainFrame.getInstance());
		preferences = SystemPreferences.getInstance();
		localizer = UiDefaultsRegistry.getInstance();
		this.trackSink = trackSink;
		setName("CDDialog");

		contentPanel = new JPanel();
		setTitle(localizer.getString("general/dialogs/opencd/txt[@id='frame_title']", true));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(50, 50, 500, 400);

		/* Init drives */
		drives = PlayerModel.getInstance().getPlaybackStates();
		System.out.println("cdDrives = " + drives);
		for (ArtistTitle drive : drives) {
			System.out.println("drive = " + drive);
			System.out.println("getDeviceName = " + drive.title);
			System.out.println("getDriveName = " + drive.artist);
		}

		// Rows 1 to 4 hold the device, info, tracks and button panels, and row 0 is sized 0 and
		// stays empty.
		double[][] conScheme = {{-1}, {0, -2, -2, -1, -2}};

		TableLayout layout = new TableLayout(conScheme);
		layout.setVGap(10);
		contentPanel.setLayout(layout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel deviceSelectJP;

		contentPanel.add(deviceSelectJP = new JPanel(new TableLayout(new double[][]{
				{-1}, {-1}}
		)), "0,1");
		deviceSelectJP.setBorder(BorderUtils.createTitledBorder(localizer.getString("general/dialogs/opencd/txt[@id='cd_device']", true), deviceSelectJP));

		deviceSelectJP.add(deviceCombo = new ThemedComboBox(), "0,0");
		deviceCombo.setModel(new DriveComboModel());
		deviceCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Item events also fire for the deselected item, so only SELECTED is handled and
				// one change triggers one load.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				selectedDrive = (ArtistTitle) e.getItem();
				// The saved index is what setVisible selects the next time the dialog opens.
				preferences.setLastCDDevice(deviceCombo.getSelectedIndex());
				loadCDInfo();
				// The lookup starts after loadCDInfo so that the worker sees the newly read
				// cdInfo.
				if (preferences.isReadFromCDDB())
					readCDDBTags();
			}
		});

		JPanel cdInfoJP;

		contentPanel.add(cdInfoJP = new JPanel(new TableLayout(new double[][]{
				{-2, 10, -1},
				{-2, -2, -2, -2, -2}}
		)), "0,2");

		cdInfoJP.setBorder(BorderUtils.createTitledBorder(localizer.getString("general/dialogs/opencd/txt[@id='cd_info']", true), cdInfoJP));

		cdInfoJP.add(new TextLabel(localizer.getString("soundplayer/playlist/jlabel[@id='col_artist']", true)), "0,0");
		cdInfoJP.add(artistField = new TextLabel(), "2,0");

		cdInfoJP.add(new TextLabel(localizer.getString("soundplayer/playlist/jlabel[@id='col_title']", true)), "0,1");
		cdInfoJP.add(titleField = new TextLabel(), "2,1");

		cdInfoJP.add(new TextLabel(localizer.getString("soundplayer/playlist/jlabel[@id='col_length']", true)), "0,2");
		cdInfoJP.add(lengthField = new TextLabel(), "2,2");

		cdInfoJP.add(new TextLabel(localizer.getString("soundplayer,playlist,id3tag,l_year")), "0,3");
		cdInfoJP.add(yearField = new TextLabel(), "2,3");

		cdInfoJP.add(new TextLabel(localizer.getString("soundplayer,playlist,id3tag,l_genre")), "0,4");
		cdInfoJP.add(genreField = new TextLabel(), "2,4");

		JPanel JPTracks;

		contentPanel.add(JPTracks = new JPanel(new FlexMigLayout("ins 10 0 0 0", "[fill,grow]", "[fill,grow]")), "0,3");
		JPTracks.setBorder(BorderUtils.createTitledBorder("", JPTracks));

		// The table gets this dialog and passes it on to its model.
		trackTable = new CDTrackTable(this);
		JPTracks.add(new ScrollPane(trackTable), "grow");

		JPanel buttonsJP;

		contentPanel.add(buttonsJP = new JPanel(), "0,4");

		ShortcutMenuItem refreshButton;

		buttonsJP.add(refreshButton = new ShortcutMenuItem(localizer.getString("general/dialogs/opencd/button[@id='refresh']/label", true)));
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Refresh re-reads the disc from the drive that is still selected.
				loadCDInfo();
				if (preferences.isReadFromCDDB())
					readCDDBTags();
			}
		});

		ShortcutMenuItem readButton;

		buttonsJP.add(readButton = new ShortcutMenuItem(localizer.getString("general/dialogs/opencd/button[@id='cddb']/label", true)));
		readButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				readCDDBTags();
			}
		});

		ShortcutMenuItem submitButton;

		buttonsJP.add(submitButton = new ShortcutMenuItem(localizer.getString("general/dialogs/opencd/button[@id='add_tracks']/label", true)));
		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelectedToArchive();
			}
		});

		ShortcutMenuItem cancelButton;

		buttonsJP.add(cancelButton = new ShortcutMenuItem());
		Messages.getInstance().bind(cancelButton, "general/jbutton[@id='cancel']");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		setLocationRelativeTo(MainFrame.getInstance());

		getContentPane().add(contentPanel);
		pack();
		DockManager.getInstance().restoreDialog(this);
	}

	/**
	 * Reads and removes directly on the shared drives Vector instead of the superclass's own list.
	 * The selected item is still kept by DefaultComboBoxModel.
	 */
	final class DriveComboModel extends DefaultComboBoxModel {
		public Object getElementAt(int i) {
			return drives.get(i);
		}

		public int getSize() {
			return drives.size();
		}

		public void removeElementAt(int i) {
			drives.remove(i);
		}
	}

    /**
     * The message and title are always looked up. When SystemArch.getBitness() returns 1, only
     * that message is shown and no dialog is built.
     */
    public static void showIfSupported(AbstractTrackTable trackSink) {
       Messages messages = Messages.getInstance();
       String msg = messages.getString("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/message", true);
       String title = Messages.getInstance().getString("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/title", true);
       if (SystemArch.getBitness() == 1) {
           Window f = SwingUtilities.getWindowAncestor(MainFrame.getInstance());
           DialogUtil.showMessage(f, msg, title);
       } else {
           CDDialog cddialog = new CDDialog(trackSink);
           cddialog.setVisible(true);
       }
    }

    /**
     * Both the cancel button and addSelectedToArchive end here, so dock state is saved each time
     * the dialog closes.
     */
    public final void cancel() {
		DockManager.getInstance().saveAll();
		dispose();
	}

	/**
	 * Does the same as the add-tracks button.
	 */
	public final void ok() {
		addSelectedToArchive();
	}

	/**
	 * Every row is selected after the data changes, so by default all tracks are added.
	 */
	private void refreshTracks() {
		trackTable.model.fireTableDataChanged();
		trackTable.selectAll();
	}

	/**
	 * The target is the archive panel's selected group if there is one. Otherwise a new group is
	 * named from the disc, so genre "Rock" and title "Live" give "Rock - Live". With no selected
	 * group and no disc info, the method returns and the dialog stays open.
	 */
	public final void addSelectedToArchive() {
		TrackGroup group = null;
		if (FileArchivePanel.getInstance().getSelectedGroup() != null) {
			group = FileArchivePanel.getInstance().getSelectedGroup();
		} else {
			if (cdInfo == null) return;
			String groupName = cdInfo.getGenre() + " - " + cdInfo.getTitle();
			group = new TrackGroup(groupName);
			FileArchivePanel.getInstance().addGroup(null, group, false);
		}

		// Returns the items of the selected rows. An empty selection adds nothing, but the dialog
		// still closes.
		FileArchiveFileItem items[] = trackTable.installRowSorter();

		TrackGroup finalGroup = group;
		for (FileArchiveFileItem item : items) {
			// An item goes into the unsorted area only if the archive does not already hold it. It
			// then goes to the sink or to the group in either case.
			boolean alreadyInArchive = FileArchive.getInstance().checkIfFileIsInFileArchive(item, true);
			if (!alreadyInArchive) {
				FileArchive.getInstance().addFileToGroupUnsorted(item);
			}

			if (trackSink != null) {
				trackSink.updateFile(item);
			} else { // Archive
				FileArchive.getInstance().addFileToGroup(finalGroup, item);
			}
		}
		// The sink is refreshed once after the loop. Otherwise the group is shown, and if the
		// panel still reports no selected group, the group's tree node is found from the root,
		// then selected and expanded.
		if (trackSink != null) {
			trackSink.refreshModel();
		} else {
			FileArchivePanel.getInstance().showGroup(group);
			DefaultMutableTreeNode newNode = null;
			if (FileArchivePanel.getInstance().getSelectedGroup() == null) {
				FileArchiveGroupTree trackGroupsTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if ((newNode = FileArchivePanel.getInstance().getTreeNodeByGroup((DefaultMutableTreeNode) ((FileArchiveTreeModel) trackGroupsTree.getModel()).getRoot(), group)) != null) {
					TreePath treePath = new TreePath(newNode.getPath());
					trackGroupsTree.setSelectionPath(treePath);
					trackGroupsTree.expandPath(treePath);
				}
			}
		}
		cancel();
	}

	/**
	 * The freedb lookup runs on a SwingWorker thread, and done() copies the results into the
	 * labels. A BlacklistChecker worker is also started on each call.
	 */
	public final void readCDDBTags() {
		SwingWorker worker = null;
		worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Without disc info or with an empty disc id, nothing is looked up. true is still
				// returned, so done() runs anyway.
				if (cdInfo != null && cdInfo.getCdId().length() > 0) {
					TagSynchronizer tagSynchronizer = TagSynchronizer.getInstance();
					CdDiscInfo info = cdInfo;
					// This checks TagSynchronizer's own preferences, so the lookup is skipped when
					// reading is off there, even when started from the CDDB button.
					if (tagSynchronizer.preferences.isReadFromCDDB()) {
						tagSynchronizer.logger.info("readCDTags");
						FreedbConnector connector = new FreedbConnector("dj", "www.djsoft.example", "DjSoft", "3");
						try {
							if (connector.connect()) {
								// The total length is cast to int for the query. A null result is
								// only logged.
								List list = connector.query(info.getCdId(), info.getTrackCount(), info.getOffsets(), (int) info.getTotalLength());
								tagSynchronizer.logger.info("freedb query = " + list);
								if (list == null) {
									tagSynchronizer.logger.info("No FreeDB item found for cddb query = " + info.getCddbQuery());
								} else {
									// Each match is read and written into the same info in turn,
									// so with several matches the last one's values remain.
									for (FreedbQueryMatch match : (List<FreedbQueryMatch>) list) {
										String category = match.getCategory();
										FreedbRecord record = connector.read(category, match.getDiscId());
										String discTitle = record.getDiscTitle();
										// The disc title is split on "/", for example "Artist /
										// Album" gives "Artist " and " Album". A title with no
										// slash is used as both artist and title.
										String[] parts = discTitle.split("/", -1);
										info.setArtist(parts[0]);
										info.setTitle(parts.length > 1 ? parts[1] : parts[0]);
										info.setGenre(record.getGenre());
										record.getSubmittedVia();
										String.valueOf(record.getRevision());
										// The record's disc length replaces the total that done()
										// formats as minutes and seconds.
										info.setTotalLength((long) record.getDiscLength());
										String year = record.getYear();
										info.setYear(year);
										String[] trackTitles = record.getTrackTitles();
										ArrayList tracks = info.tracks;
										// Tracks are indexed by the record's title count, so
										// info.tracks must hold at least that many items, or get
										// throws.
										for (int i = 0; i < trackTitles.length; i++) {
											FileArchiveFileItem track = (FileArchiveFileItem) tracks.get(i);
											track.setTitle(trackTitles[i]);
											track.setArtist(info.getArtist());
											track.setYear(year);
											// The genre name is the freedb category, not
											// record.getGenre(), and the album is the whole
											// unsplit disc title.
											track.setGenreName(category);
											track.setAlbum(discTitle);
										}
									}
								}
							}
						} catch (FreedbException e) {
							tagSynchronizer.logger.info("Couldn't read from cddb. Maybe no internet connection");
						} finally {
							try {
								// Disconnect is tried even when connect returned false or an
								// exception was thrown.
								connector.disconnect();
							} catch (FreedbException e) {
								tagSynchronizer.logger.log(Level.WARNING, "", e);
							}
						}
					}
				}
				return true;
			}

			@Override
			protected void done() {
				setCursor(Cursor.getDefaultCursor());
				// The tracks are refreshed before the null check, so the table redraws even when
				// no disc was read.
				refreshTracks();
				if (cdInfo == null) return;
				artistField.setText(cdInfo.getArtist());
				titleField.setText(cdInfo.getTitle());
				genreField.setText(cdInfo.getGenre());
				long totalLength = cdInfo.getTotalLength();
				// For example, 2537 gives " 42:17" and 6000 gives "100:00", because the minutes
				// are not capped at two digits.
				lengthField.setText(String.format(" %02d:%02d", totalLength / 60, totalLength % 60));
				yearField.setText(cdInfo.getYear());
			}
		};
		worker.execute();
		BlacklistChecker checker = new BlacklistChecker();
		checker.execute();
	}

	public final void loadCDInfo() {
		PlayerModel model = PlayerModel.getInstance();
		model.players.get(0);
		// A new empty FileArchiveFileList is passed on each read, and the drive is identified by
		// selectedDrive.artist.
		cdInfo = NativePlayer.readCdInfo(new FileArchiveFileList(), selectedDrive.artist);
		System.out.println("cdInfo = " + (cdInfo != null ? cdInfo.tracks : null));
		// A null result means no disc was read, and the track list is left as it is.
		if (cdInfo != null) {
			refreshTracks();
		}
	}

	/**
	 * The selection is deferred with invokeLater so that it runs after the dialog is shown.
	 * Setting the index fires the item listener, which loads the disc. JComboBox throws for an
	 * index below -1 or past the end of drives.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				deviceCombo.setSelectedIndex(preferences.getLastCDDeviceIndex());
			}
		});
	}
}
