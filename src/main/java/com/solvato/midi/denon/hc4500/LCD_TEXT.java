/*
 * Translates Unicode characters into one-byte display codes split into a high and a low four-bit
 * half, and checks the translation table for consistency. When the class loads, a static block
 * copies every enum constant into a lookup map keyed by its character. getCh answers from that map
 * first. Otherwise it uses the character's own value for characters above space and below 190, and
 * returns the shared space instance for anything else. The main method walks the same enum and
 * prints findings about low codes, self-mapped characters, repeated characters and gaps in both
 * the code and the character ranges.
 */
package com.solvato.midi.denon.hc4500;

import java.util.HashMap;

/**
 * Erlaubt Konvertierung von UNICODE Zeichen in den LCD_TEXT Code.
 */
class LCD_TEXT {

	/**
	 * Shared fallback returned by getCh; built from ' ' itself, so its code is 0x20, giving msb 2
	 * and lsb 0. It is created before the map exists, which works because the one-argument
	 * constructor never touches the map.
	 */
	public static final LCD_TEXT CHAR_SPACE = new LCD_TEXT(' ');

	/**
	 * High and low four bits of the display code, each 0 to 15; for 0xAB msb is 0xA and lsb is
	 * 0xB.
	 */
	public int msb, lsb;
	/**
	 * The source character this instance stands for, which toString prints.
	 */
	public char ch;

	/**
	 * Lookup from character to prebuilt instance, sized to the number of enum constants. It must
	 * be declared before the static block, since static initializers run in textual order and the
	 * block fills this field.
	 */
	public static HashMap<Character, LCD_TEXT> map = new HashMap<Character, LCD_TEXT>(UNICODE_CHARACTERS.values().length);

	static
	{
		// Keys are characters, so constants that share a code (NOT_SIGN and SOFT_HYPHEN both use
		// 0x2D) each get their own entry, while a character listed twice would leave only the
		// later constant in the map; main reports that case.
		for (UNICODE_CHARACTERS value : UNICODE_CHARACTERS.values())
		{
			map.put(value.ch, new LCD_TEXT(value.ch, value.code));
		}
		
	}

