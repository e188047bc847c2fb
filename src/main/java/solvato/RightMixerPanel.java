package solvato;

/**
 * Right channel. It differs from MixerChannelPanel only by type, which MainMixerPanel uses for its
 * rightMixer field.
 */
public final class RightMixerPanel extends MixerChannelPanel {

    /**
     * The first argument is passed on as the event destination.
     */
    public RightMixerPanel(MainMixerPanel tight, SoundPlayer d) {
        super(tight, d);
    }

}
