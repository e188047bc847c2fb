/*
 * Builds the private-cloud and multi-instance settings card of the setup dialog, with an optional
 * automatic music-library update checker. initialize must run first: it sets setupTexts and prefs,
 * which every other method uses, then sets labels, listeners and visibility from native feature
 * flags, and calls readState last. readState copies preferences into the widgets, and saveState
 * writes them back. saveState reports whether the mode, server address or multi-instance setting
 * changed. Update-checker edits restart the checker's timer but never count as a change. The
 * update-checker box's visibility is set in several places, and whichever runs last decides it.
 */
package com.solvato.options.filearchive;

import com.solvato.musicsharing.clientserver.ClientServerConfig;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GFeature;

import proguard.annotation.Keep;

import solvato.BorderUtils;
import solvato.CloudRole;
import solvato.ConnectionPanelView;
import solvato.FileChooserDialog;
import solvato.Messages;
import solvato.MusicLibraryUpdateChecker;
import solvato.NativePlayer;
import solvato.NumericSpinner;
import solvato.SearchTextField;
import solvato.SetupDialog;
import solvato.ShortcutMenuItem;
import solvato.SwingHelper;
import solvato.SwixmlController;
import solvato.TextLabel;
import solvato.ThemedComboBox;

public class CardPrivateCloudController extends SwixmlController {

	@Keep
	ShortcutMenuItem b_browseUpdateDirectory;
	@Keep
	ShortcutMenuItem b_resetUpdateDirectory;
	@Keep
	ShortcutMenuItem b_browseMusicDirectory;
	@Keep
	ShortcutMenuItem b_resetMusicDirectory;
	@Keep
	SearchTextField tf_ipValue;
	@Keep
	SearchTextField tf_clientNameValue;
	@Keep
	SearchTextField tf_musicLibraryUpdateCheckerUpdateDirectory;
	@Keep
	SearchTextField tf_musicLibraryUpdateCheckerMusicDirectory;
	@Keep
	TextLabel l_mode;
	@Keep
	TextLabel l_ip;

	@Keep
	TextLabel l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;
	@Keep
	JPanel clientNameBox;
	@Keep
	JPanel clientServerTabbedPane;
	@Keep
	JPanel panelFALocation;
	@Keep
	JPanel panelCloudMode;
	@Keep
	JPanel musicLibraryUpdateCheckerBox;
	@Keep
	JPanel musicLibraryUpdateCheckerUpdateDirectoryBox;
	@Keep
	JPanel musicLibraryUpdateCheckerMusicDirectoryBox;
	@Keep
	JCheckBox cb_cloudMode;

	@Keep
	JCheckBox cb_musicLibraryUpdateCheckerEnabled;
	@Keep
	JCheckBox cb_musicLibrarySilentUpdateImportEnabled;
	@Keep
	JPanel tabClient;
	@Keep
	Container tabServer;
	@Keep
	ConnectionPanelView connectionPanel;
	@Keep
	NumericSpinner sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes;
	@Keep
	ThemedComboBox cb_mode;

	private Messages setupTexts;
	private SystemPreferences prefs;
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Order matters: the two singletons must be set before the init methods read them. readState
	 * runs last so the item listeners installed earlier are already attached when its setSelected
	 * calls change checkbox and combo states.
	 */
	@Override
	public void initialize(URL location) {

		setupTexts = Messages.getInstance();
		prefs = SystemPreferences.getInstance();
		initMusicLibraryUpdateChecker();
		initPrivateCloudMode();
		readState();

	}

