/*
 * Shows a dialog for picking tracks from the music library XML file. It has a playlist combo, a
 * sortable track table, a search field with a clear icon and a count label, and Add and Cancel
 * buttons. The constructor only points a parser at the default file. showDialog builds the
 * controls, starts loadLibrary on a background worker, shows the dialog and returns result. A
 * successful parse creates a TrackFilter, and the worker's done step fills the combo and count.
 * Playlist choices and search typing go through that filter. The count label and getSelectedFiles
 * then read library.visibleTrackIndices.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public final class ITunesSelectionDialog {
	OkCancelDialog dialog;
	/**
	 * -1 until a choice is made, 0 after Add, 1 after Cancel, and -1 again when the window is
	 * closed.
	 */
	int result;
	ThemedComboBox playlistCombo;
	TrackTable table;
	private AbstractTableModel tableModel;
	private ScrollPane scrollPane;
	JTextField searchField;
	private JLabel clearLabel;
	ImageIcon clearIcon;
	JLabel countLabel;
	/**
	 * Size of the current scope: the whole library after loading, or the chosen playlist's track
	 * count after a selection. It fills $numTracks.
	 */
	int trackCount;
	private JButton okButton;
	JButton cancelButton;
	/**
	 * True while the field shows the grey hint instead of user text. Document events are ignored
	 * then, so writing or clearing the hint never reaches the filter.
	 */
	boolean searchEmpty;
	ITunesLibrary library;
	ITunesLibraryParser loader;
	/**
	 * Assigned by LibraryLoaderRunnable right after it parses.
	 */
	TrackFilter controller;
	LoadingPanel contentPanel;
	public String addText = "Add...";
	public String cancelText = "Cancel";
	public String title = "Add iTunes songs...";

	/**
	 * $length becomes the number of visible tracks and $numTracks becomes trackCount. For example,
	 * 12 matches in a 40-track playlist read "12 of 40 items".
	 */
	public String countFormat = "$length of $numTracks items";
	public String searchHint = "Search";
	public String noItunesMessage = "Unfortunatly there was no iTunes found on your system.";
	public String badFormatMessage = "Unfortunatly the format of the iTunes library file could not be recognized.";
	private Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * When false, playlists with no tracks are left out of the combo.
	 */
	boolean showEmptyPlaylists = true;

	public ITunesSelectionDialog() {
		library = new ITunesLibrary();
		System.out.println("ITunesManager.getInstance().getDefaultITunesLibraryXMLFile() = "+ITunesManager.getInstance().defaultLibraryFile());
		// Nothing is parsed here. addFile can repoint the parser before the first parse runs.
		loader = new ITunesLibraryParser(library, ITunesManager.getInstance().defaultLibraryFile());
	}
	
 /**
  * Maps each selected row through library.visibleTrackIndices to a track and collects a File from
  * its getFilePath. Returns null when no row is selected. A track with a null path is skipped. A
  * row whose location is not a valid URI is logged and skipped, because the exception is thrown
  * before the add.
  */
 public final ArrayList<File> getSelectedFiles() {
	int[] indexes = table.getSelectedRows();
	if(indexes == null || indexes.length==0)
	 return null;
	ArrayList<File> files = new ArrayList<File>((indexes.length));
 for(int index : indexes){
		try {
			String location = library.tracks.get(library.visibleTrackIndices[index]).getFilePath();
			ITunesTrack track = library.tracks.get(library.visibleTrackIndices[index]);
			URI uri = new URI(track.location);
			File file = new File(uri.getPath());
			System.out.println("file = "+file);
			System.out.println("path = "+location);
			if (location != null)
				files.add(new File(location));
		} catch (URISyntaxException e) {
			logger.log(Level.INFO, "", e);
		}
	}
 return files;
	}

 /**
  * Changes only the file the parser will read on its next parse. loadLibrary skips parsing once
  * the loader reports loaded.
  */
 public final void addFile(File file) {
	loader.setLibraryFile(file);
	}

 public final int showDialog(Frame owner) {
	dialog = new OkCancelDialog(owner, title, true) {
		@Override
		public void ok() {
		while(true){
		 }}
		@Override
		public void cancel() {
		while(true){
		 }}
	};
	// Stays -1 if the dialog is closed without pressing a button.
	result = -1;
	contentPanel = new LoadingPanel() {
		@Override
		public void loadContent() {
			setLayout(new BorderLayout());
		}
	};
	contentPanel.setLoading(true);
	// Waits for the panel's own worker to finish before the controls are added. Interruption or
	// failure is only logged, and setup carries on.
	SwingWorker<?,?> swingWorkerOne = contentPanel.startLoading();
	try {
		swingWorkerOne.get();
		contentPanel.setLoading(true);
	} catch (InterruptedException e) {
		logger.log(Level.WARNING, "", e);
	} catch (ExecutionException e) {
		logger.log(Level.WARNING, "", e);
	}
	dialog.add(contentPanel);

 playlistCombo = new ThemedComboBox();
	playlistCombo.addActionListener(new PlaylistSelectionListener());

 table = new TrackTable(library);
	tableModel = table.model;
	scrollPane = new ScrollPane(table);
	scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	// On Mac, a corner image fills the space beside the vertical scroll bar, which is always
	// shown.
	if (OperatingSystem.isMac()) {
		ImageIcon imageIcon = new ImageIcon(getClass().getResource("/com/solvato/java2itunes/res/pics/Corner.png"));
		JLabel corner = new JLabel(imageIcon);
		scrollPane.setCorner("UPPER_RIGHT_CORNER", corner);
	}

	// The field starts out showing the grey hint, so searchEmpty starts true to match it.
	searchEmpty = true;
	searchField = new SearchTextField(searchHint, 10);
	searchField.setForeground(Color.GRAY);
	SearchFieldListener searchFieldListener = new SearchFieldListener();
	searchField.getDocument().addDocumentListener(searchFieldListener);
	searchField.addFocusListener(searchFieldListener);

 clearIcon = new ImageIcon(getClass().getResource("/com/solvato/java2itunes/res/pics/Clear.png"));
	clearLabel = new TextLabel(clearIcon);
	clearLabel.addMouseListener(new ClearMouseListener());

 countLabel = new TextLabel();
	countLabel.setFont(countLabel.getFont().deriveFont(10F));
	countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	okButton = new MultiFireButton(addText);
	cancelButton = new MultiFireButton(cancelText);
	OkCancelListener okCancelListener = new OkCancelListener();
	okButton.addActionListener(okCancelListener);
	cancelButton.addActionListener(okCancelListener);
	
	JPanel northContentPanel = new JPanel(new MigLayout("ins 0", 
																										"push[][][]push",
																										"[]"));
	northContentPanel.add(searchField, "" );
	northContentPanel.add(clearLabel, "");
	northContentPanel.add(countLabel, "");
	
	JPanel southContentPanel = new JPanel(new MigLayout("ins 0", 
																											"push[]push",
																											"[]"));
	// Both buttons share cell 0 0 and carry the MigLayout tags cancel and ok, so the layout orders
	// them by platform convention.
	southContentPanel.add(cancelButton, "cell 0 0, tag cancel");
	southContentPanel.add(okButton, "cell 0 0, tag ok");
	
	// Vertical flow in one filling column. The rows are the combo, the growing table, the search
	// row (with an 8-pixel top gap) and the buttons, with 10-pixel gaps after the combo and after
	// the search row.
	contentPanel.setLayout(new MigLayout("flowy", 
																						 "[fill,grow, center]",
																						 "[]10[grow][]10[]"));
	contentPanel.add(playlistCombo, "wmin 10, gap 5,w 10:pref:");
	contentPanel.add(scrollPane, "grow");
	contentPanel.add(northContentPanel, "grow, gaptop 8");
	contentPanel.add(southContentPanel, "grow");
	dialog.addWindowListener(new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			result = -1;
			dialog.hide();
		}
	});
	// Loading starts before setVisible, so the parse runs while the dialog appears.
	loadLibrary();
	dialog.setSize(400, 400);
	dialog.setLocationRelativeTo(owner);
	dialog.setVisible(true);
	return result;
	}

 /**
  * Runs the parse only once per loader; later calls refill the controls from the loaded library.
  */
 private synchronized void loadLibrary() {
			SwingWorker<Boolean, Integer> swingWorkerTwo =
					new SwingWorker<Boolean, Integer>() {

				@Override
				protected Boolean doInBackground() throws Exception {
					// A loader that already holds a parse is reused, and only the controls are
					// refilled.
					if (loader.isLoaded())
						return true;
					// Parses on a separate minimum-priority thread and joins it, so the worker
					// only waits. The runnable also builds the TrackFilter.
					Thread thread = new Thread(new LibraryLoaderRunnable(ITunesSelectionDialog.this));
					thread.setPriority(Thread.MIN_PRIORITY);
					thread.start();
					thread.join();
					return true;
				}

				@Override
				protected void done() {
					// done runs on the Swing event thread. Each playlist becomes a combo item such
					// as " Mix (3)" for a playlist named Mix with 3 tracks.
					if (loader.isLoaded()) {
						ArrayList<Playlist> playlists = library.playlists;
						for (Playlist p : playlists) {
							String record = " " + p.name + " (" + p.trackIndices.size() + ")";
							if (!showEmptyPlaylists) {
								if (p.trackIndices.size() > 0)
									playlistCombo.addItem(record);
							} else
								playlistCombo.addItem(record);
						}
						// Both placeholders get the full library size, so 250 tracks read "250 of
						// 250 items".
						trackCount = library.tracks.size();
						String record = countFormat.replace("$length", trackCount + "");
						record = record.replace("$numTracks", trackCount + "");
						countLabel.setText(record);
						countLabel.setPreferredSize(countLabel.getPreferredSize());
						// Starts the filter on the first playlist to match the combo's first item.
						controller.setPlaylistIndex(0);
						contentPanel.setEnabled(true);
					}	else {
						int code = loader.errorCode;
						// error code 1: the library file has an unknown format
						if (code == 1)
							JOptionPane.showMessageDialog(dialog, badFormatMessage);
						else
							JOptionPane.showMessageDialog(dialog, noItunesMessage);
					}
					// Clears the loading state whether or not the parse succeeded. The panel is
					// re-enabled only on success.
					contentPanel.setLoading(false);
					table.packAll();
				}
			};
			// Keeps the panel disabled and showing its loading state until done runs.
			contentPanel.setEnabled(false);
			contentPanel.setLoading(true);
			swingWorkerTwo.execute();
	}
	final class PlaylistSelectionListener implements ActionListener {
		private ITunesSelectionDialog owner;
		private PlaylistSelectionListener() {
			owner = ITunesSelectionDialog.this;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// The combo index is used directly as an index into library.playlists, so combo items
			// must follow that list's order.
			int index = owner.playlistCombo.getSelectedIndex();
			owner.controller.setPlaylistIndex(index);
			owner.trackCount = owner.library.playlists.get(index).trackIndices.size();
			// Emptying the field sends an empty query to the filter when searchEmpty is false.
			// Passing focus through the search field and back to the combo lets the focus handlers
			// put the grey hint back.
			owner.searchField.setText("");
			owner.searchField.requestFocus();
			owner.playlistCombo.requestFocus();
			owner.tableModel.fireTableDataChanged();
			String record = owner.countFormat.replace("$length", owner.library.visibleTrackIndices.length + "");
			record = record.replace("$numTracks", owner.trackCount + "");
			owner.countLabel.setText(record);
		}
	}

	final class OkCancelListener implements ActionListener {
		private ITunesSelectionDialog owner;
		private OkCancelListener() {
			owner = ITunesSelectionDialog.this;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// Cancel sets 1. Any other source, which is the Add button, sets 0.
			if (e.getSource() == owner.cancelButton) {
				owner.result = 1;
				owner.dialog.hide();
				return;
			}
			owner.result = 0;
			owner.dialog.hide();
		}
	}

	final class SearchFieldListener implements FocusListener, DocumentListener {
		private ITunesSelectionDialog owner;

		private SearchFieldListener() {
			owner = ITunesSelectionDialog.this;
		}

		/**
		 * Attribute changes do not change the text, so there is nothing to filter.
		 */
		@Override
		public void changedUpdate(DocumentEvent e) {
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// Refilters, refreshes the table and updates the count, but only while the field holds
			// user text.
			if (owner.searchEmpty == false) {
				owner.controller.onDocumentUpdate(e, owner.searchField.getText());
				owner.tableModel.fireTableDataChanged();
				String record = owner.countFormat.replace("$length", owner.library.visibleTrackIndices.length + "");
				record = record.replace("$numTracks", owner.trackCount + "");
				owner.countLabel.setText(record);
			}
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			if (owner.searchEmpty == false) {
				owner.controller.onDocumentUpdate(e, owner.searchField.getText());
				owner.tableModel.fireTableDataChanged();
				String record = owner.countFormat.replace("$length", owner.library.visibleTrackIndices.length + "");
				record = record.replace("$numTracks", owner.trackCount + "");
				owner.countLabel.setText(record);
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Clears the hint while searchEmpty is still true, so the removal is ignored, and then
			// marks the field as holding user text.
			if (owner.searchEmpty) {
				owner.searchField.setText("");
				owner.searchField.setForeground(Color.BLACK);
				owner.searchEmpty = false;
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
			// searchEmpty is set before the hint is written, so the insertion is not treated as a
			// query.
			if (owner.searchField.getText().equals("")) {
				owner.searchEmpty = true;
				owner.searchField.setText(owner.searchHint);
				owner.searchField.setForeground(Color.GRAY);
			}
		}
	}

	final class ClearMouseListener implements MouseListener {
		/**
		 * Icon size, read once. A release counts only inside that top-left area of the label.
		 */
		private final int width, height;
		private ITunesSelectionDialog owner;

		private ClearMouseListener() {
			owner = ITunesSelectionDialog.this;
			width = owner.clearIcon.getIconWidth();
			height = owner.clearIcon.getIconHeight();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// For example, with a 16 by 16 icon, a release at (20, 5) lies past the icon and is
			// ignored.
			if (e.getX() < width && e.getY() < height) {
				owner.searchField.setText("");
				owner.searchField.requestFocus();
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
	final class LibraryLoaderRunnable implements Runnable {
		private ITunesSelectionDialog owner;

		LibraryLoaderRunnable(ITunesSelectionDialog object) {
			owner = object;
		}

		@Override
		public void run() {
			// The filter is built right after the parse so it sees the filled library. It is
			// created even when the parse fails.
			owner.loader.load();
			owner.controller = new TrackFilter(owner.library);
		}
	}
}
