/*
 * Builds the main application panel: it gathers the shared player, waveform, mixer,
 * master-effects, file-archive and tool-switch components while reporting startup progress, then
 * places them in a three-column, eight-row grid that is driven by constraint strings. Skinning
 * happens in updateUI, which reads the skin's background, panel settings, playlist cell
 * constraints and a per-mode visibility table that isModeVisible consults. setUndocked moves the
 * file archive between this grid and a separate frame, keeping its cell constraints so that
 * docking puts it back in the same place. updateModeVisibility combines each component's own
 * per-mode map with the main mode from the preferences.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

import model.PlayerNative;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 *
 * The MainPanel-Component for SolvaTo
 *
 */
@SuppressWarnings("serial")
public final class SolvaToPanel extends JXPanel {

    public transient DualPlayerController decks;
    public transient FileArchivePanel fileArchive;
    // components
    transient ToolSwitchPanel toolSwitch;
    transient MainMixerPanel mixerPanel;
    public transient EmbeddedWindowPanel playlistPanel;
    public transient VstPluginPanel vstPanel;
    transient MasterEffectsPanel masterEffects;
    transient Logger logger;
    /**
     * Always the inverse of the last flag passed to setUndocked; it is assigned before anything
     * else happens there.
     */
    public boolean docked = true;
    /**
     * Created on the first undock and reused afterwards; it is hidden on dock rather than
     * disposed.
     */
    public AppIconFrame undockedFrame;
    public SystemPreferences preferences;
    public MainWaveformPanel waveform;
    /**
     * Kept as a field so later calls can change row and cell constraints and read back a
     * component's current constraints.
     */
    public FlexMigLayout layout;
    /**
     * stores skin stuff for this class
     */
    private Skin skinManager;
    /**
     * rows
     */
    private String secondRowConstraints;
    private String thirdRowConstraints;
    private String firstRowConstraints;
    private String fourthRowConstraints;
    private String fifthRowConstraints;
    private String sixthRowConstraints;
    private String topRowConstraints;
    private String seventhRowConstraints;
    /**
     * cell constraints
     */
    private String waveformConstraints;
    private String fileArchiveConstraints;
    private String playlistOneConstraints;
    private String playlistTwoConstraints;
    /**
     * Maps a mode id to a table of component id to flag; updateUI rebuilds it from the skin on
     * each call.
     */
    private HashMap<String, HashMap<String, Boolean>> modeVisibility;
    /**
     * we need to store constraints so this component can be put back on the right place.
     */
    private String savedConstraints;

