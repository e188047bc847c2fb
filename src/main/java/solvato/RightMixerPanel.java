package solvato;

/**
 * Right channel. It differs from MixerPanel2 only by type, which MainMixerPanel uses for its
 * rightMixer field.
 */
public final class RightMixerPanel extends MixerPanel2 {

    /**
     * The first argument is passed on as the event destination.
     */
    public RightMixerPanel(MainMixerPanel tight, SoundPlayer d) {
        super(tight, d);
    }

}