	/**
	 * Each constant pairs one Unicode character with its display code. Many characters reuse a
	 * plain letter's code, e.g. LATIN_CAPITAL_LETTER_A_WITH_MACRON uses 0x41, the same value getCh
	 * derives for 'A'.
	 */
	enum UNICODE_CHARACTERS
	{
		/**
		 * Listed although '$' lies in getCh's fallback range; since the map is consulted first,
		 * '$' gets 0xAB rather than its own value 0x24.
		 */
		DOLLAR_SIGN('\u0024', 0xAB),
		/**
		 * Uses 0x20, so it gets the same msb and lsb as CHAR_SPACE.
		 */
		NO_BREAK_SPACE('\u00A0', 0x20),
		INVERTED_EXCLAMATION_MARK('\u00A1', 0x8E),
		CENT_SIGN('\u00A2', 0xEE),
		POUND_SIGN('\u00A3', 0xAA),
		CURRENCY_SIGN('\u00A4', 0x24),
		YEN_SIGN('\u00A5', 0x59),
		BROKEN_BAR('\u00A6', 0x7C),
		SECTION_SIGN('\u00A7', 0xBF),
		DIAERESIS('\u00A8', 0x22),
		COPYRIGHT_SIGN('\u00A9', 0xA2),
		FEMININE_ORDINAL_INDICATOR('\u00AA', 0x61),
		LEFT_POINTING_DOUBLE_ANGLE_QUOTATION_MARK('\u00AB', 0x0C),
		NOT_SIGN('\u00AC', 0x2D),
		SOFT_HYPHEN('\u00AD', 0x2D),
		REGISTERED_SIGN('\u00AE', 0x52),
		MACRON('\u00AF', 0x7E),
		DEGREE_SIGN('\u00B0', 0xBB),
		PLUS_MINUS_SIGN('\u00B1', 0xB4),
		ACUTE_ACCENT('\u00B4', 0x27),
		MICRO_SIGN('\u00B5', 0xB8),
		PILCROW_SIGN('\u00B6', 0x50),
		MIDDLE_DOT('\u00B7', 0x1F),
		BULLET('\u2022', 0x1F),
		CEDILLA('\u00B8', 0x2C),
		SUPERSCRIPT_ONE('\u00B9', 0xB1),
		MASCULINE_ORDINAL_INDICATOR('\u00BA', 0xBB),
		RIGHT_POINTING_DOUBLE_ANGLE_QUOTATION_MARK('\u00BB', 0x0D),
		INVERTED_QUESTION_MARK('\u00BF', 0xB9),
		LATIN_CAPITAL_LETTER_A_WITH_GRAVE('\u00C0', 0xC1),
		LATIN_CAPITAL_LETTER_A_WITH_ACUTE('\u00C1', 0xC0),
		LATIN_CAPITAL_LETTER_A_WITH_CIRCUMFLEX('\u00C2', 0xD0),
		LATIN_CAPITAL_LETTER_A_WITH_TILDE('\u00C3', 0xE0),
		LATIN_CAPITAL_LETTER_A_WITH_DIAERESIS('\u00C4', 0xD1),
		LATIN_CAPITAL_LETTER_A_WITH_RING_ABOVE('\u00C5', 0xE1),
		LATIN_CAPITAL_LETTER_AE('\u00C6', 0xE2),
		LATIN_CAPITAL_LETTER_C_WITH_CEDILLA('\u00C7', 0x8B),
		LATIN_CAPITAL_LETTER_E_WITH_GRAVE('\u00C8', 0xC3),
		LATIN_CAPITAL_LETTER_E_WITH_ACUTE('\u00C9', 0xC2),
		LATIN_CAPITAL_LETTER_E_WITH_CIRCUMFLEX('\u00CA', 0xD2),
		LATIN_CAPITAL_LETTER_E_WITH_DIAERESIS('\u00CB', 0xD3),
		LATIN_CAPITAL_LETTER_I_WITH_GRAVE('\u00CC', 0xC5),
		LATIN_CAPITAL_LETTER_I_WITH_ACUTE('\u00CD', 0xC4),
		LATIN_CAPITAL_LETTER_I_WITH_CIRCUMFLEX('\u00CE', 0xD4),
		LATIN_CAPITAL_LETTER_I_WITH_DIAERESIS('\u00CF', 0xD5),
		LATIN_CAPITAL_LETTER_ETH('\u00D0', 0xCE),
		LATIN_CAPITAL_LETTER_N_WITH_TILDE('\u00D1', 0x8A),
		LATIN_CAPITAL_LETTER_O_WITH_GRAVE('\u00D2', 0xC7),
		LATIN_CAPITAL_LETTER_O_WITH_ACUTE('\u00D3', 0xC6),
		LATIN_CAPITAL_LETTER_O_WITH_CIRCUMFLEX('\u00D4', 0xD6),
		LATIN_CAPITAL_LETTER_O_WITH_TILDE('\u00D5', 0xE6),
		LATIN_CAPITAL_LETTER_O_WITH_DIAERESIS('\u00D6', 0xD7),
		MULTIPLICATION_SIGN('\u00D7', 0x78),
		LATIN_CAPITAL_LETTER_O_WITH_STROKE('\u00D8', 0xE7),
		LATIN_CAPITAL_LETTER_U_WITH_GRAVE('\u00D9', 0xC9),
		LATIN_CAPITAL_LETTER_U_WITH_ACUTE('\u00DA', 0xC8),
		LATIN_CAPITAL_LETTER_U_WITH_CIRCUMFLEX('\u00DB', 0xD8),
		LATIN_CAPITAL_LETTER_U_WITH_DIAERESIS('\u00DC', 0xD9),
		LATIN_CAPITAL_LETTER_Y_WITH_ACUTE('\u00DD', 0xE5),
		LATIN_CAPITAL_LETTER_THORN('\u00DE', 0xE8),
		LATIN_SMALL_LETTER_SHARP_S('\u00DF', 0x8D),
		LATIN_SMALL_LETTER_A_WITH_GRAVE('\u00E0', 0x81),
		LATIN_SMALL_LETTER_A_WITH_ACUTE('\u00E1', 0x80),
		LATIN_SMALL_LETTER_A_WITH_CIRCUMFLEX('\u00E2', 0x90),
		LATIN_SMALL_LETTER_A_WITH_TILDE('\u00E3', 0xF0),
		LATIN_SMALL_LETTER_A_WITH_DIAERESIS('\u00E4', 0x91),
		LATIN_SMALL_LETTER_A_WITH_RING_ABOVE('\u00E5', 0xF1),
		LATIN_SMALL_LETTER_AE('\u00E6', 0xF2),
		LATIN_SMALL_LETTER_C_WITH_CEDILLA('\u00E7', 0x9B),
		LATIN_SMALL_LETTER_E_WITH_GRAVE('\u00E8', 0x83),
		LATIN_SMALL_LETTER_E_WITH_ACUTE('\u00E9', 0x82),
		LATIN_SMALL_LETTER_E_WITH_CIRCUMFLEX('\u00EA', 0x92),
		LATIN_SMALL_LETTER_E_WITH_DIAERESIS('\u00EB', 0x93),
		LATIN_SMALL_LETTER_I_WITH_GRAVE('\u00EC', 0x85),
		LATIN_SMALL_LETTER_I_WITH_ACUTE('\u00ED', 0x84),
		LATIN_SMALL_LETTER_I_WITH_CIRCUMFLEX('\u00EE', 0x94),
		LATIN_SMALL_LETTER_I_WITH_DIAERESIS('\u00EF', 0x95),
		LATIN_SMALL_LETTER_ETH('\u00F0', 0xDE),
		LATIN_SMALL_LETTER_N_WITH_TILDE('\u00F1', 0x9A),
		LATIN_SMALL_LETTER_O_WITH_GRAVE('\u00F2', 0x87),
		LATIN_SMALL_LETTER_O_WITH_ACUTE('\u00F3', 0x86),
		LATIN_SMALL_LETTER_O_WITH_CIRCUMFLEX('\u00F4', 0x96),
		LATIN_SMALL_LETTER_O_WITH_TILDE('\u00F5', 0xF6),
		LATIN_SMALL_LETTER_O_WITH_DIAERESIS('\u00F6', 0x97),
		DIVISION_SIGN('\u00F7', 0xBA),
		LATIN_SMALL_LETTER_O_WITH_STROKE('\u00F8', 0xF7),
		LATIN_SMALL_LETTER_U_WITH_GRAVE('\u00F9', 0x89),
		LATIN_SMALL_LETTER_U_WITH_ACUTE('\u00FA', 0x88),
		LATIN_SMALL_LETTER_U_WITH_CIRCUMFLEX('\u00FB', 0x98),
		LATIN_SMALL_LETTER_U_WITH_DIAERESIS('\u00FC', 0x99),
		LATIN_SMALL_LETTER_Y_WITH_ACUTE('\u00FD', 0xF5),
		LATIN_SMALL_LETTER_THORN('\u00FE', 0xF8),
		LATIN_SMALL_LETTER_Y_WITH_DIAERESIS('\u00FF', 0x79),
		LATIN_CAPITAL_LETTER_A_WITH_MACRON('\u0100', 0x41),
		LATIN_SMALL_LETTER_A_WITH_MACRON('\u0101', 0x61),
		LATIN_CAPITAL_LETTER_A_WITH_BREVE('\u0102', 0x41),
		LATIN_SMALL_LETTER_A_WITH_BREVE('\u0103', 0x61),
		LATIN_CAPITAL_LETTER_A_WITH_OGONEK('\u0104', 0x41),
		LATIN_SMALL_LETTER_A_WITH_OGONEK('\u0105', 0x61),
		LATIN_CAPITAL_LETTER_C_WITH_ACUTE('\u0106', 0xEB),
		LATIN_SMALL_LETTER_C_WITH_ACUTE('\u0107', 0xFB),
		LATIN_CAPITAL_LETTER_C_WITH_CIRCUMFLEX('\u0108', 0x43),
		LATIN_SMALL_LETTER_C_WITH_CIRCUMFLEX('\u0109', 0x63),
		LATIN_CAPITAL_LETTER_C_WITH_DOT_ABOVE('\u010A', 0x43),
		LATIN_SMALL_LETTER_C_WITH_DOT_ABOVE('\u010B', 0x63),
		LATIN_CAPITAL_LETTER_C_WITH_CARON('\u010C', 0xCB),
		LATIN_SMALL_LETTER_C_WITH_CARON('\u010D', 0xDB),
		LATIN_CAPITAL_LETTER_D_WITH_CARON('\u010E', 0x44),
		LATIN_SMALL_LETTER_D_WITH_CARON('\u010F', 0x64),
		LATIN_CAPITAL_LETTER_D_WITH_STROKE('\u0110', 0xCE),
		LATIN_SMALL_LETTER_D_WITH_STROKE('\u0111', 0xDE),
		LATIN_CAPITAL_LETTER_E_WITH_MACRON('\u0112', 0x45),
		LATIN_SMALL_LETTER_E_WITH_MACRON('\u0113', 0x65),
		LATIN_CAPITAL_LETTER_E_WITH_BREVE('\u0114', 0x45),
		LATIN_SMALL_LETTER_E_WITH_BREVE('\u0115', 0xA5),
		LATIN_CAPITAL_LETTER_E_WITH_DOT_ABOVE('\u0116', 0x45),
		LATIN_SMALL_LETTER_E_WITH_DOT_ABOVE('\u0117', 0x65),
		LATIN_CAPITAL_LETTER_E_WITH_OGONEK('\u0118', 0x45),
		LATIN_SMALL_LETTER_E_WITH_OGONEK('\u0119', 0x65),
		LATIN_CAPITAL_LETTER_E_WITH_CARON('\u011A', 0x45),
		LATIN_SMALL_LETTER_E_WITH_CARON('\u011B', 0xA5),
		LATIN_CAPITAL_LETTER_G_WITH_CIRCUMFLEX('\u011C', 0x47),
		LATIN_SMALL_LETTER_G_WITH_CIRCUMFLEX('\u011D', 0x67),
		LATIN_CAPITAL_LETTER_G_WITH_BREVE('\u011E', 0xA4),
		LATIN_SMALL_LETTER_G_WITH_BREVE('\u011F', 0x9D),
		LATIN_CAPITAL_LETTER_G_WITH_DOT_ABOVE('\u0120', 0x47),
		LATIN_SMALL_LETTER_G_WITH_DOT_ABOVE('\u0121', 0x67),
		LATIN_CAPITAL_LETTER_G_WITH_CEDILLA('\u0122', 0x47),
		LATIN_SMALL_LETTER_G_WITH_CEDILLA('\u0123', 0x67),
		LATIN_CAPITAL_LETTER_H_WITH_CIRCUMFLEX('\u0124', 0x48),
		LATIN_SMALL_LETTER_H_WITH_CIRCUMFLEX('\u0125', 0x68),
		LATIN_CAPITAL_LETTER_H_WITH_STROKE('\u0126', 0x48),
		LATIN_SMALL_LETTER_H_WITH_STROKE('\u0127', 0x68),
		LATIN_CAPITAL_LETTER_I_WITH_TILDE('\u0128', 0x49),
		LATIN_SMALL_LETTER_I_WITH_TILDE('\u0129', 0x69),
		LATIN_CAPITAL_LETTER_I_WITH_MACRON('\u012A', 0x49),
		LATIN_SMALL_LETTER_I_WITH_MACRON('\u012B', 0x69),
		LATIN_CAPITAL_LETTER_I_WITH_BREVE('\u012C', 0x49),
		LATIN_SMALL_LETTER_I_WITH_BREVE('\u012D', 0x69),
		LATIN_CAPITAL_LETTER_I_WITH_OGONEK('\u012E', 0x49),
		LATIN_SMALL_LETTER_I_WITH_OGONEK('\u012F', 0x69),
		LATIN_CAPITAL_LETTER_I_WITH_DOT_ABOVE('\u0130', 0xB5),
		LATIN_SMALL_LETTER_DOTLESS_I('\u0131', 0x69),
		LATIN_CAPITAL_LIGATURE_IJ('\u0132', 0x8F),
		LATIN_SMALL_LIGATURE_IJ('\u0133', 0x9F),
		LATIN_CAPITAL_LETTER_J_WITH_CIRCUMFLEX('\u0134', 0x4A),
		LATIN_SMALL_LETTER_J_WITH_CIRCUMFLEX('\u0135', 0x6A),
		LATIN_CAPITAL_LETTER_K_WITH_CEDILLA('\u0136', 0x4B),
		LATIN_SMALL_LETTER_K_WITH_CEDILLA('\u0137', 0x6B),
		LATIN_SMALL_LETTER_KRA('\u0138', 0x6B),
		LATIN_CAPITAL_LETTER_L_WITH_ACUTE('\u0139', 0x4C),
		LATIN_SMALL_LETTER_L_WITH_ACUTE('\u013A', 0x6C),
		LATIN_CAPITAL_LETTER_L_WITH_CEDILLA('\u013B', 0x4C),
		LATIN_SMALL_LETTER_L_WITH_CEDILLA('\u013C', 0x6C),
		LATIN_CAPITAL_LETTER_L_WITH_CARON('\u013D', 0x4C),
		LATIN_SMALL_LETTER_L_WITH_CARON('\u013E', 0x6C),
		LATIN_CAPITAL_LETTER_L_WITH_MIDDLE_DOT('\u013F', 0xCF),
		LATIN_SMALL_LETTER_L_WITH_MIDDLE_DOT('\u0140', 0xDF),
		LATIN_CAPITAL_LETTER_L_WITH_STROKE('\u0141', 0x4C),
		LATIN_SMALL_LETTER_L_WITH_STROKE('\u0142', 0x6C),
		LATIN_CAPITAL_LETTER_N_WITH_ACUTE('\u0143', 0x4E),
		LATIN_SMALL_LETTER_N_WITH_ACUTE('\u0144', 0xB6),
		LATIN_CAPITAL_LETTER_N_WITH_CEDILLA('\u0145', 0x4E),
		LATIN_SMALL_LETTER_N_WITH_CEDILLA('\u0146', 0x6E),
		LATIN_CAPITAL_LETTER_N_WITH_CARON('\u0147', 0x4E),
		LATIN_SMALL_LETTER_N_WITH_CARON('\u0148', 0xA6),
		LATIN_SMALL_LETTER_N_PRECEDED_BY_APOSTROPHE('\u0149', 0x6E),
		LATIN_CAPITAL_LETTER_ENG('\u014A', 0xE9),
		LATIN_SMALL_LETTER_ENG('\u014B', 0xF9),
		LATIN_CAPITAL_LETTER_O_WITH_MACRON('\u014C', 0x4F),
		LATIN_SMALL_LETTER_O_WITH_MACRON('\u014D', 0x6F),
		LATIN_CAPITAL_LETTER_O_WITH_BREVE('\u014E', 0x4F),
		LATIN_SMALL_LETTER_O_WITH_BREVE('\u014F', 0x6F),
		LATIN_CAPITAL_LETTER_O_WITH_DOUBLE_ACUTE('\u0150', 0xD7),
		LATIN_SMALL_LETTER_O_WITH_DOUBLE_ACUTE('\u0151', 0x97),
		LATIN_CAPITAL_LIGATURE_OE('\u0152', 0xE3),
		LATIN_SMALL_LIGATURE_OE('\u0153', 0xF3),
		LATIN_CAPITAL_LETTER_R_WITH_ACUTE('\u0154', 0xEA),
		LATIN_SMALL_LETTER_R_WITH_ACUTE('\u0155', 0xFA),
		LATIN_CAPITAL_LETTER_R_WITH_CEDILLA('\u0156', 0x52),
		LATIN_SMALL_LETTER_R_WITH_CEDILLA('\u0157', 0x72),
		LATIN_CAPITAL_LETTER_R_WITH_CARON('\u0158', 0xCA),
		LATIN_SMALL_LETTER_R_WITH_CARON('\u0159', 0xDA),
		LATIN_CAPITAL_LETTER_S_WITH_ACUTE('\u015A', 0xEC),
		LATIN_SMALL_LETTER_S_WITH_ACUTE('\u015B', 0xFC),
		LATIN_CAPITAL_LETTER_S_WITH_CIRCUMFLEX('\u015C', 0x53),
		LATIN_SMALL_LETTER_S_WITH_CIRCUMFLEX('\u015D', 0x73),
		LATIN_CAPITAL_LETTER_S_WITH_CEDILLA('\u015E', 0x8C),
		LATIN_SMALL_LETTER_S_WITH_CEDILLA('\u015F', 0x9C),
		LATIN_CAPITAL_LETTER_S_WITH_CARON('\u0160', 0xCC),
		LATIN_SMALL_LETTER_S_WITH_CARON('\u0161', 0xDC),
		LATIN_CAPITAL_LETTER_T_WITH_CEDILLA('\u0162', 0x54),
		LATIN_SMALL_LETTER_T_WITH_CEDILLA('\u0163', 0x74),
		LATIN_CAPITAL_LETTER_T_WITH_CARON('\u0164', 0x54),
		LATIN_SMALL_LETTER_T_WITH_CARON('\u0165', 0x74),
		LATIN_CAPITAL_LETTER_T_WITH_STROKE('\u0166', 0x54),
		LATIN_SMALL_LETTER_T_WITH_STROKE('\u0167', 0x74),
		LATIN_CAPITAL_LETTER_U_WITH_TILDE('\u0168', 0x55),
		LATIN_SMALL_LETTER_U_WITH_TILDE('\u0169', 0xB7),
		LATIN_CAPITAL_LETTER_U_WITH_MACRON('\u016A', 0x55),
		LATIN_SMALL_LETTER_U_WITH_MACRON('\u016B', 0x75),
		LATIN_CAPITAL_LETTER_U_WITH_BREVE('\u016C', 0x55),
		LATIN_SMALL_LETTER_U_WITH_BREVE('\u016D', 0x75),
		LATIN_CAPITAL_LETTER_U_WITH_RING_ABOVE('\u016E', 0x55),
		LATIN_SMALL_LETTER_U_WITH_RING_ABOVE('\u016F', 0x75),
		LATIN_CAPITAL_LETTER_U_WITH_DOUBLE_ACUTE('\u0170', 0xD9),
		LATIN_SMALL_LETTER_U_WITH_DOUBLE_ACUTE('\u0171', 0x99),
		LATIN_CAPITAL_LETTER_U_WITH_OGONEK('\u0172', 0x55),
		LATIN_SMALL_LETTER_U_WITH_OGONEK('\u0173', 0x75),
		LATIN_CAPITAL_LETTER_W_WITH_CIRCUMFLEX('\u0174', 0x57),
		LATIN_SMALL_LETTER_W_WITH_CIRCUMFLEX('\u0175', 0xF4),
		LATIN_CAPITAL_LETTER_Y_WITH_CIRCUMFLEX('\u0176', 0x59),
		LATIN_SMALL_LETTER_Y_WITH_CIRCUMFLEX('\u0177', 0xE4),
		LATIN_CAPITAL_LETTER_Y_WITH_DIAERESIS('\u0178', 0x59),
		LATIN_CAPITAL_LETTER_Z_WITH_ACUTE('\u0179', 0xED),
		LATIN_SMALL_LETTER_Z_WITH_ACUTE('\u017A', 0xFD),
		LATIN_CAPITAL_LETTER_Z_WITH_DOT_ABOVE('\u017B', 0x5A),
		LATIN_SMALL_LETTER_Z_WITH_DOT_ABOVE('\u017C', 0x7A),
		LATIN_CAPITAL_LETTER_Z_WITH_CARON('\u017D', 0xCD),
		LATIN_SMALL_LETTER_Z_WITH_CARON('\u017E', 0xDD),


