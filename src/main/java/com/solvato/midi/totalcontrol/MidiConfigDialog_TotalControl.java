/*
 * Builds a settings panel for the Total Control with four mutually exclusive pitch-button modes
 * and one checkbox, and copies them to and from the MidiPreferences_TotalControl singleton.
 * setupUI builds the widgets once in the constructor. init and cancel both call readState, which
 * sets the widgets from stored values, and apply calls saveState, which writes them back. No radio
 * button is selected when the buttons are created, so a stored choice appears only after readState
 * has run.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiConfigPanel_AC;

import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import solvato.PitchConfigPanel;
import solvato.RadioButton;
import solvato.TableLayout;
import solvato.TextLabel;
import solvato.ThemedCheckBox;
import solvato.Messages;

@SuppressWarnings("serial")
public class MidiConfigDialog_TotalControl
  extends MidiConfigPanel_AC
{

  private Messages setupLoader = Messages.getInstance();
  
  /**
   * Fetched once at construction; every read and write in this panel goes through this shared
   * instance.
   */
  private MidiPreferences_TotalControl prefs = MidiPreferences_TotalControl.getInstance();
  public static MidiConfigDialog_TotalControl instance;
  private RadioButton rb_pitchValue;
  private RadioButton rb_pitchBend;
  private RadioButton rb_search;
  private RadioButton rb_loop;
  private ThemedCheckBox cb_useScratchButtonAsADJ;
  
  
  
  public MidiConfigDialog_TotalControl()
  {
    super();
    setupUI();
  }
  
  public static void main(String[] args)
  {
    PitchConfigPanel.getInstance().showAt(true, new Point(100, 100));
  }  
 
  
   
  /**
   * Initialize the GUI: the pitch button mode panel and the auto DJ checkbox.
   */
  protected void setupUI()
  {
      // One column and three rows; the pitch panel goes into cell 0,1 and the checkbox into 0,2,
      // and this method puts nothing in row 0.
      double sizeTable[][] =
           {
                   { -2.0 },
                   { -2.0, -2.0, -2.0 }
           };
      setLayout(new TableLayout(sizeTable));
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      TextLabel pitchtext = new TextLabel("pitch_buttons_behaviour");
      Messages.getInstance().register(pitchtext, 
              "setup/control/midi/device[@id='totalcontrol']/jlabel[@id='pitch_buttons_behaviour']");
      pitchtext.setFont(pitchtext.getFont().deriveFont(Font.BOLD));   
      

      JPanel pitchdefinitionpanel = new JPanel();
      pitchdefinitionpanel.setOpaque(false);
      this.add(pitchdefinitionpanel, "0,1");
      pitchdefinitionpanel.add(pitchtext);

      
      rb_pitchValue = new RadioButton("Pitch Value");
      Messages.getInstance().register(rb_pitchValue, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_value']");
      rb_pitchValue.setOpaque(false);
      pitchdefinitionpanel.add(rb_pitchValue);
    
      rb_pitchBend = new RadioButton("Pitch Bend");
      Messages.getInstance().register(rb_pitchBend, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='pitch_bend']");
      rb_pitchBend.setOpaque(false);
      pitchdefinitionpanel.add(rb_pitchBend);

      rb_search = new RadioButton("Search");
      Messages.getInstance().register(rb_search, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='search']");
      rb_search.setOpaque(false);
      pitchdefinitionpanel.add(rb_search);
    
      rb_loop = new RadioButton("Loop");
      Messages.getInstance().register(rb_loop, "setup/control/midi/device[@id='totalcontrol']/jradiobutton[@id='loop']");
      rb_loop.setOpaque(false);
      pitchdefinitionpanel.add(rb_loop);

      
      // The group keeps at most one mode selected, so saveState's if-chain matches at most one
      // button.
      ButtonGroup grp4PitchSettings = new ButtonGroup();
      grp4PitchSettings.add(rb_pitchBend);
      grp4PitchSettings.add(rb_pitchValue);
      grp4PitchSettings.add(rb_search);
      grp4PitchSettings.add(rb_loop);
      
      cb_useScratchButtonAsADJ = new ThemedCheckBox("");
      Messages.getInstance().register(cb_useScratchButtonAsADJ, "setup/control/midi/device[@id='totalcontrol']/jlabel[@id='use_control_adj']");
      this.add(cb_useScratchButtonAsADJ, "0,2");
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void init()
  {
    readState();
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void cancel()
  {
    // Cancel drops unsaved clicks by reloading the widgets from the stored preferences.
    readState();
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void apply()
  {
    saveState();
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void readState()
  {
    // Maps the stored integer to a radio button; for example, a stored 2
    // (PITCH_BUTTON_MODE_SEARCH) selects Search.
    switch (prefs.getPitchButtonMode()) {
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
        rb_pitchBend.setSelected(true);
        break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
        rb_pitchValue.setSelected(true);
        break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
        rb_search.setSelected(true);
        break;
      case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
        rb_loop.setSelected(true);
        break;
      // Any value outside 0 to 3 selects Pitch Value, so after this switch exactly one button is
      // selected.
      default:
        // should not happen, but take pitch value...
        rb_pitchValue.setSelected(true);
        break;
    }
    
    // The checkbox mirrors the control_auto_dj flag, which reads as false while unset.
    cb_useScratchButtonAsADJ.setSelected(prefs.isControlAutoDJ());
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void saveState()
  {
    // Writes the mode of the selected button. The final else runs only when no button is selected,
    // which happens if readState has never run, and it then stores Pitch Bend rather than the
    // Pitch Value that readState falls back to.
    if (rb_pitchBend.isSelected())
    {
      prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
    }
    else if (rb_pitchValue.isSelected())
    {
      prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE);
    }
    else if (rb_search.isSelected())
    {
      prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH);
    }
    else if (rb_loop.isSelected())
    {
      prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP);
    }
    else
    {
      // should not happen
      prefs.setPitchButtonMode(MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND);
    }
    
    // MidiInputMap_TotalControl rebuilds its map when it is notified of a change to this key.
    prefs.setControlAutoDJ(cb_useScratchButtonAsADJ.isSelected());
  }
}
