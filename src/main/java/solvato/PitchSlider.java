package solvato;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pitch slider for sound player.
 */
public final class PitchSlider extends SkinnableSlider implements PreferenceChangeListener, ChangeListener,
        PlayerStateListener
{
    private SoundPlayer deck;

    private SwingWorker rampWorker;

    private float startValue;

    private long startTime;

    private double startPitch;

    private Point toolTipLocation = new Point(30, 9);

    private int sliderMode = 1;

    private TransferProgressListener pitchDisplay;

    /**
     * Creates a new pitch slider instance.
     * 
     * @param deck the sound player that should handle this pitch slider's actions
     * @throws NullPointerException if the argument is <code>null</code>
     */
    public PitchSlider(final SoundPlayer deck)
    {
        // A null deck is passed through here but fails on the pitchDisplay access below, which
        // gives the documented NullPointerException.
        super((deck == null) ? null : deck.player, -32.0, 32.0, "pitch_up", "pitch_down");

        setDecimals(7);

        this.deck = deck;

        if (deck != null)
            pitchDisplay = deck.trackDisplay;

        pitchDisplay.setMaximum(0.0);
        preferences.addPreferencesChangeListener(this);
        setSliderMode(preferences.getPitchSliderMode());
        setOrientation(VERTICAL);

        setMajorTick(preferences.getPitchMajorIncrement());
        setMinorTick(preferences.getPitchMinorIncrement());

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // right mouse button or control key: remember starting values
                if (SwingUtilities.isRightMouseButton(e) || e.isControlDown())
                {
                    // These start values are read on release with control held to compute the
                    // rate.
                    startValue = (float) player.getPitchPercent();
                    startTime = System.currentTimeMillis();
                    startPitch = getDoubleValue();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    // ramp mode
                    if (e.isControlDown())
                    {
                        long time = System.currentTimeMillis() - startTime;
                        // Rate grows with the time the button was held, scaled by 100 and divided
                        // by the file length; a length of 0 makes the division invalid.
                        player.setPitchPercent(startValue + (time * 100) / player.getFileLength());
                        setValueAndFlag(startPitch, false);
                    }
                    // plain right click resets the pitch
                    else
                        refresh();
                }
            }
        });

        resetPitch(true, false);
        loadSkin("dualsoundplayer,soundplayer,pitchpanel,slider", "pitch");
        // The range is set per player id and is updated again when the pitch range preference
        // changes.
        setMinimum(-preferences.getPitchRange(this.deck.player.getPlayerId()));
        setMaximum(preferences.getPitchRange(this.deck.player.getPlayerId()));

        addChangeListener(this);

        // start listening for player events
        try
        {
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        }
        catch (PrioException e1)
        {
            e1.printStackTrace();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (!isAdjusting())
            CrossfaderAligner.getInstance().update(false, true);

        double value = getDoubleValue();
        // The slider value is an offset from 100, so 0 on the slider means neutral rate, offset or
        // pitch.
        double pitch = value + 100; // 100 is the neutral value

        // Sync mode decides the target: 0 rate, 1 offset, 2 pitch; waveform zoom follows only
        // modes 0 and 1.
        int mode = deck.syncMode.mode;

        if (mode == 0)
        {
            player.setPitchPercent(pitch);
            pitchDisplay.setMinimum(value);
        }
        else if (mode == 1)
        {
            player.setTempoPercent(pitch);
            pitchDisplay.setMinimum(value);
        }
        else if (mode == 2)
        {
            player.setPitchShift(pitch);
        }

        if (mode != 2)
        {
            MainWaveformPanel.getInstance().waveformView.waveform.channelAt(player.getPlayerId()).setSpeed(pitch);
        }

        pitchDisplay.setMaximum(value);
        notifySliderListeners();

        // A user drag cancels a running ramp, so the ramp never fights manual input.
        if (getValueIsAdjusting()) // user input
            cancelRamp();
    }

    /**
     * Returns the location of this slider's tooltip.
     */
    @Override
    public Point getToolTipLocation(MouseEvent e)
    {
        // The tooltip moves up as the value rises, by one pixel per unit.
        toolTipLocation.y = (int) (getHeight() - 50 - getDoubleValue());
        toolTipLocation.x = 35;

        return toolTipLocation;
    }

    @Override
    public String getValueString()
    {
        double value = getDoubleValue();

        // Positive values get an explicit plus sign, so +3.5 and -3.5 read symmetrically.
        return ((value > 0 && value != 0 ? "+" + value : String.valueOf(value)));
    }

    /**
     * Returns a tooltip with current pitch and shortcut.
     */
    @Override
    public String getToolTipText()
    {
        return getValueString() + " (" + getShortcutString() + ")";
    }

    /**
     * Sets the pitch according to the specified MIDI value (valid range is 0-127, center position: 64).
     * 
     * @param value MIDI value in the valid MIDI range of 0 to 127 (64 for no shift)
     */
    public void setFromMidiValue(int value)
    {
        setFromMidiRange(value, 64);
    }

    /**
     * Sets the pitch according to the specified MIDI parameter pair
     * 
     * @param value MIDI value in the valid MIDI range of 0 to 127
     * @param center MIDI value for center position
     */
    public void setFromMidiRange(int value, int center)
    {
        double pitch = 0.0;

        // Maps each side of the center separately: with center 64 and maximum 8, value 127 gives 8
        // and value 96 gives about 4.06; value 0 gives the minimum.
        if (value > center)
            pitch = (value - center) * getDoubleMaximum() / (127 - center);
        else if (value < center)
            pitch = (center - value) * getDoubleMinimum() / center;

        // let's keep the MIDI controller direction intact in any case
        if (preferences.getPitchSliderMode() == 0)
            pitch = -pitch;

        setValueAndFlag(pitch, false);
    }

    /**
     * Sets the pitch according to the specified 10000 part controller.
     * 
     * @param value controller value in the valid range of 0 to 10000
     */
    public void setFromController(int value)
    {
        // convert controller value to pitch
        double pitch = (value * (getDoubleMaximum() - getDoubleMinimum())) / 10000.0
                - (getDoubleMaximum() - getDoubleMinimum()) / 2.0;

        if (preferences.getPitchSliderMode() == 0)
            pitch = -pitch;

        setValueAndFlag(pitch, false);
    }

    @Override
    public void playerStateChanged(PlayerEvent e)
    {
        // event type 5 for this deck stops a running pitch ramp
        if (e.type == 5 && DualPlayerController.getInstance().getPlayer(e.deck.getIndex()) == deck)
        {
            cancelRamp();
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener listener)
    {
        // void method
    }

    /**
     * With ramp set, a background worker steps the pitch toward 0; otherwise it is set to 0 at
     * once, in both cases after any running ramp is cancelled.
     */
    public void resetPitch(boolean immediate, boolean ramp)
    {
        if (ramp)
        {
            cancelRamp();

            rampWorker = new PitchRampWorker(this, immediate);
            setValueIsAdjusting(false);
            rampWorker.execute();
        }
        else
        {
            cancelRamp();
            setValueAndFlag(0, immediate);
        }
    }

    private void cancelRamp()
    {
        if (rampWorker != null && !rampWorker.isDone())
            rampWorker.cancel(false);
    }

    @Override
    public void refresh()
    {
        resetPitch(false, false);
    }

    @Override
    public void saveState()
    {
        // void method
    }

    @Override
    public void readState()
    {
        // void method
    }

    /**
     * Updates the internal slider mode with the specified mode; mode <code>0</code> inverts the slider.
     */
    public void setSliderMode(int mode)
    {
        if (mode != sliderMode)
        {
            sliderMode = mode;

            if (sliderMode == 0)
                setInverted(true);
            else
                setInverted(false);
        }

        sliderMode = mode;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        final String key = evt.getKey();

        // The change may arrive off the event thread, so slider updates run through SwingInvoker.
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                if (key.contains("audio.pitch_range"))
                {
                    setMinimum(-preferences.getPitchRange(deck.player.getPlayerId()));
                    setMaximum(preferences.getPitchRange(deck.player.getPlayerId()));
                }
                else if (key.contains("audio.pitch_minorincrement"))
                {
                    setMajorTick(preferences.getPitchMajorIncrement());
                    setMinorTick(preferences.getPitchMinorIncrement());
                }
                else if (key.contains("gui.pitchslidermode"))
                    setSliderMode(preferences.getPitchSliderMode());
            }
        });
    }

    /**
     * Resets the player's offset or rate to 100 and reapplies the slider value.
     * 
     * @param increments
     *            <code>0</code> resets the offset, <code>1</code> resets the rate
     */
    public void setIncrements(int increments)
    {
        if (increments == 0)
            player.setTempoPercent(100.0);
        else if (increments == 1)
            player.setPitchPercent(100.0);

        // Re-runs stateChanged so the current slider value is applied to the freshly reset offset
        // or rate.
        getDoubleValue();
        stateChanged(null);
    }

    @Override
    public String getId()
    {
        return ControlId.SP_FADER_PITCH.actionName + "_" + player.getPlayerId();
    }

    @Override
    public String getDisplayName()
    {
        return ControlId.SP_FADER_PITCH.fullKey();
    }
}
