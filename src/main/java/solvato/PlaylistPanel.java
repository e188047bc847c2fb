/*
 * Builds one deck's playlist view: a scrolling track table sits above a toolbar with add, remove,
 * menu, summary, track-step, single-tracks and optional DJ-mode buttons, all styled from the
 * shared Skin. The panel listens to player events and preference changes, and it refreshes the
 * summary through refreshList when its own deck's table changes. Playlist operations work on the
 * table and its model: export, hit reset, reload, and spreading tracks alternately across the
 * workspace's two decks. The constructor creates the table, model, layout and buttons that the
 * other methods read.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Element;

public final class PlaylistPanel extends PlaylistPanelBase implements ActionListener, PreferenceChangeListener, PlayerStateListener {

    public SoundPlayer deck;
    public PlaylistModel model;
    public PlayListTable table;
    private Logger logger;
    private Skin skin;
    /**
     * Holds the deck's player id and is used as the index when indexed skin settings are applied
     * in updateUI.
     */
    private int layoutMode;
    private JScrollPane scrollPane;
    public PlayerItemListener singleTracksToggle;
    private JPanel contentPanel;
    private JPanel toolbar;
    private FlexMigLayout layout;
    public DjModeButton optionalButton;
    private SummaryPanel updater;
    private RemoveButton removeButton;
    private MenuButton menuButton;
    // Hashmap with the status of the buttons for each combination mode (true=visible)
    public HashMap<String, Boolean> visibilityMap = new HashMap<String, Boolean>();
    /**
     * When either demo check is true, the constructor leaves the DJ-mode button off the toolbar.
     */
    private boolean compactMode = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();
    private TrackForwardButton sortButton;
    private TrackBackwardButton moveButton;


    /**
     *  Constructor for the PlaylistPanel object
     */
    @SuppressWarnings("serial")
    public PlaylistPanel(SoundPlayer p) {
        logger = Logger.getLogger(getClass().getName());
        skin = Skin.getInstance();
        deck = p;
        layoutMode = deck.player.getPlayerId();
        // The model is created as a PersistentPlaylistModel, and savePlaylist relies on that when
        // it casts it for csv export.
        model = new PersistentPlaylistModel(deck.player.getPlayerId());

        table = new PlayListTable(deck, this);

        scrollPane = new ScrollPane(table) {
            public final void updateUI() {
                super.updateUI();
            }
        };
        scrollPane.getViewport().setBackground(ThemeManager.tableBackground);

        // On each UI update, the toolbar background is set from the footer skin's background
        // image, repeated horizontally; without that skin element the panel keeps its default
        // painting.
        JXPanel toolbarPanel = new JXPanel() {
            public final void updateUI() {
                super.updateUI();
                Element skinElement = skin.findElement("general/widgetchooser/footer/images");

                if (skinElement != null) { //ApplySkin to panel background
                    String background = skinElement.getAttributeValue("background");

                    if (skinElement != null) {
                        ImagePainter iPainter =
                                new ImagePainter(SkinImageCache.loadBufferedImage(skin.resolveSkinUrl(background)));
                        iPainter.setHorizontalRepeat(true);

                        this.setBackgroundPainter(iPainter);
                    }
                }
            }

        };
        
        updater = new SummaryPanel();
       
        
        // The add button is assigned to the inherited actionButton field; its display name, id and
        // component state are all null.
        actionButton = new AddButton() {
            public final String getDisplayName() {
                return null;
            }

            public final String getId() {
                return null;
            }

            public final String getComponentState() {
                return null;
            }
        };
        
        
        
        // Each click builds a new AddMenu for the table and shows it anchored at the add button.
        actionButton.addActionListener(new ActionListener() {
         
        	public final void actionPerformed(ActionEvent actionevent) {
                AddMenu m = new AddMenu(table);                
                m.showAt(actionButton);
            }
        });
        
        
        
        removeButton = new RemoveButton() {
            public final String getDisplayName() {

                return ControlId.WIDGET_BUTTON_REMOVE.fullKey();
            }

            public final String getComponentState() {

                return getObservableButtonState().label;
            }

            public final String getId() {

                return ControlId.WIDGET_BUTTON_REMOVE.actionName;
            }
        };
        // The remove button only switches the table's filter off; it does not remove rows.
        removeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionevent) {
                ((AbstractTrackTable) table).setFilterEnabled(false);
            }
        });

        menuButton = new MenuButton() {
            public final String getDisplayName() {

                return ControlId.WIDGET_BUTTON_MENU.fullKey();
            }

            public final String getComponentState() {

                return getObservableButtonState().label;
            }

            public final String getId() {

                return ControlId.WIDGET_BUTTON_MENU.actionName;
            }
        };
        // Shows the table's own popup menu at the table's left edge, one preferred table height
        // down from its top.
        menuButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent actionevent) {

                JPopupMenu menu = ((AbstractTrackTable) table).getComponentPopupMenu();
                menu.setInvoker(table);

                menu.show(table, 0, ((AbstractTrackTable) table).getPreferredSize().height);
            }

        });

        
        moveButton = new TrackBackwardButton(deck);
        sortButton = new TrackForwardButton(deck);
        singleTracksToggle = new SingleTracksToggle(this, deck, "soundplayer,playlist,b_single_tracks",
                "single_tracks");
        // The single-tracks toggle loads its own skin path only when feature 6 is not available.
        if (!NativePlayer.isFeatureAvailable(6)) {
            singleTracksToggle.loadSkin("dualsoundplayer/soundplayer/playlist/buttonpanel/togglebutton[@id='single_tracks']");
        }
        optionalButton = new DjModeButton(true);
        // Columns follow the add order below; the push gaps around the fifth column (the summary
        // panel) spread the toolbar so the left and right button groups sit apart.
        layout = new FlexMigLayout("insets 0 0 0 0, flowx, height 24!, hidemode 2", "0![]-1![]-1![]-1:push[]2:push[]-1[]-1[]-1[]0! ",
                "[]");

        toolbarPanel.setLayout(layout);
        toolbarPanel.add(actionButton, "");
        toolbarPanel.add(removeButton, "");
        toolbarPanel.add(menuButton, "");
       
        toolbarPanel.add(updater, "");
        toolbarPanel.add(moveButton, "");
        toolbarPanel.add(sortButton, "");
        toolbarPanel.add(singleTracksToggle, "");
        // In compact mode the optional button is never added, so the toolbar then has one child
        // fewer than its column constraints describe.
        if (!compactMode) {
            toolbarPanel.add(optionalButton, "");
        }

        this.toolbar = toolbarPanel;

        // When the playlist skin element exists, the content panel takes its border and background
        // from that element's borderpanel child.
        this.contentPanel = new JPanel() {
            public final void updateUI() {
                super.updateUI();
                Element skinElement = skin.findElement("dualsoundplayer/soundplayer/playlist");
                if (skinElement != null) {
                    // Apply the background-color and border from the skinPanel skin-tags
                    SkinComponent borderSettings = new SkinComponent();
                    SkinLoader.applySettings(skinElement.getChild("borderpanel"), borderSettings);
                    SkinLoader.applyToComponent(this, borderSettings);
                }
            }
        };
        contentPanel.setOpaque(false);
        // Uses a vertical flow: the scroll pane fills the growing first row and the toolbar sits
        // in a second row held at its minimum height.
        this.contentPanel.setLayout(new FlexMigLayout("insets 6 6 5 5, fill, flowy", "[grow 100, fill]", "[grow 100, fill]0![min!]"));
        this.contentPanel.add(scrollPane, "gap 2 2 2 2");

        this.contentPanel.add(toolbar, "");

        

        this.setLayout(new FlexMigLayout("insets 6 6 6 6 , fill , gap 0 0 0", "[grow, fill]", "[fill,grow]"));
        this.add(this.contentPanel, "cell 0 0, gap 0! ");

        // A PrioException during registration is only printed, so the panel then gets no player
        // events and the summary is not refreshed by them.
        try {
            // Listen for player state changes: 
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException e) {
            e.printStackTrace();
        }

        // Listen to Prefs-Change: 
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
            }
        });
    	
    	
    }

    
    /**
     * In waitlist mode the summary is left unchanged; otherwise it is recomputed from all tracks
     * of the table.
     */
    public final void refreshList() { 
    	
    	
    	if (!SystemPreferences.getInstance().isWaitlistMode()) {
    		updater.updateSummary(table.getAllTracks(), table);
            
    	}
    	
    	
    }

    /**
     *  Gets the deck attribute of the PlaylistPanel object
     *
     * @return    The deck value
     */
    public final SoundPlayer getDeck() { return this.deck; }

    
    /**
     *  This method is called when an event occures (e.g. action performed)
     *
     * @param e  The current event
     */
    public final void actionPerformed(ActionEvent e) {
        // Only the save command is handled; any other action command is ignored.
        String action = e.getActionCommand();

        if (action.equals("soundplayer,playlist,b_save")) {
            savePlaylist();
        }
    }

    
    public final void refreshSelection() { CDDialog.showIfSupported(table); }

    /**
     * Resets the hit count of all tracks in the table.
     */
    public final void resetHits() {

        // Sets the hit count to zero on every row of the table's playlist model, one row at a
        // time.
        Iterator<KaraokeSinger> iter = table.getPlaylistModel().getRows().iterator();

        while (iter.hasNext()) {

            UMFileArchiveFile next = iter.next();
            next.setHits(0);

        }
    }    
    
    /**
     *  Exports the playlist as csv or m3u in a background thread.
     */
    public final void savePlaylist() {

        // The chooser and the export run on a new thread, so the caller returns at once.
        Thread t = new Thread() {

            public final void run() {
                FileChooser c = FileDialogs.getInstance().createPlaylistExportChooser();
                c.saveFile();
                File exportFile = c.resolveFile();

                // A null file from the chooser means nothing is written and the last save
                // directory stays as it was.
                if (exportFile != null) {
                    String filter = c.getFilterDescription();
                    try {
                        SystemPreferences.getInstance().setLastSaveDirectory(exportFile);

                        // The chooser's filter description picks the action; for any description
                        // other than csv or m3u, only the last save directory is stored.
                        if (filter.equals("csv")) {
                            ((PersistentPlaylistModel) model).exportToCsv(exportFile);
                        } else if (filter.equals("m3u")) {
                            model.loadFile(exportFile);
                        }
                  
                    } catch (IOException io) {
                        logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", io);
                    }
                }
            }
        };

        t.start();
    }


    public final void reload() {

        // Marks the model as modified before the table rebuilds from it.
        model.setModified(true);
        table.refreshModel();
    }


    /**
     *  Moves every second selected track to the other deck's playlist.
     */
    public final void distributeAlternating() {

        SoundPlayer p1 = MainFrame.getInstance().getWorkspace().player1;
        SoundPlayer p2 = MainFrame.getInstance().getWorkspace().player2;

        // Only the selected tracks are spread; with five selected, those at indices 1 and 3 go to
        // the other deck and those at 0, 2 and 4 stay.
        KaraokeSinger[] selected = ((AbstractTrackTable) table).getSelectedTracks();

        AbstractTrackTable pl1 = p1.controller.table;
        AbstractTrackTable pl2 = p2.controller.table;

        // Row counts are taken before any move, so afterwards only a deck whose playlist was empty
        // beforehand gets its first row loaded.
        int size1 = pl1.getPlaylistModel().getRowCount();
        int size2 = pl2.getPlaylistModel().getRowCount();

        // switchit is false when this panel shows deck 1's table; odd-indexed tracks then move
        // from deck 1 to deck 2, and otherwise from deck 2 to deck 1.
        boolean switchit = !pl1.equals(table);

        for (int i = 0; i < selected.length; i++) {
            KaraokeSinger fileBean = selected[i];

            if (i % 2 != 0) {

                if (!switchit) {
                    // A move clears the track's flag in the source table and updates the track in
                    // the target table.
                    pl1.setTrackFlag(fileBean, false);
                    pl2.updateTrack(fileBean);
                } else {
                    pl2.setTrackFlag(fileBean, false);
                    pl1.updateTrack(fileBean);
                }
            }
        }
        pl1.refreshModel();
        pl2.refreshModel();

        if (size1 == 0) {
            KaraokeSinger firstRow = pl1.getTrackForRow(0);
            p1.loadFileAsync(firstRow, false);
        }

        if (size2 == 0) {
            KaraokeSinger firstRow = pl2.getTrackForRow(0);
            p2.loadFileAsync(firstRow, false);
        }

    }


    /**
     *  Shuffles the tracks and moves every second one to the other deck's playlist.
     */
    public final void shuffleAlternating() {

        SoundPlayer p1 = MainFrame.getInstance().getWorkspace().player1;
        SoundPlayer p2 = MainFrame.getInstance().getWorkspace().player2;
        AbstractTrackTable pl1 = p1.controller.table;
        AbstractTrackTable pl2 = p2.controller.table;

        // Unlike distributeAlternating, this takes every track of the table rather than the
        // selection; Collections.shuffle reorders that list before the alternation starts.
        ArrayList<KaraokeSinger> selected = ((AbstractTrackTable) table).getTracks();
        int size1 = pl1.getPlaylistModel().getRowCount();
        int size2 = pl2.getPlaylistModel().getRowCount();

        boolean switchit = !pl1.equals(table);

        Collections.shuffle(selected);
        int i = 0;
        for (Iterator<KaraokeSinger> iter = selected.iterator(); iter.hasNext(); ) {
            KaraokeSinger fileBean = iter.next();

            if (i % 2 != 0) {

                if (!switchit) {
                    pl1.setTrackFlag(fileBean, false);
                    pl2.updateTrack(fileBean);
                } else {
                    pl2.setTrackFlag(fileBean, false);
                    pl1.updateTrack(fileBean);
                }
            }
            // The counter advances on every track, so after the shuffle the tracks at positions 1,
            // 3, 5 and so on move to the other deck.
            i++;
        }

        pl1.refreshModel();
        pl2.refreshModel();

        if (size1 == 0) {
            KaraokeSinger firstRow = pl1.getTrackForRow(0);
            p1.loadFileAsync(firstRow, false);
        }

        if (size2 == 0) {
            KaraokeSinger firstRow = pl2.getTrackForRow(0);
            p2.loadFileAsync(firstRow, false);
        }
    }

    /**
     *  Applies the skin settings to the playlist panel.
     */
    public final void updateUI() {

        // Swing's JPanel constructor calls updateUI before this class's fields are assigned, so
        // skin is still null then and the whole skinning pass is skipped.
        if (skin != null) {
            if (skin == null) {
                logger.warning("No skin loaded!");

                return;
            }

            logger.info("Skin Playlists...");

            try {

                Element skinElement = skin.findElement("dualsoundplayer/soundplayer/playlist");

                // Skin Panel
                SkinComponent panelSettings = new SkinComponent();
                // Settings are applied by layoutMode, the deck's player id, so each deck can be
                // skinned differently from the same element.
                SkinLoader.applySettingsIndexed(skinElement, panelSettings, layoutMode);

                try {
                    SkinLoader.applyToComponent(this, panelSettings);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }

                // Skin Actionbutton-panel to set layout-params of button bin
                Element buttonPanelElement = skin.findElement("dualsoundplayer/soundplayer/playlist/buttonpanel");
                Element buttonPanelData = buttonPanelElement.getChild("settings");
                // The toolbar layout constraints are replaced with the skin's layoutparams, which
                // overrides the constraints set in the constructor.
                layout.setLayoutConstraints(buttonPanelData.getAttributeValue("layoutparams"));

				/* read the visibility map from the skinfile
				 * this map shows the status (hidden / not hidden)
				 * for each mode
				 */
                if (skinElement != null) {
                    // The visibility map is keyed by combination mode id; the panel's visibility
                    // changes only when the current mode id is present in the map.
                    visibilityMap = SkinLoader.readModeVisibility(skinElement);

                    String Lid;
                    if (ToolSwitchPanel.getInstance() != null
                            && (Lid = ToolSwitchPanel.getInstance().getCombinationModeId()) != null
                            && visibilityMap.get(Lid) != null) {
                        setVisible(visibilityMap.get(Lid));
                    }

                }
               

            } catch (Exception e) {
                // Any exception while skinning, including missing skin elements, is only logged,
                // and the viewport background below is still set.
                logger.log(Level.WARNING, "Skin is corrupt! Couldn't skin playlist. ->", e);
            }

            scrollPane.getViewport().setBackground(ThemeManager.tableBackground);
        }
    }


    /**
     *  Refreshes the summary when the playlist model or the filter of this deck changes.
     *
     * @param e  The current PlayerEvent
     */
    public final void playerStateChanged(PlayerEvent e) {

        // Events for another deck are ignored; events without a deck are handled.
        if ((e.deck != null) && !e.deck.equals(deck)) return;

        // Type 29 always refreshes the summary, while type 17 refreshes it only when the event
        // data is this panel's own table.
        if (e.type == 29) {
            refreshList();
            return;
        }

        if (e.type == 17) {
            AbstractTrackTable source = (AbstractTrackTable) e.data;

            if ((table != null) && (source != null) && source.equals(table)) {
                refreshList();
            }
        }
    }

    public final void playerStateChangedNew(SearchListener event) {

    }


    public final void preferenceChange(final PreferenceChangeEvent arg) {

        // Only this exact key string triggers a summary refresh; every other preference key is
        // ignored.
        if (arg.getKey().equals("playlist_{pid}.table.playtime_instead_playduration")) {
            refreshList();
        }
    }
}
