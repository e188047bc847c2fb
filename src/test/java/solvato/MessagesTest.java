package solvato;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Texts come from res/locales/i18n_<lang>.xml, English filling the gaps (job S5). */
public class MessagesTest {
	private static Locale previous;

	@BeforeClass
	public static void useGerman() throws Exception {
		previous = UIManager.getDefaults().getDefaultLocale();
		UIManager.getDefaults().setDefaultLocale( Locale.GERMAN);
		I18n.getInstance().setLocale( Locale.GERMAN);
	}

	@AfterClass
	public static void restore() throws Exception {
		UIManager.getDefaults().setDefaultLocale( previous);
		I18n.getInstance().setLocale( previous);
	}

	@Test
	public void commaPathLooksUpTheCurrentLanguageAndFallsBackToEnglish() {
		final Messages messages = Messages.getInstance();
		assertEquals( "Übernehmen", messages.getText( "general,jbutton[@id='ok']", true));
		assertEquals( "English from the shipped language file", "Preparing directories...", messages.getText( "splash,message[@id='prepare_dirs']", true));
		assertEquals( "no English fallback asked for", "", messages.getText( "splash/message[@id='prepare_dirs']", false));
		assertEquals( "", messages.getText( "splash/message[@id='absent']", true));
	}

	@Test
	public void localizedButtonGetsTextTooltipAndMnemonic() {
		final JButton button = new JButton();
		Messages.getInstance().localize( button, "general/jbutton[@id='ok']");
		assertEquals( "Übernehmen", button.getText());
		assertEquals( "Annehmen", button.getToolTipText());
		assertEquals( 'O', button.getMnemonic());
		assertEquals( "general/jbutton[@id='ok']", button.getActionCommand());
	}
}
