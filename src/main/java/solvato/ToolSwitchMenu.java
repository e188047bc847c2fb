package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

public final class ToolSwitchMenu extends ContextPopupMenu implements ActionListener, Observer {
	/**
	 * A shared instance for each application and process.
	 */
	public static ToolSwitchMenu sharedInstance;

	private UiDefaultsRegistry uiBuilder = UiDefaultsRegistry.getInstance();

	/**
	 * Get the single instance of this class.
	 */
	public static synchronized ToolSwitchMenu getInstance(final JCheckBox involvedToggleButton) {
		// Only the first caller's toggle button is bound to the menu; the argument is ignored once
		// the instance exists.
		if (ToolSwitchMenu.sharedInstance == null) {
			ToolSwitchMenu.sharedInstance = new ToolSwitchMenu(involvedToggleButton);
		}
		return ToolSwitchMenu.sharedInstance;
	}

	/**
	 * Message appended to the mixer item in home demo mode.
	 */
	private static String proBasicOnlyMessage = UiDefaultsRegistry.getMessages().getText("setup/audio/message[@id='pro_basic_only']",
	        true);

	private boolean demoMode;

	/**
	 * Creates the menu; the given toggle button is selected while the popup is visible.
	 */
	private ToolSwitchMenu(final JCheckBox involvedToggleButton) {
		Logger.getLogger(this.getClass().getName());

		// Check if the application is in home demo mode.
		this.demoMode = (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition());

		// Register the menu description with this menu and this listener
		this.uiBuilder.registerMenu("toolswitchpanel/menu", this, this);

		// Look up the fullscreen labels (results are not used)
		this.uiBuilder.getText(
		        "toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='enable']", true);
		this.uiBuilder.getText(
		        "toolswitchpanel/menu/jcheckboxmenuitem[@id='fullscreen']/label[@id='disable']", true);

		// Hide mac menu bar on non mac Operating systems
		if (!OperatingSystem.isMac()) {
			JMenuItem menuItem = Messages.getInstance().findMenuItem(this, "hide_mac_menubar");
			if (menuItem != null)
				menuItem.setVisible(false);
		}
		// Hide Rights Management on not feature available
		if (!NativePlayer
		        .isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT
		                .swigValue())) {
			JMenuItem menuItem = Messages.getInstance().findMenuItem(this, "change_user");
			if (menuItem != null)
				menuItem.setVisible(false);
		}

		// loop through the menu's items and append the key binding text
		// of each item's name, if one has been assigned
		for (final Component component : this.getComponents()) {
			if (component instanceof JMenuItem) {
				// The component name doubles as the action command, so names must match those
				// dispatched in actionPerformed.
				String actionCmd = component.getName();
				// check if a key binding has been assigned to the action
				final String keyText = KeyBindingManager.getInstance().getKeyText(actionCmd);
				// Items with no binding get an empty string and keep their label; a bound item
				// such as "Fullscreen" with key F11 becomes "Fullscreen (F11)".
				if (keyText.length() > 0) {
					String text = ((JMenuItem) component).getText();
					((JMenuItem) component).setText(text.concat(" (" + keyText + ")"));
				}
			}
		}

		// Set the checkbox item for the fullscreen option
		syncFullscreenItem();

		// Set the checkbox for the Mixer (waveform) option
		JMenuItem waveformItem = Messages.getInstance().findMenuItem(this, "waveform");
		// findMenuItem is not null-checked here, so the menu description must contain a "waveform"
		// item or construction fails.
		waveformItem.setSelected(MainFrame.getInstance().isMixerShowing());

		// Demo mode disables the item and appends the pro/basic-only note to its label.
		waveformItem.setEnabled(!this.demoMode);
		if (this.demoMode)
			waveformItem.setText(waveformItem.getText() + " " + ToolSwitchMenu
			        .proBasicOnlyMessage);

		// Observe the main window's state changes
		MainFrame.getInstance().observable.addObserver(this);

