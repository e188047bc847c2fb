/*
 * Builds the crossfader strip and drives automatic fades. The strip is a skinned inner panel that
 * holds each channel's monitor and mute buttons around the crossfader slider, plus a row of three
 * crossfade buttons. The constructor reads both channel panels from the given MainMixerPanel, so
 * its leftMixer and rightMixer must already exist. Two task instances, created once, do the
 * fading: startFade runs the fade-in task, and startNextSongFade picks a direction and runs the
 * crossfade-out task through startFadeInternal. Every start here first stops both tasks, so a new
 * fade replaces any running one, and isFading reports whether either task is running.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Crossfader panel with the crossfader, the mute and monitor buttons of both
 * channels and the crossfade buttons.
 */
public final class CrossfaderPanel extends JPanel {

    private MainMixerPanel mixer;
  
    public CrossfaderSlider faderControl;
    public SystemPreferences preferences;
    public CrossfadeLeftButton crossfadeButtonA;
    public CrossfadeResetButton crossfadeButtonB;
    public CrossfadeRightButton crossfadeButtonC;

    Skin skinManager;
    /**
     * Receives the warnings logged when the skin cannot be applied to the inner panel.
     */
    Logger logger = Logger.getLogger(this.getClass().getName());
    public FadingControlPanel skinConfig;

    /**
     * Both tasks are built in the constructor and reused by every start call, so listeners passed
     * to a start method are added to these same instances.
     */
    public CrossfadeOutTask fadeEffect;
    private FadeInTask fadePlayer;
    private Boolean playNextSongFlag = false;
    /**
     * Direction of the last next-song fade; startFadeInternal sets it to the opposite of
     * totheright.
     */
    private boolean fadeToLeft = true;
    JPanel crossfaderPanel;
    public MonitorButton leftCrossfadeSlider;
    public MonitorButton rightCrossfadeSlider;
    public MuteButton leftCrossfadeKnob;
    public MuteButton rightCrossfadeKnob;
    private JPanel buttonsPanel;

    public CrossfaderPanel(MainMixerPanel t) {

        // skinManager must be assigned before the inner panels are built, because their updateUI
        // overrides read it.
        this.skinManager = Skin.getInstance();
        preferences = SystemPreferences.getInstance();

        setDoubleBuffered(true);

        // mixer must be set before the slider and the channel buttons are created below, since
        // they read its channel panels.
        this.mixer = t;
        
        setOpaque(false);
        preferences.isSkinningDebugMode();
        
        fadeEffect = new CrossfadeOutTask(this);
        fadePlayer = new FadeInTask(this);

        setLayout(null);
        final CrossfaderPanel self = this;
        /**
         * ##################### CROSSFADER ###############
         */
        self.crossfaderPanel = new JPanel() {
            @Override
            public void updateUI() {
                // Replaces the default updateUI without calling super, so the look comes only from
                // the skin's crossfaderpanel element. A skin error is logged rather than thrown.
                try {
                    if (self.skinManager == null) {
                        return;
                    }

                    Element element = self.skinManager.selectRootElement("mixer/crossfaderpanel");
                    SkinLoader.applyPanelSettings(element, this);
                    
                } catch (Exception e) {
                    self.logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
                }
            }
        };
        // Applies the skin once the panel exists; skinManager is already assigned, so the null
        // guard passes.
        self.crossfaderPanel.updateUI();
        self.crossfaderPanel.setOpaque(false);
        self.crossfaderPanel.setLayout(null);
        self.crossfaderPanel.setLayout(new FlexMigLayout("", "", ""));
        
        
        self.faderControl = new CrossfaderSlider(self.mixer, false);

        self.crossfadeButtonA = new CrossfadeLeftButton(this, false);
        self.crossfadeButtonB = new CrossfadeResetButton(this, false);
        self.crossfadeButtonC = new CrossfadeRightButton(this, false);

        // Mute and monitor buttons on each side bind to that side's channel settings: left to
        // leftMixer, right to rightMixer.
        self.leftCrossfadeKnob = new MuteButton(self.mixer.leftMixer.getChannelSettings());
        self.rightCrossfadeKnob = new MuteButton(self.mixer.rightMixer.getChannelSettings());
        self.leftCrossfadeSlider = new MonitorButton(self.mixer.leftMixer.getChannelSettings().player, "mixer/crossfaderpanel");
        self.rightCrossfadeSlider = new MonitorButton(self.mixer.rightMixer.getChannelSettings().player, "mixer/crossfaderpanel");

        // Buttons Panel
        self.buttonsPanel = new JPanel() {
            @Override
            public void updateUI() {
                // Unlike the crossfader panel, this one keeps the default UI and adds skin
                // settings only when the crossfaderbuttonspanel element exists.
                super.updateUI();
                if (self.skinManager == null) {
                    return;
                }
                Element element = self.skinManager.selectRootElement("mixer/crossfaderpanel/crossfaderbuttonspanel");
                if (element != null) {
                    SkinLoader.applyPanelSettings(element, this);

                }
            }
        };
        self.buttonsPanel.setOpaque(false);
        self.buttonsPanel.setLayout(new FlexMigLayout("", "", ""));

        self.buttonsPanel.add(self.crossfadeButtonA);
        self.buttonsPanel.add(self.crossfadeButtonB);
        self.buttonsPanel.add(self.crossfadeButtonC);

        // Components are added mirrored around the slider, in the order monitor, mute, slider,
        // mute, monitor, followed by the button row.
        self.crossfaderPanel.add(self.leftCrossfadeSlider);
        self.crossfaderPanel.add(self.leftCrossfadeKnob);
        self.crossfaderPanel.add(self.faderControl);
        self.crossfaderPanel.add(self.rightCrossfadeKnob);
        self.crossfaderPanel.add(self.rightCrossfadeSlider);
        self.crossfaderPanel.add(self.buttonsPanel);

        // FadingPanel fuer diesen panel
        self.skinConfig = FadingControlPanel.getInstance();
    }