	/**
	 * Without the automatic-update feature, the whole box is hidden and no listeners, texts or
	 * spinner model are installed here. readState and saveState still read and write these widgets
	 * either way.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initMusicLibraryUpdateChecker() {

		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())) {

			musicLibraryUpdateCheckerBox.setBorder(BorderUtils.createTitledBorder(
					setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerBox']", true), musicLibraryUpdateCheckerBox));
			musicLibraryUpdateCheckerUpdateDirectoryBox.setBorder(BorderUtils.createTitledBorder(setupTexts.getMessage(
					"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerUpdateDirectoryBox']", true),
					musicLibraryUpdateCheckerUpdateDirectoryBox));
			musicLibraryUpdateCheckerMusicDirectoryBox.setBorder(BorderUtils.createTitledBorder(setupTexts.getMessage(
					"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='musicLibraryUpdateCheckerMusicDirectoryBox']", true),
					musicLibraryUpdateCheckerMusicDirectoryBox));

			setupTexts.applyText(cb_musicLibraryUpdateCheckerEnabled,
					"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_automatic_update_check']");

			// Item events fire only on a real selection change, so this reacts to user toggles and
			// to readState loading a different value than the current one.
			cb_musicLibraryUpdateCheckerEnabled.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					showMusicLibrayUpdateCheckedEnabled(cb_musicLibraryUpdateCheckerEnabled.isSelected());
				}
			});

			setupTexts.applyText(cb_musicLibrarySilentUpdateImportEnabled,
					"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jcheckbox[@id='enable_silent_update_import']");

			setupTexts.applyText(l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes,
					"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/jlabel[@id='checktimeintervall_in_minutes']");

			// The spinner is limited to 1 to 120 minutes in steps of 1 and starts at the stored
			// interval. SpinnerNumberModel throws IllegalArgumentException if the stored value
			// lies outside 1 to 120, for example 0 or 180.
			sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes
					.setModel(new SpinnerNumberModel(prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(), 1, 120, 1));

			setupTexts.applyButtonText(b_browseUpdateDirectory, "general/jbutton[@id='browse']");
			b_browseUpdateDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleBrowseForUpdateDirectory();
				}
			});

			setupTexts.applyButtonText(b_resetUpdateDirectory, "general/jbutton[@id='reset']");
			b_resetUpdateDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleResetUpdateDirectory();
				}
			});

			setupTexts.applyButtonText(b_browseMusicDirectory, "general/jbutton[@id='browse']");
			b_browseMusicDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleBrowseForMusicDirectory();
				}
			});

			setupTexts.applyButtonText(b_resetMusicDirectory, "general/jbutton[@id='reset']");
			b_resetMusicDirectory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleResetMusicDirectory();
				}
			});

		} else
			musicLibraryUpdateCheckerBox.setVisible(false);

	}

	/**
	 * Shows or hides the interval row, the silent-import checkbox and both directory boxes
	 * together. It then asks the SetupDialog singleton to refresh its layout, because the set of
	 * visible components has changed.
	 */
	private void showMusicLibrayUpdateCheckedEnabled(boolean visible) {
		l_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(visible);
		sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setVisible(visible);
		cb_musicLibrarySilentUpdateImportEnabled.setVisible(visible);
		musicLibraryUpdateCheckerMusicDirectoryBox.setVisible(visible);
		musicLibraryUpdateCheckerUpdateDirectoryBox.setVisible(visible);
		SetupDialog.getInstance().refreshLayout();
	}

	@SuppressWarnings("unchecked")
	private void initPrivateCloudMode() {

		// The panel title depends on the build. Either private-cloud feature gives the
		// private-cloud title. Failing that, UM5 Pro Entertain or Pro Demo gets the multi-instance
		// title. Any other build keeps the panel's existing border.
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				|| NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			// mode is enabled by feature class => show title for PrivateCloud Mode
			panelCloudMode.setBorder(
					BorderUtils.createTitledBorder(setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/message[@id='private_cloud_mode_title']", true),
							panelCloudMode));
		} else {
			if (isUM5ProEntertain()) {
				// UM5 Pro Entertain or UM5 Pro Demo => show title for Multiinstance
				panelCloudMode.setBorder(BorderUtils.createTitledBorder(
						setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/message[@id='multiinstance_mode_title']", true), panelCloudMode));
			}
		}

		clientNameBox.setBorder(BorderUtils.createTitledBorder(setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/message[@id='solvato_name']", true), clientNameBox));

		setupTexts.applyText(l_mode, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='start_as']");
		// The selected CloudRole's label is used as the card name, so the cards in
		// clientServerTabbedPane must be registered under those same label strings.
		// CardLayout.show ignores an unknown name. The update box is hidden for CLIENT and
		// whenever the automatic-update feature is missing. This listener receives both the
		// DESELECTED and SELECTED events of one change, and it gives the same result each time.
		cb_mode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				CloudRole mode = (CloudRole) cb_mode.getSelectedItem();

				CardLayout layout = (CardLayout) clientServerTabbedPane.getLayout();
				layout.show(clientServerTabbedPane, mode.label);

				musicLibraryUpdateCheckerBox
						.setVisible(!mode.equals(CloudRole.CLIENT) && NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));

			}
		});

