package com.solvato.util;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Setup routine which sets the various preferences needed by the Installer.
 * 
 */
public class Installer
{

	/**
	 * Three-letter language codes and their matching two-letter language codes.
	 */
	private static final String languageCodes[][];

	static
	{
		languageCodes = (new String[][]
		{
			{ "cat", "ca" }, { "deu", "de" }, { "eng", "en" }, { "fin", "fi" }, { "fra", "fr" }, { "hun", "hu" },
			{ "ita", "it" }, { "jpn", "ja" }, { "ned", "nl" }, { "pol", "pl" }, { "por", "pt" }, { "rom", "ro" },
			{ "rus", "ru" }, { "spa", "es" }, { "svk", "sk" }, { "swe", "sv" }, { "ukr", "uk" }
		});
	}

	/**
	 * This method sets up the preferences needed by the installer.
	 * 
	 * @param args
	 *            optional language code and install path
	 */
	public static void main(String[] args)
	{
		try
		{
			Preferences preferences = Preferences.userRoot().node("com/solvato/preferences");
			preferences.put("ik", "lDJ8txE6G58AHCbZ89iljw==");
			String locale = "en";
			String installPath = ".";
			// Language and install path are stored only when exactly two arguments are given; with
			// any other count g.installpath is left untouched and g.locale becomes "en".
			if (args.length == 2)
			{
				// Locale lowercases the language code, so an argument of "DE" is stored as "de".
				Locale loc = new Locale(args[0]);
				locale = loc.getLanguage();
				installPath = args[1];
				preferences.put("g.installpath", installPath);
			}
			if (locale == null)
				locale = "en";
			preferences.put("g.locale", locale);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when storing the preferences threw. In that case, on a 1.4, 1.5 or 1.6
		// runtime, the error dialog is shown and the process exits with status 0.
		String javaVer = System.getProperty("java.version");
		if (javaVer.startsWith("1.5") || javaVer.startsWith("1.4") || javaVer.startsWith("1.6"))
		{
			showErrorMessage();
			System.exit(0);
		}
	}

	private static Locale getLocaleForISO2(String locale)
	{
		return new Locale(locale);
	}

	
	private static void showErrorMessage(){
		JOptionPane.showMessageDialog(new JFrame("SolvaTo"), "Sorry, SolvaTo couldn't be installed corretly. "
				+"Please note: SolvaTo needs write permissions in the following directory: <home>/.solvato and <home>/.java/.userPrefs/com/solvato");
		
	}
	
	public static String getLicenceKeyFile()
	{
		return getUMUserDirectory() + File.separator + "solvato.um5key";
	}

	public static String getUMUserDirectory()
	{
		// Falls back to "/" when user.home is unset, giving "//.solvato" on Unix.
		String umUserDirectory = System.getProperty("user.home", "/") + File.separator + ".solvato";
		return umUserDirectory;
	}
	/**
	 * Given a three-letter language code, this returns the looked-up Locale.
	 * 
	 * @param locale
	 *            three-letter language code
	 * @return the Locale instance that corresponds to the provided three-letter
	 *         code or null, if no corresponding Locale can be found.
	 */
	public static Locale getLocaleForISO3(String locale)
	{
		// Scans from the last entry down. The three-letter codes are unique, so the order does not
		// change the result. The match ignores case, so "DEU" yields Locale "de"; an unknown or
		// null code yields null.
		for (int i = languageCodes.length; i-- > 0;)
		{
			if (languageCodes[i][0].equalsIgnoreCase(locale))
				return new Locale(languageCodes[i][1]);
		}

		return null;
	}
}
