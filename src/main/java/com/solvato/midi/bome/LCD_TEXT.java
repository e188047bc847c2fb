/*
 * Maps single display characters to pairs of integer codes for text shown on a device display.
 * Each constant holds its character string and two ints, msb and lsb. A static lookup table built
 * from all constants turns one character of a string into its constant. Characters without an
 * entry fall back to the space constant, so any string can be sent character by character without
 * a failed lookup.
 */
package com.solvato.midi.bome;

import java.util.HashMap;

public enum LCD_TEXT {

	// Capital Letters
	CHAR_A("A", 0x04, 0x01),
	CHAR_B("B", 0x04, 0x02),
	CHAR_C("C", 0x04, 0x03),
	CHAR_D("D", 0x04, 0x04),
	CHAR_E("E", 0x04, 0x05),
	CHAR_F("F", 0x04, 0x06), 
	CHAR_G("G", 0x04, 0x07),
	CHAR_H("H", 0x04, 0x08),
	CHAR_I("I", 0x04, 0x09),
	CHAR_J("J", 0x04, 0x0a),
	CHAR_K("K", 0x04, 0x0b),
	CHAR_L("L", 0x04, 0x0c),
	CHAR_M("M", 0x04, 0x0d),
	CHAR_N("N", 0x04, 0x0e),
	CHAR_O("O", 0x04, 0x0f),
	CHAR_P("P", 0x05, 0x00),
	CHAR_Q("Q", 0x05, 0x01),
	CHAR_R("R", 0x05, 0x02),
	CHAR_S("S", 0x05, 0x03),
	CHAR_T("T", 0x05, 0x04),
	CHAR_U("U", 0x05, 0x05),
	CHAR_V("V", 0x05, 0x06),
	CHAR_W("W", 0x05, 0x07),
	CHAR_X("X", 0x05, 0x08),
	CHAR_Y("Y", 0x05, 0x09),
	CHAR_Z("Z", 0x05, 0x0a),
	// Letters
	CHAR_a("a", 0x06, 0x01),
	CHAR_b("b", 0x06, 0x02),
	CHAR_c("c", 0x06, 0x03),
	CHAR_d("d", 0x06, 0x04),
	CHAR_e("e", 0x06, 0x05),
	CHAR_f("f", 0x06, 0x06),
	CHAR_g("g", 0x06, 0x07),
	CHAR_h("h", 0x06, 0x08),
	CHAR_i("i", 0x06, 0x09),
	CHAR_j("j", 0x06, 0x0a),
	CHAR_k("k", 0x06, 0x0b),
	CHAR_l("l", 0x06, 0x0c),
	CHAR_m("m", 0x06, 0x0d),
	CHAR_n("n", 0x06, 0x0e),
	CHAR_o("o", 0x06, 0x0f),
	CHAR_p("p", 0x07, 0x00),
	CHAR_q("q", 0x07, 0x01),
	CHAR_r("r", 0x07, 0x02),
	CHAR_s("s", 0x07, 0x03),
	CHAR_t("t", 0x07, 0x04),
	CHAR_u("u", 0x07, 0x05),
	CHAR_v("v", 0x07, 0x06),
	CHAR_w("w", 0x07, 0x07),
	CHAR_x("x", 0x07, 0x08),
	CHAR_y("y", 0x07, 0x09),
	CHAR_z("z", 0x07, 0x0a),
	// Special Letters
	CHAR_ae("ä", 0x09, 0x01),
	CHAR_AE("Ä", 0x0d, 0x01),
	CHAR_ue("ü", 0x09, 0x09),
	CHAR_UE("Ü", 0x0d, 0x09),
	CHAR_oe("ö", 0x09, 0x07),
	CHAR_OE("Ö", 0x0d, 0x07),
	// Digits
	CHAR_1("1", 0x03, 0x01), 
	CHAR_2("2", 0x03, 0x02), 
	CHAR_3("3", 0x03, 0x03), 
	CHAR_4("4", 0x03, 0x04), 
	CHAR_5("5", 0x03, 0x05), 
	CHAR_6("6", 0x03, 0x06), 
	CHAR_7("7", 0x03, 0x07), 
	CHAR_8("8", 0x03, 0x08), 
	CHAR_9("9", 0x03, 0x09), 
	CHAR_0("0", 0x03, 0x00),
	// Special Chars
	CHAR_HYPHEN("-", 0x02, 0x0d), 	
	CHAR_SPACE(" ", 0x01, 0x00), 
	CHAR_COMMA(",", 0x02, 0x0c), 
	CHAR_AND("&", 0x02, 0x06), 
	CHAR_DOUBLE_POINT(":", 0x03, 0x0a), 
	CHAR_BRACKET_OPEN("(", 0x02, 0x08), 
	CHAR_BRACKET_CLOSE(")", 0x02, 0x09), 
	CHAR_STAR("*", 0x02, 0x0a), 
	CHAR_PLUS("+", 0x02, 0x0b), 
	CHAR_QUESTION_MARK("?", 0x03, 0x0f), 
	CHAR_EQUALS("=", 0x03, 0x0d);
	
	/**
	 * High and low code values for this character; they are public and non-final, so callers read
	 * them directly.
	 */
	public int msb;
	public int lsb;
	public String ch;

	
	private LCD_TEXT(String string, int msb, int lsb)
	{
		this.ch = string;
		this.msb = msb;
		this.lsb = lsb;
	}
	
	/**
	 * Raw map from each constant's ch string to the constant. Enum constants are created before
	 * this static initializer runs, so values() is already complete here. Every ch string differs,
	 * so no put overwrites another.
	 */
	public static HashMap map = new HashMap(LCD_TEXT.values().length);
	static {
		for (LCD_TEXT c : LCD_TEXT.values()) {
			map.put(c.ch, c);
		}
	}
	
	/**
	 * Looks up one character by its string, for example "A" gives CHAR_A. An unlisted string such
	 * as "ß", a multi-character string or null finds no entry and yields CHAR_SPACE, so the result
	 * is never null.
	 */
	public static LCD_TEXT getCh(String s) 
	{
		LCD_TEXT c = (LCD_TEXT) map.get(s);
		if (c == null) {
			c = CHAR_SPACE;
		}
		return c;
	}
	
	/**
	 * Returns the bare character so constants concatenate into readable text.
	 */
	@Override
	public final String toString() {
		return ch;
	}
}
