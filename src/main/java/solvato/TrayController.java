/*
 * Moves the application between its main frame and a system tray icon, and keeps the icon's
 * tooltip on the current track. The constructor builds the popup from the "tray/menu" definition
 * and appends key-binding text to item labels. It prepares the icon but does not add it.
 * setInTray(true) subscribes to player events, adds the icon and hides the frame. Clicking the
 * icon removes it and calls setInTray(false), which unsubscribes and shows the frame again. Menu
 * commands quit, restore the frame or skip to the next track through the auto-DJ.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public final class TrayController implements PlayerStateListener {

    /**
     * Created once in the constructor, then added or removed on each round trip to the tray.
     */
    TrayIcon trayIcon = null;
    SystemTray systemTray = null;
    private Logger logger = Logger.getLogger(getClass().getName());

    public TrayController() {

        // SystemTray.getSystemTray throws UnsupportedOperationException when the platform has no
        // tray, so construction fails there.
        systemTray = SystemTray.getSystemTray();

        ImageIcon icon = new ImageIcon(MainFrame.getInstance().getIconImage());

        PopupMenu menu = new PopupMenu();

        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Commands are the action commands of the items from the menu definition; a
                // command matching no branch has no effect.
                String command = actionEvent.getActionCommand();

                if ("quit".equals(command)) {
                    boolean undockResult;
                    // The icon is removed only when quit returns true, so a cancelled quit leaves
                    // it in the tray.
                    if (undockResult = MainFrame.getInstance().quit(false, new Runnable[0])) {
                        systemTray.remove(trayIcon);
                    }

                }
                else if ("show_solvato".equals(command)) {
                    // This restores the frame directly rather than through setInTray(false), so
                    // the player listener added by setInTray(true) stays registered.
                    systemTray.remove(trayIcon);
                    MainFrame.getInstance().setVisible(true);
                    MainFrame.getInstance().toFront();
                }
                else if ("switch_to_minimode".equals(command)) {
                    // no action for this command
                }
                else if ("next_track".equals(command)) {
                    AutoDj autoDj;
                    autoDj = AutoDj.getInstance();
                    autoDj.logger.info("startAndFadeToNextSong");
                    CrossfaderPanel crossfader;
                    SoundPlayer gaptrail;
                    // Unlocks the crossfader and sends state entry 2 to the preferred player
                    // before fading. A new fade listener replaces any earlier one.
                    autoDj.setCrossfaderLocked(false);
                    gaptrail = DualPlayerController.getPreferredPlayer();
                    StateEntry pc = new StateEntry(2, true);
                    gaptrail.dispatchEvents(new StateEntry[]{ pc });
                    autoDj.fadeListener = new AutoDjFadeWaitlistListener(autoDj);
                    (crossfader = MainMixerPanel.getInstance().crossfader).stopFades();
                    // With no auto-DJ player, nothing is faded; pendingNextTrack records the
                    // request instead.
                    if (autoDj.autoDjEvent == null) {
                        autoDj.logger.info("AutoDJ beenden, keine Songs mehr da");
                        autoDj.pendingNextTrack = true;
                    }
                    else {
                        autoDj.logger.info("nextSoundPlayer.getLoadedSoundFile() = " + autoDj.autoDjEvent.currentFile);
                        if (autoDj.autoDjEvent.currentFile != null) {
                            boolean ffNextSound = true;
                            // Playback starts before the fade, and beat matching is requested only
                            // in sync mode.
                            autoDj.autoDjEvent.startPlayback(ffNextSound);
                            if (autoDj.preferences.mixer_isSyncMode()) {
                                autoDj.autoDjEvent.autoBeatMatch(true);
                            }
                            crossfader = MainMixerPanel.getInstance().crossfader;
                            SoundPlayer nextSoundPlayer = autoDj.autoDjEvent;
                            if (autoDj.autoDjEvent == null) {
                                PlaylistManager.getInstance();
                                nextSoundPlayer = null;
                            }
                            // Fades toward the auto-DJ player, passing the fade listener created
                            // above.
                            crossfader.startNextSongFade(true, nextSoundPlayer, autoDj.fadeListener);
                        }

                        else {
                            autoDj.logger.info("ADJ: Titel war nicht geladen!");
                        }
                    }
                }
            }
        };

        UiDefaultsRegistry.getInstance().registerMenu("tray/menu", menu, listener);
        // Labels are extended after registerMenu, so the items already exist. Each item's name
        // serves as its key-binding id.
        for (int i = 0; i < menu.getItemCount(); i++) {
            String text;
            MenuItem menuItem;
            String id = (menuItem = menu.getItem(i)).getName();

            // Empty key text leaves the label unchanged. Otherwise, for example, label "Quit" with
            // key text "Ctrl+Q" becomes "Quit (Ctrl+Q)".
            if ((text = KeyBindingManager.getInstance().getKeyText(id)).length() > 0) {
                menuItem.setLabel(menuItem.getLabel().concat(" (".concat(text).concat(")")));
            }
        }

        trayIcon = new TrayIcon(icon.getImage(), "SoundDesk", menu);
        trayIcon.setToolTip("Click on the icon to show SoundDesk");
        // Auto-size scales the frame's icon image to fit the tray slot.
        trayIcon.setImageAutoSize(true);

        // The icon's default action brings the frame back and removes the icon.
        trayIcon.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                systemTray.remove(trayIcon);
                setInTray(false);
            }

        });

    }

    /**
     * true subscribes, adds the icon and hides the frame. false unsubscribes and shows the frame
     * but does not remove the icon; the callers in this class remove it first.
     */
    public final void setInTray(boolean setInTray) {
        if (setInTray) {
            try {
                PlayerEventDispatcher eventDispatcher;
                (eventDispatcher = PlayerEventDispatcher.getInstance()).addListener(this, 0, false);
            }
            catch (PrioException ej) {
                ej.printStackTrace();
            }

            try {
                systemTray.add(trayIcon);
            }
            catch (AWTException e) {
                this.logger.log(Level.WARNING, "", e);
            }

            MainFrame.getInstance().setVisible(false);
        }
        else {
            PlayerEventDispatcher.getInstance().removeListener(this);
            MainFrame.getInstance().setVisible(true);
        }
    }

    @Override
    public final void playerStateChanged(PlayerEvent playerEvent) {
        // Only event type 1 updates the tooltip; every other type is ignored.
        if (playerEvent.type != 1) {
            ;
        }
        else {
            UMFileArchiveFile file;
            // With no current file the tooltip falls back to the bare name; otherwise artist,
            // title and length are appended.
            if ((file = playerEvent.deck.currentFile) == null) {
                trayIcon.setToolTip("SoundDesk");
            }
            else {
                trayIcon.setToolTip("SoundDesk - " + file.getArtist() + " - " + file.getTitle() + " (" + file.getLengthStr() + ")");
            }
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener audioEvent) {

    }

}
