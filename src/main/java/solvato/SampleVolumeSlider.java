package solvato;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Master volume of the sampler, 0 to 100 %. Every slot plays at its own volume scaled by this
 * value (see {@link SamplePlayerWidgetPanel#setSampleVolume}); the value is kept in the preferences.
 */
public final class SampleVolumeSlider extends SkinnedSlider implements ChangeListener {

    private final SamplePlayerWidgetPanel sampler;

    public SampleVolumeSlider(SamplePlayerWidgetPanel sampler) {
        super(null, 0.0, 100.0);
        this.skinName = "widgets/widget[@id='sampleplayer']/navi/slider[@id='volume']";
        this.sampler = sampler;
        setDecimals(0);
        setMinimum(0);
        setMaximum(100);
        // The stored volume is set before this listener is added, so this first setValue does not
        // rescale the slots.
        setValue(preferences.getSamplePlayerVolume());
        addChangeListener(this);
        PlayerRegistry.getInstance().register(this);
    }

    /**
     * Applies the new master volume to every slot of the loaded bank.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        SampleBank bank = sampler.sampleBank;
        // With no bank loaded, a change of the master volume only moves the slider.
        if (bank != null) {
            for (SampleSlot slot : bank.getSamples()) {
                // Each slot's own volume is passed again so that setSampleVolume can scale it by
                // the new master value.
                sampler.setSampleVolume(slot, slot.getVolume());
            }
        }
    }

    @Override
    public void readState() {
        setValue(preferences.getSamplePlayerVolume());
    }

    @Override
    public void saveState() {
        preferences.setSamplePlayerVolume(getValue());
    }

    @Override
    public String getValueString() {
        return getValue() + "%";
    }

    @Override
    public String getId() {
        return ControlId.SAMPLEPLAYER_FADER_VOLUME.actionName;
    }

    @Override
    public String getDisplayName() {
        return ControlId.SAMPLEPLAYER_FADER_VOLUME.fullKey();
    }
}