    /** builds the panel with all its specific methods.*/
    public SolvaToPanel() {
        // Skin and preferences are fetched before anything else because updateUI at the end of the
        // constructor depends on skinManager being set.
        logger = Logger.getLogger(this.getClass().getName());
        preferences = SystemPreferences.getInstance();
        skinManager = Skin.getInstance();

        // main panel structure
        setOpaque(true);

        // all time consuming instantiations here
        JobStopwatch progress = new JobStopwatch();
        // The stopwatch is restarted before each timed step, so each logged elapsed time covers
        // only that step.
        progress.start();
        final StartupController startup = StartupController.getInstance();
        logger.finer("Create DualSoundPlayer...");
        // Progress values rise through the constructor (27, 49, 55, 60, 65, 67), and each comes
        // with a localized splash message.
        startup.notifyProgress(27, Messages.getInstance().getString("splash/message[@id='creating_soundplayers']", true));
        decks = DualPlayerController.getInstance();

        final PlayerModel playerModel = PlayerModel.getInstance();
        final NativePlayer nativePlayer1 = decks.player1.player;
        final NativePlayer nativePlayer2 = decks.player2.player;
        // the dual player is created lazily
        if (decks.dualPlayer == null) {
            // The dual player must exist before it is added at cell 1 1 below and before
            // setUndocked calls refreshLayout on it.
            decks.dualPlayer = new MultiSplitState(decks);
        }
        logger.finer("Finished Creating DualSoundPlayer: " + progress.getElapsedTime());
        waveform = MainWaveformPanel.getInstance();

        progress.start();
        startup.notifyProgress(49, Messages.getInstance().getString("splash/message[@id='creating_mixer']", true));
        mixerPanel = MainMixerPanel.getInstance();
        logger.info("Creating Mixer - Finished. " + progress.getElapsedTime());

        playlistPanel = new EmbeddedWindowPanel();

        // The VST panel is created only when native VST support is reported; otherwise vstPanel
        // stays null, and the later add is guarded by the same check.
        if (PlayerNative.isVSTSupported()) {
            vstPanel = new VstPluginPanel();
        }
        progress.start();
        startup.notifyProgress(55, Messages.getInstance().getString("splash/message[@id='creating_master']", true));
        masterEffects = MasterEffectsPanel.getInstance();
        logger.info("Creating Master Effects - Finished. " + progress.getElapsedTime());
        progress.start();

        startup.notifyProgress(60, Messages.getInstance().getString("splash/message[@id='creating_fa']", true));
        fileArchive = FileArchivePanel.getInstance();
        logger.info("Creating FileArchive - Finished. " + progress.getElapsedTime());

        startup.notifyProgress(65, Messages.getInstance().getString("splash/message[@id='creating_userinterface']", true));
        logger.info("Creating ToolSwitchPanel...");
        // The first tool-switch lookup receives this panel; later code in this class uses the
        // no-argument getInstance.
        toolSwitch = ToolSwitchPanel.getInstance(this);

        setOpaque(true);

        // hidemode 2 is set at layout level, so hidden components take up no space, which lets the
        // mode visibility collapse rows.
        this.layout = new FlexMigLayout(" hidemode 2, insets 0, gap 0!, nocache  ", // Layout Constraints
                "", // Column constraints
                ""); // Row constraints


        // The layout must be installed before the add calls so that their cell strings are read by
        // it.
        this.setLayout(this.layout);

        /**
         * row format definitions.
         */
        firstRowConstraints = "[fill, grow ]";

        // Used as row index 1, the deck row, because applyRowConstraints puts it second; min!
        // keeps the players at their minimum height.
        topRowConstraints = "[fill,top,min!]";
        secondRowConstraints = "[fill,grow  ]";
        thirdRowConstraints = "[fill,grow ]";
        fourthRowConstraints = "[fill ]";
        fifthRowConstraints = "[fill ]";
        sixthRowConstraints = "[fill]";
        seventhRowConstraints = "[fill, pref!]";


        // HANDLE COLUMNS
        final String colconstraints = "[sg1, grow,fill]0![fill,170!]0![sg1, grow,fill]";
        // Outer columns share size group sg1 and so stay equally wide, the middle column is fixed
        // at 170 for the dual player, and the 0! gaps remove spacing between columns.
        this.layout.setColumnConstraints(colconstraints);


        // add components


        applyRowConstraints(firstRowConstraints, secondRowConstraints, thirdRowConstraints);


        // Row 0 holds the waveform across all three columns and takes firstRowConstraints, which
        // grows.
        this.waveformConstraints = "cell 0 0 , spanx 3 , gap 0  ";
        this.add(this.waveform, this.waveformConstraints);

        this.add(this.decks.player1, "cell 0 1  , gap 0 ,  ");
        this.add(this.decks.player2, " cell 2 1 , gap 0 , ");

        // spany 2 covers rows 1 and 2, so the dual player sits in the middle column beside both
        // decks and both playlists.
        this.add(this.decks.dualPlayer, "cell 1 1, spany 2, shrink 100, gap 0  ");

		playlistOneConstraints = "cell 0 2 ,  , gap 0 , grow , hidemode 2 ,  growprio 50";
		playlistTwoConstraints = "cell 2 2 ,  , gap 0 , grow ,  hidemode 2 ,  growprio 50";
        this.add(this.decks.player1.controller, playlistOneConstraints);
        this.add(this.decks.player2.controller, playlistTwoConstraints);

        // growprio 80 is higher than the playlists' 50, so the file archive is given priority when
        // spare height is handed out; the string is stored so the placement can be reused.
        fileArchiveConstraints = "cell 0 3, spanx 3, gap 0, grow, ,  hidemode 2 ,   growprio 80 ";
        this.add(this.fileArchive, fileArchiveConstraints);

        this.add(this.mixerPanel, "cell 0 4, spanx 3 ,  gap 0!,grow");

        // The embedded window panel and the VST panel are both given cell 0 5.
        this.add(this.playlistPanel, "cell 0 5, spanx 5, gap 0!");

        if (PlayerNative.isVSTSupported()) {
            this.add(this.vstPanel, "cell 0 5, spanx 5, gap 0!");
        }


        if (masterEffects == null) {
            logger.warning("SolvaToPanel.masterEffectsPanel is null! No skin loaded?");
        }


        // Row 7 uses seventhRowConstraints (pref!), and h 39! fixes the tool switch height.
        this.add(this.toolSwitch, "cell 0 7, spanx 3 , growx, align center bottom, h 39!, gap 0 ");


        startup.notifyProgress(67, Messages.getInstance().getString("splash/message[@id='init_skinning']", true));

        // The JPanel superclass constructor already called updateUI before the fields were set,
        // when skinManager was still null, so this call is the one that actually applies the skin.
        updateUI();

    }

