/*
 * Shows the tag fields of one or more file-archive entries in a Swing dialog and writes the edits
 * back. showDialog builds a single shared instance on its first call. Each call stores the
 * selection and runs updateFields, which fills the form in one of two modes. With one file, every
 * field is editable and there are next/previous and rename-from-pattern controls. With several
 * files, the fields are blank and locked behind per-field enabler check boxes. OK, the "execute"
 * action and the navigation buttons all go through applyChanges: it saves a single file directly
 * and hands a multi-file selection to an ID3TagEditTask.
 */
package solvato;

import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXPanel;

/**
 * A dialog that displays the tag information from the selected file(s) and
 * allows to edit the information.
 *
 *
 * @see UMFileArchiveFile
 */
public final class EditFileDialog extends BaseDialog {

    /**
     * The shared dialog: showDialog creates it once and reuses it on every later call, so the
     * controls and their listeners are built only once.
     */
    private static EditFileDialog instance;

    //<editor-fold defaultstate="collapsed" desc="Global Class Variables">
    private UMFileArchiveFile[] selectedFiles;
    /**
     * Tag text fields. createTextField makes each one disabled and read-only; only the item
     * listener of its enabler check box makes it editable.
     */
    public SearchTextField artistField;
    public SearchTextField titleField;
    public SearchTextField albumField;
    public SearchTextField versionField;
    public SearchTextField yearField;
    public SearchTextField genreField;
    public SearchTextField danceStyleField;
    public SearchTextField bpmField;
    private SearchTextField pathField;
    public SearchTextField replayGainField;
    public SearchTextField trackField;
    public SearchTextField composerField;
    /**
     * Enabler check boxes, one per editable value, each made by createEnablerCheckBox. Selecting
     * one enables its component(s) and clearing it disables them. They are visible only in
     * multi-file mode.
     */
    public ThemedCheckBox artistCheckBox;
    public ThemedCheckBox titleCheckBox;
    public ThemedCheckBox albumCheckBox;
    public ThemedCheckBox versionCheckBox;
    public ThemedCheckBox yearCheckBox;
    public ThemedCheckBox genreCheckBox;
    public ThemedCheckBox danceStyleCheckBox;
    public ThemedCheckBox commentsCheckBox;
    public ThemedCheckBox bpmCheckBox;
    public ThemedCheckBox meterCheckBox;
    public ThemedCheckBox replayGainCheckBox;
    private ThemedCheckBox pathCheckBox;
    public ThemedCheckBox trackCheckBox;
    public ThemedCheckBox ratingCheckBox;
    public ThemedCheckBox composerCheckBox;
    /**
     * Star rating for the file. It starts disabled and is enabled through ratingCheckBox;
     * saveSingleFile stores its value.
     */
    public StarRating ratingWidget;
    /**
     * Mirrors the save-meta-information-to-file preference: updateFields reloads it and
     * applyChanges writes it back.
     */
    public ThemedCheckBox saveToFileCheckBox;
    /**
     * Choosing an entry copies the item into genreField, so the text field, not the combo, holds
     * the value that gets saved.
     */
    public ThemedComboBox genreComboBox;
    public ThemedComboBox danceStyleComboBox;
    public AntialiasedTextArea commentsArea; 
    /**
     * Supplies localized titles, labels and buttons, looked up by XPath-like keys.
     */
    private UiDefaultsRegistry xmlLayout;
    private Logger logger = Logger.getLogger(getClass().getName());
    private SystemPreferences preferences;
    /**
     * Genre list shown in genreComboBox. saveSingleFile adds unknown genres to it and rewrites its
     * list file.
     */
    public Id3Genres genres;
    /**
     * Dance-style list, handled the same way as genres but with its own list file.
     */
    public Id3DanceStyles danceStyles;
    public ThemedComboBox meterComboBox;
    private MultiFireButton applyButton;
    private JPanel formPanel;
    /**
     * The dialog's own font, captured in the constructor and applied to labels, text fields, the
     * comments area and the path field.
     */
    private final Font baseFont;
    ShortcutMenuItem okButton;
    private TextLabel filenameLabel;
    /**
     * Turns on naming the file from the tags. Its listener stores the choice in preferences right
     * away and shows or hides the pattern field and the Apply button.
     */
    private ThemedCheckBox filenameFromTagsCheckBox;
    /**
     * Filename pattern whose {artist} and {title} placeholders buildFileName replaces. Its
     * starting text is the stored pattern.
     */
    private SearchTextField renamePatternField;
    /**
     * Input verifier attached to bpmField; it is given the dialog.
     */
    private BpmInputVerifier bpmVerifier;
    private MultiFireButton nextButton;
    private MultiFireButton previousButton;
    //</editor-fold>


    public static EditFileDialog showDialog(UMFileArchiveFile[] files) {
        // Only the first call constructs the dialog. Later calls just swap in the new selection,
        // so files passed to the constructor are overwritten on every call anyway. files must be
        // non-null with at least one element, because updateFields reads its length and, for one
        // file, element 0.
        if (EditFileDialog.instance == null) {
            EditFileDialog.instance = new EditFileDialog(files);

        }
        // Must be set before updateFields, which reads selectedFiles to choose a mode and fill the
        // fields.
        EditFileDialog.instance.selectedFiles = files;
        EditFileDialog.instance.updateFields();

        // The dialog is returned without any call to setVisible here.
        return instance;
    }

