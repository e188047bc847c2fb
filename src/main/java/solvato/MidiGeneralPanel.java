/*
 * Shows three check boxes bound to MIDI preference flags: disable crossfader, crossfader hamster
 * switch, and disable jogwheels. Each box is localized and initialized from the stored preference.
 * After that it writes its state straight back to the preferences whenever it changes, with no
 * separate apply step.
 */
package solvato;

import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

public final class MidiGeneralPanel extends JPanel {

    /**
     * Each box mirrors one boolean in MidiPreferences; all three are final and set once in the
     * constructor.
     */
    private final ThemedCheckBox disableCrossfaderBox, disableJogwheelsBox,
            crossfaderHamsterBox;

    public MidiGeneralPanel() {
        // init variables
        setLayout(new FlexMigLayout("ins 0, flowy", "[]", "[]"));

        disableCrossfaderBox = new ThemedCheckBox("Disable Crossfader");
        Messages.getInstance().localize(disableCrossfaderBox,
                "setup/control/midimap/generalmidisettings/"
                        + "jcheckbox[@id='disable_crossfader']");

        // The constructor text is the default label; localize is given the key for this box's
        // text.
        crossfaderHamsterBox = new ThemedCheckBox(
                "Crossfader Hamster Switch (Reverse)");
        Messages.getInstance().localize(
                crossfaderHamsterBox,
                "setup/control/midimap/generalmidisettings/"
                        + "jcheckbox[@id='crossfader_hamster_switch']");

        disableJogwheelsBox = new ThemedCheckBox("Disable Jogwheels");
        Messages.getInstance().localize(disableJogwheelsBox,
                "setup/control/midimap/generalmidisettings/"
                        + "jcheckbox[@id='disable_jogwheels']");

        // assemble gui
        add(disableCrossfaderBox, "");
        // The flowy layout stacks the boxes top to bottom in the order they are added.
        add(crossfaderHamsterBox, "");
        add(disableJogwheelsBox, "");

        // init values
        disableCrossfaderBox.setSelected(MidiPreferences.getInstance()
                .isDisableCrossfader());
        // The values are loaded before any listener is attached, so loading them does not write
        // back to the preferences.
        crossfaderHamsterBox.setSelected(MidiPreferences.getInstance()
                .isCrossfaderHamsterSwitch());
        disableJogwheelsBox.setSelected(MidiPreferences.getInstance()
                .isDisableJogwheels());

        // add listeners

        disableCrossfaderBox.addItemListener(new ItemListener() {
            // Fires on both selection and deselection; it writes the box's current state rather
            // than the event's, so the stored flag always matches the box.
            @Override
            public void itemStateChanged(final ItemEvent e) {
                MidiPreferences.getInstance().setDisableCrossfader(
                        disableCrossfaderBox.isSelected());
            }
        });

        crossfaderHamsterBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                MidiPreferences.getInstance().setCrossfaderHamsterSwitch(
                        crossfaderHamsterBox.isSelected());
            }
        });

        disableJogwheelsBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                MidiPreferences.getInstance().setDisableJogwheels(
                        disableJogwheelsBox.isSelected());
            }
        });

    }

}
