package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.JXTreeTable;
import org.swixml.SwingEngine;

import proguard.annotation.KeepName;

/**
 * This dialog is responsible for the library export process.
 */
public final class MusicLibraryExportDialog extends BaseDialog {
	
	/**
	 * The translations for this dialog
	 */
	private final Messages translations = UiDefaultsRegistry.getMessages();
	@KeepName
	ProgressBar step2Progress;
	@KeepName
	TextLabel step2ProgressMessage;
	@KeepName
	JXTreeTable exportsTable;
	@KeepName
	MusicLibraryTreeModel exportsTableModel;
	@KeepName
	ThemedEditorPane step0Headline;
	@KeepName
	ThemedEditorPane step0HtmlDescription;
	@KeepName
	MultiFireButton step0ShowInExplorerButton;
	@KeepName
	JXPanel step0ButtonPanel;
	@KeepName
	MultiFireButton step0ExportButton;
	@KeepName
	MultiFireButton step0CancelButton;
	@KeepName
	ThemedCheckBox step0UpdatesOnlyCheckbox;
	@KeepName
	JPanel exportDirPanel;
	@KeepName
	SearchTextField step1ExportDirTextField;
	@KeepName
	TextLabel step1ExportDirLabel;
	@KeepName
	MultiFireButton step1ExportDirBrowseButton;
	@KeepName
	JXHyperlink musicLibraryFileLink;
	@KeepName
	MultiFireButton step1ExportButton;
	@KeepName
	MultiFireButton step1BrowseButton;
	@KeepName
	SearchTextField step1MusicRootDirTextField;
	@KeepName
	TextLabel step1MusicRootDirLabel;
	@KeepName
	ThemedEditorPane step1Headline;
	@KeepName
	ThemedEditorPane step1HtmlDescription;
	@KeepName
	MultiFireButton step1CancelButton;
	@KeepName
	SearchTextField step1ExportNameTextField;
	@KeepName
	TextLabel step1MusicRootDirStateLabel;
	@KeepName
	TextLabel step1ExportNameLabel;
	@KeepName
	MultiFireButton step2CancelButton;
	@KeepName
	MultiFireButton step3CloseButton;
	@KeepName
	TextLabel step2CurrentFileLabel;
	@KeepName
	ThemedEditorPane step3FinishedMessageLabel;
	@KeepName
	JLabel step3StateIconLabel;
	@KeepName
	MultiFireButton step3RetryButton;
	/**
	 * The dialog panel.
	 */
    private JComponent dialogPanel;
	/**
	 * The button panel for step2. 
	 */
    private JXPanel step2ButtonPanel;
	/**
	 * The buttonpanel for step1. 
	 */
    private JXPanel step1ButtonPanel;
	/**
	 * The buttonpanel for step3. 
	 */
    private JXPanel step3ButtonPanel;
	/**
	 * The controller of this dialog.
	 */
    private ExportMusicLibraryPresenter controller;
	
	/**
	 * Instantiates a new library export dialog.
	 * 
	 * @param owner the owner frame
	 */
    public MusicLibraryExportDialog(Frame owner) {
        // The fields filled from the XML are only set inside createComponents, so the presenter is
        // created after it.
        super(owner);
        this.setShowBackgroundImage(false);
        this.setTitle(translations.getText("filearchive/dialogs/dialog[@id='export_musiclibrary']/title", true));
        // If rendering fails, the exception is only logged, and later use of dialogPanel or the
        // step panels would throw.
        this.createComponents();
        this.controller = new ExportMusicLibraryPresenter(this);
        // show the first dialog page:
        this.showStep0();
        this.setLocationRelativeTo(null);
        // set the current export path etc
        this.step1ExportDirTextField.setText(SystemPreferences.getInstance().fa_getMusicLibraryExportDirectory().getAbsolutePath());
        // fit the height only:
        packHeight();
    }

