/*
 * A toggle that starts and stops mix recording through the recording preferences dialog. Selecting
 * it shows the dialog. When the dialog later fires closed with its start-immediately option set,
 * the toggle calls startRecording on the mix recording panel and shows the level meters.
 * Deselecting it stops the recording and hides the meters. The panel is read from the
 * MasterEffectsPanel instance at construction, so that instance must already hold it.
 */
package solvato;

import com.solvato.widgets.master.mixrecording.MixRecordingPreferencesDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SuppressWarnings("serial")
public final class RecordingDialogToggle extends SkinnedButton implements ActionListener, ItemListener {

    private MixRecordingPanel mixRecordingPanel;
    private RecordingLevelsPanel levelsPanel;
    private MixRecordingPreferencesDialog recordingDialog;

    public RecordingDialogToggle(final String id, final RecordingLevelsPanel levelsPanel) {

        final MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
        // Captured once; a later change to that field isn't seen by this toggle.
        this.mixRecordingPanel = masterEffectsPanel.equalizerPanel;
        this.levelsPanel = levelsPanel;

        this.loadSkin(id);

        this.addItemListener(this);
    }

    @Override
    public void readState() {

    }

    @Override
    public void saveState() {

    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    @Override
    public String getId() {

        return "button.record.home.onoff";
    }

    @Override
    public int getPlayerID() {
        return this.skinOwner != null ? this.skinOwner.playerId : -1;
    }

    @Override
    public String getDisplayName() {
        // No display name is provided.
        return null;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    /**
     * Selecting opens the recording preferences, deselecting stops the recording.
     */
    @Override
    public void itemStateChanged(final ItemEvent e) {

        if (e.getStateChange() == ItemEvent.SELECTED) {

            // The dialog and its listener are set up once, on the first selection.
            if (this.recordingDialog == null) {

                this.recordingDialog = MixRecordingPreferencesDialog.getInstance();

                this.recordingDialog.addPropertyChangeListener(new PropertyChangeListener() {

                    public void propertyChange(final PropertyChangeEvent evt) {

                        // Only a close event matters. Recording starts then, not when the dialog
                        // opens, and only if the dialog's start-immediately option is set.
                        if (evt.getPropertyName().equals("closed")) {

                            if (RecordingDialogToggle.this.recordingDialog.isStartRecordingImmediatly()) {

                                RecordingDialogToggle.this.mixRecordingPanel.startRecording();
                                RecordingDialogToggle.this.levelsPanel.setVisible(true);
                            }
                        }
                    }
                });
            }

            final Point p = this.getLocationOnScreen();
            // The dialog is always shown here rather than toggled, with the last argument true
            // where the panel's config button passes false.
            this.recordingDialog.showIt(true,
                         p,
                         true);
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {

            // Deselection calls stopRecording whether or not a recording was started.
            this.mixRecordingPanel.stopRecording();
            this.levelsPanel.setVisible(false);
        }
    }
}