		// This item gets a listener but is never added to the menu, so it cannot be clicked from
		// here.
		JMenuItem debugCacheItem = new JMenuItem("Debug");
		debugCacheItem.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				long memSize = CacheHolder.getInstance().getSkinCache().getMemoryStoreSize();
				System.out.println("UMCacheManager.getInstance().getSkinCache().calculateInMemorySize() = " + CacheHolder.getInstance()
				        .getSkinCache().calculateInMemorySize());
				System.out.println("UMCacheManager.getInstance().getSkinCache().calculateOffHeapSize() = " + CacheHolder.getInstance()
				        .getSkinCache().calculateOffHeapSize());
				System.out.println("UMCacheManager.getInstance().getSkinCache().getMaxMemoryOffHeap() = " + CacheHolder.getInstance()
				        .getSkinCache().getCacheConfiguration().getMaxMemoryOffHeap());
				System.out.println("UMCacheManager.getInstance().getSkinCache().getInMemorySize() = " + CacheHolder.getInstance()
				        .getSkinCache().getLiveCacheStatistics().getInMemorySize());
				System.out.println("UMCacheManager.getInstance().getSkinCache().getCacheHitCount() = " + CacheHolder.getInstance()
				        .getSkinCache().getLiveCacheStatistics().getCacheHitCount());
				System.out.println("UMCacheManager.getInstance().getSkinCache().getOffHeapSize() = " + CacheHolder.getInstance().getSkinCache()
				        .getLiveCacheStatistics().getOffHeapSize());
				System.out.println("UMCacheManager.getInstance().getSkinCache().getSize() = " + CacheHolder.getInstance().getSkinCache()
				        .getLiveCacheStatistics().getSize());
				System.out.println("memSize = " + memSize);
			}
		});

		// Purchase-related items are shown only when no package is installed for the stored
		// purchase ID, and hidden together with their separator otherwise.
		long purchaseID = SystemPreferences.getInstance().getPurchaseID();
		boolean installed = AppLauncherCheck.isCurrentProduct(purchaseID);
		boolean visible = !installed;
		this.setItemVisible("activate", visible);
		this.setItemVisible("purchase", visible);
		this.setItemVisible("try_demo", visible);
		this.setItemVisible("purchase_separator", visible);

		// The listener captures involvedToggleButton from the first getInstance call only, so the
		// button stays selected exactly while the popup is showing; later callers' buttons are
		// ignored.
		this.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				involvedToggleButton.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				involvedToggleButton.setSelected(true);

				// Unlike the constructor, this lookup is not null-checked, so a "hide_mac_menubar"
				// item must exist; visibility is recomputed each time the popup opens.
				JMenuItem hideMacBarItem = Messages.getInstance().findMenuItem(ToolSwitchMenu.this, "hide_mac_menubar");
				hideMacBarItem.setVisible(OperatingSystem.isMac());
				MainFrame.getInstance();
				hideMacBarItem.setSelected(MainFrame.isDockShown());
				// Permissions are re-read on every opening so a user change takes effect without
				// rebuilding the menu.
				Messages.getInstance()
						.findMenuItem(ToolSwitchMenu.this, "preferences")
						.setEnabled(
								UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES));
				Messages.getInstance()
						.findMenuItem(ToolSwitchMenu.this, "quit")
						.setEnabled(
								UserManager.getInstance().isPermitted(UserRightsEnum.QUIT_SOLVATO));
			}
		});

	}

	/**
	 * This method is called when the user has clicked one of this menu's items. It decides which of them it was and runs the matching action.
	 * 
	 * @param ae
	 *            An <code>ActionEvent</code> that tells us which item the user has clicked.
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		final Component c = (Component) ae.getSource();
		// Every source must be a Component whose name is set; a null name throws on the first
		// equals call.
		String actionCmd = c.getName();

		// Hiding the popup first fires popupMenuWillBecomeInvisible, which deselects the toggle
		// button before the chosen action runs.
		this.setVisible(false);

		// Each branch returns, so at most one action runs per click; unknown names do nothing.
		if (actionCmd.equals("create_effects_compressor")) {
			CompressorPanel compressorPanel = new CompressorPanel();
			JFrame effectFrame = new JFrame("SolvaTo-Effect: COMPRESSOR");
			effectFrame.add(compressorPanel);
			effectFrame.setResizable(false);
			effectFrame.setBounds(50, 50, 420, 200);
			effectFrame.setVisible(true);
			return;
		} else if (actionCmd.equals("check_for_updates")) {
			// Checking for updates
			MainFrame mainWindow = MainFrame.getInstance();
			StartupLoaderWorker startupLoaderWorker = new StartupLoaderWorker(mainWindow);
			MessageProgressDialog messageProgressDialog = new MessageProgressDialog(startupLoaderWorker,
			        "Updates", "Checking for updates");

			// Show messageProgressDialog
			messageProgressDialog.start();

			BlacklistChecker blacklistChecker = new BlacklistChecker();
			blacklistChecker.execute();
			return;
		} else if (actionCmd.equals("switch_to_minimode")) {
			MainFrame.getInstance();
			return;
		} else if (actionCmd.equals("minimize_to_tray")) {
			MainFrame.getInstance().enableSleepPrevention();
			return;
		} else if (actionCmd.equals("preferences")) {
			MainFrame.getInstance();
			MainFrame.showPreferencesDialog();
			return;
		} else if (actionCmd.equals("show_shortcuts")) {
			MainFrame mainWindow = MainFrame.getInstance();
			// Default is to toggle: show the overlay unless it is already the glass pane. A
			// checkbox item overrides this with its own selected state, which Swing has already
			// flipped by the time the action fires.
			boolean bShowOverlay = !(mainWindow.glassLayer.getGlassPane() instanceof ShortcutOverlay);
			if (ae.getSource() instanceof AbstractButton) {
				bShowOverlay = ((AbstractButton) ae.getSource()).isSelected();
			}

			if (bShowOverlay)
				MainFrame.getInstance().showGlassPanel(
				        ShortcutOverlay.getInstance());
			else
				MainFrame.getInstance().showGlassPanel(
				        ValuePainterManager.getInstance());
			return;
		} else if (actionCmd.equals("about")) {
			StartPanel.getInstance().switchToReadyLayout(true);
			return;
		} else if (actionCmd.equals("fullscreen")) {
			MainFrame.getInstance().setFullscreen(
			        !MainFrame.getInstance().fullscreen);
			return;
		} else if (actionCmd.equals("waveform")) {
			// In demo mode this is always false, so the mixer can only be switched off, never on,
			// even if the item were reached while disabled.
			boolean b = !this.demoMode && !MainFrame.getInstance()
			        .isMixerShowing();
			MainFrame.getInstance().setWaveformEnabled(b);
			return;
		} else if (actionCmd.equals("purchase")) {
			// open purchase website
			MainFrame.getInstance().openPurchaseWebsite();
			return;
		} else if (actionCmd.equals("activate")) {
			MainFrame.getInstance();
			MainFrame.showDialog();
			return;
		} else if (actionCmd.equals("hide_mac_menubar")) {
			if (OperatingSystem.isMac()) {
				MainFrame.getInstance();
				MainFrame.getInstance();
				MainFrame.setDockVisible(!MainFrame.isDockShown());
			}
			return;
		} else if (actionCmd.equals("quit")) {
			MainFrame.getInstance().quit(false);
			return;
		} else if (actionCmd.equals("change_user")) {
			MainFrame.getInstance().setLoginMode(true);
			return;
		} else if (actionCmd.equals("try_demo")) {
			// Delete the licence key file and restart
			MainFrame mainWindow = MainFrame.getInstance();
			File licenceKeyFile = CryptoLibrary.getInstance().getLicenceKeyFile();
			// If the file cannot be removed now (for example while locked), it is queued for
			// removal when the JVM exits, which the restart below brings about.
			if (!licenceKeyFile.delete()) {
				licenceKeyFile.deleteOnExit();
			}
			mainWindow.restartApplication();
		}
	}

	/**
	 * Notify all of the listeners that the menu is canceled
	 * 
	 * @see #addPopupMenuListener
	 */
	@Override
    protected final void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	/**
	 * Notify all of the listeners that the menu will become invisible
	 * 
	 * @see #addPopupMenuListener
	 */
	@Override
    protected final void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	/**
	 * Notify all of the listeners that the menu will become visible
	 * 
	 * @see #addPopupMenuListener
	 */
	@Override
    protected final void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

	/**
	 * Makes a menu item visible or invisible, if it exists.
	 * 
	 * @param _actionCommand String the name of the MenuItem.
	 * @param _visible boolean, should be visible or not.
	 */
	private void setItemVisible(String _actionCommand, boolean _visible) {
		// Missing items are skipped silently, so menu descriptions without these entries still
		// work.
		JMenuItem menuItem = UiDefaultsRegistry.getMessages().findMenuItem(this, _actionCommand);
		if (menuItem != null) {
			menuItem.setVisible(_visible);
		}
	}

	/**
	 * Synchronizes the selected state of the fullscreen item with the fullscreen state of the main window.
	 */
	public void syncFullscreenItem() {
		// The main window must already exist and the menu must contain a "fullscreen" item,
		// otherwise this throws.
		JMenuItem menuItem = Messages.getInstance().findMenuItem(this, "fullscreen");
		MainFrame mainWindow2 = MainFrame.getInstance();
		menuItem.setSelected(mainWindow2.fullscreen);
	}

	/**
	 * Sets the selected status of the 'fullscreen'-MenuItem.
	 */
	@SuppressWarnings("unused")
    public void setFullscreenSelected(boolean _selected) {
		JMenuItem menuItem = Messages.getInstance().findMenuItem(this, "fullscreen");
		menuItem.setSelected(_selected);
	}

	/**
	 * Called when the MainWindow has changed its state; a value of 0 resynchronizes the fullscreen item.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// The observed notifier must pass an Integer; any other argument, or null, throws here.
		int cmd = ((Integer) arg).intValue();

		// Only state 0 is handled; other values leave the menu unchanged.
		if (cmd == 0) {
			syncFullscreenItem();
		}
	}
}