    /**
     * Switches the form between multi-file mode (more than one file) and single-file mode (exactly
     * one file), resetting each field, enabler box and extra control.
     */
    private void updateFields() {
        // More than one file: the values differ between files, so every field is emptied and stays
        // locked until its enabler box is ticked.
        if (selectedFiles.length > 1) {

            // navigation is only available for a single file
            nextButton.setVisible(false);
            previousButton.setVisible(false);

            artistField.setText("");
            titleField.setText("");
            trackField.setText("");
            albumField.setText("");
            versionField.setText("");
            yearField.setText("");
            genreField.setText("");
            danceStyleField.setText("");
            commentsArea.setText("");
            bpmField.setText("");
            pathField.setText("");
            pathField.setToolTipText(""); // remove tool tip
            pathField.setVisible(false);
            composerField.setText("");

            // The combos are disabled here explicitly because clearing an enabler box that is
            // already clear fires no item event, so its listener would not disable them.
            genreComboBox.setEnabled(false);
            genreComboBox.setSelectedItem("");

            danceStyleComboBox.setEnabled(false);
            danceStyleComboBox.setSelectedItem("");

            meterComboBox.setEnabled(false);
            // The meter shows the default value because no single meter applies to several files.
            meterComboBox.setSelectedItem(MeterEnum.METER_DEFAULT);

            renamePatternField.setVisible(false);
            filenameFromTagsCheckBox.setVisible(false);
            pathField.setVisible(false);
            pathCheckBox.setVisible(false);
            filenameLabel.setVisible(false);

            // Rating 0 shows no stars for the mixed selection.
            ratingWidget.setValue(0);
            replayGainField.setText("");

            // Clearing each enabler fires its listener only if it was selected, for example after
            // a single-file session, and that disables the matching fields again.
            artistCheckBox.setSelected(false);
            titleCheckBox.setSelected(false);
            bpmCheckBox.setSelected(false);
            meterCheckBox.setSelected(false);
            commentsCheckBox.setSelected(false);
            albumCheckBox.setSelected(false);
            pathCheckBox.setSelected(false);
            // The path cannot be edited for several files: the box is disabled and hidden, and so
            // are the path field and rename controls.
            pathCheckBox.setEnabled(false);
            genreCheckBox.setSelected(false);
            danceStyleCheckBox.setSelected(false);
            replayGainCheckBox.setSelected(false);
            trackCheckBox.setSelected(false);
            yearCheckBox.setSelected(false);
            versionCheckBox.setSelected(false);
            ratingCheckBox.setSelected(false);
            composerCheckBox.setSelected(false);

            // show the per-field check boxes so fields can be enabled for editing
            artistCheckBox.setVisible(true);
            titleCheckBox.setVisible(true);
            bpmCheckBox.setVisible(true);
            meterCheckBox.setVisible(true);
            commentsCheckBox.setVisible(true);
            pathCheckBox.setVisible(false);
            genreCheckBox.setVisible(true);
            danceStyleCheckBox.setVisible(true);
            albumCheckBox.setVisible(true);
            replayGainCheckBox.setVisible(true);
            trackCheckBox.setVisible(true);
            yearCheckBox.setVisible(true);
            versionCheckBox.setVisible(true);
            ratingCheckBox.setVisible(true);
            composerCheckBox.setVisible(true);

            // hide Apply button
            applyButton.setVisible(false);
        } else {
            // single file
            nextButton.setVisible(true);
            // With one file the dialog can step through the archive table with showAdjacentFile.
            previousButton.setVisible(true);

            // Single-file mode: the form is filled from element 0, the only entry.
            UMFileArchiveFile file = selectedFiles[0];
            artistField.setText(file.getArtist());
            titleField.setText(file.getTitle());
            trackField.setText(file.getTrack());
            albumField.setText(file.getAlbum());
            versionField.setText(file.getVersion());
            yearField.setText(file.getYear());
            genreField.setText(file.getGenreName());
            danceStyleField.setText(file.getDanceStyle());
            commentsArea.setText(file.getComments());
            composerField.setText(file.getComposer());

            genreComboBox.setSelectedItem(file.getGenreName());
            danceStyleComboBox.setSelectedItem(file.getDanceStyle());
            meterComboBox.setSelectedItem(file.getMeter());

            bpmField.setText(file.getBPMStr());
            // For a file that is not a CD, the field shows only the file name, for example "a.mp3"
            // for "/music/a.mp3". For a CD it shows the full path string. The tooltip always
            // carries the full path.
            if (!file.isCD()) {
                pathField.setText(file.getPath().getName());
            } else {
                pathField.setText(file.getPathStr());
            }

            pathField.setToolTipText(file.getPathStr());

            // getRating() returns an object, and intValue() turns it into the widget's integer
            // star count.
            ratingWidget.setValue(file.getRating().intValue()); 
            double replaygain = file.getReplayGain();
            // 999 marks "no replay gain" and is shown as an empty field. saveSingleFile writes 999
            // back when the field is empty or does not parse, so the marker round-trips.
            if (replaygain == 999) {
                replayGainField.setText("");
            } else {
                // Shown as a float, so a gain set from a float string such as "-6.3" prints as
                // "-6.3" rather than the longer text of its widened double.
                replayGainField.setText(String.valueOf((float) replaygain));
            }

            // enable all controls as editing possible
            artistCheckBox.setSelected(true);
            // Selecting each enabler fires its listener, which enables the field and makes it
            // editable. The boxes are hidden below but stay selected, so the fields stay editable.
            titleCheckBox.setSelected(true);
            bpmCheckBox.setSelected(true);
            meterCheckBox.setSelected(true);
            commentsCheckBox.setSelected(true);
            // The path box is selected and enabled so the filename field can be edited for a
            // single file.
            pathCheckBox.setSelected(true);
            pathCheckBox.setEnabled(true);
            pathField.setVisible(true);
            genreCheckBox.setSelected(true);
            danceStyleCheckBox.setSelected(true);
            albumCheckBox.setSelected(true);
            replayGainCheckBox.setSelected(true);
            trackCheckBox.setSelected(true);
            yearCheckBox.setSelected(true);
            versionCheckBox.setSelected(true);
            ratingCheckBox.setSelected(true);
            composerCheckBox.setSelected(true);

            // show edit filename controls
            renamePatternField.setVisible(true);
            filenameFromTagsCheckBox.setVisible(true);
            pathField.setVisible(true);
            pathCheckBox.setVisible(true);
            filenameLabel.setVisible(true);

            // hide the per-field check boxes as all fields are editable
            artistCheckBox.setVisible(false);
            // The per-field check boxes are hidden, not cleared: clearing them would disable their
            // fields again.
            titleCheckBox.setVisible(false);
            bpmCheckBox.setVisible(false);
            meterCheckBox.setVisible(false);
            commentsCheckBox.setVisible(false);
            pathCheckBox.setVisible(false);
            genreCheckBox.setVisible(false);
            danceStyleCheckBox.setVisible(false);
            albumCheckBox.setVisible(false);
            replayGainCheckBox.setVisible(false);
            trackCheckBox.setVisible(false);
            yearCheckBox.setVisible(false);
            versionCheckBox.setVisible(false);
            ratingCheckBox.setVisible(false);
            composerCheckBox.setVisible(false);

            // show Apply button
            applyButton.setVisible(true);
            // Runs after applyButton was made visible, so when filename-from-tags is off, the
            // pattern field and the Apply button end up hidden again.
            setRenameControlsVisible(filenameFromTagsCheckBox.isSelected());

        }
        // Read on every update, so the box always starts from the stored preference rather than
        // the last unsaved click.
        saveToFileCheckBox.setSelected(SystemPreferences.getInstance().isSaveMetaInformationToFile());
    }

