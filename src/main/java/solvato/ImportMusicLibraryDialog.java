package solvato;

import java.awt.CardLayout;
import java.awt.Frame;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXPanel;
import org.swixml.SwingEngine;

import proguard.annotation.KeepName;

/**
 * Presents the user with a dialog where they can import an SolvaTo music library
 * export file into their own music library. The dialog has three steps: choosing the
 * file and the music root directory, the progress of the import and the result.
 */
public final class ImportMusicLibraryDialog extends BaseDialog {
    
    /**
     * The object we use to get internationalized resources.
     */
    private final Messages resources = UiDefaultsRegistry.getInstance();
    
    /**
     * Whether the dialog closes itself once the last step is shown.
     */
    private final boolean closeWhenDone;
    
    /**
     * First step Headline of the import dialogue
     */
    @KeepName
    ThemedEditorPane step1Headline;
    
    /**
     * JButton the user can click to cancel from step 1
     */
    @KeepName
    MultiFireButton step1CancelButton;
    
    /**
     * A label showing the state of the local music root directory.
     */
    @KeepName
    TextLabel step1MusicRootDirStateLabel;
    
    /**
     * Label for the music library file field.
     */
    @KeepName
    TextLabel step1MusicLibraryFileLabel;

    /**
     * Label for input field to enter the local full base path to the user's music collection
     */
    @KeepName
    TextLabel step1MusicRootDirLabel;
    
    /**
     * Dialog description and explanation
     */
    @KeepName
    ThemedEditorPane step1HtmlDescription;
    
    /**
     * a text field where the user can enter their local base path to their music collection
     */
    @KeepName
    SearchTextField step1MusicRootDirTextField;
    
    /**
     * A text field where the user can enter the import/export file address.
     */
    @KeepName
    SearchTextField step1MusicLibraryFileTextField;
    
    /**
     * A "browse for music root directory" button.
     */
    @KeepName
    MultiFireButton step1MusicRootDirectoryBrowseButton;
    
    /**
     * A "browse for import/export file" button.
     */
    @KeepName
    MultiFireButton step1MusicLibraryFileBrowseButton;
    
    /**
     * JButton the user can click to start the import process from step 1
     */
    @KeepName
    MultiFireButton step1ImportButton;
    
    /**
     * JCheckbox to trigger deletion of non-existing local metadata on import
     */
    @KeepName
    ThemedCheckBox step1DeleteNonExistingMusicCheckBox;
    
    /**
     * JButton to cancel the import process from step 2
     */
    @KeepName
    MultiFireButton step2CancelButton;
    
    /**
     * Second step Headline of the import dialogue
     */
    @KeepName
    ThemedEditorPane step2Headline;
    
    /**
     * JXProgressBar to show the progress of the import process
     */
    @KeepName
    ProgressBar step2Progress;
    
    /**
     * JLabel to display current import step or drive path
     */
    @KeepName
    TextLabel step2ProgressMessage;
    
    /**
     * JLabel to display the currently processed file
     */
    @KeepName
    TextLabel step2CurrentFileLabel;
    
    /**
     * JButton that finishes importing
     */
    @KeepName
    MultiFireButton step3CloseButton;

    /**
     * HTML that displays the summary when the import process has finished.
     */
    @KeepName
    ThemedEditorPane step3FinishedMessageLabel;
    
    /**
     * JLabel showing an icon for the final state of the import.
     */
    @KeepName
    JLabel step3StateIconLabel;

    /**
     * A button to retry the import from step 3.
     */
    @KeepName
    MultiFireButton step3RetryButton;
    
    /**
     * A label showing the state of the chosen music library source file.
     */
    @KeepName
    TextLabel step1MusicLibraryFileStateLabel;

    /**
     * A dialog controller to manage the import dialog.
     */
    ImportMusicLibraryController controller;
    
    /**
     * The panel that contains the main dialog UI.
     */
    private JComponent mainPanel;

    /**
     * The panel with the import and cancel buttons (step 1).
     */
    private JXPanel step1Buttons;

    /**
     * A button panel with a cancel button that appears on step 2 while importing.
     */
    private JXPanel step2Buttons;
    
    /**
     * A button panel with the retry and close buttons that appears on step 3 after importing.
     */
    private JXPanel step3Buttons;
    
    /**
     * Constructs an instance of the dialog.
     * @param _frame the parent frame
     */
    public ImportMusicLibraryDialog(final Frame _frame) {
        // No automatic update, and the dialog stays open after step 3.
        this(_frame, false, false);
    }
    
