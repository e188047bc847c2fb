/*
 * Builds the microphone talk over settings. These include the microphone's recording, player and
 * monitor combos, four sliders for the talk over parameters, and an automatic mode check box that
 * shows or hides the threshold and release controls. The combos are registered under ID 6 in
 * TalkOverDevicesPanel's shared maps, so they take part in its conflict check and its read and
 * apply calls. Each slider change retitles that slider's panel and rewrites all four parameters
 * through pushParams. refresh loads the stored state into the controls, and applyChanges stores
 * it.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

public final class TalkOverSettingsPanel extends CardPanel {

    public SystemPreferences preferences;
    
    public TalkOverSettingsPanel() {
        AudioEngine playerListener = PlayerModel.getInstance().playerListener;
        this.preferences = SystemPreferences.getInstance();
        this.messages = DefaultTextLookup.getInstance();
        
        // Alias the anonymous listeners below use to reach this panel's fields.
        final TalkOverSettingsPanel self = this;
        self.setOpaque(false);
        
        self.automaticTovCheckBox = new ThemedCheckBox("Use automatic talk over");
        // Enabled at first only when feature 4 is available, then forced off for the basic
        // editions whatever that check gave.
        self.automaticTovCheckBox.setEnabled(NativePlayer.isFeatureAvailable(4));
        String automaticTov = messages.getText("setup/tov/jcheckbox[@id='automatic_tov']/label", true);

        if (NativePlayer.isBasicDemo() || NativePlayer.isBasic()) {
            // The localized label holds a $1 placeholder: the pro-only note for basic editions, a
            // single space otherwise.
            automaticTov = automaticTov.replace("$1", proOnlyText);
            self.automaticTovCheckBox.setEnabled(false);
        } else {
            automaticTov = automaticTov.replace("$1", " ");
        }

        self.automaticTovCheckBox.setText(automaticTov);

        // Fires on both select and deselect, including when refresh changes the selection; each
        // time it stores the mode and resizes the dialog through setTalkoverControlsVisible.
        self.automaticTovCheckBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                self.preferences.setTOVAutoMode(self.automaticTovCheckBox.isSelected());
                self.setTalkoverControlsVisible(self.automaticTovCheckBox.isSelected());
            }
        });

        // The initial value comes from the preferences; a stored value outside 0 to 100 makes the
        // JSlider constructor throw IllegalArgumentException.
        self.reducedVolumeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100,
                SystemPreferences.getInstance().getTOVParamReducedValue());
        self.reducedVolumeSlider.setPaintTicks(true);
        self.reducedVolumeSlider.setPaintTrack(true);
        self.reducedVolumeSlider.setPaintLabels(true);
        self.reducedVolumeSlider.setMinorTickSpacing(5);
        self.reducedVolumeSlider.setMajorTickSpacing(10);
        self.reducedVolumeSlider.setOpaque(false);
        // Only this slider reacts to the mouse wheel.
        self.reducedVolumeSlider.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch moves one minor tick of 5, and rotating toward the user raises
                // the value. For example, 40 with two such notches gives 50; setValue clamps
                // results to 0 to 100.
                int val = self.reducedVolumeSlider.getValue() + self.reducedVolumeSlider.getMinorTickSpacing()
                        * e.getWheelRotation();
                self.reducedVolumeSlider.setValue(val);
            }
        });

        // Listeners are attached before the later sliders exist. pushParams reads all four
        // sliders, so no earlier slider may change value until the last one is built.
        self.reducedVolumeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                self.updateReducedVolume();
            }
        });

        self.reducedVolumePanel = new JXPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        self.reducedVolumePanel.setOpaque(false);
        // The blank title is replaced by updateReducedVolume on the slider's first change.
        self.reducedVolumePanel.setBorder(BorderUtils.createTitledBorder(" ", self.reducedVolumePanel));
        self.reducedVolumePanel.add(self.reducedVolumeSlider);

        self.devicePanel = new JXPanel(new FlexMigLayout("insets 0",
                "[fill, grow]", "[]"));
        self.devicePanel.setOpaque(false);
        self.devicePanel.setBorder(BorderUtils.createTitledBorder(self.messages.getText(
                "setup/tov/message[@id='recording_device']", true), self.devicePanel));

        // ID 6 is the microphone's key in TalkOverDevicesPanel's shared maps, next to inputs 7 and
        // 8.
        final int id = 6;
        
        final ThemedComboBox recordingCombo = new ThemedComboBox();

        recordingCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {

                // Same handling as the input panels: store the index, then check it against inputs
                // 7 and 8.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    TalkOverDevicesPanel.selectedInputs.put(id, recordingCombo.getSelectedIndex());
                    TalkOverDevicesPanel.checkConflict(id, recordingCombo.getSelectedIndex());
                }
            }
        });

        // Touching TalkOverDevicesPanel here runs its static initializer if it has not run yet,
        // which loads the recorder list.
        recordingCombo.setModel(new ItemComboModel(TalkOverDevicesPanel.inputNames.toArray(new String[TalkOverDevicesPanel.inputNames.size()])));
        final TextLabel warningLabel = new TextLabel("                       ");
        warningLabel.setForeground(Color.red);
        warningLabel.setLineWrap(true);
        // Registering the label lets checkConflict show warnings for the microphone.
        TalkOverDevicesPanel.warningLabels.put(id, warningLabel);

        self.devicePanel.add(recordingCombo, "grow, wmin 0");

        self.devicePanel.add(warningLabel, "newline, grow ");
        
        
        JXPanel playbackPanel = new JXPanel();
        playbackPanel.setLayout(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        playbackPanel.setOpaque(false);
        playbackPanel.setBorder(BorderUtils.createTitledBorder(self.messages.getText(
                "setup/tov/message[@id='playback_device']", true), playbackPanel));

        ThemedComboBox playerCombo = new ThemedComboBox();
        ThemedComboBox monitorCombo = new ThemedComboBox();

        String[] soundcards = NativePlayer.getSoundcards();

        playerCombo.setModel(new ItemComboModel(soundcards));
        monitorCombo.setModel(new ItemComboModel(soundcards));

        TextLabel playerLabel = new TextLabel("Player");
        TextLabel monitorLabel = new TextLabel("Monitor");

        playbackPanel.add(playerLabel, "");
        playbackPanel.add(playerCombo, "grow, wmin 0");
        playbackPanel.add(monitorLabel, "newline");
        playbackPanel.add(monitorCombo, "grow,wmin 0");
        
        // Registered so that readDevices(6) and applyDevices(6) reach these combos.
        TalkOverDevicesPanel.playerDevices.put(id, playerCombo);
        TalkOverDevicesPanel.monitorDevices.put(id, monitorCombo);

        TalkOverDevicesPanel.deviceCombos.put(id, recordingCombo);


        // Preferences hold output volume on the slider's 0-100 scale; updateOutputVolume
        // multiplies by 100 for the player.
        self.outputVolumeSlider = new JSlider(JSlider.HORIZONTAL, 0, 100,
                SystemPreferences.getInstance().getTOVParamOutputVolume());

        self.outputVolumeSlider.setPaintTicks(true);
        self.outputVolumeSlider.setPaintTrack(true);
        self.outputVolumeSlider.setPaintLabels(true);
        self.outputVolumeSlider.setMinorTickSpacing(5);
        self.outputVolumeSlider.setMajorTickSpacing(10);
        self.outputVolumeSlider.setOpaque(false);
        // Change events also fire while dragging, so the preferences and the deck get every
        // intermediate value.
        self.outputVolumeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                self.updateOutputVolume();
            }
        });

        self.outputVolumePanel = new JXPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        self.outputVolumePanel.setOpaque(false);
        self.outputVolumePanel.setBorder(BorderUtils.createTitledBorder(" ", self.outputVolumePanel));
        self.outputVolumePanel.add(self.outputVolumeSlider);

        // The threshold also spans 0 to 100, with ticks every 5 and 10.
        self.thresholdSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, SystemPreferences.getInstance()
                .getTOVParamThreshold());
        self.thresholdSlider.setPaintTicks(true);
        self.thresholdSlider.setPaintTrack(true);
        self.thresholdSlider.setPaintLabels(true);
        self.thresholdSlider.setMinorTickSpacing(5);
        self.thresholdSlider.setMajorTickSpacing(10);
        self.thresholdSlider.setOpaque(false);
        self.thresholdSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                self.updateThreshold();
            }
        });

        self.thresholdPanel = new JXPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        self.thresholdPanel.setOpaque(false);
        self.thresholdPanel.setBorder(BorderUtils.createTitledBorder(" ", self.thresholdPanel));
        self.thresholdPanel.add(self.thresholdSlider);

        // The release time spans 0 to 1000 with ticks every 50 and 100; tick labels are off, so
        // the value appears only in the panel title.
        self.releaseTimeSlider = new JSlider(JSlider.HORIZONTAL, 0, 1000, SystemPreferences.getInstance()
                .getTOVParamReleaseDelay());
        self.releaseTimeSlider.setPaintTicks(true);
        self.releaseTimeSlider.setPaintTrack(true);
        self.releaseTimeSlider.setPaintLabels(false);
        self.releaseTimeSlider.setMinorTickSpacing(50);
        self.releaseTimeSlider.setMajorTickSpacing(100);
        self.releaseTimeSlider.setOpaque(false);

        // updateReleaseLabel retitles the panel and also pushes all four params.
        self.releaseTimeSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                self.updateReleaseLabel();
            }
        });

        self.releaseTimePanel = new JXPanel(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        self.releaseTimePanel.setOpaque(false);
        self.releaseTimePanel.setBorder(BorderUtils.createTitledBorder(" ", self.releaseTimePanel));
        self.releaseTimePanel.add(self.releaseTimeSlider);
        
        
        // Two columns: output and reduced volume on the first row, the mode check box across both
        // on the second, and threshold and release time on the third. The third row holds the
        // controls that setTalkoverControlsVisible hides.
        JXPanel talkoverPanel = new JXPanel();
        talkoverPanel.setLayout(new FlexMigLayout("insets 0, hidemode 2",
                "[grow, fill][grow, fill]", "[]"));
        talkoverPanel.setOpaque(false);
        talkoverPanel.setBorder(BorderUtils.createTitledBorder("Talkover", 
                playbackPanel));
        talkoverPanel.add(self.outputVolumePanel, " ");
        talkoverPanel.add(self.reducedVolumePanel, " ");
        talkoverPanel.add(self.automaticTovCheckBox, "newline, spanx 2 , grow");
        talkoverPanel.add(self.thresholdPanel, " newline");
        talkoverPanel.add(self.releaseTimePanel, "grow");
        
        // The device and playback panels sit side by side on one row, with the talk over panel
        // across both columns beneath.
        self.setLayout(new FlexMigLayout("insets 0, hidemode 2",
                "[grow, fill, 50%][grow, fill, 50%]", "[]"));
            
        // Without feature 4, each device panel is wrapped in its own ProOnlyNotice layer; the talk
        // over panel is added either way.
        if (!NativePlayer.isFeatureAvailable(4)) {
            ProOnlyNotice notice = new ProOnlyNotice(self.devicePanel);
            self.add(notice.layer, "grow,newline");
        } else {
            self.add(self.devicePanel, "grow,newline");
        }

        if (!NativePlayer.isFeatureAvailable(4)) {
            ProOnlyNotice notice = new ProOnlyNotice(playbackPanel);
            self.add(notice.layer, "grow");
        } else {
            self.add(playbackPanel, "grow");
        }
       
        self.add(talkoverPanel, "grow, newline, spanx2 ");

    }

    /**
     * Shows or hides the threshold and release time controls.
     *  */
    public void setTalkoverControlsVisible(boolean value) {
        // Both panels change together. revalidate then lays out this panel again, and pack resizes
        // the setup dialog to fit, so SetupDialog's instance must exist when this runs.
        this.thresholdPanel.setVisible(value);
        this.releaseTimePanel.setVisible(value);
        this.revalidate();
        
        SetupDialog.getInstance().frame.pack();
    }

    /** Update the label of the release time slider. */
    public void updateReleaseLabel() {
        // The format text takes the slider value as its only argument.
        String msg = String.format(releaseTimeFormat, (Integer) this.releaseTimeSlider.getValue());
        BorderUtils.setBorderTitle(this.releaseTimePanel, msg);
        this.releaseTimePanel.repaint();
        this.pushParams();
    }

    /** Update the label of the output volume slider and apply the volume to the player. */
    public void updateOutputVolume() {
        String msg = String.format(this.outputVolumeFormat, (Integer) this.outputVolumeSlider.getValue());
        BorderUtils.setBorderTitle(this.outputVolumePanel, msg);
        this.outputVolumePanel.repaint();
        // Converts the slider's 0 to 100 scale by multiplying by 100; for example, 75 becomes 7500
        // for the deck.
        int value = this.outputVolumeSlider.getValue() * 100;
        
        // The params are stored before the deck is updated.
        this.pushParams();
        
        PlayerModel.getInstance().playerListener.getDeck().setOutputVolume(value);
    }

    /** Update the label of the threshold slider. */
    public void updateThreshold() {
        String msg = String.format(this.thresholdFormat, (Integer) this.thresholdSlider.getValue());
        BorderUtils.setBorderTitle(this.thresholdPanel, msg);
        this.thresholdPanel.repaint();
        this.pushParams();
    }

    /**
     * Shows the stored microphone devices and talk over mode.
     */
    public void refresh() {
        TalkOverDevicesPanel.readDevices(6);
        // Setting the check box fires its listener only if the selection changes, so the
        // visibility is also set directly below.
        this.automaticTovCheckBox.setSelected(this.preferences.isTOVAutoMode());
        this.thresholdPanel.setVisible(this.automaticTovCheckBox.isSelected());
        this.releaseTimePanel.setVisible(this.automaticTovCheckBox.isSelected());
    }

    /**
     * Stores the microphone devices and the talkover params.
     */
    public void applyChanges() {
        // Stores the microphone's combos under ID 6 through the shared maps, then all four slider
        // values.
        TalkOverDevicesPanel.applyDevices(6);
        this.pushParams();
    }

    /** Store the talkover params in the preferences. */
    private void pushParams() {
        // The argument order is output, threshold, reduced, release. All four are written on every
        // call, so a single change rewrites the others with their current values.
        this.preferences.setTOVParams(this.outputVolumeSlider.getValue(), 
                this.thresholdSlider.getValue(), 
                this.reducedVolumeSlider.getValue(), 
                this.releaseTimeSlider.getValue());
    }

    /** Update the label of the reduced volume slider. */
    public void updateReducedVolume() {
        String msg = String.format(this.reducedVolumeFormat, (Integer) this.reducedVolumeSlider.getValue());
        BorderUtils.setBorderTitle(this.reducedVolumePanel, msg);
        this.reducedVolumePanel.repaint();

        this.pushParams();
    }

    public ThemedCheckBox automaticTovCheckBox;

    public JSlider outputVolumeSlider;
    public JSlider thresholdSlider;
    public JSlider releaseTimeSlider;
    public JSlider reducedVolumeSlider;

    private JXPanel devicePanel;
    private JXPanel outputVolumePanel;
    private JXPanel reducedVolumePanel;
    private JXPanel thresholdPanel;
    private JXPanel releaseTimePanel;

    /**
     * Loaded once when the class is initialized; each takes the slider value as its argument.
     */
    private static final String outputVolumeFormat = Messages.getInstance().getText(
            "setup/tov/params/message[@id='output_volume']", true);
    private static final String reducedVolumeFormat = Messages.getInstance().getText(
            "setup/tov/params/message[@id='reduced_volume']", true);
    private static final String thresholdFormat = Messages.getInstance().getText(
            "setup/tov/params/message[@id='threshold']", true);
    private static final String releaseTimeFormat = Messages.getInstance().getText(
            "setup/tov/params/message[@id='release_time']", true);

    /**
     * Set in the constructor before the labels that read it are built.
     */
    private DefaultTextLookup messages;

    /**
     * Inserted for the $1 placeholder in the automatic mode label for basic editions.
     */
    private static String proOnlyText = DefaultTextLookup.getMessages().getText(
            "setup/audio/message[@id='pro_only']", true);
}
