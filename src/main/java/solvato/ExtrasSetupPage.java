/*
 * Builds the extras page of the setup dialog, whose sub-navigation switches between user
 * management, support and miscellaneous cards. createSubnavi creates the buttons, and each button
 * builds its card on the first click and reuses it after that. setupUI then opens the support card
 * as the first view. The misc card wires listener classes that reach back into this page through
 * the package-visible fields setupContext, cacheSizeLabel and changed, and through
 * refreshCacheSize. The reset and import listeners set changed, and applyChanges passes that flag
 * on to its caller.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPanel;

import model.playernative.gotcha.GFeature;

import org.jdesktop.swingx.JXPanel;

public final class ExtrasSetupPage extends SettingsPanel implements ActionListener {

	private SystemPreferences config;
	private UiDefaultsRegistry resources;
	private SupportPanel supportContent;
	private CardPanel supportPanel;
	private CardPanel miscPanel;
	private StyledComponent supportButton;
	private StyledComponent miscButton;
	/**
	 * Written by refreshCacheSize through FileCountUpdater and FileCountSizeUpdater; it stays null
	 * until the misc card is first built.
	 */
	TextLabel cacheSizeLabel;
	SetupDialog setupContext;
	private StyledComponent userManagementButton;
	private CardPanel userManagementPanel;
	private UserManagementPanel userManagementContent;

	/**
	 * The reset and import listeners set this to true. This class never sets it back to false, so
	 * every later applyChanges call also returns true.
	 */
	boolean changed;

	/**
	 * Contruct new setup page "Miscelaneous".
	 */
	public ExtrasSetupPage(SetupDialog setupDialog) {

		this.setupContext = setupDialog;
		resources = UiDefaultsRegistry.getInstance();
		config = SystemPreferences.getInstance();
	}

	/**
	 * Clicks on the page itself are ignored, because each sub-navigation button has its own
	 * listener.
	 */
	public final void actionPerformed(ActionEvent ae) {
	};

	/**
	 * Apply changes to the settings.
	 * 
	 * @return <code>true</code> if preferences were reset or imported, <code>false</code> otherwise
	 */
	public final boolean applyChanges() {

		// The user management card exists only after its button was clicked by a permitted user,
		// so otherwise nothing is saved.
		if (userManagementContent != null) {
			userManagementContent.save();
		}
		return changed;
	}

	/**
	 * Cancel changes to the settings and reset them to old values.
	 * 
	 */
	public final void cancelChanges() {
		// Cancelling only re-reads the panels. A reset or import that the listeners already passed
		// to SystemPreferences is not rolled back here.
		readState();
	}

	/**
	 * Read the stored values into the setup panels.
	 */
	public final void readState() {

		// user management
		if (supportContent == null) {
			// This runs only while the support card has never been opened, and then only if the
			// user management card exists.
			if (userManagementContent != null) {
				userManagementContent.selectDefaultRow();
			}
		}
	}

	@Override
	protected final SubNavigation createSubnavi() {

		userManagementButton = new StyledComponent("usermanagement", resources.getString("setup/extras/userManagement/jbutton[@id='userManagement']/text", true));
		userManagementButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Without the EDIT_USER_PREFERENCES right the click does nothing, and the card
				// shown before stays visible.
				if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_USER_PREFERENCES)) {
					if (userManagementPanel == null) {
						userManagementPanel = new CardPanel(ExtrasSetupPage.this);
						// One cell with no insets that fills and grows, so the content panel takes
						// up the whole card.
						userManagementPanel.setLayout(new FlexMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
						userManagementContent = new UserManagementPanel();
						userManagementPanel.add(userManagementContent);
					}
					ExtrasSetupPage.this.setCardPanel(userManagementPanel);
				}
			}
		});

		supportButton = new StyledComponent("support", resources.getString("setup/extras/jbutton[@id='support']/text", true));
		// the result of the feature check is not used
		NativePlayer.isFeatureAvailable(4);
		supportButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (supportPanel == null) {
					supportPanel = new CardPanel(ExtrasSetupPage.this);
					supportPanel.setLayout(new FlexMigLayout("ins 0", "[fill,grow]", "[fill,grow]"));
					supportContent = new SupportPanel();
					supportPanel.add(supportContent, "");
				}
				ExtrasSetupPage.this.setCardPanel(supportPanel);
			}
		});

		miscButton = new StyledComponent("misc", resources.getString("setup/extras/misc/jbutton[@id='misc']/text", true));
		miscButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (miscPanel == null) {
					miscPanel = new CardPanel(ExtrasSetupPage.this);
					miscPanel.setLayout(new FlexMigLayout("insets 0 0 0 0", "[fill,grow]", "[]"));

					ExtrasSetupPage setupPage = ExtrasSetupPage.this;
					// Cache cleaner
					JPanel cachePanel = new JPanel(new FlexMigLayout("insets 0, flowx", "", ""));
					cachePanel.setOpaque(false);
					cachePanel.setBorder(BorderUtils.createTitledBorder(setupPage.resources.getString("setup/extras/misc/border[@id='caching']/text", true), cachePanel));

					// Its ClearCacheListener clears the track cache and then calls
					// refreshCacheSize to update the label created below.
					MultiFireButton clearWaveformCacheButton = new MultiFireButton("Clear Cache");
					setupPage.resources.applyTexts(clearWaveformCacheButton, "setup/extras/misc/jbutton[@id='clear_cache']");
					clearWaveformCacheButton.addActionListener(new ClearCacheListener(setupPage));

					setupPage.cacheSizeLabel = new TextLabel();
					setupPage.cacheSizeLabel.setForeground(new Color(0x999999));
					setupPage.cacheSizeLabel.setFont(setupPage.cacheSizeLabel.getFont().deriveFont(10.0f));

					cachePanel.add(clearWaveformCacheButton);
					cachePanel.add(setupPage.cacheSizeLabel);
					// The label must exist before this call, because the updaters that
					// refreshCacheSize posts write into it.
					setupPage.refreshCacheSize();

					// The transfer cache button is shown only in multi-instance mode on a
					// non-server instance. The "newline" constraint puts it on its own row below
					// the cache button and label.
					if (config.fa_isMultiInstanceMode() && !config.fa_isServerInstance()) {
						MultiFireButton clearTransferCacheButton = new MultiFireButton("Clear Transfer Cache");
						setupPage.resources.applyTexts(clearTransferCacheButton, "setup/extras/misc/jbutton[@id='clear_transfer_cache']");
						clearTransferCacheButton.addActionListener(new ClearTransferCacheListener(setupPage));
						cachePanel.add(clearTransferCacheButton, "newline");
					}

					// Tools
					JPanel toolsPanel = new JPanel(new FlexMigLayout("ins 0", "", ""));
					toolsPanel.setOpaque(false);
					toolsPanel.setBorder(BorderUtils.createTitledBorder(setupPage.resources.getString("setup/extras/misc/border[@id='tools']/text", true), toolsPanel));

					MultiFireButton startMusicCheckerButton = new MultiFireButton("Start MusicChecker");
					setupPage.resources.applyTexts(startMusicCheckerButton, "setup/extras/misc/jbutton[@id='start_musicchecker']");
					startMusicCheckerButton.addActionListener(new StartMusicCheckerListener(setupPage));
					toolsPanel.add(startMusicCheckerButton);

					// Restore preferences
					JPanel prefRestorePanel = new JPanel(new FlexMigLayout("ins 0", "", ""));
					prefRestorePanel.setOpaque(false);
					prefRestorePanel.setBorder(BorderUtils.createTitledBorder(setupPage.resources.getString("setup/extras/misc/border[@id='preferences']/text", true), prefRestorePanel));

					MultiFireButton resetPrefButton = new MultiFireButton("Reset Preferences");
					setupPage.resources.applyTexts(resetPrefButton, "setup/extras/misc/jbutton[@id='reset_preferences']");
					resetPrefButton.addActionListener(new ResetPreferencesListener(setupPage));

					MultiFireButton importPrefButton = new MultiFireButton("Import Preferences");
					setupPage.resources.applyTexts(importPrefButton, "setup/extras/misc/jbutton[@id='import_preferences']");
					importPrefButton.addActionListener(new ImportPreferencesListener(setupPage));

					MultiFireButton exportPrefButton = new MultiFireButton("Export Preferences");
					setupPage.resources.applyTexts(exportPrefButton, "setup/extras/misc/jbutton[@id='export_preferences']");
					exportPrefButton.addActionListener(new ExportPreferencesListener(setupPage));

					MultiFireButton showDataDirButton = new MultiFireButton("Data-Verzeichnis anzeigen");
					setupPage.resources.applyTexts(showDataDirButton, "setup/extras/misc/jbutton[@id='show_data_directory']");
					showDataDirButton.addActionListener(new ShowDataDirectoryListener(setupPage));

					prefRestorePanel.add(resetPrefButton);
					prefRestorePanel.add(importPrefButton);
					// "wrap" ends the first row after the export button, so the
					// show-data-directory button sits alone on a second row.
					prefRestorePanel.add(exportPrefButton, "wrap");
					prefRestorePanel.add(showDataDirButton);

					JXPanel groupPanel = new JXPanel();
					groupPanel.setOpaque(false);
					// flowy stacks the cache, tools and preferences groups vertically, and each
					// group grows to the full width.
					groupPanel.setLayout(new FlexMigLayout("insets 0, flowy", "[fill,grow]", "[]"));
					groupPanel.add(cachePanel, "grow");
					groupPanel.add(toolsPanel, "grow");
					groupPanel.add(prefRestorePanel, "grow");
					miscPanel.add(groupPanel);
				}
				ExtrasSetupPage.this.setCardPanel(miscPanel);
			}
		});

		SubNavigation subNav = super.createSubnavi();
		// The user management button is added only when the native player reports the rights
		// management feature. The support and misc buttons are always added.
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
			subNav.addItem(userManagementButton);
		}
		subNav.addItem(supportButton);
		subNav.addItem(miscButton);
		return subNav;
	}

	/**
	 * Counts and sizes the regular files in the waveform cache directory on a new thread, so the
	 * listing and length calls stay off the Swing event thread. The label is updated twice through
	 * invokeLater: first with the count alone, then with the count and the total bytes. If the
	 * directory does not exist, no update is posted and the label keeps its old text.
	 */
	final void refreshCacheSize() {
		Thread refreshCacheThread = new Thread() {
			public final void run() {
				ArrayList<File> files = null;
				int fileCount = 0;
				long totalSize = 0;
				File cacheDirectory = SystemPreferences.getInstance().sp_getWaveformCacheDirectory();
				if (cacheDirectory.exists()) {
					FileFilter fileFilter = new FileOnlyFilter(ExtrasSetupPage.this);
					try {
						// If any exception occurs, files stays null, so the label shows a count of
						// 0 and then a size of 0 bytes.
						files = FileHelper.listFilesConcurrently(cacheDirectory, fileFilter, false);
					} catch (Exception e) {
						logger.log(Level.WARNING, "", e);
					}

					if (files != null) {
						fileCount = files.size();
					}
					final int fileCount2 = fileCount;
					javax.swing.SwingUtilities.invokeLater(new FileCountUpdater(ExtrasSetupPage.this, fileCount2));

					// count Bytes
					if (files != null) {
						for (File file : files) {
							// For example, files of 1000, 2000 and 500 bytes give a totalSize of
							// 3500.
							totalSize += file.length();
						}
					}
					javax.swing.SwingUtilities.invokeLater(new FileCountSizeUpdater(ExtrasSetupPage.this, fileCount2, totalSize));
				}
			}
		};
		refreshCacheThread.start();
	}

	@Override
	protected final void setupUI() {
		super.setupUI();
		// Opens the support card as the first view. This relies on createSubnavi having created
		// supportButton before this runs.
		supportButton.doClick();
	}

	@Override
	public final void showIt() {
	}
}