    /**
     * @param channelNo channel 1 or 2
     */
    public final MonitorButton getCrossfadeSlider(final int channelNo) {
        // Any channel number other than 1, such as 0 or 3, returns the right-side button.
        if (channelNo == 1) {
            return this.leftCrossfadeSlider;
        }
        return this.rightCrossfadeSlider;
    }

    /**
     * @param channelNo channel 1 or 2
     */
    public final MuteButton getCrossfadeKnob(final int channelNo) {
        if (channelNo == 1) {
            return this.leftCrossfadeKnob;
        }
        return this.rightCrossfadeKnob;
    }

    /**
     * Start the fade.
     * @param listeners an Array of FaderListeners, that should be notified when the fade process finished.
     * @return the FadeTask instance
     */
    public final FadeTask startFade(final boolean UIupdate, final AnimationListener... listeners) {
        // Stops both tasks first so that the fade-in never runs alongside a crossfade started
        // here.
        stopFades();

        fadePlayer.addListeners(listeners);
        fadePlayer.notifyUI = false;
        fadePlayer.start();
        return fadePlayer;
    }
    

    public final FadeTask startNextSongFade(final boolean UIupdate, final PlayerRef loadToChannel, final AnimationListener onEndListener) {
        // Direction comes from the slider position. With range 100 and value 60, 60 > 50 sets
        // fadeToLeft true, while a value of exactly 50 gives false.
        this.fadeToLeft = this.faderControl.getDoubleValue() > this.faderControl.getRange() / 2.0;
        System.out.println("vor b_playnextsong = " + playNextSongFlag);
        synchronized (playNextSongFlag) {
            playNextSongFlag = true;
        }
        
        System.out.println("nach b_playnextsong = " + playNextSongFlag );

        // An explicit target channel overrides the slider position: index 2 fades to the right,
        // and any other index fades to the left.
        if (loadToChannel != null) {
            if (loadToChannel.getIndex() == 2) {
                this.fadeToLeft = false;
            } else {
                this.fadeToLeft = true;
            }
        }        

        // fadeToLeft passes totheright false. Both branches pass onEndListener plus a step
        // listener that dispatches a PlayerEvent for the target side's player, with code 5 at
        // begin and 6 at end: player1 on the left, player2 on the right.
        if(this.fadeToLeft) {
            return this.startFadeInternal(UIupdate, false, true,
                onEndListener, new AnimationStepListener() {

                    @Override
                    public void begin() {
                        System.out.println("fade to left start");
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().player1, 5));
                    }

                    @Override
                    public void end() {
                        System.out.println("fade to left end");
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().player1, 6));
                    }
                }
            );
        } else {
         return this.startFadeInternal(UIupdate, true, true,
                onEndListener, new AnimationStepListener() {

                    @Override
                    public void begin() {
                        System.out.println("fade to right start");
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().player2, 5));
                    }

                    @Override
                    public void end() {
                        System.out.println("fade to left start");
                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(DualPlayerController.getInstance().player2, 6));
                    }
                }
            );
        }

        
    }



    private FadeTask startFadeInternal(final boolean UIupdate, final boolean totheright, final boolean randomFadeTime, final AnimationListener... listeners) {
        // Running fades are stopped, we fade only in one direction
        stopFades();       
        // Keeps fadeToLeft in step with the direction actually faded.
        this.fadeToLeft = !totheright;
        
        fadeEffect.notifyUI = UIupdate;
        fadeEffect.setFadeMode(totheright);
        fadeEffect.notifyUI = true;
        fadeEffect.addListeners(listeners);
        fadeEffect.start();
        return fadeEffect;
    }


    public final void stopFades() {
        // A stop request goes only to a task that exists and is running.
        if (fadeEffect != null && fadeEffect.isRunning()) {
            fadeEffect.stop();
        }
        if (fadePlayer != null && fadePlayer.isRunning()) {
            fadePlayer.stop();
        }
    }

    /**
     * @return true if there is a running fade process running.
     */
    public final boolean isFading() {
        // True while either the crossfade-out or the fade-in task is running.
        if((fadeEffect != null && fadeEffect.isRunning()) ||
            (fadePlayer != null && fadePlayer.isRunning())) {
            return true;
        }
        return false;
    }
}