		/**
		 * Entries from here on lie outside the character range that main scans for gaps, so that
		 * check never covers them.
		 */
		LATIN_CAPITAL_LETTER_G_WITH_CARON('\u01E6', 0xA4),
		LATIN_SMALL_LETTER_G_WITH_CARON('\u01E7', 0x9D),

		GREEK_SMALL_LETTER_ALPHA('\u03B1', 0xA1),
		GREEK_SMALL_LETTER_PI('\u03C0', 0xA8),

		/**
		 * Shares 0x45 with the capital E variants above, so it gets the same msb and lsb as they
		 * do.
		 */
		EURO_SIGN('\u20AC', 0x45),
		/**
		 * The lone semicolon ends the constant list so that the fields and constructor can follow.
		 */
		;

		/**
		 * Key used for the lookup map and for the character checks in main.
		 */
		public char ch;
		/**
		 * Display code as used by the constructor; main scans for codes up to 0xFE and flags any
		 * below 8.
		 */
		public int code;

		private UNICODE_CHARACTERS(char ch, int code) {
			this.ch = ch;
			this.code = code;
		}
	}

	
	/**
	 * Splits code into two halves; masking msb drops everything above bit 7, so only the low eight
	 * bits of code survive. Example: 0xD1 gives msb 0xD and lsb 0x1.
	 */
	LCD_TEXT(char ch, int code)
	{
		this.ch = ch;

		msb = (code >> 4) & 0x0F;
		lsb = (code & 0x0F);
	}

