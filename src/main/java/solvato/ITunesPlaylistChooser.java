/*
 * Builds and shows a window that lists the playlists of the configured library file and reports
 * when the user approves an import. The constructor does all the work: it creates the frame, lays
 * out a label, a loading area, select-all and select-none links and import and cancel buttons,
 * starts loading and shows the frame. Loading parses the library, wraps each playlist in a
 * PlaylistEntry and installs the list. Each entry's selected flag, not the list's own selection,
 * records the choice. Pressing import fires APPROVED_PROPERTY and disposes the frame. Because that
 * event comes only on a button press, listeners added after construction still receive it, and
 * they then read the choice through getSelectedItems.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Panel for choosing the iTunes playlists to import, shown in its own dialog.
 */
public final class ITunesPlaylistChooser extends JPanel {

    /**
     * Frame that holds this panel. Closing the window, cancel and import all dispose it.
     */
    private AppIconFrame        dialog;

    /**
     * Assigned inside the loader rather than in the constructor.
     */
    private ITunesManager       libraryReader;

    private Logger              logger = Logger
            .getLogger(getClass().getName());
    private UiDefaultsRegistry  messages;

    /**
     * Package-visible and assigned only when the library parses. It stays null if loading fails,
     * and the select links and getSelectedItems read it.
     */
    JList                       playlistList;

    /**
     * Entries that back the list, one per playlist. Their selected flags are the only record of
     * what the user picked.
     */
    Vector<PlaylistEntry>       playlistItems;

    /**
     * The loader enables it after a successful parse and disables it otherwise.
     */
    private ShortcutMenuItem    importButton;

    /**
     * property fired when the import button is pressed
     */
    public static String        APPROVED_PROPERTY = "dialog_approved";