    /**
     * dock/undock filearchive.
     * @param undock
     */
    public final void setUndocked(boolean undock) {
        // Undocking first turns off the file-archive main mode, then saves the archive's current
        // cell constraints so that a later dock can re-add it at the same place.
        this.docked = !undock;


        if (undock) {

            ToolSwitchPanel.getInstance().setMainMode(MainMode.MAINMODE_FILEARCHIVE, false);


            if (this.layout != null && this.layout.getComponentConstraints(this.fileArchive) != null) {
                savedConstraints = this.layout.getComponentConstraints(this.fileArchive).toString();
            }

            if (this.undockedFrame == null) {
                this.undockedFrame = new AppIconFrame();
                this.undockedFrame.setTitle("SolvaTo :: " + Messages.getInstance().getString("filearchive/jframe[@id='undocked']/label", true));
                this.undockedFrame.setName("faFrame");

                // Closing the frame does not dispose it; the listener docks the archive again, and
                // that call hides the frame through setVisible(false).
                this.undockedFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                this.undockedFrame.setResizable(true);

                this.undockedFrame.addWindowListener(new WindowAdapter() {

                    @Override
                    public final void windowClosing(WindowEvent e) {
                        setUndocked(false);
                    }
                });
            }

            this.undockedFrame.setSize(800, 600);
            // The 800x600 size serves as the normal-state size, while the frame state is set to
            // maximized.
            this.undockedFrame.setState(Frame.MAXIMIZED_BOTH);

            if (this.fileArchive.getParent() != null) {
                // The archive is reparented and the frame packed only when it is not already in
                // the frame, so repeated undock calls do not re-add it.
                if (this.fileArchive.getParent() == this.undockedFrame) ;
                else {
                    this.fileArchive.getParent().remove(this.fileArchive);
                    this.undockedFrame.add(this.fileArchive);
                    this.undockedFrame.pack();
                }
            }
            final Component w = this.undockedFrame;
            final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            final int sw = screenSize.width, sh = screenSize.height;
            // Centering uses the frame's current size: the packed size when the archive was just
            // moved in, otherwise 800x600.
            w.setLocation(SwingInvoker.centerPoint(sw, sh, w.getWidth(), w.getHeight()));


            DockManager.getInstance().restoreFrame(this.undockedFrame);

            this.fileArchive.setVisible(true);
        } else {
            // On dock, DockManager state is saved, the archive is detached from the frame, and it
            // is re-added here with the saved constraints.
            DockManager.getInstance().saveAll();
            if (this.fileArchive.getParent() != null) {
                this.fileArchive.getParent().remove(this.fileArchive);
            }
            this.add(this.fileArchive, savedConstraints);
            PreviewPlayerPanel.getInstance().hide();
        }

        // Shows or hides the frame to match the flag, then a player event carrying the same flag
        // is dispatched.
        this.undockedFrame.setVisible(undock);
        // notify the listeners about the changed small mode
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(35, Boolean.valueOf(undock)));

        // The dual player lays out its middle console again; undocked, it shows the third widget.
        this.decks.dualPlayer.refreshLayout();

