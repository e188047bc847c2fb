/*
 * Drives a controller's LCD over MIDI for two players by turning display requests into
 * control-change messages on channel player - 1 and handing them to one shared Receiver. Text is
 * written digit by digit, each digit using two controller numbers from LCD_DIGITS and two values
 * from LCD_TEXT. Track, time, pitch, BPM, position and blinking use fixed controller numbers. Text
 * longer than a line scrolls through Timer threads kept per player and per line in the singleton's
 * fields. Every message goes through sendMidiOut, which drops it until a receiver is set and once
 * MidiControllerOldWay reports cleanup.
 */
package com.solvato.midi.bome;

import static com.solvato.midi.CONTROLLER_TYPES.CONTROL_CHANGE;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.denon.hc4500.LCD_DIGITS;
import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.Receiver;

public class LCD_HC {

	// constants
	public static final int textTickerStartDelay = 1000;
	/**
	 * Milliseconds the ticker holds the last window of a scrolled text before starting again from
	 * the first character; textTickerStartDelay is the matching hold at the start.
	 */
	public static final int textTickerEndDelay = 1000;
	/**
	 * Period in milliseconds between ticker steps, passed to Timer.schedule, so each step shifts
	 * the shown text by one character.
	 */
	public static final int textTickerSpeed = 200;
	public static final int displayLineLength = 12;
	public static final int displayLine2Offset = 12;
	/**
	 * These three codes are accepted by setPlusMinusChar, which sends them to controller 0x45 as
	 * 0x00, 0x01 and 0x02.
	 */
	public static final int PLUS_MINUS_CHAR_EMPTY = 0;
	public static final int PLUS_MINUS_CHAR_PLUS = 1;
	public static final int PLUS_MINUS_CHAR_MINUS = 2;

	// midi receiver
	private Receiver receiver = null;

	// singleton instance
	public static LCD_HC instance = null;

	// logger
	private Logger logger = Logger.getLogger(this.getClass().getName());

	// ticker objects
	private Timer artistTickerTimer1;
	private Timer artistTickerTimer2;
	private Timer titleTickerTimer1;
	private Timer titleTickerTimer2;
	private TimerTask artistTickerTimerTask1;
	private TimerTask artistTickerTimerTask2;
	private TimerTask titleTickerTimerTask1;
	private TimerTask titleTickerTimerTask2;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized LCD_HC getInstance() {
		if (instance == null)
			instance = new LCD_HC();

		return instance;
	}

	private LCD_HC() {
	}