    /**
     * Constructs a new instance of the dialog.
     * @param _frame the parent frame
     * @param _autoUpdate passed on to the dialog controller
     * @param _closeWhenDone if <code>true</code>, the dialog will be closed as soon as
     *     step 3 is shown
     */
    public ImportMusicLibraryDialog(final Frame _frame, final boolean _autoUpdate, final boolean _closeWhenDone) {
        // The order matters. buildUi must create the panels and buttons before the controller
        // binds to them, and showStep1 needs mainPanel.
        super(_frame);
        this.closeWhenDone = _closeWhenDone;
        this.setShowBackgroundImage(false);
        setTitle(resources.getText("filearchive/dialogs/dialog[@id='import_musiclibrary']/title", true));
        buildUi();
        // The controller is given the dialog after its components exist.
        controller = new ImportMusicLibraryController(this, _autoUpdate);
        // Step 1 is shown before positioning. A null argument to setLocationRelativeTo centres the
        // dialog on the screen.
        showStep1();
        this.setLocationRelativeTo(null);
    }
    
    /**
     * Build the dialog.
     */
    private void buildUi() {
        
        // Any failure while loading the layout is only logged. mainPanel or the button panels may
        // then be null, and the showStep methods would fail.
        try {
            // define URL to the SolvaToImport XML file
            URL xmlURL = getClass().getResource(
                "/com/solvato/musiclibraryexchange/SolvaToMusicLibraryImporterDialog.xml");
            
            // define an SwingEngine
            SwingEngine swix = new SwingEngine(this);
            // start from XML layout
            swix.render(xmlURL);
            // The XML's root is this dialog, so mainPanel took rootPanel's place in the content
            // pane; showMainPanel moves mainPanel into rootPanel, so rootPanel goes back there.
            add(rootPanel);

            // we define JButtons here for i18N support
            
            step1CancelButton = new MultiFireButton("Close");
            step1CancelButton.setOpaque(false);
            resources.bindButton(step1CancelButton, "general/jbutton[@id='cancel']");

            step1ImportButton = new MultiFireButton("Import");
            step1ImportButton.setOpaque(false);
            resources.bindButton(step1ImportButton, 
                    "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jbutton[@id='import']");
            
            resources.bindLabel(step1DeleteNonExistingMusicCheckBox, 
                    "filearchive/dialogs/dialog[@id='import_musiclibrary']/step1/jcheckbox[@id='delete_non_existing_local_music']");
            
            // build the custom button panel for step1
            step1Buttons = createEmptyButtonPanel();
            // The buttons are added in display order. "hmin pref" is the layout constraint for the
            // panel from createEmptyButtonPanel.
            step1Buttons.add(step1ImportButton, "hmin pref");
            step1Buttons.add(step1CancelButton, "hmin pref");

            // we define JButtons here for i18N support
            
            step2CancelButton = new MultiFireButton("Cancel");
            step2CancelButton.setOpaque(false);
            resources.bindButton(step2CancelButton, "general/jbutton[@id='cancel']");
            
            // build the custom button panel for step2
            step2Buttons = createEmptyButtonPanel();
            step2Buttons.add(step2CancelButton, "hmin pref");

            step3CloseButton = new MultiFireButton("Close");
            step3CloseButton.setOpaque(false);
            resources.bindButton(step3CloseButton, "general/jbutton[@id='close']");
            
            step3RetryButton = new MultiFireButton("Retry");
            step3RetryButton.setOpaque(false);
            resources.bindButton(step3RetryButton, "general/jbutton[@id='retry']");
            // Hidden by default. Retry only makes sense after a failed or cancelled run.
            step3RetryButton.setVisible(false);
            
            // build the custom button panel for step3
            step3Buttons = createEmptyButtonPanel();
            step3Buttons.add(step3RetryButton, "hmin pref");
            step3Buttons.add(step3CloseButton, "hmin pref");

        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }
    
    /**
     * Shows the first step of the import dialog.
     */
    final void showStep1() {
        // The buttons panel is swapped before the card is shown. The third argument is handed to
        // showMainPanel together with that step's panel.
        showMainPanel(mainPanel, step1Buttons, step1ImportButton);
        ((CardLayout) mainPanel.getLayout()).show(mainPanel, "step1");
    }

    /**
     * Shows the second step of the import dialog.
     */
    final void showStep2() {
        showMainPanel(mainPanel, step2Buttons, step2CancelButton);
        ((CardLayout) mainPanel.getLayout()).show(mainPanel, "step2");
    }

    /**
     * Shows the third step of the import dialog.
     */
    public final void showStep3() {
        showMainPanel(mainPanel, step3Buttons, step3CloseButton);
        ((CardLayout) mainPanel.getLayout()).show(mainPanel, "step3");
        
        // With closeWhenDone, the result step is only shown for a moment before ok() disposes the
        // dialog.
        if (closeWhenDone) {
            ok();
        }
    }

    @Override
    public final void cancel() {
        // Cancel and ok both just dispose the dialog. Stopping any running import is left to the
        // controller.
        dispose();
    }

    @Override
    public final void ok() {
        dispose();
    }
}
