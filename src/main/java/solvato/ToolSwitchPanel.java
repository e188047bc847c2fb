package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.FlowLayout;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import model.PlayerNative;

/**
 * The main tool bar at the bottom of the main window. Its toggle buttons switch the main mode
 * (file archive, mixer, external VST, or the playlists alone), the view (wait list or two
 * playlists), open the master and inputs panels, the preferences menu, the jukebox and the
 * waveform. The button listeners are the ToolSwitch*Listener classes.
 */
public final class ToolSwitchPanel extends JPanel {

	/**
	 * The single panel; null until the main window content has created it.
	 */
	public static ToolSwitchPanel instance;

	private Logger logger = Logger.getLogger(getClass().getName());

	public SystemPreferences preferences;

	/**
	 * True while the saved mode is restored at start-up: the layouts of the previous mode are then
	 * not stored, because none has been shown yet.
	 */
	public boolean initialized;

	public SkinnableCheckBox archiveButton;
	public SkinnableCheckBox archiveArrowButton;
	public SkinnableCheckBox mixerButton;
	public SkinnableCheckBox vstButton;
	public SkinnableCheckBox masterButton;
	public SkinnableCheckBox inputsButton;
	public SkinnableCheckBox waitlistButton;
	public SkinnableCheckBox playlistsButton;
	public SkinnableCheckBox waveformButton;
	public SkinnableCheckBox preferencesButton;
	/**
	 * Only the private cloud editions have a jukebox button; null otherwise.
	 */
	public SkinnableCheckBox jukeboxButton;
	/**
	 * When selected, loading a recently played track does not ask first; null when the skin has no
	 * such toggle.
	 */
	public SkinnableCheckBox recentWarningToggle;

	private SolvaToPanel content;

	private boolean jukeboxBound;