    /**
     * Creates a new ITunesPlaylistChooser object
     */
    public ITunesPlaylistChooser() {
        // Every visible text below is looked up from this registry by its path.
        this.messages = UiDefaultsRegistry.getInstance();

        // create main window
        this.dialog = new AppIconFrame(this.messages
                .getText("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/title",
                        true));
        // Closing the window disposes it without firing the approval property, the same as cancel.
        this.dialog.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        this.dialog.setSize(380, 330);
        this.dialog.setResizable(true);
        this.dialog.add(this);

        // ****************************************************************************
        // initialize the main panel
        // ****************************************************************************
        double size[][] = { { -1.0 },
                { -2.0, // label
                        -1.0, // list of playlists
                        -2.0, // select all/select none
                        -2.0 // import/cancel button
                } };
        TableLayout layout = new TableLayout(size);
        layout.setGap(10);
        this.setLayout(layout);
        this.setBorder(BorderFactory
                .createEmptyBorder(10, 10, 10, 10));
        // ****************************************************************************
        // construct the label and the list of itunes playlists
        // ****************************************************************************
        JLabel label = new JLabel();
        this.messages
                .applyLabel(
                        label,
                        "filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/jlabel[@id='select_playlist']");
        this.add(label, "0,0");

        // add the library-list
        LoadingPanel lp = new LoadingPanel() {
            // Runs when lp.startLoading() is called. A missing file and a failed parse each show
            // an error and leave libraryParsed false, so both end in the branch that disables
            // import.
            @Override
            protected final void loadContent() {
                ITunesPlaylistChooser.this.libraryReader = ITunesManager
                        .getInstance();
                File libraryFile = SystemPreferences.getInstance()
                        .fa_getITunesLocation();

                // unknown library format?
                boolean libraryParsed = false;
                // When the file does not exist, no parse is attempted.
                if (!libraryFile.exists()) {
                    MainFrameDialogUtil
                            .showMessageDialog(
                                    ITunesPlaylistChooser.this,
                                    ITunesPlaylistChooser.this.messages
                                            .getText(
                                                    "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']",
                                                    true),
                                    ITunesPlaylistChooser.this.messages
                                            .getText(
                                                    "general/message[@id='error']",
                                                    true),
                                    JOptionPane.ERROR_MESSAGE);
                } else {

                    libraryParsed = ITunesPlaylistChooser.this.libraryReader
                            .load(libraryFile);

                    // A parse failure gets its own message, distinct from the missing-file
                    // message.
                    if (!libraryParsed) {
                        MainFrameDialogUtil
                                .showMessageDialog(
                                        ITunesPlaylistChooser.this,
                                        ITunesPlaylistChooser.this.messages
                                                .getText(
                                                        "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']",
                                                        true),
                                        ITunesPlaylistChooser.this.messages
                                                .getText(
                                                        "general/message[@id='error']",
                                                        true),
                                        64);
                    }
                }

                // One entry is created per playlist, in the order the reader returns them. The
                // vector is pre-sized to the playlist count.
                if (libraryParsed) {
                    ArrayList<Playlist> playlists = ITunesPlaylistChooser.this.libraryReader
                            .getPlaylists();

                    PlaylistEntry entry;
                    ITunesPlaylistChooser.this.playlistItems = new Vector<PlaylistEntry>(
                            playlists.size());
                    for (Iterator<Playlist> it = playlists.iterator(); it
                            .hasNext();) {
                        entry = new PlaylistEntry(
                                it.next());
                        ITunesPlaylistChooser.this.playlistItems
                                .add(entry);
                    }

                    // A new list is created on each load. Clicks toggle the entry's flag instead
                    // of using list selection, so several playlists can be ticked with plain
                    // clicks.
                    JList playlistList = new JList();
                    // toggle the clicked entry
                    playlistList.addMouseListener(new MouseAdapter() {

                        public void mousePressed(MouseEvent e) {

                            // locationToIndex returns the nearest cell, so a click in the empty
                            // space below the rows toggles the last entry. It returns -1 only when
                            // the list is empty.
                            int index = playlistList
                                    .locationToIndex(e.getPoint());

                            if (index != -1) {
                                PlaylistEntry entry = (PlaylistEntry) playlistList
                                        .getModel()
                                        .getElementAt(index);
                                entry.selected = !entry.selected;
                                // The flag lives in the entry, not the model, so a repaint is
                                // needed for the renderer to show the change.
                                playlistList.repaint();
                            }
                        }

                    });

                    // toggle the selected entry with the space key
                    playlistList.addKeyListener(new KeyAdapter() {

                        public void keyPressed(KeyEvent e) {
                            // The space key toggles the entry at the list's current selection
                            // index. When nothing is selected the index is -1 and nothing changes.
                            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                                int index = playlistList
                                        .getSelectedIndex();
                                if (index != -1) {
                                    PlaylistEntry entry = (PlaylistEntry) playlistList
                                            .getModel()
                                            .getElementAt(index);
                                    entry.selected = !entry.selected;
                                    playlistList.repaint();
                                }
                            }
                        }

                    });

                    // The list shows the playlistItems vector directly, so the flags set by the
                    // links and the listeners are the ones getSelectedItems reads.
                    playlistList.setListData(
                            ITunesPlaylistChooser.this.playlistItems);
                    playlistList
                            .setCellRenderer(new PlaylistItemRenderer());

                    ITunesPlaylistChooser.this.playlistList = playlistList;
                    ITunesPlaylistChooser.this.playlistList
                            .setAlignmentX(JList.LEFT_ALIGNMENT);
                    // The list goes into the loading panel itself, whose single-cell grid lets it
                    // fill the area.
                    this.add(
                            new ScrollPane(
                                    ITunesPlaylistChooser.this.playlistList));

                    // This is the only place import is enabled, so approval is only possible after
                    // a successful load.
                    ITunesPlaylistChooser.this.importButton
                            .setEnabled(true);
                } else {
                    ITunesPlaylistChooser.this.importButton
                            .setEnabled(false);
                }

            }
        };
        // The one-by-one grid makes whatever the loader adds fill the panel, which sits in row 1
        // of the main layout.
        lp.setLayout(new GridLayout(1, 1));
        this.add(new JScrollPane(lp), "0,1");

