/*
 * Builds and at once shows a dialog for bringing music into the file archive. It holds two panels:
 * a choice panel offering to restore an archive backup, run a BPM import, import a music folder or
 * cancel, and a content panel with a directory field, browse, import and cancel buttons and a
 * remember checkbox. Both content-panel buttons go through cancel(), which stores the remember
 * choice and disposes; ok then imports the directory with the current subfolder flag.
 */
package solvato;

import com.jidesoft.swing.AutoResizingTextArea;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class ImportMusicDialog extends OkCancelDialog {
	
	private SearchTextField directoryField;
	/**
	 * Defaults to true and changes only when a browse selection is made, so a path typed by hand
	 * is imported with whatever value the last browse left.
	 */
	private boolean includeSubfolders = true;
	private ThemedCheckBox rememberCheckBox;

	@Override
	public final void cancel() {
		// A ticked checkbox stores false, so the dialog is not offered again; this runs on every
		// close through cancel() or ok().
		SystemPreferences.getInstance().setShowEmptyFileArchiveDialog(!rememberCheckBox.isSelected());
		dispose();
	}

	@Override
	public final void ok() {
		// Calls cancel() first so the preference is saved and the dialog disposed before the
		// import begins.
		cancel();
		File src;
		src = new File(directoryField.getText());
		FileArchivePanel.getInstance().addDirAndCreateGroups(src, includeSubfolders, null);
	}
	
	public ImportMusicDialog() {
		super(MainFrame.getInstance());
		final Messages messages = Messages.getInstance();
		setTitle(messages.lookupText("filearchive/dialogs/dialog[@id='import_music']/title", true));
		TextLabel headline = new TextLabel();
		messages.applyLabel(headline, "filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='headline']");
		headline.setFont(headline.getFont().deriveFont(headline.getFont().getSize() + 5f));
		AutoResizingTextArea description = new AutoResizingTextArea();
		description.setFont(UIManager.getFont("Label.font"));
		description.setEditable(false);
		description.setOpaque(false);
		description.setWrapStyleWord(true);
		description.setLineWrap(true);
		description.setText(messages.lookupText("filearchive/dialogs/dialog[@id='import_music']/jlabel[@id='description']/text", true));
		description.setSize(350,350);
		directoryField = new SearchTextField();
		directoryField.setText(SystemPreferences.getInstance().getDefaultUserMusicDir().getAbsolutePath());
		MultiFireButton browseButton = new MultiFireButton("Browse...");
		messages.localizeButton(browseButton, "general/jbutton[@id='browse']");
		browseButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				LoadDirectoryDialog dialog;
				File selectedFile;
				// A fresh JFrame is the chooser's parent; a null result leaves both the field and
				// the subfolder flag unchanged.
				selectedFile = LoadDirectoryDialog.getInstance().chooseFile(new JFrame());
				if (selectedFile != null){
					dialog = LoadDirectoryDialog.getInstance();
					// The recursive checkbox of the shared LoadDirectoryDialog decides whether
					// subfolders are imported.
					includeSubfolders = dialog.recursiveCheckBox.isSelected();
					directoryField.setText(selectedFile.getAbsolutePath());
				}
			}
		});
		MultiFireButton importButton = new MultiFireButton();
		messages.localizeButton(importButton, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		importButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		MultiFireButton cancelButton = new MultiFireButton("Cancel");
		messages.localizeButton(cancelButton, "general/jbutton[@id='cancel']");
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		String text = messages.lookupText("general/dialogs/dialog[@id='choice_dialog_on_frame_closing']/jcheckbox[@id='remember_choice']/label", true);
		// Falls back to a fixed English label when the lookup yields null or an empty string.
		if (text == null || text.length() <= 0) text = "Don't show next time";
		rememberCheckBox = new ThemedCheckBox(text);
		setLayout(new FlexMigLayout("fill, wrap 1", "[fill]", "[]20::[fill, grow]"));
		final JPanel contentPanel = new JPanel(new FlexMigLayout("fill, insets 0, wrap 2", "[grow][]", "[grow]20::[]20::[][]"));
		add(headline, "grow, wmin 0");
		contentPanel.add(description, "grow, span 2, w 0:350:");
		contentPanel.add(directoryField, "grow");
		contentPanel.add(browseButton, "");
		// Import and cancel share cell 0 2, the third row; the ok and cancel tags let the layout
		// order them as dialog buttons.
		contentPanel.add(importButton, "cell 0 2, span 2, tag ok");
		contentPanel.add(cancelButton, "cell 0 2, span 2, tag cancel");
		contentPanel.add(rememberCheckBox, "span 2");
		final JPanel importChoicePanel = new JPanel(new FlexMigLayout("", "[grow, right][right]", "[grow, bottom]"));
		MultiFireButton importFileArchiveButton = new MultiFireButton();
		String text2 = messages.lookupText("toolswitchpanel/popupmenu/jmenu[@id='import']/subelements/jmenuitem[@id='import_bpm_fa']/label", true);
		MultiFireButton importBpmButton = new MultiFireButton(text2);
		MultiFireButton importMusicButton = new MultiFireButton();
		MultiFireButton cancelImportButton = new MultiFireButton("Cancel");
		messages.localizeButton(importFileArchiveButton, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_filearchive']");
		messages.localizeButton(importMusicButton, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='import_music']");
		messages.localizeButton(cancelImportButton, "filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='cancel_import']");
		importFileArchiveButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides this dialog rather than disposing it before opening the archive import
				// dialog.
				setVisible(false);
				FileArchiveImportDialog dialog;
				dialog = new FileArchiveImportDialog(null);
			}
		});
		importBpmButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				FileArchivePanel.getInstance().importBPMStudioFileArchive();
			}
		});

		importMusicButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// swap panels and show
				remove(importChoicePanel);
				add(contentPanel);
				// Repacks to the content panel's size and re-centres the dialog on screen.
				pack();
				setLocationRelativeTo(null);
			}
		});
		cancelImportButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes without calling cancel(), so the remember preference is not written.
				dispose();
			}
		});
		// listFiles returns null when the backups directory is missing or unreadable, hence the
		// null check below; only regular files ending in .ufa, in any letter case, count.
		File[] backupFiles = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory().listFiles(new FileFilter() {
			@Override
			public boolean accept(File aPathname) {
				if (aPathname.isFile() && aPathname.getName().toLowerCase().endsWith(".ufa")) return true;
				return false;
			}
		});
		// check if backup files exist
		if (backupFiles != null && backupFiles.length > 0) {
			importChoicePanel.add(importFileArchiveButton);
		}
		if (BpmProfiImportTask.findDataDirectory() != null) {
			importChoicePanel.add(importBpmButton);
		}
		importChoicePanel.add(importMusicButton);
		importChoicePanel.add(cancelImportButton);
		
		// With more than one button the choice panel is shown first; otherwise the directory panel
		// appears directly.
		if (importChoicePanel.getComponentCount() > 1) {
			add(importChoicePanel);
		} else {
			add(contentPanel);
		}
		pack();
		setLocationRelativeTo(null);
		// The constructor ends by making the dialog visible, so creating an instance shows it.
		setVisible(true);
	}
}
