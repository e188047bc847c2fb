/*
 * Panel that holds a single text label reading Video Content.
 */
package solvato;

import javax.swing.JPanel;

public final class VideoContentPanel extends JPanel {

    public VideoContentPanel() {
        add(new TextLabel("Video Content"));
    }
}
