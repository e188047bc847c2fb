package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

/**
 * Wires the import dialog's three steps (choose, progress, result) and receives import events from
 * ArchiveImportTask through onEvent.
 */
public final class ImportMusicLibraryController implements ImportEventHandler {
	/**
	 * Null until the first Import, then replaced by a new task on every Import, including after
	 * Retry.
	 */
	ArchiveImportTask importWorker;
	final Messages dialogTexts;
	ImportMusicLibraryDialog view;
	/**
	 * Chooses whether the two path fields start from the update checker's settings or from the
	 * last import's settings.
	 */
	private boolean autoUpdate = false;

	public ImportMusicLibraryController(final ImportMusicLibraryDialog view, final boolean autoUpdate) {
		final Logger logger = Logger.getLogger(this.getClass().getName());

		this.view = view;
		this.dialogTexts = Messages.getInstance();
		this.autoUpdate = autoUpdate;

		// Label texts come from the Messages catalog by path, so every visible string is looked up
		// once here when the dialog is built.
		dialogTexts
				.bindLabel(this.view.step1MusicRootDirLabel,
						"filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicRootDirectory']");
		final String headline = dialogTexts
				.getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/message[@id='headline']", true);
		final String wrappedHeadline = ThemeManager.getInstance().wrapInHtml(headline);
		this.view.step1Headline.setText(wrappedHeadline);
		this.view.step2Headline.setText(wrappedHeadline);
		// Re-validates on every edit, so the state label updates while the user types.
		this.view.step1MusicRootDirTextField.addTextListener(new TextChangeCallback() {
			@Override
			public void runTask() {
				isRootDirectoryValid();
			}
		});
		// In auto-update mode both fields start from the update checker's settings instead of the
		// last import's settings.
		if (this.autoUpdate) {
			this.view.step1MusicRootDirTextField.setText(
					SystemPreferences.getInstance().fa_getMusicLibraryUpdateCheckerMusicDirectory());
		} else {
			this.view.step1MusicRootDirTextField
					.setText(SystemPreferences.getInstance().fa_getMusicRootDirectory().getAbsolutePath());
		}
		final String importDescription = dialogTexts
				.getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='description']", true);
		final String wrappedDescription = ThemeManager.getInstance().wrapInHtml(importDescription);
		this.view.step1HtmlDescription.setText(wrappedDescription);
		this.view.step1ImportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Validation
				if (!isRootDirectoryValid())
					return;
				// Existence is checked only when Import is pressed; the text field callback below
				// does not report anything.
				final File libraryFile = getLibraryFile();
				// Only the library file must exist. The root directory passes if it is not blank,
				// even when it does not exist.
				if (!libraryFile.exists()) {
					view.step1MusicLibraryFileStateLabel.setText(dialogTexts.getText(
							"filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_library_does_not_exist']",
							true));
					return;
				}

				// Execution
				final String rootDir = view.step1MusicRootDirTextField.getText().trim();
				final File rootDirectory = new File(rootDir);
				final File musicArchiveFile = getLibraryFile();

				// The paths are saved before the task starts, so they are kept even if the import
				// fails or is cancelled.
				SystemPreferences.getInstance().fa_setMusicRootDirectory(rootDirectory);
				SystemPreferences.getInstance().fa_setMusicLibraryFile(musicArchiveFile);

