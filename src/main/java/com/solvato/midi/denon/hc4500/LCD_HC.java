/*
 * Drives the text, track, time, pitch, BPM and position fields of the controller's LCD by turning
 * each value into MidiStroke control-change messages and sending them through one Receiver held by
 * a lazily created singleton. Every method passes playerID-1 as the first MIDI value, so player 1
 * uses 0 and player 2 uses 1. Text is sent one position at a time: LCD_DIGITS supplies the two
 * controller numbers of a position and LCD_TEXT the two values of a character. setReceiver has to
 * be called first, because sendMidiOut drops messages while no receiver is set.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;

public class LCD_HC{
    /**
     * Only getInstance assigns this field, so code that reads it directly sees null until
     * getInstance has run once.
     */
    public static LCD_HC  instance;
        
    private Logger logger= Logger.getLogger(LCD_HC.class.getName());
        
    //Aktueller Receiver der LCD-Daten
    private Receiver receiver;

    //Timer für das ScollText
    private Timer tickerTimer1;
    private Timer tickerTimer2;
    //Tasks des Timers für das Scrolltext
    private TimerTask tickerTimerTask1;
    private TimerTask tickerTimerTask2;
    
    /**
     * The scroll task sleeps this long inside the timer thread after showing offset 0, so the
     * start of the text stays on screen before it moves.
     */
    public static final int textTickerStartDelay=1000;  //Pause am Anfang des Scroll-Textes (ms)
    public static final int textTickerEndDelay=1000;    //Pause am Ende des Scroll-Textes (ms)       
    /**
     * Used as the period of Timer.schedule, which is fixed-delay, so the sleeps inside the task
     * add to the gap between steps instead of being caught up.
     */
    public static final int textTickerSpeed=200;        //Scroll-Geschwindigkeit Text (ms pro Step)
    
    public static final int displayLineLength=12;  //Zeilenlänge Display
    public static final int displayLine2Offset=12;  //Startposition 2.Zeile Display

    
    /**
     * Singleton-Zugriffs-Methode.
     *
     * @return Referenz auf LCD_HC.
     */
    public static synchronized LCD_HC getInstance(){
      // Synchronizing on the class ensures that concurrent first calls create only one instance.
      if(instance == null){
        instance = new LCD_HC();                  
      }
      return instance;
    }
    
    private LCD_HC(){        
    }

    

    public Receiver getReceiver(){
      return receiver;
    }
    /**
     * @param receiver the receiver to set
     */
    public void setReceiver(Receiver receiver){
      this.receiver = receiver;
    }
    
    /**
     * Löscht den Text auf dem Display.
     *
     * @param playerID
     */
    public void clearText(int playerID) {
      // Writes a space to positions 1 to 12 only, which is the first text line; positions 13 to 24
      // keep their content. Each position takes two messages: the digit's msb controller gets the
      // character's msb value and its lsb controller gets the character's lsb value.
      LCD_TEXT c = LCD_TEXT.CHAR_SPACE;
      for (int i = 1; i < 13; i++) {
        LCD_DIGITS d = LCD_DIGITS.getDigit(i);
        MidiStroke s1 = new MidiStroke();
        MidiStroke s2 = new MidiStroke();
        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.msb, c.msb);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.lsb, c.lsb);
        sendMidiOut(s1);
        sendMidiOut(s2);
      } //for             
    }

    /**
     * Text auf LCD-Anzeige schreiben
     *
     * @param textLine1
     * @param textLine2
     */
    public void showLCDText(int playerID, String textLine1, String textLine2) {
      showLCDText(playerID, textLine1, 0);
      showLCDText(playerID, textLine2, 12);
      
    }
    
    

    /**
     * Text auf LCD-Anzeige schreiben mit Offset
     *
     * @param text Text mit max. 12 Zeichen
     * @param digitsOffset
     */
    public void showLCDText(int playerID, String text, int digitsOffset) {
      // Padding with spaces to 12 lets a shorter text overwrite what a longer earlier text left
      // behind; text must not be null. Longer text is not shortened here; the loop simply stops
      // after 12 characters.
      while (text.length() < 12) {
        text = text + " ";
      } //while
      for (int i = 1; i <= Math.min(text.length(), 12); i++) {
        LCD_TEXT c = null;
        // A character with no LCD_TEXT mapping is skipped, so that position keeps whatever it
        // showed before.
        if ((c = LCD_TEXT.getCh(text.charAt(i - 1))) == null) {
          continue;
        }
        LCD_DIGITS d = null;
        // Positions beyond 24 have no mapping, so with an offset above 12 the write ends at the
        // first such position. For example, offset 20 writes positions 21 to 24 and then returns.
        if ((d = LCD_DIGITS.getDigit(i + digitsOffset)) == null)
        {
          return;
        }
        MidiStroke s1 = new MidiStroke();
        MidiStroke s2 = new MidiStroke();
        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.msb, c.msb);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.lsb, c.lsb);
        sendMidiOut(s1);
        sendMidiOut(s2);
      } //for  
    }

    /**
     * Anzeigetexte setzen
     *
     * @param artist
     * @param title
     */
    public void setLCDText(int playerID, String artist, String title) {


      //Timer laden
      Timer tickerTimer = null;
      TimerTask tickerTimerTask = null;

      // Only players 1 and 2 have stored timer state; for any other ID no earlier timer is
      // cancelled and the new timer and task are not stored.
      if (playerID == 1) {
        tickerTimer = tickerTimer1;
        tickerTimerTask = tickerTimerTask1;
      } else if (playerID == 2) {
        tickerTimer = tickerTimer2;
        tickerTimerTask = tickerTimerTask2;
      }



      //Timer beenden
      if (tickerTimer != null) {
        // A cancelled Timer cannot be scheduled again, which is why a new Timer is created below
        // whenever scrolling is needed.
        tickerTimer.cancel();
        tickerTimer.purge();
      }
      //Max Textlänge ermitteln
      final int textLength = Math.max(artist.length(), title.length());
      
      //Scrolltext behandeln
      if (textLength > 12 && SystemPreferences.getInstance().sp_isEnableTicker()) {
        // Scrolling happens only when the longer of artist and title exceeds 12 characters and the
        // ticker preference is on; otherwise both lines are written once below. The old task is
        // cancelled along with its timer.
        if (tickerTimerTask != null) {
          tickerTimerTask.cancel();
        }
        final int localPlayerID= playerID;
        //Timertask für das scrollen erzeugen
        tickerTimerTask = new TimerTask() {

          // One scroll step is shared by both lines; it counts from 0 up to textLength - 12 and
          // then restarts at 0.
          int ticketTextOffset = 0;
          int increaseFactor = 1;

          @Override
          public void run() {
            // Each line starts moving late enough to reach its end together with the longer line.
            // Example: an artist of 20 and a title of 8 characters give textLength 20. At offset
            // 5, artistOffset is 5 and titleOffset stays 0, since title.length() - 12 is negative.
            // At offset 8 the artist shows its last 12 characters.
            int artistOffset = Math.max(0, Math.min(ticketTextOffset - textLength + artist.length(), artist.length() - 12));
            int titleOffset = Math.max(0, Math.min(ticketTextOffset - textLength + title.length(), title.length() - 12));
            showLCDText(localPlayerID, artist.substring(artistOffset), title.substring(titleOffset));
            if (ticketTextOffset == 0) {
              try {
                Thread.sleep(textTickerStartDelay);
              } catch (InterruptedException ex) {
                logger.log(Level.WARNING, "",ex);
              }
            }
            //Offset des Scrollens inkrementieren
            ticketTextOffset += increaseFactor;
            //Abklingzeit des Scrollens
            if (ticketTextOffset > textLength - 12 || ticketTextOffset < 0) {
              // Once the offset passes textLength - 12 (9 in the example above), the task pauses
              // for textTickerEndDelay and restarts at 0, which brings the start delay again on
              // the next run.
              try {
                Thread.sleep(textTickerEndDelay);
              } catch (InterruptedException ex) {
                logger.log(Level.WARNING, "",ex);
              }
              ticketTextOffset = 0;
            }
          }
        };

        
        tickerTimer = new Timer();
        // The first step runs at once, and each later step runs textTickerSpeed ms after the
        // previous one.
        tickerTimer.schedule(tickerTimerTask, (long) 0, (long) textTickerSpeed);
        
      } else {
        // When the text fits or the ticker is off, both lines are written once and no timer is
        // kept for this player.
        showLCDText(playerID, artist, title);
        tickerTimer = null;
      }

      //neuen Timer, Task setzen
      if (playerID == 1) {
        // Storing the new timer and task lets the next call for the same player stop them.
        tickerTimer1 = tickerTimer;
        tickerTimerTask1 = tickerTimerTask;
      } else if (playerID == 2) {
        tickerTimer2 = tickerTimer;
        tickerTimerTask2 = tickerTimerTask;
      }
    }

    /**
     * LCD Schriftzug setzen
     * @param text
     */
    public void setLCDText(int playerID, String text) {
      // Shorter text is padded with spaces and longer text is cut to 24, so every index from 1 to
      // 24 has a mapping and getDigit never returns null in this loop. Characters without an
      // LCD_TEXT mapping are skipped.
      int leerz = 24 - text.length();

      for (int i = 0; i < leerz; i++) {
        text += " ";
      } //for
      //Text kürzen
      text = (text.length() > 24) ? (text.substring(0, 24)) : text;
      
      for (int i = 1; i <= text.length(); i++) {
        LCD_TEXT c = null;
        if ((c = LCD_TEXT.getCh(text.charAt(i - 1))) == null) {
          continue;
        }
        LCD_DIGITS d = LCD_DIGITS.getDigit(i);
        MidiStroke s1 = new MidiStroke();
        MidiStroke s2 = new MidiStroke();
        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.msb, c.msb);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, d.lsb, c.lsb);
        sendMidiOut(s1);
        sendMidiOut(s2);
      } //for           
    }

    /**
     * Tracknummer auf LCD-Screen setzen
     *
     * @param track
     */
    public void setLUMCDTrack(int playerID, int track) {
      MidiStroke s1 = new MidiStroke();
      MidiStroke s2 = new MidiStroke();
      // Values above 99 are split into hundreds and remainder: 123 sends 1 on controller 64 and 23
      // on controller 65. Smaller values send the fixed 111 on controller 64, the same value
      // clearTrack uses.
      if (track > 99) 
      {
        //Hunderter und Rest getrennt senden
        int track1 = track / 100;
        int track2 = track % 100;
        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 64, track1);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 65, track2);
        
      } else {
        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 64, 111);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 65, track);
      }
      sendMidiOut(s1);
      sendMidiOut(s2);
      
    }

    /**
     * Zeitanzeige Minuten:Sekunden:Hundertstel schreiben
     */
    public void setTime(int playerID, long ms) 
    {
      // Splits ms into whole minutes, the seconds within the minute and the hundredths within the
      // second. For example, 125340 ms gives 2, 5 and 34 for controllers 66, 67 and 68.
      int hrs = (int) ((ms / 1000 / 60));
      int mins = (int) ((ms / 1000) % 60);
      int sconds = (int) ((ms / 10) % 100);
      
      MidiStroke s1 = new MidiStroke();
      MidiStroke s2 = new MidiStroke();
      MidiStroke s3 = new MidiStroke();
      
      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 66, hrs);
      s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 67, mins);
      s3.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 68, sconds);
      
      
      //Reihenfolge: Sekunden, Minuten, Hundertstel
      sendMidiOut(s2);
      sendMidiOut(s1);
      // For non-negative ms the hundredths lie in 0..99. A negative ms gives a negative value,
      // which is logged instead of sent; minutes and seconds are sent without this check.
      if (sconds >= 0 &&  sconds <= 127) 
      {
        sendMidiOut(s3);
      }
      else
      {
          logger.info("denon: ms wrong: "+sconds+"("+ms+")");
      }
    }

    /**
     *
     * Zeitanzeige löschen
     */
    public void clearTime(int playerID) {
      MidiStroke s1 = new MidiStroke();
      // Sends 111 to each of the three time controllers. One MidiStroke is reused, and each
      // message is sent before its values are changed for the next.
      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 66, 111);
      sendMidiOut(s1);
      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 67, 111);
      sendMidiOut(s1);
      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 68, 111);
      sendMidiOut(s1);
    }

    /**
     *
     * Tracknummer löschen
     */
    public void clearTrack(int playerID) {
      MidiStroke s1 = new MidiStroke();
      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 64, 111);
      sendMidiOut(s1);
      MidiStroke s2 = new MidiStroke();
      s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 65, 111);
      sendMidiOut(s2);
    }

    /**
     *
     * PitchAnzeige löschen
     */
    public void clearPitch(int playerID) {
      MidiStroke s = new MidiStroke();
      // Controller 69 gets 0, the value setPlusMinusChar sends for no sign, and the two pitch
      // number controllers 70 and 71 get 111.
      s.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 69, 0);
      sendMidiOut(s);
      s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 70, 111);
      sendMidiOut(s);
      s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 71, 111);
      sendMidiOut(s);
    }  
    
    /**
     * MIDI-Daten rausschicken
     *
     * @param pData
     */
    protected void sendMidiOut(MidiStroke pData) {
      // Messages are dropped silently while no receiver is set or after MidiControllerOldWay
      // reports clean-up. Send failures are logged and not rethrown, so callers never see them.
      if (this.receiver != null && !MidiControllerOldWay.isCleanUped()) {
        try {
          receiver.send(pData.getShortMessage(),
                  MidiControllerOldWay.getInstance().getNextTimeStamp());
        } catch (Exception e) {
          logger.log(Level.WARNING, "",e);
        }
      }
    }

    public final static int PLUS_MINUS_CHAR_EMPTY = 0;
    public final static int PLUS_MINUS_CHAR_PLUS = 1;
    public final static int PLUS_MINUS_CHAR_MINUS = 2;

    public void setPlusMinusChar(int playerID, int char_) {
        MidiStroke s = new MidiStroke();

        int ascii = 0;
        // A value other than the three constants leaves ascii at 0, the same result as
        // PLUS_MINUS_CHAR_EMPTY.
        switch (char_) {
            case PLUS_MINUS_CHAR_EMPTY:
                ascii = 0;
                break;
            case PLUS_MINUS_CHAR_PLUS:
                ascii = 1;
                break;
            case PLUS_MINUS_CHAR_MINUS:
                ascii = 2;
        }

        s.setMidiValues(playerID-1, CONTROLLER_TYPES.CONTROL_CHANGE.type, 69, ascii);

        sendMidiOut(s);
    }

    public void setLCDPitch(int playerID, double pitch) {
        // The sign goes to controller 69 first, then the magnitude follows as two parts.
        if (pitch > 0) {
            setPlusMinusChar(playerID, PLUS_MINUS_CHAR_PLUS);
        } else if (pitch < 0) {
            setPlusMinusChar(playerID, PLUS_MINUS_CHAR_MINUS);
        } else {
            setPlusMinusChar(playerID, PLUS_MINUS_CHAR_EMPTY);
        }

        MidiStroke s1 = new MidiStroke();
        MidiStroke s2 = new MidiStroke();

        pitch = Math.abs(pitch);

        // The magnitude is kept to two decimals as an integer and capped at 9999, so the first
        // part stays at most 99. For example, -3.456 sends minus, then 3 on controller 70 and 46
        // on controller 71.
        int pitchInt = (int) Math.round(pitch * 100);
        if (pitchInt >= 10000) {
            pitchInt = 9999;
        }
        int n1 = pitchInt / 100;
        int n2 = pitchInt % 100;

        s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 70, n1);
        s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 71, n2);
        sendMidiOut(s1);
        sendMidiOut(s2);
    }

    /**
     * Positionsanzeige setzen
     *
     * @param position
     */
    public void setLCDPosition(int playerID, int position) {
      MidiStroke s = new MidiStroke();
      // position is passed through unchanged as the controller value.
      s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 72, position);
      sendMidiOut(s);
    }

    /**
     * LCD-Anzeige auf BPM-Modus schalten
     *
     * @param enable
     */
    public void enableBPMMode(int playerID, boolean enable) {
      MidiStroke s = new MidiStroke();
      // Sends 0 on controller 69, the same message setPlusMinusChar sends for
      // PLUS_MINUS_CHAR_EMPTY.
      s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 69, 0);
      sendMidiOut(s);
    }

    /**
     * @param playerID
     * @param blinking
     */
    public void setLCDPositionBlinking(int playerID, boolean blinking){
        MidiStroke s = new MidiStroke(); 
        // Blinking on sends value 33 on controller 79; blinking off sends 33 on controller 78.
        if(blinking){
            s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 79, 33);
        } else {
            s.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 78, 33);
        }
        sendMidiOut(s);
    }
        
    /**
     * BPM-Anzeige setzen
     *
     * @param bpm
     */
    public void setLCDBPM(int playerID, double bpm) {

      //BPM mit einer Nachkommastelle als Ganzzahl
      String display = String.valueOf((int)(bpm*10)).trim();
      // Right-aligns the tenfold BPM in four places and splits it into two pairs, and an empty
      // pair becomes 111. Examples: 128.5 gives "1285", sent as 12 and 85; 95.3 gives " 953", sent
      // as 9 and 53; 5.0 gives "  50", sent as 111 and 50. When the string is longer than four
      // characters, only the first four are used.
      int addSpace = 4-display.length();
      StringBuffer sb = new StringBuffer(display);
      for(int i=0; i<addSpace; i++)
      {
        sb.insert(0," ");
      }

      String n1s = sb.substring(0,2).trim();
      String n2s = sb.substring(2,4).trim();

      int n1 = 111;
      int n2 = 111;

      if(n1s.trim().length()>0)n1=Integer.valueOf(n1s);
      if(n2s.trim().length()>0)n2=Integer.valueOf(n2s);

      MidiStroke s1 = new MidiStroke();
      MidiStroke s2 = new MidiStroke();

      s1.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 70, n1);
      s2.setMidiValues((playerID-1), CONTROLLER_TYPES.CONTROL_CHANGE.type, 71, n2);

      sendMidiOut(s1);
      sendMidiOut(s2);
    }

}
