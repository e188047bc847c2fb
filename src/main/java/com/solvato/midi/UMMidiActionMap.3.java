package com.solvato.midi;
import java.util.prefs.PreferenceChangeListener;
import solvato.SwingInvoker;
import solvato.NativePlayer;
import solvato.PlayerStateListener;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.FaderControl;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener
{
  public static int threeButtonMode = 0;

  public int data2PressedValue = 127;
  public int data2CenterValue = 64;
  public javax.swing.Timer[] frameSearchBackwardTimer;
  public boolean[] pitchBendLocked = new boolean[2];
  public boolean[] pitchValueLocked = new boolean[2];
  public javax.swing.Timer[] searchBackwardTimer;
  
  public void _searchBackward()
  {
    // Holding the control starts a repeating timer and releasing it stops it; data2 at or above
    // data2PressedValue counts as held, anything lower as released.
    put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, final int playerId) {
	int data2 = ms.getData2();
	SoundPlayer spl = getSoundPlayerPanel(playerId);
	// A native player that is not already frame searching uses its own search timer and returns
	// early, so the frame-search timer below runs only for non-native players, for native players
	// already frame searching, or when searchBackwardTimer has no slot set for this player.
	if(spl.player.isNative()) {
	  NativePlayer p = (NativePlayer) spl.player;
	  if(!p.frameSearching) {
	    // Both timer arrays are indexed by playerId-1, so player 1 maps to slot 0; they are never
	    // allocated here and must be filled before this action fires.
	    if(searchBackwardTimer[playerId-1] != null) {
	      if(data2 >= data2PressedValue) {
		  // The isRunning checks make a repeated press or release message harmless, since start
		  // and stop are only called on a change of state.
		  if(!searchBackwardTimer[playerId-1].isRunning()) {
		    searchBackwardTimer[playerId-1].start();
		  }
	      } else {
		if(searchBackwardTimer[playerId-1].isRunning()) {
		  searchBackwardTimer[playerId-1].stop();
		}
	      }
	      return;
	    }
	  }
	} 
	if(frameSearchBackwardTimer[playerId-1] != null)
	{
	  if(data2 >= data2PressedValue) {
	    if(!frameSearchBackwardTimer[playerId-1].isRunning()) {
	      frameSearchBackwardTimer[playerId-1].start();
	    }
	  } else {
	    if(frameSearchBackwardTimer[playerId-1].isRunning()) {
	      frameSearchBackwardTimer[playerId-1].stop();
	    }
	  }
	}
      }
    });
  }
  
  public void _search()
  {
    // Delegates with a step of 5.0.
    _search(5.0);
  }
  
  public void _pitchBendUp()
  {
    // Pitch bend is momentary: a press value starts the bend and any lower value ends it.
    // pitchBendLocked, shared with bend down, lets a held control that resends press values
    // trigger press() only once.
    put(UMMidiActions.ACTION_SP_PITCH_BEND_UP, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchBendLocked[playerId-1]) {
	      SwingInvoker.invoke(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).pitchDial.press();
		  }
		});
	      // The lock is set right after the press is handed to SwingInvoker, on the MIDI side, so
	      // a second press message is ignored even if the first has not run yet.
	      pitchBendLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).pitchDial.release();
		}
	      });
	    // Release always goes through, even without an earlier press, and clears the lock for both
	    // bend directions.
	    pitchBendLocked[playerId-1] = false;
	  }
	}
      });
  }
  public void _pitchBendDown()
  {
    // Shares pitchBendLocked with bend up, so while one direction is held a press of the other is
    // ignored until a release arrives.
    put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchBendLocked[playerId-1]) {
	      SwingInvoker.invoke(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).pitchSlider.press();
		  }
		});
	      pitchBendLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).pitchSlider.release();
		}
	      });
	    pitchBendLocked[playerId-1] = false;
	  }
	}
      });
  }
  public void _pitchValueFineUp()
  {
    // Holding starts stepping and any value below data2PressedValue stops it. pitchValueLocked is
    // shared by the up and down actions and their On/Off forms.
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchValueLocked[playerId-1]) {
	      SwingInvoker.invoke(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).keyControl.startStepUp(false);
		  }
		});
	      pitchValueLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).keyControl.stopStep();
		}
	      });
	    pitchValueLocked[playerId-1] = false;
	  }
	}
      });
  }
  
  public void _pitchValueFineUpOn()
  {
    // The On form ignores data2 and always starts stepping, so it needs a matching Off message to
    // stop.
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP_ON, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(!pitchValueLocked[playerId-1]) {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).keyControl.startStepUp(false);
		}
	      });
	    pitchValueLocked[playerId-1] = true;
	  }
	}
      });
  }
  
  public void _pitchValueFineUpOff()
  {
    // Off always stops stepping and clears the lock, whatever data2 holds.
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP_OFF, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  SwingInvoker.invoke(new Runnable() {
	      public void run() {
		getSoundPlayerPanel(playerId).keyControl.stopStep();
	      }
	    });
	  pitchValueLocked[playerId-1] = false;
	}
      });
  }
  
  public void _pitchValueFineDown()
  {
    // Like the up action, but it steps tempoSlider down rather than keyControl, and shares the
    // same lock.
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(ms.getData2() >= data2PressedValue) {
	    if(!pitchValueLocked[playerId-1]) {
	      SwingInvoker.invoke(new Runnable() {
		  public void run() {
		    getSoundPlayerPanel(playerId).tempoSlider.startStepDown(false);
		  }
		});
	      pitchValueLocked[playerId-1] = true;
	    }
	  } else {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).tempoSlider.stopStep();
		}
	      });
	    pitchValueLocked[playerId-1] = false;
	  }
	}
      });
  }
  
  public void _pitchValueFineDownOn()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  if(!pitchValueLocked[playerId-1]) {
	    SwingInvoker.invoke(new Runnable() {
		public void run() {
		  getSoundPlayerPanel(playerId).tempoSlider.startStepDown(false);
		}
	      });
	    pitchValueLocked[playerId-1] = true;
	  }
	}
      });
  }
  
  public void _pitchValueFineDownOff()
  {
    put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF, new MidiAction() {
	@Override public void actionPerformed(MidiStroke ms, final int playerId) {
	  SwingInvoker.invoke(new Runnable() {
	      public void run() {
		getSoundPlayerPanel(playerId).tempoSlider.stopStep();
	      }
	    });
	  pitchValueLocked[playerId-1] = false;
	}
      });
  }
  

  public void _pitch()
  {
    // Absolute fader: data2 goes straight to setMidiValue with data2CenterValue as the reference
    // point, so with the default 64 a value of 64 is the centre.
    put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	SwingInvoker.invoke(new Runnable()
	  {
	    public void run() 
	    {
	      SoundPlayer spl = getSoundPlayerPanel(playerId);
	      spl.pitchControl.setMidiValue(ms.getData2(), data2CenterValue);
	    }
	  });
      }
    });
  }
  
  public void actionPitchFaderReset()
  {
      put(UMMidiActions.ACTION_SP_PITCH_RESET, new MidiAction() {
	  @Override public void actionPerformed(MidiStroke ms, final int playerId) {
	      // Strictly greater than centre, so with the default 64 a value of 64 or below does
	      // nothing; a button sending 127 on press and 0 on release resets once.
	      if(ms.getData2() > data2CenterValue) {
		  SwingInvoker.invoke(new Runnable() {
		      @Override public void run() {
			  getSoundPlayerPanel(playerId).pitchControl.reset();
		      }
		  });
	      }
	  }
      });
  }
  
  public void _pitchFine()
  {
    put(UMMidiActions.ACTION_SP_PITCH_INCREMENTAL, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, final int playerId) 
      {
	// Relative encoder: values below centre step down once and all others, centre included, step
	// up once, whatever the size of the value.
	if(ms.getData2() < data2CenterValue) {
	  SwingInvoker.invoke(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).pitchControl.stepDown();
	      }
	    });
	} else {
	  SwingInvoker.invoke(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).pitchControl.stepUp();
	      }
	    });
	}
      }
    });
  }
  
  public void _fade() {
    put(UMMidiActions.ACTION_MIXER_NEXT, new MidiAction() { 
	@Override public void actionPerformed(final MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.invoke(new Runnable()
	  {
	    public void run() 
	    {
	      // Both mixer actions act on values at or above centre, 64 by default, so a button's
	      // release message of 0 is ignored.
	      if(ms.getData2() >= data2CenterValue) {
		CrossfaderPanel f = MainMixerPanel.getInstance().crossfader;
		f.skinConfig.next();
	      }
	    }
	  });
	}
      });
    put(UMMidiActions.ACTION_MIXER_AUTODJ, new MidiAction() {
	@Override public void actionPerformed(final MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.invoke(new Runnable()
	  {
	    public void run() 
	    {
	      if(ms.getData2() >= data2CenterValue) {
		CrossfaderPanel f = MainMixerPanel.getInstance().crossfader;
		f.skinConfig.toggleAutoDj();
	      }
	    }
	  });
	}
      });
  }

  public void _frameSearching()
  {
    put(UMMidiActions.ACTION_SP_FRAMESEARCH_FORWARD, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, final int playerId) 
       {
	 SwingInvoker.invoke(new Runnable()
	   {
	     public void run() 
	     {
	       getSoundPlayerPanel(playerId).searchButton.click();
	     }
	   });
       }
    });
    // The backward frame-search action clicks filterButton rather than a search button, and
    // neither action checks data2, so press and release each produce a click.
    put(UMMidiActions.ACTION_SP_FRAMESEARCH_BACKWARD, new MidiAction() { 
	@Override public void actionPerformed(MidiStroke ms, final int playerId) 
	{
	  SwingInvoker.invoke(new Runnable()
	    {
	      public void run() 
	      {
		getSoundPlayerPanel(playerId).filterButton.click();
	      }
	    });
	}
      });
  }
  // In three-button mode the EQ controls drive the effect knobs instead.
  public void _eq()
  {
    put(UMMidiActions.ACTION_MIXER_EQ_HIGH, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	// Player 1 selects the left mixer and any other playerId selects the right one.
	final FaderControl poti;
	if(playerId == 1) {
	  // Any non-zero threeButtonMode takes the effect controls.
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().leftMixer.getEqHigh();
	  } else {
	    poti = MainMixerPanel.getInstance().leftMixer.getFlanger();
	  }
	} else {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().rightMixer.getEqHigh();
	  } else {
	    poti = MainMixerPanel.getInstance().rightMixer.getFlanger();
	  }
	}
	// data2 is passed to setValue unscaled, so the control receives the raw MIDI value.
	SwingInvoker.invoke(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
      }
    });
    put(UMMidiActions.ACTION_MIXER_EQ_MID, new MidiAction() { 
       @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
       {
	 final FaderControl poti;
	 if(playerId == 1) {
	   if(threeButtonMode == 0) {
	     poti = MainMixerPanel.getInstance().leftMixer.getEqMid();
	   } else {
	     poti = MainMixerPanel.getInstance().leftMixer.getCutoff();
	   }
	 } else {
	   if(threeButtonMode == 0) {
	     poti = MainMixerPanel.getInstance().rightMixer.getEqMid();
	   } else {
	     poti = MainMixerPanel.getInstance().rightMixer.getCutoff();
	   }
	 }
	 SwingInvoker.invoke(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
       }
    });
    put(UMMidiActions.ACTION_MIXER_EQ_LOW, new MidiAction() { 
      @Override public void actionPerformed(final MidiStroke ms, final int playerId) 
      {
	final FaderControl poti;
	if(playerId == 1) {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().leftMixer.getEqLow();
	  } else {
	    poti = MainMixerPanel.getInstance().leftMixer.getResonance();
	  }
	} else {
	  if(threeButtonMode == 0) {
	    poti = MainMixerPanel.getInstance().rightMixer.getEqLow();
	  } else {
	    poti = MainMixerPanel.getInstance().rightMixer.getResonance();
	  }
	}
	SwingInvoker.invoke(new Runnable() { public void run() { poti.setValue(ms.getData2()); } });
      }
    });
  }
  
  public void _panning()
  {
    // Unlike the EQ actions, pan and the effect faders call setValue on the calling thread rather
    // than through SwingInvoker.
    put(UMMidiActions.ACTION_MIXER_PAN, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 FaderControl fader;
	 if(1 == playerId) {
	   fader = MainMixerPanel.getInstance().leftMixer.getPan();
	 } else {
	   fader = MainMixerPanel.getInstance().rightMixer.getPan();
	 }
	 fader.setValue(ms.getData2());
       }
    });
  }
  public void _flanger()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 FaderControl fader;
	 if(playerId == 1) {
	   fader = MainMixerPanel.getInstance().leftMixer.getFlanger();
	 } else {
	   fader = MainMixerPanel.getInstance().rightMixer.getFlanger();
	 }
	 // A mixer may return no control for an effect; in that case the message is dropped.
	 if(fader != null) {
	   fader.setValue(ms.getData2());
	 }
       }
    });
  }
  
  public void _cutoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	FaderControl fader;
	if(playerId == 1) {
	  fader = MainMixerPanel.getInstance().leftMixer.getCutoff();
	} else {
	  fader = MainMixerPanel.getInstance().rightMixer.getCutoff();
	}
	if(fader != null) {
	  fader.setValue(ms.getData2());
	}
      }
    });
  }
  
  public void _resonance()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	FaderControl fader;
	if(playerId == 1) {
	  fader = MainMixerPanel.getInstance().leftMixer.getResonance();
	} else {
	  fader = MainMixerPanel.getInstance().rightMixer.getResonance();
	}
	if(fader != null) {
	  fader.setValue(ms.getData2());
	}
      }
    });
  }
  
  public void _flanger_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 // Toggle on press only; the release value falls below data2PressedValue and is ignored, so
	 // each press flips the state once.
	 if(ms.getData2() >= data2PressedValue) {
	   PlayerItemListener button;
	   if(playerId == 1) {
	     button = MainMixerPanel.getInstance().leftMixer.getFlangerButton();
	   } else {
	     button = MainMixerPanel.getInstance().rightMixer.getFlangerButton();
	   }
	   if(button != null) {
	     button.setSelected(!button.isSelected());
	   }
	 }
       }
    });
  }
  
  public void _resonance_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() { 
      @Override public void actionPerformed(MidiStroke ms, int playerId) 
      {
	if(ms.getData2() >= data2PressedValue) {
	  PlayerItemListener button;
	  if(playerId == 1) {
	    button = MainMixerPanel.getInstance().leftMixer.getResonanceButton();
	  } else {
	    button = MainMixerPanel.getInstance().rightMixer.getResonanceButton();
	  }
	  if(button != null) {
	    button.setSelected(!button.isSelected());
	  }
	}
      }
    });
  }
  
  public void _cutoff_onoff()
  {
    put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() { 
       @Override public void actionPerformed(MidiStroke ms, int playerId) 
       {
	 if(ms.getData2() >= data2PressedValue) {
	   PlayerItemListener button;
	   if(playerId == 1) {
	     button = MainMixerPanel.getInstance().leftMixer.getCutoffButton();
	   } else {
	     button = MainMixerPanel.getInstance().rightMixer.getCutoffButton();
	   }
	   if(button != null) {
	     button.setSelected(!button.isSelected());
	   }
	 }
       }
    });
  }
 
}