				// The worker is kept in a field so the step 2 Cancel button can reach it.
				importWorker = new ArchiveImportTask(musicArchiveFile, rootDirectory,
						view.step1DeleteNonExistingMusicCheckBox.isSelected());
				// Events reach onEvent through this listener.
				importWorker.setListener(ImportMusicLibraryController.this);
				// Results arrive later through onEvent; the dialog moves to step 2 only on the
				// started event.
				importWorker.execute();
			}
		});
		Messages.getInstance().bindLabel(this.view.step1MusicLibraryFileLabel,
				"filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jlabel[@id='step1MusicLibraryFile']");
		this.view.step1MusicLibraryFileTextField.addTextListener(new TextChangeCallback() {
			@Override
			public void runTask() {
				// The result of exists() is discarded, so editing this field shows no state
				// message.
				getLibraryFile().exists();
			}
		});
		if (this.autoUpdate) {
			this.view.step1MusicLibraryFileTextField.setText(
					SystemPreferences.getInstance().fa_autoUpdate_getCurrentAutoUpdateFile());
		} else {
			this.view.step1MusicLibraryFileTextField
					.setText(SystemPreferences.getInstance().fa_getMusicLibraryFile().getAbsolutePath());
		}
		Messages.getInstance().bindButton(this.view.step1MusicLibraryFileBrowseButton,
				"general/jbutton[@id='browse']");
		this.view.step1MusicLibraryFileBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ChooseLibraryFileWorker(ImportMusicLibraryController.this).execute();
			}
		});
		Messages.getInstance().bindButton(this.view.step1MusicRootDirectoryBrowseButton,
				"general/jbutton[@id='browse']");
		this.view.step1MusicRootDirectoryBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ChooseRootDirectoryWorker(ImportMusicLibraryController.this).execute();
			}
		});
		this.view.step1CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.cancel();
			}
		});

		this.dialogTexts.bindLabel(this.view.step2ProgressMessage,
				"filearchive/dialogs/dialog[@id='import_musiclibrary']/step2/jlabel[@id='step2ProgressMessage']");
		this.view.step2CancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel does nothing before an import has started. The button is disabled so the
				// user cannot cancel twice, and the ImportCanceledEvent handler enables it again.
				// cancel(false) lets the running step finish rather than interrupting it.
				if (importWorker != null) {
					view.step2CancelButton.setEnabled(false);
					importWorker.cancel(false);
				}
			}
		});
		this.view.step3CloseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing after the result disposes the dialog; a new import needs a new dialog
				// and controller.
				view.dispose();
			}
		});

		this.view.step3RetryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Retry returns to step 1 with the fields unchanged, and the Import button creates
				// a fresh task.
				view.showStep1();
			}
		});
	}

	/**
	 * Only an empty or blank path fails. A path to a directory that does not exist still passes,
	 * and the state label is cleared.
	 */
	boolean isRootDirectoryValid() {
		final String path = view.step1MusicRootDirTextField.getText().trim();
		final File location = new File(path);
		if (path.isEmpty()) {
			view.step1MusicRootDirStateLabel.setText(dialogTexts.getText(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/message[@id='music_root_dir_does_not_exist']",
					true));
			return false;
		} else {
			view.step1MusicRootDirStateLabel.setText("");
			return true;
		}
	}

	/**
	 * Builds a File from the trimmed text without checking that it exists. An empty field gives an
	 * empty path.
	 */
	File getLibraryFile() {
		final String filePath = view.step1MusicLibraryFileTextField.getText().trim();
		final File archiveFile = new File(filePath);
		return archiveFile;
	}

	/**
	 * The message is inserted into the HTML without escaping, so any markup in it is rendered.
	 */
	private void showFinishedMessage(final String message) {
		final String html = ThemeManager.getInstance()
				.wrapInHtml(String.format("<div style=\"font-size: 18px;\">%s</div>", message));
		view.step3FinishedMessageLabel.setText(html);
	}

	/**
	 * The casts depend on the subclasses. UndoStartedEvent extends ImportingStartedEvent and
	 * UndoingImportEvent extends ImportingFilesEvent, so the cast after each combined instanceof
	 * test holds.
	 */
	@Override
	public void onEvent(MessageEvent event) {
		final Color errorColor = new Color(200, 0, 0);

		// Each event takes the first branch it matches, so a subclass must be tested before its
		// superclass.
		if (event instanceof ImportingStartedEvent || event instanceof UndoStartedEvent) {
			final ImportingStartedEvent importingStarted = (ImportingStartedEvent) event;
			view.step2ProgressMessage.setText(importingStarted.getMessage());
			view.step2Progress.setIndeterminate(true);
			view.showStep2();
		} else if (event instanceof ImportingFilesEvent || event instanceof UndoingImportEvent) {
			final ImportingFilesEvent importingFilesEvent = (ImportingFilesEvent) event;
			// The message is used as a format string with processed and total as its arguments.
			view.step2ProgressMessage.setText(String.format(importingFilesEvent.getMessage(),
					importingFilesEvent.processed, importingFilesEvent.total));
			view.step2Progress.setIndeterminate(false);
			// Values outside the bar's range are clamped by its model.
			view.step2Progress.setValue(importingFilesEvent.percent);
			view.step2CurrentFileLabel.setText(importingFilesEvent.file.getAbsolutePath());
		} else if (event instanceof DiskFullEvent) {
			showFinishedMessage(((DiskFullEvent) event).getMessage());
			view.step3StateIconLabel.setText("\uf119");
			view.step3StateIconLabel.setForeground(errorColor);
			// Retry is offered after disk full, cancel and error, and hidden after success.
			view.step3RetryButton.setVisible(true);
			view.showStep3();
		} else if (event instanceof ImportFinishedEvent) {
			showFinishedMessage(((ImportFinishedEvent) event).getMessage());
			view.step3StateIconLabel.setText("\uf00c");
			view.step3StateIconLabel.setForeground(ThemeManager.honeyColor);
			view.step3RetryButton.setVisible(false);
			view.showStep3();
		} else if (event instanceof ImportCanceledEvent) {
			showFinishedMessage(((ImportCanceledEvent) event).getMessage());
			view.step3StateIconLabel.setText("\uf129");
			view.step3StateIconLabel.setForeground(ThemeManager.honeyColor);
			view.showStep3();
			// Cancel is re-enabled here so that a retried import can be cancelled again.
			view.step3RetryButton.setVisible(true);
			view.step2CancelButton.setEnabled(true);
		} else if (event instanceof ErrorEvent) {
			showFinishedMessage(((ErrorEvent) event).getMessage());
			view.step3StateIconLabel.setText("\uf119");
			view.step3StateIconLabel.setForeground(errorColor);
			view.step3RetryButton.setVisible(true);
			view.showStep3();
		}
	}
}
