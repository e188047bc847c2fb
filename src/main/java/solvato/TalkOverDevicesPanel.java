/*
 * Builds the device settings for two line inputs. Static maps keyed by input ID keep each input's
 * recording, player and monitor combos and its chosen recording index. The talk over settings
 * panel shares these maps and registers the microphone under ID 6 next to inputs 7 and 8, so
 * readDevices and applyDevices serve both panels. Selecting a recording device stores its index
 * and runs checkConflict, which warns when another input already uses that index and resets the
 * other input's combo. Constructing a panel again replaces the earlier combos and labels under the
 * same IDs.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdesktop.swingx.JXPanel;

public final class TalkOverDevicesPanel extends CardPanel {

    private final DefaultTextLookup textLookup = DefaultTextLookup.getInstance();

    public SystemPreferences preferences = SystemPreferences.getInstance();

    /**
     * Filled once, when the class is initialized, from the recorder devices; every recording combo
     * is built from this snapshot.
     */
    public static ArrayList<String> inputNames;

    /**
     * Recording index last selected per input ID; the combo listeners write it and checkConflict
     * reads it.
     */
    public static HashMap<Integer, Integer> selectedInputs;

    public static HashMap<Integer, ThemedComboBox> playerDevices = new HashMap<Integer, ThemedComboBox>();

    public static HashMap<Integer, ThemedComboBox> monitorDevices = new HashMap<Integer, ThemedComboBox>();

    public static HashMap<Integer, ThemedComboBox> deviceCombos = new HashMap<Integer, ThemedComboBox>();
    
    /**
     * Red warning label per input ID; checkConflict writes into the label of the input being
     * changed.
     */
    static HashMap<Integer, TextLabel> warningLabels = new HashMap<Integer, TextLabel>();

    /**
     * Format text with one placeholder, which is filled with the name of the input that already
     * holds the device.
     */
    private static String conflictsMessage = Messages.getInstance().getText("inputs/preferences/message[@id='conflicts']",
            true);
    
    static {
        String[] recorders = NativePlayer.getRecorderDevices();
        inputNames = new ArrayList<String>();
        for (String recorder : recorders) {
            inputNames.add(recorder);  
        }

        if (null == selectedInputs) {
            selectedInputs = new HashMap<Integer, Integer>();
        }
    }

    /**
     * Returns whether another input already uses the selected recording device. If so, a warning is shown for
     * this input and the other input's selection is reset.
     */
    public static boolean checkConflict(int id, int selected) {
        for (int deckId : selectedInputs.keySet()) {
            // Index 0 never counts as a conflict, so an input that was reset holds no device for
            // this check.
            if (deckId != id && selectedInputs.get(deckId) != 0 && selectedInputs.get(deckId) == selected) {
                if (null != warningLabels.get(id)) {
                    String deckName = " Input " + deckId;
                    if (deckId == 0) {
                        deckName = "the Microphone";
                    }
                    String warning = String.format(conflictsMessage, deckName);
                    warningLabels.get(id).setText(warning);
                    // Resetting the other input's combo fires its listener, which stores 0 and
                    // rechecks that input. Example: input 8 holds index 3 and input 7 picks 3.
                    // Input 7 shows the warning, input 8 drops to index 0, and the recheck of
                    // input 8 finds no conflict and clears its label. Input 7's warning stays
                    // until its own selection is checked again.
                    deviceCombos.get(deckId).setSelectedIndex(0);
                }

                // Returns on the first match, so each call resets at most one conflicting input.
                return true;
            }
        }

        // When there is no conflict, any earlier warning for this input is cleared.
        if (null != warningLabels.get(id)) {
            warningLabels.get(id).setText("");
        }
        return false;
    }

    public TalkOverDevicesPanel() {
        setOpaque(false);
        CardPanel center = new CardPanel(this);
        center.setOpaque(false);
        CardPanel panel = center;
        panel.setLayout(new FlexMigLayout("insets 0 ", "[fill, grow]", "[]"));
        // The inputs shown as 1 and 2 are stored under IDs 7 and 8.
        panel.add(createInputPanel(1, 7), "");
        panel.add(createInputPanel(2, 8), "newline");

        // Without feature 4, the controls are wrapped in a ProOnlyNotice layer instead of being
        // added directly.
        if (!NativePlayer.isFeatureAvailable(4)) {
            ProOnlyNotice notice = new ProOnlyNotice(center);
            add(notice.layer, "grow");
        } else {
            add(center, "grow");
        }
    }

    private JXPanel createInputPanel(int number, final int id) {
        JXPanel inputPanel = new JXPanel();
        inputPanel.setOpaque(false);
        String title = "Input " + number;

        inputPanel.setBorder(BorderUtils.createTitledBorder(title, inputPanel));

        JXPanel recordingPanel = new JXPanel();
        recordingPanel.setLayout(new FlexMigLayout("insets 0 ", "[fill, grow]", "[]"));
        recordingPanel.setOpaque(false);
        recordingPanel.setBorder(BorderUtils.createTitledBorder(this.textLookup.getText(
                "setup/tov/message[@id='recording_device']", true), recordingPanel));

        final ThemedComboBox recordingCombo = new ThemedComboBox();

        recordingCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent evt) {

                // Only SELECTED is handled; the DESELECTED event for the old item is ignored, so
                // each change is processed once.
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    selectedInputs.put(id, recordingCombo.getSelectedIndex());
                    checkConflict(id, recordingCombo.getSelectedIndex());
                }
            }
        });

        recordingCombo.setModel(new ItemComboModel(inputNames.toArray(new String[inputNames.size()])));
        // checkConflict later replaces this text with a warning or an empty string.
        final TextLabel warningLabel = new TextLabel("                ");
        warningLabel.setForeground(Color.red);
        warningLabel.setLineWrap(true);
        warningLabels.put(id, warningLabel);

        recordingPanel.add(recordingCombo, "grow, wmin 0");

        recordingPanel.add(warningLabel, "newline, grow ");
        
        
        JXPanel playbackPanel = new JXPanel();
        playbackPanel.setLayout(new FlexMigLayout("insets 0", "[fill,grow]", "[]"));
        playbackPanel.setOpaque(false);
        playbackPanel.setBorder(BorderUtils.createTitledBorder(this.textLookup.getText(
                "setup/tov/message[@id='playback_device']", true), playbackPanel));

        ThemedComboBox playerCombo = new ThemedComboBox();
        ThemedComboBox monitorCombo = new ThemedComboBox();

        String[] soundcards = NativePlayer.getSoundcards();

        playerCombo.setModel(new ItemComboModel(soundcards));
        monitorCombo.setModel(new ItemComboModel(soundcards));

        playerDevices.put(id, playerCombo);
        monitorDevices.put(id, monitorCombo);

        // deviceCombos holds the recording combo; checkConflict resets it, and readDevices and
        // applyDevices use it for the input device.
        deviceCombos.put(id, recordingCombo);

        TextLabel playerLabel = new TextLabel("Player");
        TextLabel monitorLabel = new TextLabel("Monitor");

        playbackPanel.add(playerLabel, "");
        playbackPanel.add(playerCombo, "grow, wmin 0");
        playbackPanel.add(monitorLabel, "newline");
        playbackPanel.add(monitorCombo, "grow,wmin 0");

        inputPanel.setLayout(new FlexMigLayout("insets 0 0 0 0, hidemode 3 ", "[fill,grow]", "[fill]"));
        inputPanel.add(recordingPanel, "");
        inputPanel.add(playbackPanel, "");

        return inputPanel;
    }

    /**
     * Selects the stored recording, player and monitor devices of both inputs.
     */
    public void readSettings() {
        readDevices(7);
        readDevices(8);
    }

    /**
     * Stores the devices chosen for both inputs in the preferences.
     */
    public void applySettings() {
        applyDevices(7);
        applyDevices(8);
    }

    /**
     * Selects the stored devices of one input (6 the microphone, 7 and 8 the inputs) in its
     * combos. An index the combo does not hold (the device is gone) leaves the selection as it is.
     */
    static void readDevices(int id) {
        // The indices come from the preferences; select ignores any that fall outside the combo,
        // such as a stored 5 when only 3 devices are listed.
        select(deviceCombos.get(id), preferences().getInputMainSoundcard_in(id));
        select(playerDevices.get(id), preferences().getInputMainSoundcard_out(id));
        select(monitorDevices.get(id), preferences().getInputMonitorSoundcard_out(id));
    }

    /**
     * Stores the devices selected in the combos of one input.
     */
    static void applyDevices(int id) {
        // The arguments go in the order player, monitor, recording; a combo with no selection
        // gives -1.
        preferences().setInputSoundcards(id, playerDevices.get(id).getSelectedIndex(),
                monitorDevices.get(id).getSelectedIndex(), deviceCombos.get(id).getSelectedIndex());
    }

    private static SystemPreferences preferences() {
        return SystemPreferences.getInstance();
    }

    private static void select(ThemedComboBox combo, int index) {
        // Index -1 would clear the selection and an index past the end would make setSelectedIndex
        // throw, so both are skipped.
        if (index >= 0 && index < combo.getItemCount()) {
            combo.setSelectedIndex(index);
        }
    }

}
