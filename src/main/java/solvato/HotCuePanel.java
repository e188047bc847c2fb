/*
 * Builds a two-column grid of hot cue buttons, one column per player slot, each with four cue
 * buttons and a Reset button. Pressing cue n seeks that slot's player to entry n-1 of an array of
 * positions. The array is read from the slot's beat grid layer on the first press and cached in
 * cuePositions. Later presses reuse the cached array until Reset removes it, so the next press
 * reads the positions again.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jdom.Element;

public final class HotCuePanel extends JPanel {
    Skin             skinManager;
    /**
     * Keyed by slot number (1 or 2). A missing key means the positions must be read from the
     * waveform on the next cue press.
     */
    private HashMap<Integer, long[]> cuePositions = new HashMap<Integer, long[]>();

    public HotCuePanel() {

        skinManager = Skin.getInstance();

        setOpaque(false);

        MultiFireButton c = createHotCueButton(1, 1);
        MultiFireButton c2 = createHotCueButton(1, 2);
        MultiFireButton c3 = createHotCueButton(1, 3);
        MultiFireButton c4 = createHotCueButton(1, 4);
        MultiFireButton r = createHotCueButton(1, 0);
        
        MultiFireButton c_1 = createHotCueButton(2, 1);
        MultiFireButton c2_1 = createHotCueButton(2, 2);
        MultiFireButton c3_1 = createHotCueButton(2, 3);
        MultiFireButton c4_1 = createHotCueButton(2, 4);
        MultiFireButton r_1 = createHotCueButton(2, 0);

        // Cell constraints are "cell column row": column 0 holds slot 1 and column 1 holds slot 2.
        // Rows 0 to 3 hold cues 1 to 4, and row 4 holds the Reset button.
        setLayout(new FlexMigLayout("ins 5", "[grow,fill][grow,fill]", "[]"));
        add(c, "cell 0 0, wmin 0");
        add(c2, "cell 0 1, wmin 0");
        add(c3, "cell 0 2, wmin 0");
        add(c4, "cell 0 3, wmin 0");
        add(r, "cell 0 4, wmin 0");
        
        add(c_1, "cell 1 0, wmin 0");
        add(c2_1, "cell 1 1, wmin 0");
        add(c3_1, "cell 1 2, wmin 0");
        add(c4_1, "cell 1 3, wmin 0");
        add(r_1, "cell 1 4, wmin 0");
    }

    /**
     * A cue of 0 builds the Reset button for the slot; any cue above 0 builds a seek button.
     */
    private MultiFireButton createHotCueButton(final int slot, final int cue) {
        MultiFireButton b = new MultiFireButton("Hot Cue " + String.valueOf(cue)) {
            @Override
            public void updateUI() {
                super.updateUI();

                if (skinManager != null) {
                    // Every hot cue button takes its look from the same skin node, the sample
                    // player's slot_4x4 toggle button.
                    Element root = skinManager.selectRootElement("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");

                    SkinLoader.applyButtonSettings(root, this);

                    setHorizontalAlignment(MultiFireButton.CENTER);
                    setVerticalAlignment(MultiFireButton.CENTER);
                    setHorizontalTextPosition(MultiFireButton.CENTER);
                }
            }
        };

        b.setOpaque(false);
        b.putClientProperty("JButton.buttonType", "gradient");

        if (cue > 0) {
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {

                    long[] cuePos;
                    cuePos = cuePositions.get(slot);
                    if(cuePos == null){
                        MainWaveformPanel wf = MainWaveformPanel.getInstance();
                        BeatGridLayer beatLayer = (BeatGridLayer) wf.waveformView.waveform.channelAt(slot);
                        // When the slot has no beat grid layer, the press does nothing and nothing
                        // is cached, so the next press tries again.
                        if(beatLayer == null){
                            return;
                        }
                        cuePos = beatLayer.getCurrentBeatGroup();
                        cuePositions.put(slot, cuePos);
                    }

                    SoundPlayer player = DualPlayerController.getInstance().getPlayer(slot);
                    // Example: Hot Cue 3 on slot 2 reads the array cached under key 2 and seeks
                    // player 2 to cuePos[2].
                    player.seekTo(cuePos[cue - 1], false);
                }
            });
        } else {
            b.setText("Reset");
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cuePositions.remove(slot);
                }
            });
        }

         return b;
    }
}