        // revalidate is needed because components were added or removed, so the grid has to be
        // laid out again.
        revalidate();
    }


    /**
     * The arguments become rows 0, 2 and 3, with the fixed fields filling rows 1 and 4 to 7. That
     * makes eight rows joined by zero gaps, for example "[fill, grow ]0![fill,top,min!]0!…0![fill,
     * pref!]".
     */
    private void applyRowConstraints(String r1, String r2, String r3) {
        try {
            this.layout.setRowConstraints(
                    r1 + "0!" +
                            topRowConstraints + "0!" +
                            r2 + "0!" +
                            r3 + "0!" +
                            this.fourthRowConstraints + "0!" +
                            this.fifthRowConstraints + "0!" +
                            this.sixthRowConstraints + "0!" +
                            this.seventhRowConstraints
            );
        } catch (IllegalArgumentException iae) {
            // A malformed constraint string is logged as a warning and does not abort
            // construction.
            logger.log(Level.WARNING, "", iae);
        }
    }

    /**
     * uses the model to look up the players.
     * @return true if at least one player is playing.
     */
    public static boolean anyChannelActive() {
        // True as soon as any player in the model reports isPlaying.
        PlayerModel playerModel = PlayerModel.getInstance();
        // The list is walked in order and the method returns on the first playing engine; an empty
        // list gives false, and each element is cast to PlaybackEngine.
        ListIterator iterator = playerModel.players.listIterator();
        while (iterator.hasNext()) {
            if (((PlaybackEngine) iterator.next()).isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * skins this class. reacts on changes in the available modes specified in the
     * skin file. enable or disable components for specific modes.
     */
    @Override
    public final void updateUI() {
        super.updateUI();
        // Skipped while skinManager is null, which is the case during the superclass constructor.
        if (this.skinManager != null) {
            // set mainpanel background
            final ImagePainter painter = new ImagePainter();
            painter.setVerticalRepeat(true);
            painter.setHorizontalRepeat(true);
            try {
                // The bundled background image is the default; a skin background element replaces
                // it through its img attribute, and a null URL falls back to a plain 0x333333
                // background.
                URL imageUrl = this.getClass().getResource("/res/pics/main/um_bg2.png");
                final Element element = this.skinManager.findElement("ultramixerpanel/background");
                if (element != null) {
                    imageUrl = this.skinManager.resolveSkinUrl(element.getAttributeValue("img"));
                }
                if (imageUrl != null) {
                    painter.setImage(SkinImageCache.loadBufferedImage(imageUrl));
                    this.setBackgroundPainter(painter);
                } else {
                    this.setBackground(new Color(0x333333));
                }
            } catch (Exception ex) {
                // A failure loading the background is logged, and the rest of the skinning still
                // runs.
                this.logger.log(Level.WARNING, "", ex);
            }

            Element element = this.skinManager.findElement("waveform");
            if (element == null) {
                // Each missing skin element returns at once, so everything after it is skipped,
                // including the mode visibility table and its application.
                return;
            }
            SkinLoader.applyPanelSettings(element, this.waveform);
            if (this.waveform != null) {
                this.waveform.setVisible(preferences.gui_isWaveformEnabled());
            }

            element = this.skinManager.findElement("filearchive");
            if (element == null) {
                return;
            }
            SkinLoader.applyPanelSettings(element, this.fileArchive);


            element = this.skinManager.findElement("dualsoundplayer/soundplayer/playlist");
            if (element == null) {
                return;
            }
            SkinLoader.applyPanelSettings(element, DualPlayerController.getInstance().player1.controller);
            SkinLoader.applyPanelSettings(element, DualPlayerController.getInstance().player2.controller);

            // apply component constraints from skin
            if (this.layout != null) {
                Element elementConstraint;
                try {
                    elementConstraint = this.skinManager.findElement("dualsoundplayer/soundplayer/playlist/playlist_1");
                    // Skin-supplied constraints replace the playlistOneConstraints and
                    // playlistTwoConstraints set in the constructor; any failure is only logged.
                    this.layout.setComponentConstraints(DualPlayerController.getInstance().player1.controller, SkinLoader.getComponentParams(elementConstraint));
                    elementConstraint = this.skinManager.findElement("dualsoundplayer/soundplayer/playlist/playlist_2");
                    this.layout.setComponentConstraints(DualPlayerController.getInstance().player2.controller, SkinLoader.getComponentParams(elementConstraint));
                } catch (Exception ex) {
                    this.logger.log(Level.WARNING, "", ex);
                }
            }

            element = this.skinManager.findElement("ultramixerpanel");
            // read mode based visibility settings.
            final Element modesElement = Skin.selectElement(element, "modes");
            // Each child of modes describes one mode: its first attribute's value is the mode id
            // and every other attribute is a component flag. For example id="a" playlist="true"
            // mixer="false" gives "a" → {playlist=true, mixer=false}.
            final List modes = modesElement.getChildren();
            this.modeVisibility = new HashMap<String, HashMap<String, Boolean>>();
            for (final Object o : modes) {
                final Element modeElement = (Element) o;
                List<Attribute> attributeList = modeElement.getAttributes();
                List<Attribute> flagAttributes = null;
                // A mode with only one attribute gets an empty flag map, so isModeVisible reports
                // every component hidden in that mode.
                if (attributeList != null && attributeList.size() > 1) {
                    flagAttributes = attributeList.subList(1, attributeList.size());
                }
                final HashMap<String, Boolean> map = new HashMap<String, Boolean>();
                if (flagAttributes != null) {
                    for (final Attribute attribute : flagAttributes) {
                        boolean value = true;
                        try {
                            // An attribute that cannot be read as a boolean is logged and counts
                            // as true.
                            value = attribute.getBooleanValue();
                        } catch (DataConversionException ex) {
                            this.logger.log(Level.WARNING, "", ex);
                        }
                        map.put(attribute.getName(), value);
                    }
                }
                // Elements with no attributes have no id and are left out of the table.
                if (attributeList != null && !attributeList.isEmpty()) {
                    this.modeVisibility.put(attributeList.get(0).getValue(), map);
                }
            }


            // apply mode based visibility settings.
            final String mode = ToolSwitchPanel.getInstance().getCombinationModeId();
            // The current combination mode selects the row of the table; the playlist flag drives
            // both deck playlists together.
            if (this.decks.player1.controller != null && this.decks.player2.controller != null) {
                this.decks.player1.controller.setVisible(this.isModeVisible(mode, "playlist"));
                this.decks.player2.controller.setVisible(this.isModeVisible(mode, "playlist"));
            }
            if (this.fileArchive != null) {
                this.fileArchive.setVisible(this.isModeVisible(mode, "filearchive"));
            }
            if (this.mixerPanel != null) {
                this.mixerPanel.setVisible(this.isModeVisible(mode, "mixer"));
            }
        }

    }

    /**
     * @param mode
     * @param id
     * @return true if the component with the given id is visible in the given mode
     */
    private boolean isModeVisible(String mode, String id) {
        // An unknown mode gives false, and so does a known mode with no entry for the id, because
        // Boolean.TRUE.equals(null) is false.
        if (this.modeVisibility.get(mode) != null) {
            return Boolean.TRUE.equals(this.modeVisibility.get(mode).get(id));
        }
        return false;
    }

    /**
     * sets the visibility of the master effects, the mixer and the filearchive depending on the current mode.
     */
    public void updateModeVisibility() {
        // Each component's own per-mode map wins; when it has no entry for the current mode, the
        // fallback is whether the preference main mode is that component's mode. Example: no mixer
        // entry with main mode MAINMODE_MIXER makes the mixer visible.
        final Boolean masterVolumeVisible = this.masterEffects.visibilityMap.get(ToolSwitchPanel.getInstance().getCombinationModeId());
        this.masterEffects.setVisible(masterVolumeVisible != null ? masterVolumeVisible : preferences.gui_getMainMode() == MainMode.MAINMODE_MASTER_EFFECTS);

        Boolean mixerVisible = this.mixerPanel.visibilityMap.get(ToolSwitchPanel.getInstance().getCombinationModeId());
        // The file archive's show call gets false only in the waitlist-only main mode, and it runs
        // before the archive's visibility is set.
        Boolean filearchiveVisible = this.fileArchive.getModeVisibility().get(ToolSwitchPanel.getInstance().getCombinationModeId());
        // special behaviour
        this.fileArchive._showFilearchive(preferences.gui_getMainMode() != MainMode.MAINMODE_WAITLIST_ONLY);

        if (mixerVisible == null) {
            mixerVisible = preferences.gui_getMainMode() == MainMode.MAINMODE_MIXER;
        }
        if (filearchiveVisible == null) {
            filearchiveVisible = preferences.gui_getMainMode() == MainMode.MAINMODE_FILEARCHIVE;
        }


        this.mixerPanel.setVisible(mixerVisible);
        this.fileArchive.setVisible(filearchiveVisible);

    }

    /**
     * fires a COMPONENT_SHOWN event on the master effects panel
     *
     * @param visible
     */
    public void fireComponentShown(boolean visible) {
        // A false argument does nothing. True posts a synthetic COMPONENT_SHOWN event to the
        // master effects panel so its component listeners run even though its visibility flag is
        // not changed here.
        if (visible) {
            this.masterEffects.dispatchEvent(new ComponentEvent(this.masterEffects, ComponentEvent.COMPONENT_SHOWN));
        }
    }

}