    @Override
    public void pack() {
        super.pack();
        // Caps the packed width at the main frame's width less 50 pixels. For example, a 900-pixel
        // dialog over an 800-pixel frame becomes 750 wide. Any exception during the check is
        // swallowed and the packed size stays.
        try {
            // force dialog not too wide, otherwise it may exceed screen and become impossible to resize/drag
            if (getWidth() > SwingInvoker.getMainFrame().getWidth()) {
                setSize(SwingInvoker.getMainFrame().getWidth() - 50, getHeight());
            }
        } catch (Exception e) {
        }

    }

    @SuppressWarnings("LeakingThisInConstructor")
    private EditFileDialog(UMFileArchiveFile[] _selectedFiles) throws HeadlessException {
        // The main frame is the dialog's owner and also the reference for its position and width
        // cap.
        super(SwingInvoker.getMainFrame());
        xmlLayout = UiDefaultsRegistry.getInstance();
        // Alias used by the many anonymous listeners below to reach the dialog's fields.
        final EditFileDialog dialog = this;
        dialog.selectedFiles = _selectedFiles;

        // Get the application preferences
        preferences = SystemPreferences.getInstance();

        // Same effect as the OK button: apply the edits, then dispose. It is stored in the root
        // pane's action map under "execute".
        final AbstractAction okAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                dialog.applyChanges();
                dialog.dispose();
            }
        };
        getRootPane().getActionMap().put("execute", okAction);

        // Closing hides the window without disposing it, so the same instance can be shown again
        // through showDialog.
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // Until the window is made visible it is only hidden on close, so the static instance
        // survives closing and can be shown again.
        dialog.setTitle(xmlLayout.getString("soundplayer/playlist/jdialog[@id='edit_dialog']/title", true));
        // Initial size only; pack at the end of the constructor resizes to the content.
        dialog.setSize(500, 460);
        baseFont = dialog.getFont();

        // The verifier is built before bpmField exists and is attached to it further down.
        bpmVerifier = new BpmInputVerifier(dialog);
        //create the label and text field here so we don't have to construct them again later
        dialog.formPanel = new JPanel();
        // Transparent so the dialog background shows through the form.
        dialog.formPanel.setOpaque(false);
        final TextLabel artistLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
        final TextLabel titleLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
        final TextLabel trackLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='track_nr']");
        final TextLabel albumLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
        final TextLabel versionLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
        final TextLabel yearLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
        final TextLabel genreLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
        final TextLabel danceStyleLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");

        final TextLabel commentLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
        final TextLabel bpmLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");
        final TextLabel replayGainLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='replaygain']");
        final TextLabel meterLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");

        final TextLabel composerLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
        dialog.filenameLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");

        final TextLabel ratingLabel = dialog.createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");

        // Every text field starts disabled and read-only. Which ones become editable depends on
        // the enabler boxes set in updateFields.
        dialog.artistField = dialog.createTextField();
        dialog.titleField = dialog.createTextField();
        dialog.trackField = dialog.createTextField();
        dialog.albumField = dialog.createTextField();
        dialog.versionField = dialog.createTextField();
        dialog.yearField = dialog.createTextField();
        dialog.genreField = dialog.createTextField();
        dialog.danceStyleField = dialog.createTextField();
        // The comments area starts in the same locked state as the text fields. It wraps long text
        // at word boundaries and is placed in a scroll pane in the layout.
        AntialiasedTextArea commentArea = new AntialiasedTextArea();
        commentArea.setEnabled(false);
        commentArea.setEditable(false);
        commentArea.setWrapStyleWord(true);
        commentArea.setLineWrap(true);
        commentArea.setFont(dialog.baseFont);
        dialog.commentsArea = commentArea;

        dialog.bpmField = dialog.createTextField();
        dialog.replayGainField = dialog.createTextField();
        dialog.composerField = dialog.createTextField();
        // Holds the file name or path. In single-file mode it is also the target of
        // updateFilenameFromPattern.
        dialog.pathField = dialog.createTextField();
        dialog.pathField.setFont(dialog.baseFont);

        // The meter combo offers every MeterEnum value; saveSingleFile casts the selection back to
        // MeterEnum.
        dialog.meterComboBox = new ThemedComboBox(MeterEnum.values());

        // The rating is editable in principle but stays disabled until ratingCheckBox is selected.
        dialog.ratingWidget = new StarRating(0, true); // allow edit
        dialog.ratingWidget.setEnabled(false);
        dialog.ratingWidget.interactive = true;
        dialog.ratingWidget.setOpaque(false);


        // The genre list is loaded from the file named in preferences; saveSingleFile saves it
        // back to that same file.
        dialog.genres = Id3Genres.getInstance(dialog.preferences.g_getGenresListFile());
        dialog.genreComboBox = new ThemedComboBox(dialog.genres);
        dialog.genreComboBox.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent event) {
            }
        });
        // Also fires when updateFields sets the selected item, so loading a file keeps genreField
        // and the combo in step.
        dialog.genreComboBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                dialog.genreField.setText((String) dialog.genreComboBox.getSelectedItem());
            }
        });

        // Same pattern as the genre combo: the list comes from the dance-style list file, and
        // choosing an entry copies it into danceStyleField.
        dialog.danceStyles = Id3DanceStyles.getInstance(SystemPreferences.getInstance().g_getDanceStyleListFile());
        dialog.danceStyleComboBox = new ThemedComboBox(dialog.danceStyles);
        dialog.danceStyleComboBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent itemEvent) {
                dialog.danceStyleField.setText((String) dialog.danceStyleComboBox.getSelectedItem());
            }
        });

        // Creates one enabler box per value. Genre and dance style each pass both the text field
        // and the combo, so one box toggles both together.
        dialog.artistCheckBox = dialog.createEnablerCheckBox(dialog.artistField);
        dialog.titleCheckBox = dialog.createEnablerCheckBox(dialog.titleField);
        dialog.trackCheckBox = dialog.createEnablerCheckBox(dialog.trackField);
        dialog.albumCheckBox = dialog.createEnablerCheckBox(dialog.albumField);
        dialog.versionCheckBox = dialog.createEnablerCheckBox(dialog.versionField);
        dialog.yearCheckBox = dialog.createEnablerCheckBox(dialog.yearField);
        dialog.genreCheckBox = dialog.createEnablerCheckBox(dialog.genreField, dialog.genreComboBox);
        dialog.danceStyleCheckBox = dialog.createEnablerCheckBox(dialog.danceStyleField, dialog.danceStyleComboBox);
        dialog.commentsCheckBox =  dialog.createEnablerCheckBox(dialog.commentsArea);
        dialog.bpmCheckBox =  dialog.createEnablerCheckBox(dialog.bpmField);
        dialog.meterCheckBox =  dialog.createEnablerCheckBox(dialog.meterComboBox);
        dialog.replayGainCheckBox =  dialog.createEnablerCheckBox(dialog.replayGainField);
        dialog.pathCheckBox =  dialog.createEnablerCheckBox(dialog.pathField);
        dialog.composerCheckBox =  dialog.createEnablerCheckBox(dialog.composerField);
        dialog.ratingCheckBox =  dialog.createEnablerCheckBox(dialog.ratingWidget);
        

        // listen to changes in Artist and Title
        dialog.artistField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                // While renaming from tags is on, each key released in the artist field recomputes
                // the file name into pathField, so the preview follows the typing.
                if (dialog.preferences.fa_getRenameFilesToArtistMinusTitle()) {
                    dialog.updateFilenameFromPattern();
                }
            }
        });
        dialog.titleField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                // Same live file-name update for the title field.
                if (dialog.preferences.fa_getRenameFilesToArtistMinusTitle()) {

                    dialog.updateFilenameFromPattern();
                }
            }
        });

        // Narrow field for the BPM value; the input verifier checks its entry.
        dialog.bpmField.setColumns(6);
        dialog.bpmField.setInputVerifier(dialog.bpmVerifier);

        // Label and tooltip come from the settings section for saving to file.
        dialog.saveToFileCheckBox = new ThemedCheckBox();
        xmlLayout.localize(dialog.saveToFileCheckBox, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");


        dialog.filenameFromTagsCheckBox = new ThemedCheckBox();
        // The listener is added before setSelected below so that loading the preference also
        // updates the rename controls.
        dialog.filenameFromTagsCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent itemEvent) {
                SystemPreferences.getInstance().fa_setRenameFilesToArtistMinusTitle(dialog.filenameFromTagsCheckBox.isSelected());
                dialog.setRenameControlsVisible(dialog.filenameFromTagsCheckBox.isSelected());
            }
        });
        // If the preference is true, the item event fires, writes the same value back and calls
        // setRenameControlsVisible. renamePatternField is still null at this point, so that
        // method's null check skips the work. If the preference is false, no event fires.
        dialog.filenameFromTagsCheckBox.setSelected(dialog.preferences.fa_getRenameFilesToArtistMinusTitle());
        xmlLayout.localize(dialog.filenameFromTagsCheckBox, "setup/filearchive/section[@id='general']/jcheckbox[@id='filename_from_id3tags']");

        // Created after the check box above, so its visibility must be set directly from the check
        // box state further down.
        dialog.renamePatternField = new SearchTextField(dialog.preferences.fa_getRenamePattern());
        dialog.renamePatternField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                if (dialog.filenameFromTagsCheckBox.isSelected()) {
                    // Update filname
                    dialog.updateFilenameFromPattern();
                }
            }
        });
        // Sets the starting visibility here, because the listener call above ran before this field
        // existed.
        dialog.renamePatternField.setVisible(dialog.filenameFromTagsCheckBox.isSelected());

        // Apply only rebuilds the file name into pathField from the pattern. Nothing is saved
        // until OK or navigation.
        dialog.applyButton = new MultiFireButton("Apply");
        Messages.getInstance().localizeButton(dialog.applyButton, "general/jbutton[@id='apply']");
        dialog.applyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.updateFilenameFromPattern();
            }
        });

        // Four columns: right-aligned labels, a growing field column, a column used by the genre
        // and dance-style combos, and the enabler boxes. Ordinary fields span two columns, so
        // their enabler always lands in the last column.
        dialog.formPanel.setLayout(new FlexMigLayout(
                "w :450:, h :450:, ins 0, hidemode 2",
                "[right][left,fill,grow][][]",
                "[center]"));
        dialog.formPanel.add(artistLabel, "");
        dialog.formPanel.add(dialog.artistField, "spanx 2");
        dialog.formPanel.add(dialog.artistCheckBox, "");

        dialog.formPanel.add(titleLabel, "newline");
        dialog.formPanel.add(dialog.titleField, "spanx 2");
        dialog.formPanel.add(dialog.titleCheckBox, "");
        
        dialog.formPanel.add(ratingLabel, "newline");
        dialog.formPanel.add(dialog.ratingWidget, "gaptop 2,spanx 2, w pref!, h pref!");
        dialog.formPanel.add(dialog.ratingCheckBox, "");

        dialog.formPanel.add(trackLabel, "newline, gaptop 20"); // leave spacer to seperate ratings from album/track
        dialog.formPanel.add(dialog.trackField, "gaptop 20,spanx 2");
        dialog.formPanel.add(dialog.trackCheckBox, "gaptop 20");
        dialog.formPanel.add(albumLabel, "newline");
        dialog.formPanel.add(dialog.albumField, "spanx 2");
        dialog.formPanel.add(dialog.albumCheckBox, "");

        dialog.formPanel.add(versionLabel, "newline");
        dialog.formPanel.add(dialog.versionField, "spanx 2");
        dialog.formPanel.add(dialog.versionCheckBox, "");

        dialog.formPanel.add(yearLabel, "newline");
        dialog.formPanel.add(dialog.yearField, "spanx 2");
        dialog.formPanel.add(dialog.yearCheckBox, "");

        // The genre row splits the field columns: the text field sits in column 2 and the combo in
        // column 3.
        dialog.formPanel.add(genreLabel, "newline");
        dialog.formPanel.add(dialog.genreField, "");

        
        // Size group sg1 gives the genre and dance-style combos the same width.
        dialog.formPanel.add(dialog.genreComboBox, "sg sg1");
        dialog.formPanel.add(dialog.genreCheckBox, "");

        dialog.formPanel.add(danceStyleLabel, "newline");
        dialog.formPanel.add(dialog.danceStyleField, "wmin 50");
        dialog.formPanel.add(dialog.danceStyleComboBox, "sg sg1, wmin 0");
        dialog.formPanel.add(dialog.danceStyleCheckBox, "");

        dialog.formPanel.add(commentLabel, "newline");
        // The comments area is wrapped in a scroll pane with a minimum height of 40.
        dialog.formPanel.add(new ScrollPane(dialog.commentsArea), "gapleft 3, gapright 3, w 19::, h 40::, spanx 2");
        dialog.formPanel.add(dialog.commentsCheckBox, "");

        dialog.formPanel.add(composerLabel, "newline");
        dialog.formPanel.add(dialog.composerField, "spanx 2");
        dialog.formPanel.add(dialog.composerCheckBox, "");

        dialog.formPanel.add(replayGainLabel, "newline");
        dialog.formPanel.add(dialog.replayGainField, "spanx 2");
        dialog.formPanel.add(dialog.replayGainCheckBox, "");

        dialog.formPanel.add(bpmLabel, "newline");
        dialog.formPanel.add(dialog.bpmField, "growx 0, w pref!,spanx 2");
        dialog.formPanel.add(dialog.bpmCheckBox, "");

        dialog.formPanel.add(meterLabel, "newline");
        dialog.formPanel.add(dialog.meterComboBox, "growx 0,spanx 2");
        dialog.formPanel.add(dialog.meterCheckBox, "");

        dialog.formPanel.add(dialog.filenameLabel, "newline");
        dialog.formPanel.add(dialog.pathField, "spanx 2");
        dialog.formPanel.add(dialog.pathCheckBox, "");

        // skip 1 leaves the label column empty, so the option lines up under the fields.
        dialog.formPanel.add(dialog.saveToFileCheckBox, "newline, skip 1, gaptop 20,spanx 3");

        dialog.formPanel.add(dialog.filenameFromTagsCheckBox, "newline, skip 1,spanx 3");
        // Nested panel so the pattern field can grow while Apply keeps its preferred width beside
        // it.
        JPanel renamePanel = new JPanel(new FlexMigLayout("ins 0", "[grow,fill][]", "[]"));
        renamePanel.setOpaque(false);
        renamePanel.add(dialog.renamePatternField, "grow");
        renamePanel.add(dialog.applyButton);
        dialog.formPanel.add(renamePanel, "newline, skip 1,spanx 3");
        
        formPanel = dialog.formPanel;

        final JPanel mainPanel = formPanel;
        
        // The icons load from the classpath. The segmentPosition client properties mark the first
        // and last pieces of a segmented pair.
        dialog.previousButton = new MultiFireButton(new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-arrow-left-black.png")));
        dialog.previousButton.putClientProperty("JButton.buttonType", "segmented");
        dialog.previousButton.putClientProperty("JButton.segmentPosition", "first");
        dialog.previousButton.setOpaque(false);
        dialog.previousButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Previous file: the current edits are saved before the table selection moves.
                dialog.showAdjacentFile(false);
            }
        });



        dialog.nextButton = new MultiFireButton(new ImageIcon(this.getClass().getResource("/res/pics/icons/icon-arrow-right-black.png")));
        dialog.nextButton.putClientProperty("JButton.buttonType", "segmented");
        dialog.nextButton.putClientProperty("JButton.segmentPosition", "last");
        dialog.nextButton.setOpaque(false);
        dialog.nextButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Next file: the current edits are saved before the table selection moves.
                dialog.showAdjacentFile(true);
            }
        });

        // create the ok button
        dialog.okButton = xmlLayout.createEntry("general/jbutton[@id='ok']");
        // OK goes through ok(), which applies the changes and then disposes.
        dialog.okButton.setOpaque(false);
        dialog.okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.ok();
            }
        });

        // create the cancel button
        final ShortcutMenuItem cancelButton = xmlLayout.createEntry("general/jbutton[@id='cancel']");
        // Cancel disposes without calling applyChanges, so unsaved edits in the fields are
        // dropped.
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.cancel();
            }
        });

        final JXPanel buttonPanel = dialog.createEmptyButtonPanel();

        // The Mac layout uses small insets and no gap between the arrow buttons, so they sit
        // together as one segmented control. Both layouts push OK and Cancel to the right.
        if (OperatingSystem.isMac()) {
            // INSETS: Top Left Bottom Right
            buttonPanel.setLayout(new FlexMigLayout("ins 2", "[]0![]push[]", "[]"));
            buttonPanel.add(dialog.previousButton, "w min!");
            buttonPanel.add(dialog.nextButton, "w min!");

        } else {
            // INSETS: Top Left Bottom Right
            buttonPanel.setLayout(new FlexMigLayout("", "[][]push[]", "[]"));
            buttonPanel.add(dialog.previousButton, "w min!");
            buttonPanel.add(dialog.nextButton, "w min!");

        }


        // OK and Cancel share cell (2,0). Their ok and cancel tags let the layout order them.
        buttonPanel.add(dialog.okButton, "cell 2 0, tag ok");
        buttonPanel.add(cancelButton, "cell 2 0, tag cancel");

        // Installs the form and the button row in the base dialog, with okButton passed along as
        // well.
        dialog.showMainPanel(mainPanel, buttonPanel, okButton, true);

        // Positions the dialog relative to the main frame before the final pack.
        dialog.setLocationRelativeTo(SwingInvoker.getMainFrame());

        // finaly fit to content
        dialog.pack();

        // The dialog registers itself with the DockManager once construction is done.
        DockManager.getInstance().saveWindow(this);

    }

    /**
     * Saves the current edits, moves the file archive table selection to the
     * next or previous row and shows the newly selected file.
     *
     * @param next true for the next row, false for the previous row
     */
    private void showAdjacentFile(boolean next) {
        // Saves first, because updateFields below replaces selectedFiles and overwrites every
        // field.
        applyChanges();

        // The file archive table drives navigation: the dialog follows its selected row rather
        // than keeping a list of its own.
        FileArchiveTable fileArchiveTable = FileArchivePanel.getInstance().getFileArchiveTable();
        if (next) {
            fileArchiveTable.selectNextRow(true);
        } else {
            fileArchiveTable.selectPreviousRow(true);
        }

        // Navigation always leaves exactly one file selected, so updateFields takes the
        // single-file branch.
        UMFileArchiveFile[] files = new UMFileArchiveFile[]{fileArchiveTable.getSelectedFile()};
        selectedFiles = files;
        updateFields();
    }

    /**
     * Single entry point for saving, used by OK, the "execute" action and navigation.
     */
    private void applyChanges() {
        // return if nothing to edit
        if (selectedFiles == null || selectedFiles.length == 0) {
            return;
        }

        // save format preferences to persistent storage
        SystemPreferences.getInstance().setSaveMetaInformationToFile(saveToFileCheckBox.isSelected());

        // One file is written synchronously here. Several files go to an ID3TagEditTask run with
        // execute, with a TaskDoneListener on the dialog registered for its property changes.
        if (selectedFiles.length == 1) {
            saveSingleFile();
        } else {
            final ID3TagEditTask task = new ID3TagEditTask(this, selectedFiles);
            task.addPropertyChangeListener(new TaskDoneListener(this));
            task.execute();
        }
    }

    /**
     * Copies every field into the file object, renames the file if needed, optionally writes the
     * tags, updates the archive and announces the change. The result is the AND of the rename,
     * tag-write and archive-update steps.
     */
    private boolean saveSingleFile() {
        final UMFileArchiveFile selectedFile = selectedFiles[0];

        // The pattern is stored before any tag is set, and again after the rename.
        preferences.fa_setRenamePattern(this.renamePatternField.getText());

        // simple tags
        selectedFile.setArtist(this.artistField.getText());
        selectedFile.setTitle(this.titleField.getText());
        selectedFile.setTrack(this.trackField.getText());
        selectedFile.setAlbum(this.albumField.getText());
        selectedFile.setVersion(this.versionField.getText());
        // A year that does not parse is logged at WARNING and skipped, and the remaining tags are
        // still applied.
        try {
            // Parser may throw exceptions on unparsable form entries for complex attributes
            selectedFile.setYear(this.yearField.getText());
        } catch (Exception e) {
            logger.log(Level.WARNING,"",e);
        }

        // Any genre text not yet in the list, including an empty field, is added and the whole
        // list is saved to disk before being assigned to the file.
        String genre =  genreField.getText();
        
        // see if the genre text input does not exist in genre list 
         if (genres.contains(genre) == false)
                    {
                        // add it to the genre list
                        genres.add(genre);
                        
                        // save to persistent storage
                        genres.saveToDisk(preferences.g_getGenresListFile());
                    }
        selectedFile.setGenreName(genre);
        
        // Dance styles get the same add-and-persist treatment as genres.
        String danceStyle =  danceStyleField.getText();
        
        // see if the DanceStyle text input does not exist in list already
        if (danceStyles.contains(danceStyle) == false)
                    {
                        // add it to the DanceStyle list
                        danceStyles.add(danceStyle);
                        
                        // save to persistent storage
                        danceStyles.saveToDisk(preferences.g_getDanceStyleListFile());
                    }
        selectedFile.setDanceStyle(danceStyle);
        selectedFile.setComments(this.commentsArea.getText());
      
        // The BPM text is handed over as typed; setBPMByString interprets it.
        selectedFile.setBPMByString(this.bpmField.getText());
        selectedFile.setMeter((MeterEnum)meterComboBox.getSelectedItem());

        // Stores the widget's star value as the file's rating.
        selectedFile.setRating(ratingWidget.getValue());

        // replay Gain
        try {
            
            // Empty text stores the 999 marker. Otherwise the text is parsed with Float.valueOf,
            // so "-7.5" stores -7.5, and unparsable text such as "abc" is logged at INFO and also
            // stores 999.
            String replayGainString = replayGainField.getText();
            if(replayGainString.length() > 0){
                selectedFile.setReplayGain(Float.valueOf(replayGainString));
            }else{
                selectedFile.setReplayGain(999);
            }

        } catch (NumberFormatException ex) {
            logger.log(Level.INFO, "ReplayGain wrong format", ex);
            selectedFile.setReplayGain(999);
            // reset to NO replay gain if parse error
        }

        selectedFile.setComposer(composerField.getText());
        // Without filename-from-tags, the name typed in pathField is used. With it, the name is
        // rebuilt from the pattern, which also refreshes pathField.
        String path = pathField.getText();
        if (filenameFromTagsCheckBox.isSelected()) {
            // read path as just updated 
            path = updateFilenameFromPattern();
        }

        // rename file
        boolean success = renameFile(selectedFile, path, true);

        // Stores the pattern and the rename option so the next session starts from them.
        preferences.fa_setRenamePattern(this.renamePatternField.getText());
        preferences.fa_setRenameFilesToArtistMinusTitle(this.filenameFromTagsCheckBox.isSelected());

        // if direct save to file selected then do this now
        if (saveToFileCheckBox.isSelected()) {
            // Tags are written to the file only when the save-to-file box is ticked, and a failed
            // write turns the result false.
            success &= TagSynchronizer.getInstance().writeTags(selectedFile, true);
        }

        // update the Audio file data in the Media archive
        success &= FileArchive.getInstance().updateFile(selectedFile);

        // notify the playback deck control that the file information has changed
        PlayerEvent event = new PlayerEvent(31);
        // The event carries the edited file for whatever listens to the dispatcher.
        event.file = selectedFile;
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(event);
        // The value is true only if the rename, the tag write (when asked for) and the archive
        // update all succeeded.
        return success;

    }

    /**
     * renames audio file; show error popup box on error
     * Set the path appropriately
     * returns True on success, false on failure.
     *
     * @param file - the file to rename
     * @param newFilename - The new file name for the supplied file
     * @param update - not used by this method
     * @return true on success, false on failure
     */
    public static boolean renameFile(UMFileArchiveFile file, String newFilename, boolean update) {
        // Starts as success. It becomes false only when an attempted rename fails.
        boolean success = true;
        String oldPathStr = file.getPathStr();
        String newPathStr = file.getPathStr();

        // The new path is the current parent directory plus newFilename, for example
        // "/music/a.mp3" with "A - B.mp3" gives "/music/A - B.mp3". If the file does not exist or
        // has no parent, the new path equals the old one and nothing is renamed.
        if(file.exists() && file.getPath().getParent() != null) {
            newPathStr = file.getPath().getParent().concat(File.separator).concat(newFilename);
        }

        // Rename file (or directory)
        if (!oldPathStr.equals(newPathStr)) {
                // renaming filename
            boolean renameSucceeded = file.getPath().renameTo(new File(newPathStr));
            // On failure the result turns false while the file keeps its old path.
            success &= renameSucceeded;
            // The file's stored path changes only after the file on disk was really renamed, so
            // the two stay consistent.
            if (renameSucceeded) {
                   // rename succesful 
                   file.setPathStr(newPathStr);
            } else {
                // renaming of physical file failed
                // display errorbox but don't bother undoing previous changes to the MediaFile tags as yet
                String title = Messages.getInstance().getString(
                        "errors/jdialog[@id='file_renaming_failed']/title", true);
                // Error text from the message catalogue, with "$1" replaced by the old path. Tag
                // values already set on the file object are kept.
                String message = Messages.getInstance().getString(
                        "errors/jdialog[@id='file_renaming_failed']/message", true);
                message = message.replace("$1", oldPathStr);
                MainFrameDialogUtil.showError(MainFrame.getInstance(), message, title);
        
            }
        }
        return success;
    }

    // =========================================================================
    // PRIVATE METHODS
    //
       /**
     * Create a text label based on a set of strings from the language xml file.
     *
     * @param sXMLPath The path used to access the string within the xml file.
     */
    private TextLabel createLabel(String sXMLPath) {
        // Localizes the label from the language file entry and gives it the dialog's base font.
        final TextLabel label = new TextLabel();
        xmlLayout.localize(label, sXMLPath);
        label.setFont(baseFont);
		return label;
    }

    /**
     * Create a text field to display the information for a certain attribute.
     */
    private SearchTextField createTextField() {
        // Fields start disabled and read-only. The enabler check box listener is the only thing
        // that unlocks them.
        final SearchTextField textField = new SearchTextField();
        textField.setIconEnabled(true);
        textField.setEnabled(false);
        textField.setEditable(false);
        textField.setFont(baseFont);

		return textField;
    }

    /**
     * Builds a check box that owns the given components. Clicking any of them ticks the box and,
     * for text components, moves focus there. The box's item listener sets their enabled and
     * editable state.
     */
    private ThemedCheckBox createEnablerCheckBox(final JComponent... components) {

        final ThemedCheckBox checkBox = new ThemedCheckBox();
        for (final JComponent component : components) {
            // Null entries are skipped, so callers may pass optional components.
            if (component != null) {
                component.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        checkBox.setSelected(true);
                        if (component instanceof JTextField) {
                            final JTextField textField = (JTextField) component;
                            textField.requestFocus();

                        } else if (component instanceof JTextArea) {
                            final JTextArea textArea = (JTextArea) component;
                            textArea.requestFocus();
                        }
                    }
                });
            }
        }

        // Text fields and text areas also get their editable flag switched; other components, such
        // as combos and the rating widget, only get setEnabled.
        checkBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                // A DESELECTED event gives false, so unticking the box disables all of its
                // components.
                boolean enabled = e.getStateChange() == ItemEvent.SELECTED;
                if (components != null) {
                    for (final JComponent component : components) {
                        if (component != null) {
                            component.setEnabled(enabled);
                            if (component instanceof JTextField) {
                                ((JTextField) component).setEditable(enabled);
                            } else if (component instanceof JTextArea) {
                                ((JTextArea) component).setEditable(enabled);
                            }
                        }
                    }
                }
            }
        });
        return checkBox;
    }

    /**
     * The null check lets the constructor's early item event run before the pattern field and the
     * Apply button exist. The Apply button is shown and hidden together with the pattern field.
     */
    private void setRenameControlsVisible(boolean _visible) {
        if (this.renamePatternField != null) {
            this.renamePatternField.setVisible(_visible);
            this.applyButton.setVisible(_visible);
        }
    }

    /**
     * Rebuilds the file name from the trimmed pattern, artist and title, shows it in pathField and
     * returns it.
     */
    private String updateFilenameFromPattern() {
        /*
         * PRECONDITION:
         *   renamePatternField: Contains the pattern string
         *   artistField: Contains the name of the artist
         *   titleField: Contains the name of the title
         */
        String pattern = this.renamePatternField.getText().trim();
        String artist = this.artistField.getText().trim();
        String title = this.titleField.getText().trim();
        // The extension is taken from the current path of the first selected file, so a rename
        // keeps the file type.
        String path = selectedFiles[0].getPathStr();


        String newFilename = buildFileName(pattern, artist, title,path);

        // Overwrites whatever name was typed in pathField.
        this.pathField.setText(newFilename); 

        return newFilename; 
    }

    public static String buildFileName(String _pattern, String _artist, String _title, String _currentPathStr) {
        // Only the first {artist} and the first {title} are replaced, and both values are inserted
        // literally, so a "$" or "\" in them has no special meaning. Example: pattern
        // "{artist} - {title}" with "A", "B" and path "x.mp3" gives "A - B.mp3".
        String fileName = _pattern.replaceFirst("\\{artist\\}", Matcher.quoteReplacement(_artist));
        fileName = fileName.replaceFirst("\\{title\\}", Matcher.quoteReplacement(_title));

        // Append the original file extension
        String fileExtension = FilePathHelper.getExtension(_currentPathStr);
        // Appends the extension of the current path. A pattern with no placeholders, such as
        // "song" with "x.flac", gives "song.flac".
        fileName = fileName.concat(".").concat(fileExtension);
        return fileName;
    }

    @Override
    public void setVisible(boolean _visible) {

        super.setVisible(_visible);

    }

    // Implementation of BaseDialog
    //
    @Override
    public void cancel() {
        // Closes without saving; the static instance is kept and can be shown again through
        // showDialog.
        dispose();
    }

    // Implementation of BaseDialog
    //
    @Override
    public void ok() {
        // Saves first, so dispose runs only after the single-file save has finished or the
        // multi-file task has been started.
        applyChanges();
        dispose();
    }


}
