/*
 * Builds the slideshow card of the video settings: a show checkbox and picture-folder field with a
 * browse button, a per-slide duration spinner with a random-order checkbox, and a transition
 * effect combo with a transition-duration spinner. Each listener writes straight into the
 * SystemPreferences singleton. The constructor attaches every listener before it loads the stored
 * folder, checkbox states and transition into the controls, while the spinners take their start
 * values from preferences when their models are built.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Font;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXLabel;

public final class SlideshowSettingsPanel extends CardPanel {
    private final SystemPreferences preferences = SystemPreferences.getInstance();
    private ThemedCheckBox showSlideshowCheck;
    private ThemedCheckBox randomCheck;
    private ThemedComboBox transitionBox;
    private SearchTextField directoryField;

    public SlideshowSettingsPanel() {
        super();
        // Alias of this panel used inside the browse listener to call setDirectoryText.
        final SlideshowSettingsPanel self = this;
        setOpaque(false);
        showSlideshowCheck = new ThemedCheckBox(VideoSettingsPanel.localize("slideshow/show"));
        showSlideshowCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(final ItemEvent event) {
                preferences.setShowSlideshow(showSlideshowCheck.isSelected());
            }
        });
        this.directoryField = new SearchTextField();
        final MultiFireButton browseButton = new MultiFireButton(VideoSettingsPanel.localize("slideshow/dir"));
        browseButton.setFocusable(true);
        browseButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent event) {
                final File currentDirectory = preferences.getSlideshowDirectory();
                // Shows the stored folder again before the dialog opens, replacing anything typed
                // into the field, which this class never writes back to preferences.
                self.setDirectoryText(currentDirectory);
                final FileChooserDialog dialog = new FileChooserDialog(
                    SwingHelper.getFocusedFrame(),
                    0,
                    browseButton.getText(),
                    currentDirectory,
                    false
                );
                dialog.title = browseButton.getText();
                final File dir = dialog.chooseFolder();
                // A null result means no folder was chosen; the preference and the field then keep
                // the stored folder.
                if (dir != null) {
                    preferences.setSlideshowDirectory(dir);
                    self.setDirectoryText(dir);
                }
            }
        });
        final JPanel folderPanel = new JPanel(
            new FlexMigLayout(
                "fillx, insets 0",
                "[][fill, grow][]",
                "[]"
            )
        );
        folderPanel.setBorder(
            BorderUtils.createTitledBorder(
                VideoSettingsPanel.localize("slideshow/message[@id='picture_folder']"),
                folderPanel
            )
        );
        folderPanel.setOpaque(false);
        folderPanel.add(showSlideshowCheck, "spanx 3");
        folderPanel.add(new TextLabel(VideoSettingsPanel.localize("slideshow/message[@id='picture_folder']")), "newline");
        folderPanel.add(this.directoryField, "grow");
        folderPanel.add(browseButton);
        // Grey, plain 12 pt wrapping text placed under the folder panel.
        final JXLabel note = new JXLabel(VideoSettingsPanel.localize("slideshow/note"));
        note.setFocusable(false);
        note.setLineWrap(true);
        note.setForeground(new Color(0x777777));
        note.setFont(note.getFont().deriveFont(Font.PLAIN, 12f));
        randomCheck = new ThemedCheckBox(VideoSettingsPanel.localize("slideshow/random"));
        randomCheck.setFocusable(true);
        randomCheck.setOpaque(false);
        randomCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(final ItemEvent event) {
                preferences.setSlideshowRandom(randomCheck.isSelected());
            }
        });
        // The delay is stored in milliseconds but shown as whole seconds in 1..999; integer
        // division turns 7500 ms into 7. SpinnerNumberModel rejects a start value outside that
        // range, so the stored delay must be from 1000 to 999999 ms for this constructor to
        // succeed.
        final SpinnerNumberModel delayModel = new SpinnerNumberModel(
            preferences.getSlideshowDelay() / 1000,
            1,
            999,
            1
        );
        delayModel.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                // Seconds back to milliseconds: 7 stores 7000, so a stored 7500 becomes 7000 at
                // the first change.
                preferences.setSlideshowDelay(delayModel.getNumber().intValue() * 1000);
            }
        });
        final JSpinner delaySpinner = new JSpinner(delayModel);
        delaySpinner.setFocusable(true);
        delaySpinner.add(new TextField());
        final JPanel lengthPanel = new JPanel(
            new FlexMigLayout(
                "fillx, insets 0, wrap 2",
                "[grow 0][grow]",
                "[]"
            )
        );
        lengthPanel.setBorder(
            BorderUtils.createTitledBorder(
                VideoSettingsPanel.localize("slideshow/length"),
                lengthPanel
            )
        );
        lengthPanel.setOpaque(false);
        lengthPanel.add(delaySpinner);
        lengthPanel.add(new JLabel(VideoSettingsPanel.localize("slideshow/seconds")));
        lengthPanel.add(randomCheck, "span 2");
        // Filled from TransitionType.copyValues; the stored transition is selected at the end of
        // the constructor.
        transitionBox = new ThemedComboBox(TransitionType.copyValues());
        transitionBox.setFocusable(true);
        transitionBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(final ItemEvent event) {
                // An item change fires for both the deselected and the newly selected entry; each
                // time the current selection is written, and only when it is a TransitionType.
                if (transitionBox.getSelectedItem() instanceof TransitionType) {
                    preferences.setSlideshowTransition((TransitionType) transitionBox.getSelectedItem());
                }
            }
        });
        // The transition duration stays in milliseconds as stored, 1..5000 in steps of 100, so the
        // arrows go 1, 101, 201; a stored value outside 1..5000 makes the model constructor throw.
        final SpinnerNumberModel transitionDelayModel = new SpinnerNumberModel(
            preferences.getSlideshowTranstionDelay(),
            1,
            5000,
            100
        );
        transitionDelayModel.addChangeListener(new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                preferences.setSlideshowTranstionDelay(transitionDelayModel.getNumber().intValue());
            }
        });
        final JSpinner transitionDelaySpinner = new JSpinner(transitionDelayModel);
        transitionDelaySpinner.setFocusable(true);
        transitionDelaySpinner.add(new TextField());
        final JPanel transitionPanel = new JPanel(
            new FlexMigLayout(
                "fillx, insets 0",
                "[right][fill, grow]",
                "[]"
            )
        );
        transitionPanel.setBorder(
            BorderUtils.createTitledBorder(
                VideoSettingsPanel.localize("transition/title"),
                transitionPanel
            )
        );
        transitionPanel.setOpaque(false);
        transitionPanel.add(new JLabel(VideoSettingsPanel.localize("slideshow/effect")));
        transitionPanel.add(transitionBox, "wrap");
        transitionPanel.add(new JLabel(VideoSettingsPanel.localize("slideshow/milliseconds")));
        transitionPanel.add(transitionDelaySpinner);
        // Two columns growing equally; the forced -4 gap after the first row pulls the note 4 px
        // closer to the folder panel above it.
        setLayout(new FlexMigLayout("insets 0 0 0 0",
            "[fill,grow,50][fill,grow,50]",
            "[]-4![][]"));
        add(folderPanel, "grow, spanx 2");
        add(note, "gapleft 10, wmin 0,spanx 2, newline");
        add(lengthPanel, "newline, grow");
        add(transitionPanel, "grow");
        // Loaded after every listener is attached, so a value that changes a control's state is
        // written back to preferences unchanged.
        setDirectoryText(preferences.getSlideshowDirectory());
        showSlideshowCheck.setSelected(preferences.isShowSlideshow());
        randomCheck.setSelected(preferences.isSlideshowRandom());
        transitionBox.setSelectedItem(preferences.getSlideshowTransition());
    }

    /**
     * The directory must not be null, since getAbsolutePath is called on it directly.
     */
    private void setDirectoryText(final File directory) {
        directoryField.setText(directory.getAbsolutePath());
    }

}
