/*
 * Play/pause control for one deck, tracking its own state: 0 off, 1 playing, 2 paused. A left
 * mouse press and doClick call togglePlay, which picks pause, resume, end of frame search or a
 * fresh start from the deck's state. A SELECTED item event also calls togglePlay. A right press
 * runs a pitch effect through SpecialFxManager. The look depends on buttonType: type 1 drives the
 * deck's LED button, while other types use selection plus a 400 ms rollover blink while paused.
 * rampUp and playTrack step the pitch on background threads, and share the running flag with
 * PlayFadeTask.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PlayButton extends ObservableSkinButton
  {
    /**
     * Set while a ramp or fade thread is changing the pitch; playTrack starts no new fade while it
     * is true.
     */
    boolean           running     = false;
    /**
     * Taken from the deck's waveformPanel and used only when buttonType is 1.
     */
    private PlayLedButton playButton;
    private Thread    playThread;
    private Thread    rampThread;
    // 0 = off; 1= on; 2= pause
    public int        state       = 0;

    private CueButton cachedControl;

    /**
     * Created on the first pause in the non-LED style and reused after that.
     */
    private Timer     blinkTimer;
    private boolean   ignoreItemEvents = false;

    public PlayButton()
      {
      }

    public PlayButton(final SoundPlayer deck)
      {
      super(deck, "soundplayer,b_play1", "play");
      if (deck != null)
        playButton = deck.waveformPanel;

      addMouseListener(new MouseAdapter() {
        @Override
        public final void mousePressed(final MouseEvent mouseevent)
          {
            if (SwingUtilities
                    .isRightMouseButton(mouseevent)) {
              final SpecialFxManager specialManager = SpecialFxManager
                      .getInstance();
              final SoundPlayer player = getDeck();
              // When the deck is stopped or a play effect is already running, the pitch is
              // animated instead; otherwise a 4-beat effect is started.
              if (!player.player.isPlaying() || specialManager.isPlayRunning()) {
                final int id = player.player.getPlayerId();
                final SpecialFxManager specialManager1 = specialManager;
                final SoundPlayer player1 = DualPlayerController
                        .getInstance().getPlayer(id);
                if (specialManager1.isPlayRunning())
                  specialManager1.playThread.cancel();
                // The target is the current pitch plus 100; for example, pitch 0 gives 100.
                final double pitchVal =
                  player1.pitchControl.getDoubleValue() + 100.0D;
                final double fadeTime = SpecialFxManager.beatDurationMs(player1, 4);
                // The binding and animator are built once and reused; later presses only retarget
                // them and reset the duration.
                if (specialManager1.scrubBinding == null) {
                  specialManager1.scrubBinding =
                   new ScrubValueBinding();
                  specialManager1.fadeThread = new Animator(
                          (int) fadeTime,
                    specialManager1.scrubBinding);
                }
                specialManager1.scrubBinding.targetValue = pitchVal;
                specialManager1.scrubBinding.controller = player1;
                specialManager1.scrubBinding.sink =
                  player1.player;
                double startvalue = 0.0D;
                if (player1.player.isPlaying())
                  startvalue =
                    player1.player
                      .getPitchPercent();
                // The duration is scaled by the share of the way still to go. For example,
                // fadeTime 2000 ms, target 100 and start 50 give 1000 ms, while a stopped deck
                // (start 0) gets the full 2000 ms.
                specialManager1.fadeThread.setDuration(
                (int) (fadeTime * ((pitchVal - startvalue) / pitchVal)));
                specialManager1.fadeThread.start();
              }
              else {
                specialManager.start
                (player.player.getPlayerId(), null, false, 4);
              }
            }
            else {
              togglePlay();
            }
          }

        });

      final String xpath =
        "dualsoundplayer/soundplayer/playpanel/togglebutton[@id='play']";
      skinItNew(xpath);
      PlayerRegistry.getInstance().register(this);
      // Using the pressed icon as the selected icon makes the playing state look pressed.
      this.setSelectedIcon(this.getPressedIcon());
      }

    /**
     * Ramps the pitch from 0 up to the current pitch on a new thread, for at most 2.5 s, after
     * clicking the deck's play button once. Steps are 1 apart. Each sleep is the drop in
     * sqrt(remaining × 2500² / n), so early steps are short and late steps long. For example, with
     * target 100, step 1 sleeps about 12 ms and step 99 about 103 ms. After the loop, the pitch is
     * set exactly to the target. A target of 1 or less takes no steps.
     */
    public final void rampUp()
      {
      running = false;
      if (!running) {
        rampThread = new Thread(new Runnable() {
          @Override
          public final void run()
            {
              running = true;
              final double targetTempo =
                player.getPitchPercent();
              double tempo = 0.0;
              final long currentTime = System
                      .currentTimeMillis();
              final long maxTime = 2500L;
              float lastDelay = maxTime;
              final long n = (long) targetTempo;
              section.playButton.doClick(0);
              while ((System
                      .currentTimeMillis()
                      - currentTime <= maxTime)
                && !(++tempo >= targetTempo)) {
                player.setPitchPercent(tempo);
                final float newDelay = (float) Math
                  .sqrt((float) (targetTempo - tempo)
                    * (maxTime * maxTime) / n);
                final long millis = (long) (lastDelay - newDelay);
                try {
                  Thread.sleep(millis);
                }
                catch (final InterruptedException e) {
                  log.log(Level.WARNING, "", e);
                }
                lastDelay = newDelay;
              }
              player.setPitchPercent(targetTempo);
              running = false;
            }
          });
        rampThread.start();

        }
      }

    public final void playTrackAsync()
      {
      playTrack(false);
      }

    /**
     * Lazily caches the deck's stopButton, whose cue state every visual change switches off.
     */
    private CueButton getControl()
      {
      if (cachedControl == null)
        cachedControl = section.stopButton;
      return cachedControl;
      }

    /**
     * Action events do nothing; presses are handled by the mouse listener and itemStateChanged.
     */
    @Override
    public void actionPerformed(final ActionEvent e)
      {
      }

    @Override
    public void doClick(final int pressTime)
      {
      togglePlay();
      }

    /**
     * Starts a PlayFadeTask only if no ramp or fade is running and the deck is playing. With
     * waitForStart, the caller blocks until that thread finishes.
     */
    public final void playTrack(final boolean waitForStart)
      {
      if (!running && section.player.isPlaying()) {
        playThread = new Thread(new PlayFadeTask(this));
        playThread.start();
        if (waitForStart) {
          try {
            playThread.join();
          }
          catch (final InterruptedException e) {
            log.log(Level.WARNING, "", e);
          }
        }
        }
      }

    public final SoundPlayer getDeck()
      {
      return section;
      }

    @Override
    public void itemStateChanged(final ItemEvent ev)
      {
      if (!ignoreItemEvents)
        if (ev.getStateChange() == ItemEvent.SELECTED)
          togglePlay();
      }

    final public void togglePlay()
      {
      if (section.currentFile == null)
        return; // damit der Startbutton nicht
     // gedrueckt werden kann, bevor ein
     // Track geladen wurde.
      if (section.syncing) {
        if (state == 1)
          this.pause();
        else if (state == 2)
          this.startPlaying();
        }
      else if (player.isFrameSearching()) {
        // A frame search is ended and playback resumed without going through setPaused, and manual
        // sync is cleared.
        player.endFrameSearch();
        player.play();
        section.manualSync = false;
        this.startPlaying();
        }

      else
        if (player.isPlaying()) {
          section.setPaused(true);
          this.pause();
        }
        else if (player.isPaused() &&
         // there must be a start time.
                 player.getPlaybackPosition() > 0) {
          section.setPaused(false);
          this.startPlaying();
          }
        else {
          // A paused deck at position 0 also lands here and gets a fresh start.
          section.startPlayback(false);
          this.startPlaying();
        }
      }

    /**
     * The state 2 guard keeps repeated calls from resetting the LED or restarting the blink. The
     * timer fires at once (initial delay 0) and then every 400 ms.
     */
    public final void pause()
      {
      if (state != 2) {
        getControl().setCueOff();
        if (buttonType == 1) {
          state = 2;
          getControl().setCueOff();
          playButton.setEnabled(false);
          playButton.setSelected(true);
          notifyObservableButtonListeners(ButtonState.STATE_PAUSE);
          }
        else {
          if (blinkTimer == null) {
            blinkTimer = new Timer(400,
              new RolloverToggler(this));
            blinkTimer.setInitialDelay(0);
            }
          setRolloverEnabled(true);
          setSelected(false);
          if (!blinkTimer.isRunning())
            blinkTimer.start();
          state = 2;
          notifyObservableButtonListeners(ButtonState.STATE_PAUSE);
        }

        }
      }

    /**
     * Stops any pause blink and sends STATE_ON; this is skipped when the state is already 1.
     */
    private void startPlaying()
      {
      if (state != 1) {
        if (this.buttonType == 1) {
          state = 1;
          this.getControl().setCueOff();
          playButton.setEnabled(true);
          playButton.setSelected(true);
          notifyObservableButtonListeners(ButtonState.STATE_ON);
          }
        else {
          getControl().setCueOff();
          if (blinkTimer != null)
            blinkTimer.stop();
          setRolloverEnabled(false);
          setSelected(true);
          state = 1;
        }
        notifyObservableButtonListeners(ButtonState.STATE_ON);
        }
      }

    public final void stop()
      {
      if (state != 0) {
        if (buttonType == 1) {
          state = 0;
          playButton.resetToPlayOff();
          notifyObservableButtonListeners(ButtonState.STATE_OFF);
          }
        else {
          if (blinkTimer != null)
            blinkTimer.stop();
          setRolloverEnabled(true);
          setSelected(false);
          state = 0;
          // A synthetic MOUSE_EXITED at (1,1) makes the look drop a rollover highlight left over
          // from blinking.
          processMouseEvent(new MouseEvent(this,
            MouseEvent.MOUSE_EXITED,
            System.currentTimeMillis(),
            0, // modifiers,
            1, 1, // x, y
            0, // click count
            false));
        }
        notifyObservableButtonListeners(ButtonState.STATE_OFF);
        }
      }

    @Override
    public void updateUI()
      {
      super.updateUI();
      if (state == 1)
        startPlaying();
      else if (state == 0)
        stop();
      else if (state == 2)
        pause();
      }

    /**
     * Shows the current state again, e.g. after a seek ended the cue state.
     */
    public final void refresh()
      {
      // Setting state to -1 first lets the guards in startPlaying, pause and stop pass, so the
      // current look is applied again. Any value other than 1 or 2 leads to stop.
      final int current = state;
      state = -1;
      if (current == 1)
        startPlaying();
      else if (current == 2)
        pause();
      else
        stop();
      }

    final public void stopAndPause(final boolean playSound)
      {
      // the deck's own stop (NativePlayer.stop would shut the whole engine down)
      player.stopPlayer();
      // The button ends up paused (state 2) rather than off.
      this.pause();
      }

    @Override
    public final String getId()
      {
      // The player id suffix gives each deck's play button its own id.
      return ControlId.SP_BUTTON_PLAY.actionName
       + "_" + player.getPlayerId();
      }

    @Override
    public final String getDisplayName()
      {
      return ControlId.SP_BUTTON_PLAY.fullKey();
      }

    @Override
    public String getComponentState()
      {
      final ButtonState state = getObservableButtonState();
      return state.label;
      }

    /**
     * Float helpers for PlayFadeTask's delay curve.
     */
    static float squared(final PlayButton button, final float value)
      {
      return value * value;
      }

    static float squareRoot(final PlayButton button, final float value)
      {
      return (float) Math.sqrt(value);
      }

  }
