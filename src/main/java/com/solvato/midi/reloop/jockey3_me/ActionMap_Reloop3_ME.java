/*
 * Builds the outgoing LED strokes and the MIDI actions for a two-deck controller, and sends each
 * player's starting state to its LEDs. The constructor sets up the output strokes, then the
 * console buttons, then the starting LED states. createDefaultActions registers each action under
 * a UMMidiActions key and ends with the base defaults. In the mixer actions, playerID 1 selects
 * the left channel and any other value the right. Effect knobs act as relative encoders that step
 * a send knob by 5, and pitch fader updates are handed to the Swing event thread.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;

import javax.sound.midi.Receiver;

import solvato.FaderControl;
import solvato.MixerChannelPanel;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.MasterVolumeFader;
import solvato.PlayerItemListener;
import solvato.PlayerStateListener;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class ActionMap_Reloop3_ME
extends UMMidiActionMap
implements PlayerStateListener
{
   
   /**
    * Control-change output strokes, one per deck; 176 is the MIDI control-change status byte
    * (0xB0) on the first channel, and the last number differs per deck.
    */
   public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);
   public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);
   public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, 176, 14);
   public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, 176, 17);
   public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, 176, 13);
   public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, 176, 18);
   
   
   /**
    * Same control-change status as the strokes above, but these two fields are not final, so other
    * code can replace them.
    */
   public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 176, 22);
   public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 176, 26);
   

   public ActionMap_Reloop3_ME(Receiver receiver, int defaultChannel)
   {
      super(receiver, defaultChannel);   
      // initListeners must run before initLED, because setPitchTimeLED sends to mo_p1_key and
      // mo_p2_key, which initListeners assigns.
      initListeners();
      initConsoleButtons();
      initLED();
   }

   private void initLED()
   {
      refreshVinylLED();
      setPitchTimeLED();
   }
   
   /**
    * Lights each deck's key LED when that player's syncMode toggle is selected and clears it
    * otherwise, so the controller matches the panels at startup. Both player panels must already
    * exist, since their syncMode fields are read directly.
    */
   private void setPitchTimeLED()
   {
      SoundPlayer playerPanel1;
      boolean isTime;
      playerPanel1 = getSoundPlayerPanel1();
      isTime = playerPanel1.syncMode.isSelected();
      this.sendMidiOut(mo_p1_key, isTime);
      SoundPlayer playerPanel2 = getSoundPlayerPanel2();
      isTime = playerPanel2.syncMode.isSelected();
      this.sendMidiOut(mo_p2_key, isTime);
   }

   /**
    * Deck-specific actions are put first and super.createDefaultActions() runs last.
    * _masterVolumePlayer and then _master both build an action for ACTION_MIXER_MASTER_VOLUME.
    */
   @Override
   protected void createDefaultActions()
   {
      this._masterVolumePlayer();
      this._pflMix();

      this._cueVDJ_3Buttons();
      
      this._sampler();

      this._eq_kill();
      
      this._master();
      
      this.put(UMMidiActions.ACTION_GUI_SHOW_MIXER, createActionGUIShowMixer());
      this.put(UMMidiActions.ACTION_GUI_SHOW_MASTER, createActionGUIShowMaster());
      
      super.createDefaultActions();
   }

   /**
    * Assigns the note-on strokes (status 144, MIDI note-on on the first channel) that light each
    * deck's buttons. For most pairs the deck 2 note is the deck 1 note plus 60, e.g. play 25 and
    * 85, sync 1 and 61; the loop-beat pair is 17 and 7. Setting them before super.initListeners()
    * means any use inside the base method sees these values.
    */
   @Override
   protected void initListeners()
   {
      mo_p1_play = new MidiStroke(0, 144, 25);
      mo_p2_play = new MidiStroke(0, 144, 85);
      mo_p1_pause = new MidiStroke(0, 144, 24);
      mo_p2_pause = new MidiStroke(0, 144, 84);
      mo_p1_cue = new MidiStroke(0, 144, 23);
      mo_p2_cue = new MidiStroke(0, 144, 83);
      mo_p1_mon = new MidiStroke(0, 144, 26);
      mo_p2_mon = new MidiStroke(0, 144, 86);
      mo_p1_isVinyl = new MidiStroke(0, 144, 27);
      mo_p2_isVinyl = new MidiStroke(0, 144, 87);
      mo_p1_sync = new MidiStroke(0, 144, 1);
      mo_p2_sync = new MidiStroke(0, 144, 61);
      mo_p1_key = new MidiStroke(0, 144, 2);
      mo_p2_key = new MidiStroke(0, 144, 62);
      mo_p1_loop_in = new MidiStroke(0, 144, 15);
      mo_p1_loop_out = new MidiStroke(0, 144, 16);
      mo_p1_loop_beat = new MidiStroke(0, 144, 17);
      mo_p2_loop_in = new MidiStroke(0, 144, 75);
      mo_p2_loop_out = new MidiStroke(0, 144, 76);
      mo_p2_loop_beat = new MidiStroke(0, 144, 7);
      mo_p1_pitchbend_up = new MidiStroke(0, 144, 4);
      mo_p2_pitchbend_up = new MidiStroke(0, 144, 64);
      mo_p1_pitchbend_down = new MidiStroke(0, 144, 3);
      mo_p2_pitchbend_down = new MidiStroke(0, 144, 63);
      super.initListeners();
   }
   
   /**
    * Sends the stroke's data2 straight to MasterVolumeFader.setMidiValue, so any scaling from the
    * MIDI range to the fader range is left to that method.
    */
   protected void _masterVolumePlayer() 
   {
      MidiAction action = new MidiAction()
      {
         
         @Override
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            MasterEffectsPanel instance = MasterEffectsPanel.getInstance();
            MasterVolumeGainPanel volumePanel;
            volumePanel = instance.volumePanel;
            MasterVolumeFader volumeSlider = volumePanel.volumeSlider;
            volumeSlider.setMidiValue(stroke.getData2());
         }
      };
      this.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action);
   }
   

   /**
    * Turns the cutoff encoder into steps on send knob B of the left (player 1) or right channel.
    */
   @Override
   protected void _cutoff()
   {
      MidiAction action = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            FaderControl slider;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               FaderControl cutoffFader = leftMixer.getSendKnobB();
               slider = cutoffFader;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               FaderControl cutoffFader = leftMixer.getSendKnobB();
               slider = cutoffFader;
            }
            // Worked example: at value 40, data2 65 gives 45 and data2 63 gives 35; at max-3 a
            // step up lands on max, and at 4 a step down lands on 0.
            int max = slider.getMaximum();
            slider.getMinimum();
            
            // relative encoder: above 64 steps up, below 64 steps down
            if(v > 64)
            {
               if(slider.getValue() >= max-5)
               {
                  v = max;
               }
               else
               {
                  v = slider.getValue()+5;
               }
            }
            else if(v < 64)
            {
               if(slider.getValue() <= 5)
               {
                  v = 0;
               }
               else
               {
                  v = slider.getValue()-5;
               }
            }
            // A data2 of exactly 64 matches neither branch, so 64 itself is written as the new
            // value.
            slider.setValue(v);

         }

      };
      am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, action);

   }
   
   /**
    * Same stepping rule as _cutoff, applied to send knob D of the selected channel.
    */
   @Override
   protected void _flanger()
   {
      MidiAction action = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            FaderControl slider;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               FaderControl flangerFader = leftMixer.getSendKnobD();
               slider = flangerFader;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               FaderControl flangerFader = leftMixer.getSendKnobD();
               slider = flangerFader;
            }
            int max = slider.getMaximum();
            slider.getMinimum();
            
            // relative encoder: above 64 steps up, below 64 steps down
            if(v > 64)
            {
               if(slider.getValue() >= max-5)
               {
                  v = max;
               }
               else
               {
                  v = slider.getValue()+5;
               }
            }
            else if(v < 64)
            {
               if(slider.getValue() <= 5)
               {
                  v = 0;
               }
               else
               {
                  v = slider.getValue()-5;
               }
            }
            slider.setValue(v);

         }

      };
      am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, action);

   }
   
   /**
    * Same stepping rule as _cutoff, applied to send knob C of the selected channel.
    */
   @Override
   protected void _resonance()
   {
      MidiAction action = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            FaderControl slider;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               FaderControl resonanceFader = leftMixer.getSendKnobC();
               slider = resonanceFader;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               FaderControl resonanceFader = leftMixer.getSendKnobC();
               slider = resonanceFader;
            }
            int max = slider.getMaximum();
            slider.getMinimum();
            
            // relative encoder: above 64 steps up, below 64 steps down
            if(v > 64)
            {
               if(slider.getValue() >= max-5)
               {
                  v = max;
               }
               else
               {
                  v = slider.getValue()+5;
               }
            }
            else if(v < 64)
            {
               if(slider.getValue() <= 5)
               {
                  v = 0;
               }
               else
               {
                  v = slider.getValue()-5;
               }
            }
            slider.setValue(v);

         }

      };
      am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, action);

   }
   
    /**
     * Turns the two data values of a pitch fader stroke into the integer passed to
     * pitchControl.setFromMidiValue for the stroke's player.
     */
    @Override
    protected void actionPitchFader()
    {
      MidiAction action = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            // v is assigned once in either branch and is final so the Runnable below can capture
            // it.
            final int v;
            // With data1 0 the result is data2/127 in integer division, so only 127 gives 1 and
            // every lower value gives 0.
            if (stroke.getData1() == 0)
            {
               v = stroke.getData2()/127;
            }
            else
            {
               // Otherwise data1*127+data2+1 is divided by 127: data1 64 with data2 0 gives
               // 8129/127 = 64, and data1 10 with data2 126 gives 1397/127 = 11.
               v = (stroke.getData1() * 127 + stroke.getData2() + 1) / 127;
            }
            
            // The panel update is queued through SwingInvoker.runOnEdt rather than made on the
            // thread that delivered the stroke, which keeps UI changes on the Swing event thread.
            SwingInvoker.runOnEdt(new Runnable()
            {
               @Override
               public void run()
               {
                  SoundPlayer playerPanel = getSoundPlayerPanel(playerID);
                  playerPanel.pitchControl.setFromMidiValue(v);
               }
            });
         

         }

      };
      put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
   }
   
    /**
     * Registers three toggle actions, one per EQ band (high, mid, low), each flipping the selected
     * state of that band's control on the left (player 1) or right channel.
     */
    protected void _eq_kill()
   {
      MidiAction high = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            PlayerItemListener mixerPanel;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               PlayerItemListener killButton = leftMixer.getHighEqSlider();
               mixerPanel = killButton;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               PlayerItemListener killButton = leftMixer.getHighEqSlider();
               mixerPanel = killButton;
            }
            
            // If the getter returns null the stroke is ignored.
            if(mixerPanel != null)
            {
               // Only data2 above 64 toggles, so a value of 127 flips the state and 0 leaves it
               // unchanged.
               if(v > 64)
               {
                  mixerPanel.setSelected(!mixerPanel.isSelected());
               }
            }

         }

      };
      put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, high);
      
      MidiAction middle = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            PlayerItemListener mixerPanel;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               PlayerItemListener killButton = leftMixer.getMidEqSlider();
               mixerPanel = killButton;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               PlayerItemListener killButton = leftMixer.getMidEqSlider();
               mixerPanel = killButton;
            }
            
            if(mixerPanel != null)
            {
               if(v > 64)
               {
                  mixerPanel.setSelected(!mixerPanel.isSelected());
               }
            }

         }

      };
      put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, middle);
      
      MidiAction low = new MidiAction()
      {
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            int v = stroke.getData2();
            PlayerItemListener mixerPanel;
            if (playerID == 1)
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.leftMixer;
               PlayerItemListener killButton = leftMixer.getLowEqSlider();
               mixerPanel = killButton;
            }
            else
            {
               MainMixerPanel mixerPanelInstance = MainMixerPanel.getInstance();
               MixerChannelPanel leftMixer = mixerPanelInstance.rightMixer;
               PlayerItemListener killButton = leftMixer.getLowEqSlider();
               mixerPanel = killButton;
            }
            
            if(mixerPanel != null)
            {
               if(v > 64)
               {
                  mixerPanel.setSelected(!mixerPanel.isSelected());
               }
            }

         }

      };
      put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, low);

   }
    
   /**
    * Required by PlayerStateListener; the body is empty, so state changes have no effect here.
    */
   @Override
   public void playerStateChangedNew(SearchListener newState)
   {

   }
   
    /**
     * Builds the same fader action as _masterVolumePlayer; this copy is stored through am.put
     * rather than this.put.
     */
    public void _master()
   {
      MidiAction action = new MidiAction()
      {

         @Override
         public void actionPerformed(MidiStroke stroke, int playerID)
         {
            MasterEffectsPanel instance = MasterEffectsPanel.getInstance();
            MasterVolumeGainPanel volumePanel = instance.volumePanel;
            MasterVolumeFader volumeSlider = volumePanel.volumeSlider;
            volumeSlider.setMidiValue(stroke.getData2());

         }
      };
      am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, action);
   }
}