        // ****************************************************************************
        // add select all/select none panel
        // ****************************************************************************
        double size2[][] = { { -2.0, // select all link
                10, -2.0 // select none link
                }, { -2.0 } };
        // Three columns: select all, a 10-pixel gap, then select none.
        JPanel bullPanel = new JPanel(new TableLayout(
                size2));
        JXHyperlink bullLabel = new JXHyperlink(
                new AbstractAction() {
                    public void actionPerformed(
                            ActionEvent e) {
                        // Select all sets every entry's flag and repaints. It reads playlistItems
                        // and playlistList, which the loader assigns.
                        for (Iterator<PlaylistEntry> it = ITunesPlaylistChooser.this.playlistItems
                                .iterator(); it
                                .hasNext();) {
                            PlaylistEntry entry = it
                                    .next();
                            entry.selected = true;
                        }
                        ITunesPlaylistChooser.this.playlistList
                                .repaint();
                    }
                });
        bullLabel.setText(this.messages
                .getText("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/message[@id='select_all']",
                        true));
        JXHyperlink bullLabel2 = new JXHyperlink(
                new AbstractAction() {
                    public void actionPerformed(
                            ActionEvent e) {
                        // Select none mirrors select all and clears every flag.
                        for (Iterator<PlaylistEntry> it = ITunesPlaylistChooser.this.playlistItems
                                .iterator(); it
                                .hasNext();) {
                            PlaylistEntry entry = it
                                    .next();
                            entry.selected = false;
                        }
                        ITunesPlaylistChooser.this.playlistList
                                .repaint();
                    }
                });
        bullLabel2
                .setText(this.messages
                        .getText("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/message[@id='select_none']",
                                true));
        bullPanel.add(bullLabel, "0,0");
        bullPanel.add(bullLabel2, "2,0");
        this.add(bullPanel, "0,2");

        // ****************************************************************************
        // add import/cancel panel
        // ****************************************************************************
        JPanel buttonPanel = new JPanel();
        this.add(buttonPanel, "0,3");

        // add import button
        this.importButton = new ShortcutMenuItem(
                this.messages
                        .getText("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/button[@id='import']/label",
                                true));
        // importButton is assigned before lp.startLoading() further down, and the loader sets its
        // enabled state. Loading must therefore start only after this point.
        this.importButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(
                            ActionEvent ev) {

                        // Going from false to true always counts as a change, so every listener on
                        // APPROVED_PROPERTY is notified before the frame is disposed.
                        ITunesPlaylistChooser.this
                                .firePropertyChange(
                                        ITunesPlaylistChooser.APPROVED_PROPERTY,
                                        false, true);
                        ITunesPlaylistChooser.this.dialog.dispose();
                    }
                });
        buttonPanel.add(this.importButton);

        // add cancel button
        ShortcutMenuItem cancelButton = new ShortcutMenuItem();
        this.messages
                .applyButton(cancelButton,
                        "general/jbutton[@id='cancel']");
        // Cancel only disposes the frame and fires no property, so a listener sees no approval.
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(
                    ActionEvent ev) {
                ITunesPlaylistChooser.this.dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);

        // load itunes library
        lp.startLoading();
        // validate dialog
        this.doLayout();

        // show dialog
        this.dialog.setLocationRelativeTo(null);
        // Shown last, after loading has been started and the layout done. A null location centers
        // the frame on the screen.
        this.dialog.setVisible(true);
    }

    /**
     * getSelectedItems
     * 
     * @return Vector<PlaylistEntry>
     */
    public final Vector<PlaylistEntry> getSelectedItems() {
        // Collects the entries whose flag is set, in list order. With entries A (set), B and C
        // (set) the result is [A, C]. It depends on playlistList having been assigned by a
        // successful load.
        ListModel model = this.playlistList.getModel();
        Vector<PlaylistEntry> selectedItems = new Vector<PlaylistEntry>(
                model.getSize());
        PlaylistEntry entry;
        for (int i = 0; i < model.getSize(); i++) {
            entry = (PlaylistEntry) model.getElementAt(i);
            if (entry.selected) {
                selectedItems.add(entry);
            }
        }
        return selectedItems;
    }
}