	/**
	 * While this is null, sendMidiOut discards every message without error.
	 */
	public Receiver getReceiver() {
		return receiver;
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	public void clearText(int player) {

		LCD_TEXT clearText = LCD_TEXT.CHAR_SPACE;

		for (int digit = 1; digit < 13; digit++) {

			LCD_DIGITS digitObj = LCD_DIGITS.getDigit(digit);

			MidiStroke msgLCDMSB = new MidiStroke();
			MidiStroke msgLCDLSB = new MidiStroke();

			// Each digit takes two control changes: its msb controller gets the character's msb
			// value, and its lsb controller gets the character's lsb value.
			msgLCDMSB.setMidiValues(player - 1, CONTROL_CHANGE.type, digitObj.msb, clearText.msb);
			msgLCDLSB.setMidiValues(player - 1, CONTROL_CHANGE.type, digitObj.lsb, clearText.lsb);

			sendMidiOut(msgLCDMSB);
			sendMidiOut(msgLCDLSB);
		}

	}

	public void showLCDTextLine1(int player, String text) {
		showLCDText(player, text, 0);
	}

	public void showLCDTextLine2(int player, String text) {
		showLCDText(player, text, 12);
	}

	/**
	 * Writes text starting at digit digitOffet + 1, so offset 12 puts the first character on digit
	 * 13. A character missing from LCD_TEXT is skipped, and that digit keeps what it showed
	 * before.
	 */
	public void showLCDText(int player, String text, int digitOffet) {
		
		// Padding to 12 overwrites leftover characters from longer text. Longer text is cut to
		// 12 so it stays on its own line.
		while (text.length() < LCD_HC.displayLineLength) {
			text += ' ';
		}
		if (text.length() > LCD_HC.displayLineLength) {
			text = text.substring(0, LCD_HC.displayLineLength);
		}

		// The loop index starts at 1 because LCD_DIGITS numbers digits from 1.
		for (int i = 1; i <= text.length(); i++) {

			String ch = String.valueOf(text.charAt(i - 1));
			LCD_TEXT to = LCD_TEXT.getCh(ch);
			if (to != null) {
				LCD_DIGITS digit = LCD_DIGITS.getDigit(i + digitOffet);
				if (digit == null) {
					// no more digits on the display; stop without throwing
					break;
				} else {

					MidiStroke msgLCDMSB = new MidiStroke();
					MidiStroke msgLCDLSB = new MidiStroke();
					msgLCDMSB.setMidiValues(player - 1, CONTROL_CHANGE.type, digit.msb, to.msb);
					msgLCDLSB.setMidiValues(player - 1, CONTROL_CHANGE.type, digit.lsb, to.lsb);
					sendMidiOut(msgLCDMSB);
					sendMidiOut(msgLCDLSB);

				}
			}

		}

	}

	/**
	 * Shows text on the first line of the LCD display. <br>
	 * If the trimmed text is longer than the 12 digits of a display line and
	 * the ticker is enabled in the preferences, the text is scrolled:
	 * 
	 * <ul>
	 * <li>12 digits of the text are shown, starting at the current offset</li>
	 * <li>the offset is moved one character further on each tick</li>
	 * <li>after the end of the text the offset starts at 0 again</li>
	 * </ul>
	 * 
	 * Otherwise the text is shown immediately.
	 * 
	 * @param playerID
	 *            the player to be used (1 or 2)
	 * @param text
	 *            the text to be shown on the first line
	 */
	public void setLCDTextLine1(final int playerID, final String text) {

		Timer tickerTimer = null;
		TimerTask tickerTimerTask = null;

		// For any playerID other than 1 or 2, both locals stay null, nothing is cancelled, and the
		// result is not stored at the end.
		if (playerID == 1) {
			tickerTimer = artistTickerTimer1;
			tickerTimerTask = artistTickerTimerTask1;
		} else if (playerID == 2) {
			tickerTimer = artistTickerTimer2;
			tickerTimerTask = artistTickerTimerTask2;
		}

		// first kill old timer, if one exists
		if (tickerTimer != null) {
			// Timer.cancel ends the old ticker thread, so the previous text stops scrolling before
			// the new text is shown.
			tickerTimer.cancel();
			tickerTimer.purge();
		}

		// create timer
		final String tText = text.trim();
		// Only the length test uses the trimmed text; the ticker and the immediate display both
		// work on the original text.
		final int textLength = tText.length();

		// Scrolling happens only when both conditions hold. Otherwise the text is shown at once,
		// and showLCDText cuts it to its first 12 characters.
		if (textLength > LCD_HC.displayLineLength
				&& SystemPreferences.getInstance().sp_isEnableTicker() == true) {

			// first cancel a previous ticker timer task
			if (tickerTimerTask != null)
				tickerTimerTask.cancel();

			tickerTimerTask = new TimerTask() {

				// These counters live in the task, so the scroll position carries from one tick to
				// the next and restarts at 0 for every new text.
				int ticketTextOffset = 0;
				int increaseFactor = 1;

				@Override
				public void run() {
					// Example with a 15-character text: offsets 0 to 3 show characters 0–11, 1–12,
					// 2–13 and 3–14. Then the offset becomes 4, which exceeds 15 - 12, so the
					// ticker holds and resets to 0.
					int endIndex = ticketTextOffset + LCD_HC.displayLineLength;
					if (endIndex > textLength)
						endIndex = textLength - 1;
					// show text
					String text2Show = text
							.substring(ticketTextOffset, endIndex);
					showLCDTextLine1(playerID, text2Show);

					// increase start value
					if (ticketTextOffset == 0) {
						try {
							// The sleep runs on the Timer thread. Because schedule uses
							// fixed-delay timing, the next tick comes about textTickerSpeed after
							// the sleep ends, so the first window stays up about 1.2 s.
							Thread.sleep(textTickerStartDelay);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}

					ticketTextOffset = ticketTextOffset + increaseFactor;

					if (ticketTextOffset > (textLength - LCD_HC.displayLineLength)
							|| ticketTextOffset < 0) {
						try {
							Thread.sleep(textTickerEndDelay);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
						ticketTextOffset = 0;
					}
				}
			};

			// Each call starts a new Timer thread. The first tick runs at once and later ticks
			// follow every textTickerSpeed ms.
			tickerTimer = new Timer();
			tickerTimer.schedule(tickerTimerTask, 0, textTickerSpeed);

		} else {
			// show text immediately
			showLCDTextLine1(playerID, text);
			tickerTimer = null;
		}

		// The new timer and task are stored so the next call for this player can cancel them. A
		// null timer records that nothing is scrolling.
		if (playerID == 1) {
			artistTickerTimer1 = tickerTimer;
			artistTickerTimerTask1 = tickerTimerTask;
		} else if (playerID == 2) {
			artistTickerTimer2 = tickerTimer;
			artistTickerTimerTask2 = tickerTimerTask;
		}

	}

	/**
	 * See explanation for {@link #setLCDTextLine1(int, String)}.
	 */
	public void setLCDTextLine2(final int playerID, final String text) {

		Timer tickerTimer = null;
		TimerTask tickerTimerTask = null;

		if (playerID == 1) {
			tickerTimer = titleTickerTimer1;
			tickerTimerTask = titleTickerTimerTask1;
		} else if (playerID == 2) {
			tickerTimer = titleTickerTimer2;
			tickerTimerTask = titleTickerTimerTask2;
		}

		// first kill old timer, if one exists
		if (tickerTimer != null) {
			tickerTimer.cancel();
			tickerTimer.purge();
		}

		// create timer
		final String tText = text.trim();
		final int textLength = tText.length();

		if (textLength <= LCD_HC.displayLineLength) {
			// show text immediately
			showLCDTextLine2(playerID, text);
			tickerTimer = null;
		} else {

			// first cancel a previous ticker timer task
			if (tickerTimerTask != null)
				tickerTimerTask.cancel();

			tickerTimerTask = new TimerTask() {

				int ticketTextOffset = 0;
				int increaseFactor = 1;

				@Override
				public void run() {
					// show text
					String text2Show = "";
					if (textLength > LCD_HC.displayLineLength) {
						int endIndex = ticketTextOffset
								+ LCD_HC.displayLineLength;
						if (endIndex > textLength)
							endIndex = textLength - 1;
						text2Show = text.substring(ticketTextOffset, endIndex);
					}
					showLCDTextLine2(playerID, text2Show);

					// increase start value
					if (ticketTextOffset == 0) {
						try {
							Thread.sleep(textTickerStartDelay);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
					ticketTextOffset = ticketTextOffset + increaseFactor;

					if (ticketTextOffset > (textLength - LCD_HC.displayLineLength)
							|| ticketTextOffset < 0) {
						try {
							Thread.sleep(textTickerEndDelay);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						}
						ticketTextOffset = 0;
					}
				}
			};

			tickerTimer = new Timer();
			tickerTimer.schedule(tickerTimerTask, 0, textTickerSpeed);

		}

		if (playerID == 1) {
			titleTickerTimer1 = tickerTimer;
			titleTickerTimerTask1 = tickerTimerTask;
		} else if (playerID == 2) {
			titleTickerTimer2 = tickerTimer;
			titleTickerTimerTask2 = tickerTimerTask;
		}

	}

	/**
	 * Fills both lines in one pass: text is padded or cut to 24 characters and written to digits 1
	 * to 24. Characters missing from LCD_TEXT leave their digit unchanged.
	 */
	public void setLCDText(int player, String text) {

		while (text.length() < 24) {
			text += ' ';
		}
		if (text.length() > 24) {
			text = text.substring(0, 24);
		}

		for (int i = 1; i <= text.length(); i++) {

			String ch = String.valueOf(text.charAt(i - 1));
			LCD_TEXT to = LCD_TEXT.getCh(ch);
			if (to != null) {
				LCD_DIGITS digit = LCD_DIGITS.getDigit(i);

				MidiStroke msgLCDMSB = new MidiStroke();
				MidiStroke msgLCDLSB = new MidiStroke();

				msgLCDMSB.setMidiValues(player - 1, CONTROL_CHANGE.type,
						digit.msb, to.msb);
				msgLCDLSB.setMidiValues(player - 1, CONTROL_CHANGE.type,
						digit.lsb, to.lsb);

				sendMidiOut(msgLCDMSB);
				sendMidiOut(msgLCDLSB);

			}

		}

	}

	/**
	 * The track number is split across controller 0x40 (hundreds) and controller 0x41 (the rest).
	 * Below 100, controller 0x40 gets 0x6F, the same value clearTrack sends there.
	 */
	public void setLUMCDTrack(int player, int track) {

		MidiStroke msgTrackTens;
		MidiStroke msgTrackOnes;

		if (track > 99) {
			// split the track number into hundreds and the rest
			// e.g. 234 --> track high = 2 and track low = 34
			int high = track / 100;
			int low = track % 100;
			msgTrackTens = new MidiStroke();
			msgTrackOnes = new MidiStroke();
			msgTrackTens.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x40,
					high);
			msgTrackOnes.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x41,
					low);
		} else {
			// if < 100, blank the high part and show the track in the low part
			msgTrackTens = new MidiStroke();
			msgTrackOnes = new MidiStroke();
			msgTrackTens.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x40,
					0x6F);
			msgTrackOnes.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x41,
					track);
		}
		sendMidiOut(msgTrackTens);
		sendMidiOut(msgTrackOnes);

	}

	/**
	 * Example: 83,456 ms gives min 1, sec 23 and ms 45, where ms is hundredths of a second (8,345
	 * % 100). Minutes are not capped.
	 */
	public void setTime(int player, long milliseconds) {

		int min = (int) ((milliseconds / 1000) / 60);
		int sec = (int) ((milliseconds / 1000) % 60);
		int ms = (int) ((milliseconds / 10) % 100);

		MidiStroke msgMin = new MidiStroke();
		MidiStroke msgSec = new MidiStroke();
		MidiStroke msgMs = new MidiStroke();

		msgMin.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x42, min);
		msgSec.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x43, sec);
		msgMs.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x44, ms);

		// seconds are sent before minutes
		sendMidiOut(msgSec);
		sendMidiOut(msgMin);

		// For non-negative input ms lies between 0 and 99. A negative time gives a negative
		// remainder, for example -50 ms gives -5, and that value is logged instead of sent.
		if (ms >= 0 && ms <= 127) {
			sendMidiOut(msgMs);
		} else {
			logger.info("bome: ms wrong: " + ms + "(" + milliseconds + ")");
		}

	}

	/**
	 * Sends 0x6F to the minute, second and hundredths controllers 0x42 to 0x44 that setTime
	 * writes.
	 */
	public void clearTime(int player) {
		MidiStroke msg = new MidiStroke();

		msg.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x42, 0x6F);
		sendMidiOut(msg);
		msg.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x43, 0x6F);
		sendMidiOut(msg);
		msg.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x44, 0x6F);
		sendMidiOut(msg);
	}

	/**
	 * Sends 0x6F to both track controllers, 0x40 and 0x41, the same value setLUMCDTrack puts in
	 * 0x40 for tracks under 100.
	 */
	public void clearTrack(int player) {
		MidiStroke msgTrackTens = new MidiStroke();
		msgTrackTens.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x40, 0x6F);
		sendMidiOut(msgTrackTens);

		MidiStroke msgTrackOnes = new MidiStroke();
		msgTrackOnes.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x41, 0x6F);
		sendMidiOut(msgTrackOnes);
	}

	/**
	 * Sets the sign controller 0x45 to 0x00, as PLUS_MINUS_CHAR_EMPTY does, and sends 0x6F to the
	 * two pitch controllers.
	 */
	public void clearPitch(int player) {
		MidiStroke msgPlusMinusChar = new MidiStroke();
		msgPlusMinusChar.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x45,
				0x00);
		sendMidiOut(msgPlusMinusChar);

		MidiStroke msgPitchHigh = new MidiStroke();
		msgPitchHigh.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x46, 0x6F);
		sendMidiOut(msgPitchHigh);

		MidiStroke msgPitchLow = new MidiStroke();
		msgPitchLow.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x47, 0x6F);
		sendMidiOut(msgPitchLow);
	}

	/**
	 * Send exceptions are logged and not rethrown, so a failing device does not break callers such
	 * as the ticker threads. Timestamps come from MidiControllerOldWay.
	 */
	protected void sendMidiOut(MidiStroke shortMsg) {

		if (receiver != null && MidiControllerOldWay.isCleanUped() == false) {
			try {
				receiver.send(shortMsg.getShortMessage(), MidiControllerOldWay
						.getInstance().getNextTimeStamp());
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
		}

	}

	public void setPlusMinusChar(int player, int plusminus) {
		MidiStroke msgPlusMinusChar = new MidiStroke();
		int pm = 0;
		// Any code other than the three constants keeps pm at 0x00, the same result as
		// PLUS_MINUS_CHAR_EMPTY.
		switch (plusminus) {
		case PLUS_MINUS_CHAR_EMPTY:
			pm = 0x00;
			break;
		case PLUS_MINUS_CHAR_PLUS:
			pm = 0x01;
			break;
		case PLUS_MINUS_CHAR_MINUS:
			pm = 0x02;
			break;
		default:
			break;
		}
		msgPlusMinusChar.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x45,
				pm);
		sendMidiOut(msgPlusMinusChar);
	}

	/**
	 * The sign goes to controller 0x45, the whole part to 0x46 and the fraction in hundredths to
	 * 0x47. For example, -3.25 sends minus, then 3, then 25.
	 */
	public void setLCDPitch(int player, double pitch) {

		if (pitch > 0) {
			setPlusMinusChar(player, LCD_HC.PLUS_MINUS_CHAR_PLUS);
		}

		else if (pitch < 0) {
			setPlusMinusChar(player, LCD_HC.PLUS_MINUS_CHAR_MINUS);
		}

		else {
			setPlusMinusChar(player, LCD_HC.PLUS_MINUS_CHAR_EMPTY);
		}

		MidiStroke msgPitchHigh = new MidiStroke();
		MidiStroke msgPitchLow = new MidiStroke();

		int i = Math.abs((int) pitch);
		int d = (int) ((Math.abs(pitch) - Math.abs(i)) * 100);

		msgPitchHigh.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x46, i);
		msgPitchLow.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x47, d);

		sendMidiOut(msgPitchHigh);
		sendMidiOut(msgPitchLow);

	}

	/**
	 * The value is sent unchanged to controller 0x48.
	 */
	public void setLCDPosition(int player, int position) {
		MidiStroke msgLCDPosition = new MidiStroke();
		msgLCDPosition.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x48,
				position);
		sendMidiOut(msgLCDPosition);
	}

	/**
	 * Uses the same controllers 0x46 and 0x47 as setLCDPitch and does not change the sign. For
	 * example, 128.5 becomes 1285, sending 12 and 85. 95.0 becomes " 950", sending 9 and 50.
	 */
	public void setLCDBPM(int player, double bpm) {

		// display the bpm (times ten) in the two pitch fields of the LCD

		StringBuffer sb = new StringBuffer(String.valueOf((int) (bpm * 10))
				.trim());

		int len = 4 - sb.length();
		for (int i = 0; i < len; i++) {
			sb.insert(0, " ");
		}

		// e.g. "13"
		String hi = sb.substring(0, 2).trim();

		// e.g. "01"
		String lo = sb.substring(2, 4).trim();

		// A half with no digits, for example the first half of "   0" when bpm is 0, is sent as
		// 0x6F.
		int hiValue = 0x6F;
		if (hi.trim().length() > 0)
			hiValue = Integer.valueOf(hi);
		int loValue = 0x6F;
		if (lo.trim().length() > 0)
			loValue = Integer.valueOf(lo);

		MidiStroke msgPitchHigh = new MidiStroke();
		MidiStroke msgPitchLow = new MidiStroke();

		msgPitchHigh.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x46,
				hiValue);
		msgPitchLow.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x47, loValue);

		sendMidiOut(msgPitchHigh);
		sendMidiOut(msgPitchLow);

	}

	public void enableBPMMode(int player, boolean enabled) {

		// clears the plus / minus character of the LCD display
		
		MidiStroke msgPlusMinusChar = new MidiStroke();
		// The enabled argument is not read: this always sends 0x00 to controller 0x45, the same
		// message setPlusMinusChar sends for PLUS_MINUS_CHAR_EMPTY.
		int pm = 0x00;
		
		msgPlusMinusChar.setMidiValues(player - 1, CONTROL_CHANGE.type, 0x45,
				pm);
		sendMidiOut(msgPlusMinusChar);

	}

	/**
	 * Switches the blinking of the LCD position on or off.
	 * 
	 * @param blinking
	 *            true switches the blinking on, false switches it off
	 */
	public void setLCDPositionBlinking(int player, boolean blinking) {

		MidiStroke msgLCDPositionBlinkOn = new MidiStroke();

		// On and off use different controllers, 0x4F and 0x4E, and both are sent the value 0x21.
		if (blinking) {
			msgLCDPositionBlinkOn.setMidiValues(player - 1,
					CONTROL_CHANGE.type, 0x4F, 0x21);
		} else {
			msgLCDPositionBlinkOn.setMidiValues(player - 1,
					CONTROL_CHANGE.type, 0x4E, 0x21);
		}
		sendMidiOut(msgLCDPositionBlinkOn);

	}
}