		// Builds with the client feature offer only CLIENT, so SERVER cannot be chosen there.
		// Every other build lists all values returned by CloudRole.copyValues.
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())) {
			cb_mode.setModel(new DefaultComboBoxModel<CloudRole>(new CloudRole[] { CloudRole.CLIENT }));
		} else {
			cb_mode.setModel(new DefaultComboBoxModel<CloudRole>(CloudRole.copyValues()));
		}

		tabClient.setBorder(
				BorderUtils.createTitledBorder(Messages.getInstance().getMessage("setup/control/remote_control/message[@id='connection_data']", true),
						tabClient));

		// checkbox label
		String multiInstanceLabel = null;
		// private cloud feature available => private cloud checkbox label
		if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue())
				|| NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
			// The "$1" placeholder is filled with a blank here and for Pro Entertain, or with
			// SetupDialog.proOnlyMessage for other UM5 builds, where the checkbox is also
			// disabled. On non-UM5 builds without cloud features, the label stays null and the
			// checkbox is hidden.
			multiInstanceLabel = setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='private_cloud_mode']/label", true);
			multiInstanceLabel = multiInstanceLabel.replace("$1", " ");
		} else {
			if (SystemPreferences.getInstance().isUM5()) {
				multiInstanceLabel = setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/jcheckbox[@id='multi_instance']/label", true);
				if (!isUM5ProEntertain()) {
					// not UM5 Pro Entertain => multi instance mode is not enabled
					multiInstanceLabel = multiInstanceLabel.replace("$1", SetupDialog.proOnlyMessage);
					cb_cloudMode.setEnabled(false);
				} else {
					multiInstanceLabel = multiInstanceLabel.replace("$1", " ");
				}
			} else {
				// not UM5 => checkbox invisible and disabled
				cb_cloudMode.setSelected(false);
				cb_cloudMode.setVisible(false);
				cb_cloudMode.setEnabled(false);
			}
		}
		cb_cloudMode.setText(multiInstanceLabel);
		// Uses the event's own state change rather than re-reading the checkbox, so both SELECTED
		// and DESELECTED map directly to show or hide.
		cb_cloudMode.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				showCloudMode(e.getStateChange() == ItemEvent.SELECTED);
			}
		});

		setupTexts.applyText(l_ip, "setup/filearchive/section[@id='private_cloud']/jlabel[@id='private_cloud_server_ip']");
	}

	/**
	 * Clears the field. saveState then stores an empty string as the music directory.
	 */
	private void handleResetMusicDirectory() {
		tf_musicLibraryUpdateCheckerMusicDirectory.setText("");
	}

	/**
	 * The chooser opens in doInBackground, off the event thread. The result is written in done(),
	 * which SwingWorker runs on the event thread. A cancelled chooser leaves dir null, and a
	 * folder that no longer exists is ignored; either way the field keeps its text. The chooser
	 * starts in the parent of the current file-archive directory.
	 */
	private void handleBrowseForUpdateDirectory() {
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			File dir;

			@Override
			protected Object doInBackground() throws Exception {
				String title = setupTexts.getMessage("setup/filearchive/section[@id='private_cloud']/message[@id='fa_location_dialog_title']", true);
				File start = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
				dir = new FileChooserDialog(SwingHelper.getFocusedFrame(), 0, title, start.getParentFile(),
						false).chooseFolder();
				return dir;
			}

			@Override
			protected void done() {
				if (dir != null) {
					if (dir.exists()) {
						tf_musicLibraryUpdateCheckerUpdateDirectory.setText(dir.getAbsolutePath());
					}
				}
			}
		};
		worker.execute();
	}

	/**
	 * Same flow as the update-directory browser, but with a different title and chooser mode
	 * argument. It starts in the parent of the last used directory and fills the music-directory
	 * field.
	 */
	private void handleBrowseForMusicDirectory() {
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			File dir;

			@Override
			protected Object doInBackground() throws Exception {
				String title = setupTexts.getMessage(
						"setup/filearchive/section[@id='private_cloud']/section[@id='update_checker']/message[@id='music_directory_filechooser_title']", true);
				File firstDirectory = SystemPreferences.getInstance().getLastDirectory();
				dir = new FileChooserDialog(SwingHelper.getFocusedFrame(), 1, title, firstDirectory.getParentFile(),
						false).chooseFolder();
				return dir;
			}

			@Override
			protected void done() {
				if (dir != null) {
					if (dir.exists()) {
						tf_musicLibraryUpdateCheckerMusicDirectory.setText(dir.getAbsolutePath());
					}
				}
			}
		};
		worker.execute();
	}

	/**
	 * Clears the field. saveState then stores an empty string as the update directory.
	 */
	private void handleResetUpdateDirectory() {
		tf_musicLibraryUpdateCheckerUpdateDirectory.setText("");
	}

	/**
	 * The update checker is read before the private-cloud part. Selecting the mode afterwards can
	 * fire the combo listener, which sets the update box visibility again by the same
	 * server-and-feature rule.
	 */
	public void readState() {
		_readStateUpdateChecker();
		_readStatePrivateCloud();
	}

	private void _readStateUpdateChecker() {
		cb_musicLibraryUpdateCheckerEnabled.setSelected(prefs.fa_isMusicLibraryUpdateCheckerEnabled());
		cb_musicLibrarySilentUpdateImportEnabled.setSelected(prefs.fa_isMusicLibrarySilentUpdateImportEnabled());
		sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.setValue(prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes());
		tf_musicLibraryUpdateCheckerUpdateDirectory.setText(prefs.fa_getMusicLibraryUpdateCheckerUpdateDirectory());
		tf_musicLibraryUpdateCheckerMusicDirectory.setText(prefs.fa_getMusicLibraryUpdateCheckerMusicDirectory());
		// Shown only for a server instance on a build with the automatic-update feature. This
		// matches the combo listener's rule of not CLIENT and feature available.
		musicLibraryUpdateCheckerBox.setVisible(prefs.fa_isServerInstance() && NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue()));
	}

	private void _readStatePrivateCloud() {
		tf_ipValue.setText(SystemPreferences.getInstance().fa_getServerAddress());

		// The card is shown explicitly because setSelectedItem fires no item event when the role
		// is already selected, so the combo listener would not switch the card.
		if (SystemPreferences.getInstance().fa_isServerInstance()) {
			cb_mode.setSelectedItem(CloudRole.SERVER);
			CardLayout layout = (CardLayout) clientServerTabbedPane.getLayout();
			layout.show(clientServerTabbedPane, CloudRole.SERVER.label);
		} else {
			cb_mode.setSelectedItem(CloudRole.CLIENT);
			CardLayout layout = (CardLayout) clientServerTabbedPane.getLayout();
			layout.show(clientServerTabbedPane, CloudRole.CLIENT.label);
		}

		// The stored multi-instance flag applies only to private-cloud, private-cloud demo and UM5
		// Pro Entertain or Demo builds. All others are forced off.
		if ((NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo() || isUM5ProEntertain()))
			cb_cloudMode.setSelected(SystemPreferences.getInstance().fa_isMultiInstanceMode());
		else
			cb_cloudMode.setSelected(false);
		// Called directly because the checkbox listener does not fire if the selection did not
		// change, and the dependent widgets must still match it.
		showCloudMode(cb_cloudMode.isSelected());

		String a = "";
		try {

			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address.isSiteLocalAddress()) {
						if (!a.isEmpty())
							a += " | ";
						a += address.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			// If enumeration fails, the warning is logged and whatever was collected so far,
			// possibly an empty string, is still passed to the connection panel.
			logger.log(Level.WARNING, "", ex);
		}
		connectionPanel.getController().setIP(a);
		// The port is passed as its decimal text form, for example 8080 becomes "8080".
		connectionPanel.getController().setPort("" + ClientServerConfig.getInstance().getStartPort());

		tf_clientNameValue.setText(SystemPreferences.getInstance().getUserName());

	}

	/**
	 * True only on UM5 with either the Pro Entertain or the Pro Demo player.
	 */
	private boolean isUM5ProEntertain() {
		if (SystemPreferences.getInstance().isUM5() && (NativePlayer.isProEntertain() || NativePlayer.isProDemo()))
			return true;

		return false;
	}

	/**
	 * Toggles the role selector, its label, the role cards and the client-name box as one group,
	 * then asks the dialog to refresh its layout.
	 */
	public void showCloudMode(boolean visible) {
		clientServerTabbedPane.setVisible(visible);
		l_mode.setVisible(visible);
		cb_mode.setVisible(visible);
		clientNameBox.setVisible(visible);
		SetupDialog.getInstance().refreshLayout();

	}

	/**
	 * Both parts always run, because each is called in its own if rather than joined by a
	 * short-circuiting ||. Only the private-cloud part can make the result true.
	 */
	public boolean saveState() {
		boolean changed = false;
		if (_saveStateUpdateChecker())
			changed = true;

		if (_saveStatePrivateCloud())
			changed = true;

		return changed;
	}

	private boolean _saveStatePrivateCloud() {
		boolean changed = false;

		// Each setting is compared with the stored value before it is written. The setter still
		// runs when nothing changed.
		if (prefs.fa_isMultiInstanceMode() != cb_cloudMode.isSelected()) {
			changed = true;
		}
		prefs.fa_setMultiInstanceMode(cb_cloudMode.isSelected());

		String serverip = tf_ipValue.getText().trim();
		if (!prefs.fa_getServerAddress().equals(serverip)) {
			changed = true;
		}
		prefs.fa_setServerAddress(serverip);

		CloudRole mode = (CloudRole) cb_mode.getSelectedItem();
		if (prefs.fa_isServerInstance() != (mode.equals(CloudRole.SERVER))) {
			changed = true;
		}
		prefs.fa_setServerInstance(mode.equals(CloudRole.SERVER));

		// The user name is saved from the trimmed field, but editing it does not mark the card as
		// changed.
		SystemPreferences.getInstance().setUserName(tf_clientNameValue.getText().trim());

		return changed;
	}

	/**
	 * Directory texts are stored untrimmed, unlike the server address. The result is always false,
	 * so edits here never mark the card as changed.
	 */
	private boolean _saveStateUpdateChecker() {
		prefs.fa_setMusicLibraryUpdateCheckerEnabled(cb_musicLibraryUpdateCheckerEnabled.isSelected());
		prefs.fa_setMusicLibrarySilentUpdateImportEnabled(cb_musicLibrarySilentUpdateImportEnabled.isSelected());
		prefs.fa_setMusicLibraryUpdateCheckerUpdateDirectory(tf_musicLibraryUpdateCheckerUpdateDirectory.getText());
		prefs.fa_setMusicLibraryUpdateCheckerMusicDirectry(tf_musicLibraryUpdateCheckerMusicDirectory.getText());
		prefs.fa_setMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(sp_musicLibraryUpdateCheckerCheckTimeIntervallInMinutes.getValueInteger());

		// The checker reloads its settings before the timer is restarted, so the new timer uses
		// the new interval and directories.
		MusicLibraryUpdateChecker.getInstance().loadSettings();
		MusicLibraryUpdateChecker updateChecker = MusicLibraryUpdateChecker.getInstance();
		// stop the running timer before starting it again with the new settings
		if (updateChecker.updateTimer != null) {
			updateChecker.updateTimer.cancel();
			updateChecker.updateTimer.purge();
			updateChecker.updateTimer = null;
		}
		updateChecker.startUpdateTimer();

		return false;
	}

}
