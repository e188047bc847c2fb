/*
 * Maps the 24 LCD positions, numbered 1 to 24, to the pair of control-change controller numbers
 * that set one position: one carries a character's msb value, the other its lsb value. Positions 1
 * to 5 use msb = digit. From position 6 on, the msb numbers skip 6, so msb is digit + 1; lsb is
 * digit + 32 for every position.
 */
package com.solvato.midi.denon.hc4500;

import java.util.logging.Logger;

import proguard.annotation.KeepClassMemberNames;

/**
 * Mapping der LCD-Anzeige-Stellen auf die MIDI-ControlChange-Werte
 * 
 */
@KeepClassMemberNames
public enum
LCD_DIGITS {

  //Stellen von 1..24 durchnummeriert
  LCD_DIGITS_1 (1,1,33),
  LCD_DIGITS_2 (2,2,34),
  LCD_DIGITS_3 (3,3,35),
  LCD_DIGITS_4 (4,4,36),
  LCD_DIGITS_5 (5,5,37),
  LCD_DIGITS_6 (6,7,39),
  LCD_DIGITS_7 (7,8,40),
  LCD_DIGITS_8 (8,9,41),
  LCD_DIGITS_9 (9,10,42),
  LCD_DIGITS_10 (10,11,43),
  LCD_DIGITS_11 (11,12,44),
  LCD_DIGITS_12 (12,13,45),
  LCD_DIGITS_13 (13,14,46),
  LCD_DIGITS_14 (14,15,47),
  LCD_DIGITS_15 (15,16,48),
  LCD_DIGITS_16 (16,17,49),
  LCD_DIGITS_17 (17,18,50),
  LCD_DIGITS_18 (18,19,51),
  LCD_DIGITS_19 (19,20,52),
  LCD_DIGITS_20 (20,21,53),
  LCD_DIGITS_21 (21,22,54),
  LCD_DIGITS_22 (22,23,55),
  LCD_DIGITS_23 (23,24,56),
  LCD_DIGITS_24 (24,25,57);  
  
  //Daten des jeweiligen Digits
  public int digit;
  public int msb;
  public int lsb;

  private static Logger logger = Logger.getLogger(LCD_DIGITS.class.getSimpleName());  
  
  private LCD_DIGITS(int digit, int msb, int lsb){
    this.digit = digit;
    this.msb = msb;
    this.lsb = lsb;
  }
  
  /**
   * zu einem Wert von 1..24 das passende LCD_DIGITS suchen
   * @param digit
   */
  public static LCD_DIGITS getDigit(int digit){
    // Looks the constant up by its name, so getDigit(7) finds LCD_DIGITS_7 with msb 8 and lsb 39.
    // A number outside 1..24 is logged and the method returns null, so callers must check for
    // null.
    LCD_DIGITS d = null;
    try{
      d =  LCD_DIGITS.valueOf("LCD_DIGITS_"+digit);
    } catch (IllegalArgumentException e){
      logger.info("# Stelle noch nicht im Mapping: "+digit);
    }
    return d;
  }
}
