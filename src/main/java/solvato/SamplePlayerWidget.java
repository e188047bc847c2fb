package solvato;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultButtonModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The controls of the sampler ({@link SamplePlayerWidgetPanel}): one button per slot and the master
 * volume slider. A left press plays the slot's sample; a press on a playing slot stops it (with a
 * fade-out if the slot asks for one) unless the slot re-triggers. A "direct play" slot plays only
 * while its button is held. A right press opens the slot configuration.
 */
public final class SamplePlayerWidget extends JPanel {

    private final SamplePlayerWidgetPanel sampler;

    public SampleSlotButton[] slotButtons;

    public SampleVolumeSlider volumeSlider;

    public SamplePlayerWidget(SamplePlayerWidgetPanel sampler) {
        this.sampler = sampler;
        setOpaque(false);
        // wrap 4 puts four buttons per row, which is a 4 by 4 grid for 16 slots. The size group
        // keeps every column the same width.
        setLayout(new FlexMigLayout("insets 2, wrap 4, fill", "[fill,grow,sg]", "[fill,grow]"));
        volumeSlider = new SampleVolumeSlider(sampler);
        // One button per slot, so button index equals slot number.
        slotButtons = new SampleSlotButton[sampler.slotCount];
        for (int i = 0; i < slotButtons.length; i++) {
            slotButtons[i] = new SampleSlotButton(i);
            // wmin 0 lets a button shrink below the width of its text, so a long name doesn't
            // widen the grid.
            add(slotButtons[i], "wmin 0");
        }
    }

    public SampleSlotButton[] getSlotButtons() {
        return slotButtons;
    }

    /**
     * Shows the slot's name (or nothing for an empty slot) and its file as tool tip.
     */
    public void updateSlot(SampleSlot slot) {
        // Slot numbers outside the button array are ignored.
        if (slot == null || slot.getSlotNr() < 0 || slot.getSlotNr() >= slotButtons.length) {
            return;
        }
        SampleSlotButton button = slotButtons[slot.getSlotNr()];
        boolean empty = slot.getSampleFile() == null || slot.getSampleFile().length() == 0;
        button.setText(empty ? "" : slot.getName());
        // The tool tip shows only the file name, without its directory.
        button.setToolTipText(empty ? null : new File(slot.getSampleFile()).getName());
    }

    /**
     * Shows the settings of a slot after they were changed in the slot configuration.
     */
    public void applySlot(SampleSlot slot) {
        updateSlot(slot);
    }

    /**
     * Opens the slot configuration at the given point of this panel: its list holds the bank's
     * slots, with the given slot selected, so its controls edit that slot.
     */
    public void showSampleMenu(Point p, boolean centered, int slotNr) {
        // The owner is null when this panel is not inside a JFrame.
        SamplePlayerDialog config = new SamplePlayerDialog((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this), sampler);
        for (SlotListItem item : SlotListItem.toSlotItems(sampler.getSampleBank().getSamples())) {
            config.sampleCombo.addItem(item);
            if (item.slot.getSlotNr() == slotNr) {
                config.sampleCombo.setSelectedItem(item);
            }
        }
        config.dialog.pack();
        // The press point is used only while this panel is showing. Otherwise, or when centering
        // is asked for, the dialog is centered on its owner.
        if (!centered && isShowing()) {
            Point onScreen = new Point(p);
            SwingUtilities.convertPointToScreen(onScreen, this);
            config.dialog.setLocation(onScreen);
        } else {
            config.dialog.setLocationRelativeTo(config.dialog.getOwner());
        }
        config.dialog.setVisible(true);
    }

    /**
     * Returns the first slot of the current bank with this number, or null if the bank has none.
     */
    private SampleSlot slotAt(int slotNr) {
        SampleBank bank = sampler.getSampleBank();
        for (SampleSlot slot : bank.getSamples()) {
            if (slot.getSlotNr() == slotNr) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Stops a slot; a slot with fade-out fades down on its own thread first.
     */
    private void stopSlot(SampleSlot slot) {
        // The fade thread is recorded under the slot number, so playSample can wait for it before
        // replaying. The rest of the stop is left to SampleFadeTask.
        if (slot.isFadeOutOnStop()) {
            Thread fade = new Thread(new SampleFadeTask(sampler, slot));
            sampler.slotThreads.put(slot.getSlotNr(), fade);
            fade.start();
            return;
        }
        // The polling timer is stopped before the native stop, and the position is then reset to
        // the start.
        if (sampler.slotTimers[slot.getSlotNr()] != null) {
            sampler.slotTimers[slot.getSlotNr()].stop();
        }
        NativePlayer.playSample(slot.getSlotNr(), true);
        SamplePlayerWidgetPanel.stopSlot(slot.getSlotNr());
        // Releases this sample's hold on the ducked faders. They come back only once no play-over
        // sample is left.
        if (slot.isPlayOver()) {
            sampler.stopPlayOver(slot);
        }
    }

    /**
     * Button of one sampler slot; it is selected while the slot plays.
     */
    public final class SampleSlotButton extends SkinnedButton {

        private final int slotNr;

        SampleSlotButton(int slotNr) {
            this.slotNr = slotNr;
            // selected means "playing"; the mouse listener sets it, a click must not toggle it
            setModel(new DefaultButtonModel());
            // a narrow slot shows as much of its name as it can
            setMargin(new Insets(2, 2, 2, 2));
            // the preview player identifies a slot button by its name
            setName(String.valueOf(slotNr));
            setTransferHandler(new SampleDropHandler(slotNr));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        showSampleMenu(SwingUtilities.convertPoint(SampleSlotButton.this, e.getPoint(), SamplePlayerWidget.this), false, SampleSlotButton.this.slotNr);
                        return;
                    }
                    SampleSlot slot = slotAt(SampleSlotButton.this.slotNr);
                    // A press on an empty slot does nothing.
                    if (slot == null || slot.getSampleFile() == null || slot.getSampleFile().length() == 0) {
                        return;
                    }
                    // A re-play slot restarts on every press instead of toggling off.
                    if (isSelected() && !slot.isRePlay()) {
                        stopSlot(slot);
                        setSelected(false);
                    } else {
                        sampler.playSample(slot);
                        setSelected(true);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    SampleSlot slot = slotAt(SampleSlotButton.this.slotNr);
                    // Only a left release on a direct-play slot that is still selected stops it.
                    if (slot != null && slot.isDirectPlay() && isSelected() && SwingUtilities.isLeftMouseButton(e)) {
                        stopSlot(slot);
                        setSelected(false);
                    }
                }
            });
        }

        public int getSlotNr() {
            return slotNr;
        }

        @Override
        public String getId() {
            // Control names count from one, so slot 0 maps to SAMPLEPLAYER_BUTTON_SLOT1.
            return ControlId.valueOf("SAMPLEPLAYER_BUTTON_SLOT" + (slotNr + 1)).actionName;
        }

        @Override
        public String getDisplayName() {
            return ControlId.valueOf("SAMPLEPLAYER_BUTTON_SLOT" + (slotNr + 1)).fullKey();
        }
    }
}