	/**
	 * Initializes all necessary components
	 */
    private void createComponents() {
		try {
			// create a new SwingEngine and render the dialog
			URL xml = getClass().getResource("/com/solvato/musiclibraryexchange/SolvaToMusicLibraryExporterDialog.xml");
			SwingEngine se = new SwingEngine(this);
			// Rendering fills the @KeepName fields, so the fields used below, such as
			// exportDirPanel, are available only after this call.
			se.render(xml);
			// The XML's root is this dialog, so dialogPanel took rootPanel's place in the content
			// pane; showMainPanel moves dialogPanel into rootPanel, so rootPanel goes back there.
			add(rootPanel);
			// create the buttons and their panel
			step0ExportButton = new MultiFireButton("Export");
			translations.localizeButton(step0ExportButton, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jbutton[@id='export']");
			step0ExportButton.setOpaque(false);
			step0CancelButton = new MultiFireButton("Cancel");
			translations.localizeButton(step0CancelButton, "general/jbutton[@id='cancel']");
			step0CancelButton.setOpaque(false);
			step0ButtonPanel = createEmptyButtonPanel();
			step0ButtonPanel.add(step0ExportButton, "hmin pref");
			step0ButtonPanel.add(step0CancelButton, "hmin pref");

			// the directory where the export will be saved:
			exportDirPanel.setBorder(BorderUtils.createTitledBorder("", exportDirPanel));
			translations.localizeLabel(step1ExportDirLabel, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step0/jlabel[@id='step1ExportDirLabel']");
			step1ExportDirBrowseButton.addActionListener(new ActionListener() {
				/**
				 * Invoked when an action occurs.
				 */
				@Override
				public final void actionPerformed(final ActionEvent e) {
					// open a FileChooser Dialog to choose a folder:
					final FileChooserDialog chooser = new FileChooserDialog(SwingHelper.getFocusedFrame(), 1, "", null, false);
					// openMode is set before chooseFolder is called.
					chooser.openMode = true;
					// check if the user chose a folder:
					File exportDirectory = chooser.chooseFolder();
					// A null result means the chooser was dismissed, and nothing is changed.
					if (exportDirectory != null) {
						step1ExportDirTextField.setText(exportDirectory.getAbsolutePath());
						// change the default directory on the fly:
						SystemPreferences.getInstance().fa_setMusicLibraryExportDirectory(exportDirectory);
						// reload the table:
						exportsTableModel.reload();
                    }
                }
			});
			translations.localizeButton(step1ExportDirBrowseButton, "general/jbutton[@id='browse']");

			// step1 (after clicking "Export")
			// create the buttons and the button panel
			step1CancelButton = new MultiFireButton("Close");
			step1CancelButton.setOpaque(false);
			translations.localizeButton(step1CancelButton, "general/jbutton[@id='cancel']");
			step1ExportButton = new MultiFireButton("Export");
			translations.localizeButton(step1ExportButton, "filearchive/dialogs/dialog[@id='export_musiclibrary']/step1/jbutton[@id='export']");
			step1ExportButton.setOpaque(false);
			step1ButtonPanel = createEmptyButtonPanel();
			step1ButtonPanel.add(step1ExportButton, "hmin pref");
			step1ButtonPanel.add(step1CancelButton, "hmin pref");

			// set up the step2 button panel (cancel only)
			step2CancelButton = new MultiFireButton("Cancel");
			step2CancelButton.setOpaque(false);
			translations.localizeButton(step2CancelButton, "general/jbutton[@id='cancel']");
			step2ButtonPanel = createEmptyButtonPanel();
			step2ButtonPanel.add(step2CancelButton, "hmin pref");
			// set up the step3 buttons (finish and retry)
			step3CloseButton = new MultiFireButton("Ok");
			step3CloseButton.setOpaque(false);
			translations.localizeButton(step3CloseButton, "general/jbutton[@id='ok']");
			step3RetryButton = new MultiFireButton("Retry");
			// is initially invisible:
			step3RetryButton.setVisible(false);
			translations.localizeButton(step3RetryButton, "general/jbutton[@id='retry']");
			step3ButtonPanel = createEmptyButtonPanel();
			step3ButtonPanel.add(step3RetryButton, "hmin pref");
			step3ButtonPanel.add(step3CloseButton, "hmin pref");
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
    }

	/**
	 * Shows step0 of the library export dialog.
	 */
    final void showStep0() {
        // show the right button panel and focus the right button:
        this.showMainPanel(this.dialogPanel, this.step0ButtonPanel, step0ExportButton);
        // show step0 component:
        ((CardLayout) this.dialogPanel.getLayout()).show(this.dialogPanel, "step0");
    }

	/**
	 * Shows step1 of the library export dialog.
	 */
    final void showStep1() {
        // show the right button panel and focus the right button:
        this.showMainPanel(this.dialogPanel, this.step1ButtonPanel, step1ExportButton);
        // show step1 component:
        ((CardLayout) this.dialogPanel.getLayout()).show(this.dialogPanel, "step1");
		// suggest a default export name:
		this.controller.dialog.step1ExportNameTextField.setText("Export " + DateCellRenderer.createFormat(true).format(new Date()));
		// Selecting the suggested name lets typing replace it straight away.
		this.controller.dialog.step1ExportNameTextField.selectAll();
    }

	/**
	 * Shows step2 of the library export dialog.
	 */
    final void showStep2() {
        // show the right button panel and focus the right button:
        this.showMainPanel(this.dialogPanel, this.step2ButtonPanel, this.step2CancelButton);
        // show step2 component:
        ((CardLayout) this.dialogPanel.getLayout()).show(this.dialogPanel, "step2");
    }

	/**
	 * Shows step3 of the library export dialog.
	 */
    public final void showStep3() {
        // show the right button panel and focus the right button:
        this.showMainPanel(this.dialogPanel, this.step3ButtonPanel, this.step3CloseButton);
        // show step3 component:
        ((CardLayout) this.dialogPanel.getLayout()).show(this.dialogPanel, "step3");
    }

	/**
	 * Closes the dialog.
	 */
	@Override
	public final void cancel() {
		// we can close the dialog:
		this.dispose();
    }

	/**
	 * Closes the dialog.
	 */
	@Override
	public final void ok() {
		// we can close the dialog:
		this.dispose();
    }
}
