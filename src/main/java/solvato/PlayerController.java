/*
 * Drives one deck from a jog wheel, with subclasses supplying the movement handling.
 * startJogwheelMode snapshots the deck's state into a lazily created PlayerControllerState. In
 * vinyl mode it then chooses between bending the pitch and scratching. stopJogwheelMode takes the
 * same branch to restore the pitch or end the scratch, so the two calls must come in pairs. CD
 * mode has no start or stop behaviour of its own.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Toolkit;

public abstract class PlayerController {
  public int availableSpace;
  public PlayerControllerState ps;
  public BeatGridLayer waveformController;
  protected int currentPlayerID;

  /**
   * Creates the state on first use and binds it to this controller's deck through currentPlayerID.
   * Methods that read ps directly rely on this having run first.
   */
  public PlayerControllerState getPlayerState() {
    if (this.ps == null) {
      this.ps = new PlayerControllerState();
    }
    if (this.ps.deck == null) {
      this.ps.deck = DualPlayerController.getInstance().getPlayer(this.currentPlayerID);
    }
    return this.ps;
  }

  public void startScratchMode() {
    PlayerControllerState state = getPlayerState();
    state.scratchMode = true;
    state.deck.startScratch();
  }

  public boolean isScratchMode() {
    return getPlayerState().scratchMode;
  }

  public void finishScratchMode() {
    this.ps.scratchMode = false;
    if (this.ps.deck != null) {
      // the scratch start stopped the deck (startScratch); one that was playing plays on from
      // where the scratch left it, as after a jog wheel's scratch
      if (this.ps.wasPlaying) {
        this.ps.deck.resetAndPlay();
      } else {
        this.ps.deck.endScratch();
      }
    }
  }

  public void setScratchMode(boolean newScratchMode) {
    PlayerControllerState state = getPlayerState();
    state.scratchMode = newScratchMode;
  }

  public boolean checkIfIsPlaying() {
    SoundPlayer deck = (getPlayerState().deck);
    NativePlayer player = deck.player;
    return (player.isPlaying()) && (!player.isFrameSearching()) && (player.getVinylVelocity() > 0.0D);
  }

  public void startJogwheelMode(boolean invert) {
    PlayerControllerState state = getPlayerState();
    state.vinylMode = SystemPreferences.getInstance().isVinylMode();
    state.wasPlaying = checkIfIsPlaying();
    // Pitch is kept offset by 100 so that normal speed is 100. A pitch control at -8 gives 92, and
    // finishPitchMode subtracts the 100 back.
    state.mouseDownPitch = (state.deck.pitchControl.getDoubleValue() + 100.0D);
    state.pitchMode = invert;
    if (state.vinylMode) {
      startJogwheelVinylMode();
    } else {
      startJogwheelCDMode();
    }
    SoundPlayer deck;
    // Grabbing the wheel cancels an active cue, refreshes the play button and marks the deck as
    // manually synced.
    if (this.ps.deck.cueActive) {
      this.ps.deck.cueActive = false;
      deck = this.ps.deck;
      deck.playButton.refresh();
      deck = this.ps.deck;
      deck.manualSync = true;
    }
  }

  public void startJogwheelVinylMode() {
    PlayerControllerState state = getPlayerState();
    // Pitch bending needs a deck that was playing plus the invert flag; otherwise the wheel
    // scratches.
    if ((state.wasPlaying) && (state.pitchMode)) {
      startPitchMode();
    } else {
      startScratchMode();
    }
  }

  private void startPitchMode() {
    PlayerControllerState state = getPlayerState();
    state.scratchMode = false;
    state.pitchValue = state.mouseDownPitch;
    // The scale is the control's maximum over 50, so a maximum of 16 gives 0.32.
    state.pitchScale = (state.deck.pitchControl.getMaximum() / 50.0D);
    this.availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
  }

  public void startJogwheelCDMode() {
  }

  public void stopJogwheelMode() {
    if (this.ps == null) {
      return;
    }
    if (this.ps.vinylMode) {
      stopJogwheelVinylMode();
    } else {
      stopJogwheelCDMode();
    }
  }

  private void stopJogwheelCDMode() {
  }

  private void stopJogwheelVinylMode() {
    if ((this.ps.wasPlaying) && (this.ps.pitchMode)) {
      finishPitchMode();
    } else {
      finishScratchMode();
    }
  }

  public void setPitchValue(double pitchValue) {
    SoundPlayer deck;
    // Sync mode 0 applies the value as pitch and 1 as tempo; any other mode leaves the player
    // unchanged.
    switch (this.ps.deck.syncMode.mode) {
    case 0:
      deck = this.ps.deck;
      deck.player.setPitchPercent(pitchValue);
      break;
    case 1:
      deck = this.ps.deck;
      deck.player.setTempoPercent(pitchValue);
    }
  }

  public void finishPitchMode() {
    SoundPlayer deck;
    // When no bend was made, the control, waveform speed and player pitch go back to the value
    // captured when the wheel was grabbed, with the control's flag argument false.
    if (!this.ps.pitchDirty) {
      deck = this.ps.deck;
      deck.pitchControl.setValueAndFlag(this.ps.mouseDownPitch - 100.0D, false);
      if (this.waveformController != null) {
        this.waveformController.setSpeed(this.ps.mouseDownPitch);
      }
      setPitchValue(this.ps.mouseDownPitch);
    }
    // Lock toggles set during the bend are cleared, so the dial and slider return to unselected.
    if (this.ps.pitchLockOn) {
      deck = this.ps.deck;
      deck.pitchDial.setSelected(false);
      this.ps.pitchLockOn = false;
    }
    if (this.ps.pitchLockOff) {
      deck = this.ps.deck;
      deck.pitchSlider.setSelected(false);
      this.ps.pitchLockOff = false;
    }
    boolean playing = checkIfIsPlaying();
    // If the bend changed whether the deck plays, the paused state is set back to match the start:
    // a deck that was playing is unpaused and one that was stopped is paused.
    if (playing != wasPlaying()) {
      deck = this.ps.deck;
      deck.player.setPaused(!wasPlaying());
      deck = this.ps.deck;
      deck.player.frameSearching = false;
    }
  }

  public boolean isPitchMode() {
    return getPlayerState().pitchMode;
  }

  public boolean isVinylMode() {
    return getPlayerState().vinylMode;
  }

  public boolean wasPlaying() {
    return getPlayerState().wasPlaying;
  }

  public double getMouseDownPitch() {
    return getPlayerState().mouseDownPitch;
  }

  public void jogwheelMoved() {
    if (isVinylMode())
      jogwheelMovedVinylMode();
    else
      jogwheelMovedCDMode();
  }

  protected abstract void jogwheelMovedVinylMode();

  protected abstract void jogwheelMovedCDMode();

  public final class PlayerControllerState {
    public SoundPlayer deck;
    public boolean scratchMode = false;
    public boolean wasPlaying = false;
    public boolean vinylMode = true;
    public double mouseDownPitch;
    public boolean pitchMode = false;
    public double pitchValue = 100.0D;
    public double pitchScale;
    public boolean pitchDirty;
    public boolean pitchLockOn = false;
    public boolean pitchLockOff = false;

    protected PlayerControllerState() {
    }
  }
}