	/**
	 * content is used only by the first call; later calls return the existing panel and ignore
	 * their argument.
	 */
	public static synchronized ToolSwitchPanel getInstance(SolvaToPanel content) {
		if (instance == null) {
			instance = new ToolSwitchPanel(content);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(content) has run once.
	 */
	public static ToolSwitchPanel getInstance() {
		return instance;
	}

	private ToolSwitchPanel(SolvaToPanel content) {
		// Buttons appear centred, 2 px apart, in the order they are created below.
		super(new FlowLayout(FlowLayout.CENTER, 2, 2));
		this.content = content;
		this.preferences = SystemPreferences.getInstance();
		setOpaque(false);

		archiveButton = createButton("toolswitchpanel/filearchive");
		archiveButton.addItemListener(new ToolSwitchArchiveModeListener(this));
		archiveButton.addItemListener(new ToolSwitchArchiveArrowSyncListener(this));
		archiveButton.addActionListener(new ToolSwitchArchiveToFrontListener(this));

		archiveArrowButton = createButton("toolswitchpanel/filearchive_arrow");
		archiveArrowButton.addActionListener(new ToolSwitchArchiveMenuListener(this));

		mixerButton = createButton("toolswitchpanel/mixer");
		mixerButton.addItemListener(new ToolSwitchMixerListener(this));

		// Without VST support vstButton stays null; setButton skips null buttons.
		if (PlayerNative.isVSTSupported()) {
			vstButton = createButton("toolswitchpanel/vst");
			vstButton.addItemListener(new ToolSwitchVstListener(this));
		}

		masterButton = createButton("toolswitchpanel/master");
		masterButton.addItemListener(new ToolSwitchMasterListener(this));

		inputsButton = createButton("toolswitchpanel/inputs");
		inputsButton.addItemListener(new ToolSwitchInputsListener(this));

		playlistsButton = createButton("toolswitchpanel/playlists");
		playlistsButton.addActionListener(new ToolSwitchPlaylistsListener(this));

		waitlistButton = createButton("toolswitchpanel/waitlist");
		waitlistButton.addActionListener(new ToolSwitchWaitlistListener(this));

		if (NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()) {
			jukeboxButton = createButton("toolswitchpanel/jukebox");
			jukeboxButton.addItemListener(new ToolSwitchJukeboxListener(this));
		}

		waveformButton = createButton("toolswitchpanel/waveform");
		// Set before the listener is added, so restoring the stored preference does not run the
		// waveform listener.
		waveformButton.setSelected(preferences.gui_isWaveformEnabled(), true);
		waveformButton.addItemListener(new ToolSwitchWaveformListener(this));

		preferencesButton = createButton("toolswitchpanel/preferences");
		preferencesButton.addItemListener(new ToolSwitchPreferencesMenuListener(this));

		// Runs after all listeners are registered, so it relies on syncButtons not firing them.
		syncButtons(preferences.isWaitlistMode(), preferences.gui_getMainMode());
	}

	private SkinnableCheckBox createButton(String skinName) {
		SkinnableCheckBox button = new SkinnableCheckBox();
		button.setFocusable(false);
		button.loadSkin(skinName);
		add(button);
		return button;
	}

	/**
	 * @return the id of the current view and main mode as the skin names it in its mode
	 *         visibility lists, e.g. "waitlist_mixer" or "playlists_only".
	 */
	public String getCombinationModeId() {
		MainMode mode = preferences.gui_getMainMode();
		// The two playlist-only modes already name the view, so they get no view prefix.
		if (mode == MainMode.MAINMODE_WAITLIST_ONLY) {
			return CombinationMode.COMBINATIONMODE_WAITLIST_ONLY.label;
		}
		if (mode == MainMode.MAINMODE_2PLAYLIST_ONLY) {
			return CombinationMode.COMBINATIONMODE_2PLAYLIST_ONLY.label;
		}
		// Example: wait list shown and a mode labelled "mixer" give "waitlist_mixer".
		return (preferences.isWaitlistMode() ? "waitlist_" : "playlists_") + mode.label;
	}

	public void setMainMode(MainMode mode) {
		setMainMode(mode, true);
	}

	/**
	 * Switches the main mode.
	 * @param applyLayout false when the file archive is leaving the panel (undocking): only the
	 *            mode and the buttons change, the panels keep their layout.
	 */
	public void setMainMode(MainMode mode, boolean applyLayout) {
		// Keeps the current view; only the mode changes.
		switchMode(preferences.isWaitlistMode(), mode, applyLayout);
	}

	/**
	 * Shows the wait list instead of the two playlists.
	 */
	public void showWaitlistOnly() {
		switchView(true);
	}

	/**
	 * Shows the two playlists instead of the wait list.
	 */
	public void showPlaylistsOnly() {
		switchView(false);
	}

	private void switchView(boolean waitlist) {
		MainMode mode = preferences.gui_getMainMode();
		// Only the playlist-only modes depend on the view; any other mode is kept and only the
		// view flag changes.
		if (mode == MainMode.MAINMODE_WAITLIST_ONLY || mode == MainMode.MAINMODE_2PLAYLIST_ONLY) {
			mode = waitlist ? MainMode.MAINMODE_WAITLIST_ONLY : MainMode.MAINMODE_2PLAYLIST_ONLY;
		}
		switchMode(waitlist, mode, true);
	}

	/**
	 * Opens the mixer, closing the master panel first if it is open.
	 */
	public void showMixer() {
		// Master is deselected first, so its listener collapses the main panel before the mixer
		// opens.
		if (masterButton.isSelected()) {
			masterButton.setSelected(false);
		}
		if (!mixerButton.isSelected()) {
			mixerButton.setSelected(true);
		}
	}

	/**
	 * Opens the master panel (its listener checks the user's right).
	 */
	public void showMaster() {
		if (!masterButton.isSelected()) {
			masterButton.setSelected(true);
		}
	}

	/**
	 * Shows the file archive, or hides it when it is shown. May be called from any thread.
	 */
	public void toggleArchive() {
		SwingInvoker.runOnEdt(new Runnable() {

			@Override
			public void run() {
				// Reads and writes the selection on the event thread, so the toggle uses the state
				// at run time, not at call time.
				archiveButton.setSelected(!archiveButton.isSelected());
			}
		});
	}

	/**
	 * Opens or closes the jukebox window on the file archive's tracks.
	 * @return false if the jukebox could not be opened or closed
	 */
	boolean switchJukebox(boolean on) {
		try {
			if (on) {
				FileArchiveController controller = FileArchiveController.getInstance();
				MixerFacade facade = MixerFacade.getInstance();
				facade.setBackend(controller);
				// Models are bound once per panel; jukeboxBound is set only after bindModels
				// returns, so a failed bind is retried next time.
				if (!jukeboxBound) {
					controller.bindModels();
					jukeboxBound = true;
				}
				facade.openWindow(new File("."), MainFrame.getInstance().fullscreenEnabled);
			} else if (MixerFacade.instance != null) {
				MixerFacade.getInstance().closeWindow();
			}
			return true;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
			return false;
		}
	}

	private void switchMode(boolean waitlist, MainMode mode, boolean applyLayout) {
		MainFrame mainWindow = MainFrame.getInstance();
		// the layouts are kept per view and mode: store those of the mode being left
		if (!initialized && applyLayout && mainWindow != null) {
			mainWindow.saveLayout();
			WidgetChooserRegistry.getInstance().applySelections();
		}
		// Preferences are updated before the buttons and before the layouts are read, so
		// readLayout and the panels see the new view and mode.
		preferences.setWaitlistMode(waitlist);
		preferences.g_setMainMode(mode);
		syncButtons(waitlist, mode);

		// Without content only the preferences and buttons change.
		if (applyLayout && content != null) {
			FileArchivePanel.getInstance().readLayout();
			DualPlayerController.getInstance().dualPlayer.refreshLayout();
			WidgetChooserRegistry.getInstance().refreshSelections();
			// the skin's visibility per mode (the decks' playlists among it), then the special cases
			content.updateUI();
			content.updateModeVisibility();
			// True only for the master effects mode.
			content.fireComponentShown(mode == MainMode.MAINMODE_MASTER_EFFECTS);
			content.revalidate();
			content.repaint();
		}
	}

	/**
	 * Sets the buttons to the view and mode without firing their listeners; the check state tells
	 * the controller LEDs.
	 */
	private void syncButtons(boolean waitlist, MainMode mode) {
		// The archive button and its arrow always follow the file archive mode together.
		setButton(archiveButton, mode == MainMode.MAINMODE_FILEARCHIVE);
		setButton(archiveArrowButton, mode == MainMode.MAINMODE_FILEARCHIVE);
		setButton(mixerButton, mode == MainMode.MAINMODE_MIXER);
		setButton(vstButton, mode == MainMode.MAINMODE_EXTERNAL_VST);
		// Exactly one of waitlistButton and playlistsButton is on.
		setButton(waitlistButton, waitlist);
		setButton(playlistsButton, !waitlist);
	}

	private static void setButton(SkinnableCheckBox button, boolean on) {
		// Buttons that were not created, such as vstButton without VST support, are skipped.
		if (button != null) {
			button.setSelected(on, true);
			// Set after the selection; the check state is what the controller LEDs show.
			button.setCheckState(on ? OnOffState.STATE_ON : OnOffState.STATE_OFF);
		}
	}
}