	/**
	 * Uses the character's own value as its code, e.g. 'A' (0x41) gives msb 4 and lsb 1.
	 */
	LCD_TEXT(char ch)
	{
		this(ch, ch);
	}

	/**
	 * Liefert den entsprechenden LCD_TEXT für den UNICODE Charakter zurück.<br>
	 * Wird kein entsprechender Buchstabe gefunden, wird ein Leerzeichen zurückgegeben.
	 */
	public static LCD_TEXT getCh(char ch)
	{
		// The map is checked first, so table entries override the fallback for characters in the
		// 33 to 189 range.
		LCD_TEXT lcd_text = map.get(ch);
		if (lcd_text != null)
		{
			return lcd_text;
		}
		else
		if (ch > ' ' && ch < 190)
		{
			// Characters from '!' (33) to 189 that are not in the table become a fresh instance
			// coded by their own value, e.g. 'z' (0x7A) gives msb 7 and lsb 0xA. Nothing is
			// cached, so each such call returns a new object.
			return new LCD_TEXT(ch);
		}

		// Reached for space itself, for control characters and for unlisted characters of 190 or
		// more, such as U+00BE.
		return CHAR_SPACE;
	}
	
	@Override
	public String toString() {
		// Shows the source character, not the display code.
		return String.valueOf(ch);
	}

	
	/**
	 * Validiert das Mapping.
	 * - Kommen Doppelbelegungen vor?<br>
	 * - Kommen Steuerzeichen vor?<br>
	 * - Kommen Redundanzen (Das Unicode-Zeichen ist exakt der Code) vor?<br>
	 * - Gibt es Unicode-Zeichen, die fehlen?<br> 
	 * - Gibt es Codes, die fehlen?<br>
	 */
	public static void main(String[] args) {
		
		// Keyed by character to spot constants that repeat a character.
		HashMap<Character, UNICODE_CHARACTERS> duplicates = new HashMap<Character, UNICODE_CHARACTERS>();
		// Keyed by code; only presence matters later, so constants sharing a code simply overwrite
		// each other.
		HashMap<Integer, UNICODE_CHARACTERS> codes = new HashMap<Integer, UNICODE_CHARACTERS>();
		for (UNICODE_CHARACTERS ucs : UNICODE_CHARACTERS.values())
		{
			// Any code from 0 to 7 is printed as a warning, with the code shown as four hex
			// digits.
			if (ucs.code < 8)
			{
				System.out.println(String.format("Steuerzeichen! %s (0x%04X)", ucs, ucs.code));
			}
			
			// Ist der Code gleich dem indizierten Zeichen?
			if ((int)ucs.ch == ucs.code)
			{
				// For characters from 33 to 189 such an entry yields the same msb and lsb as
				// getCh's fallback would.
				System.out.println(String.format("Redundant: %s (0x%04X)", ucs, ucs.code));
			}
			
			// A repeated character is reported either way; the two messages separate an exact
			// repeat from a conflicting one, where the map built at class load keeps the later
			// code.
			if (duplicates.containsKey(ucs.ch))
			{
				if (ucs.code == duplicates.get(ucs.ch).code)
				{
					System.out.println(String.format("Doppelt: %s %s", ucs, duplicates.get(ucs.ch)));
				}
				else
				{
					System.out.println(String.format("Doppelt aber ungleich! %s %s", ucs, duplicates.get(ucs.ch)));
				}
			}
			
			// Stored only after the check, so the lookup above sees earlier constants only.
			duplicates.put(ucs.ch, ucs);
			codes.put(ucs.code, ucs);
		}

		// the listed codes are deliberately excluded from the check
		for (int i = 0x80; i <= 0xFE; i++)
		{
			if (
					i != 0x9E && 
					i != 0xA3 &&
					i != 0xA0 && 
					i != 0xA7 &&
					(i < 0xAC || i > 0xAF) && 
					(i < 0xB2 || i > 0xB3) && 
					(i < 0xBC || i > 0xBE) && 
					i != 0xA9 && 
					i != 0xB0 && 
					i != 0xEF && 
					i != 0xFE && 
					(!codes.containsKey(i))
			)
			{
				// %c prints the code value read as a character, next to its two-digit hex form.
				System.out.println(String.format("Denon-Code fehlt: %c (0x%02X)", (char)i, i));
			}
		}

		// Every character from U+00A0 to U+017E must appear as a key, except U+00B2, U+00B3 and
		// U+00BC to U+00BE; for example, U+00B4 passes via ACUTE_ACCENT.
		for (int i = 0xA0; i <= 0x17E; i++)
		{
			if (
					(i < 0xB2 || i > 0xB3) && 
					(i < 0xBC || i > 0xBE) && 
					(!duplicates.containsKey((char)i))
			)
			{
				// %02X sets only a minimum width, so values above 0xFF print with three digits,
				// e.g. 0x17E prints as 17E.
				System.out.println(String.format("Unicode-Zeichen fehlt: %c (0x%02X)", (char)i, i));
			}
		}
	}
	
}
