package solvato;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A panel containing the waveforms of two players together with their controls
 */
public final class WaveformPanel extends JPanel {

    private WaveformColors theme;

    public WaveformCanvas waveform;

    /**
     * Creates new instance assigned to 2 {@link solvato.PlaybackEngine}
     * instances
     */
    public WaveformPanel(PlaybackEngine playerA, PlaybackEngine playerB) {
        // setup components
        setOpaque(true);
        // The waveform column grows and fills; the controls column keeps its preferred size.
        setLayout(new MigLayout(
            "flowx, insets 0 0 0 0, gap 0",
            "[fill,grow][]", "[grow,fill]"));

        // add waveforms and their controls
        waveform = new WaveformCanvas(playerA, playerB);
        add(waveform);
        // The controls are a separate component owned by the waveform and added as their own
        // column.
        add(waveform.controls);

        // get color scheme from the first channel
        theme = (WaveformColors)waveform.getChannel(1).getOutput();

        setBackground(theme.backColor);
    }

    /**
     * Overriding this method in order to propagate to contained {@link WaveformCanvas}
     * instance.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the enabled state, since JPanel does not pass it to its children.
        waveform.setEnabled(enabled);
    }

}
