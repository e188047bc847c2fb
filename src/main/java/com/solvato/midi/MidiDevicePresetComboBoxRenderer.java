/*
 * Renders MidiDevicePresetsEnum entries in a list or combo box. It passes each preset's setup
 * object to a DefaultListCellRenderer, then shows either the image or the device name.
 */
package com.solvato.midi;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import javax.swing.DefaultListCellRenderer;

public class MidiDevicePresetComboBoxRenderer implements ListCellRenderer {

    private DefaultListCellRenderer renderer;

    public MidiDevicePresetComboBoxRenderer() {
        renderer = new DefaultListCellRenderer();
    }

    @Override
    public Component getListCellRendererComponent(final JList list, Object value,
            final int index, final boolean isSelected, final boolean cellHasFocus) {

        MidiDevicePresetsEnum midiDeviceEnum = (MidiDevicePresetsEnum) value;
        // A null value renders as an empty cell.
        if (midiDeviceEnum == null) {
            return renderer.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        }

        Component component = renderer.getListCellRendererComponent(list,
                midiDeviceEnum.getSetupMidiDevice(), index, isSelected, cellHasFocus);

        // If the delegate produced an ImageIcon without image data, the device name is shown as
        // text; otherwise the text is cleared so only the icon shows.
        if (component instanceof JLabel && ((JLabel) component).getIcon() instanceof ImageIcon
                && ((ImageIcon) ((JLabel) component).getIcon()).getImage() == null) {
            // display the deviceName instead of an empty image
            ((JLabel) component).setText(midiDeviceEnum.getDeviceName());
        } else {
            // no text, only image
            ((JLabel) component).setText(null);
        }

        return component;
    }
}
