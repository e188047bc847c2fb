package solvato;

import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.jdom.Element;

/**
 * The i18n catalog. Looks up texts in the locale document that I18n loaded
 * (res/locales/i18n_&lt;lang&gt;.xml, root element &lt;i18n&gt;) and copies them onto components.
 * Paths are XPath expressions relative to the root element, e.g.
 * "general/jbutton[@id='ok']"; commas may stand for slashes ("a,b,c" is "a/b/c").
 * The boolean of the string lookups asks for the English text when the current locale
 * has none.
 */
public class Messages {
	/** Common class logger. */
	private static Logger logger = Logger.getLogger( Messages.class.getName());
	
	/**
	 * Stays null when I18n failed to load; every lookup then finds nothing and the string lookups
	 * return "".
	 */
	private I18n resources = null;

	/**
	 * A load failure is logged and not thrown, so the catalog can always be created.
	 */
	protected Messages() {
		try {
			resources = I18n.getInstance();
		} catch( PropertyFileException e) {
			logger.log( Level.WARNING, "", e);
		}
	}

	/**
	 * The shared catalog; it is the UiDefaultsRegistry, so texts and menu items come from one
	 * place.
	 */
	public static Messages getInstance() {
		// Every accessor below returns this same object, so texts and menus share one loaded
		// document.
		return UiDefaultsRegistry.getInstance();
	}

	public static Messages getDefault() { return getInstance(); }
	public static Messages getDefaults() { return getInstance(); }
	public static Messages getMessages() { return getInstance(); }
	public static Messages getRegistry() { return getInstance(); }
	public static Messages getTextLookup() { return getInstance(); }
	public static Messages getTranslations() { return getInstance(); }
	public static Messages getLocalizer() { return getInstance(); }
	public static Messages current() { return getInstance(); }

	/**
	 * Makes sure the catalog is loaded.
	 */
	public static void load() { getInstance(); }
	public static void initDefaults() { getInstance(); }

	// ------------------------------------------------------------------ lookups

	/**
	 * @return the element at the path in the current locale, or null
	 */
	private Element select( String path) {
		// A missing document, root or path gives null rather than an exception.
		if( resources == null || resources.getRootElement() == null || path == null)
			return null;
		return XPathHelper.selectPath( resources.getRootElement(), path);
	}

	/**
	 * @return the element at the path; when the current locale lacks it and fallback is set,
	 *         the element of the English document
	 */
	private synchronized Element find( String path, boolean fallback) {
		// The method is synchronized because the fallback switches the locale of the shared I18n;
		// without the lock, a parallel lookup could read the English document.
		Element element = select( path);
		if( element == null && fallback && resources != null) {
			// The switch lasts only for the one select call below.
			resources.setLocale( Locale.ENGLISH);
			try {
				element = select( path);
			} finally {
				// The locale restored is the UIManager default locale, not the locale that was
				// active before the switch.
				resources.setLocale( UIManager.getDefaults().getDefaultLocale());
			}
			// The element belongs to the English document, which stays valid after the switch.
		}
		// A missing entry is logged only at FINE, so it is silent at the default log level.
		if( element == null)
			logger.fine( "I18n: missing element " + path);
		return element;
	}

	/**
	 * The text of an entry: its "text" child, else its "label" child, else its own text.
	 */
	private static String textOf( Element element) {
		if( element == null)
			return null;
		// The lookup tries the text child, then the label child, then the element's own text.
		// Normalizing collapses inner whitespace, so line breaks in the XML become single spaces.
		String text = element.getChildTextNormalize( "text");
		if( text == null)
			text = element.getChildTextNormalize( "label");
		// An element with no text and neither child yields "", not null.
		if( text == null)
			text = element.getTextNormalize();
		return text;
	}

	/**
	 * "[b]Hi[/b]" becomes "&lt;b&gt;Hi&lt;/b&gt;", so markup can be written without escaping.
	 */
	private static String convertBrackets( String s) {
		// Every bracket is replaced, so a text cannot show a literal "[" or "]". For example, "
		// [i]x[/i] " becomes "<i>x</i>".
		return s.trim().replaceAll( "\\[", "<").replaceAll( "\\]", ">");
	}

	/**
	 * @return the translated text at the path, or "" when there is none
	 */
	public String getText( String path, boolean fallback) {
		final String text = textOf( find( path, fallback));
		// Never returns null; callers can use the result directly.
		return text == null ? "" : convertBrackets( text);
	}

	/**
	 * The one-argument forms always fall back to English.
	 */
	public String getText( String path) { return getText( path, true); }
	public String getString( String path) { return getText( path, true); }
	public String getString( String path, boolean fallback) { return getText( path, fallback); }
	public String getMessage( String path, boolean fallback) { return getText( path, fallback); }
	public String getTitle( String path, boolean fallback) { return getText( path, fallback); }
	public String get( String path, boolean fallback) { return getText( path, fallback); }
	public String translate( String path, boolean fallback) { return getText( path, fallback); }
	public String lookupText( String path, boolean fallback) { return getText( path, fallback); }
	public String lookup( String path, boolean fallback) { return getText( path, fallback); }
	public String getTranslatedText( String path) { return getText( path, true); }

	/**
	 * Looks the entry up once, so the locale document is loaded before it is first shown.
	 */
	public void preload( String path) { getText( path, true); }
	/**
	 * This only looks the entry up and applies nothing to any component.
	 */
	public void applyStyle( String path) { preload( path); }

	/**
	 * @return a translation holder whose text field holds the text at the path
	 */
	public SwingInvoker getEntry( String path) {
		final SwingInvoker entry = new SwingInvoker();
		// Only the text field of the holder is filled.
		entry.text = getText( path, true);
		return entry;
	}

	public SwingInvoker getElement( String path) { return getEntry( path); }
	public SwingInvoker getNode( String path) { return getEntry( path); }
	public SwingInvoker lookup( String path) { return getEntry( path); }

	// ------------------------------------------------------------------ components

	/**
	 * Copies text, tooltip and mnemonic of the entry at the path onto the component. Buttons
	 * also get the path as action command and name. A missing entry leaves the component as
	 * it is.
	 */
	public void localize( JComponent component, String path) {
		if( component == null)
			return;
		// Name and action command are set before the lookup, so they are set even when the entry
		// is missing.
		component.setName( path);
		if( component instanceof AbstractButton)
			((AbstractButton) component).setActionCommand( path);

		final Element element = find( path, true);
		if( element == null)
			return;

		// Can be "" for an element without text, and then the button or label is blanked.
		final String text = textOf( element);
		// The tooltip comes from the "tt" child, trimmed but not normalized, and it applies to
		// every component type.
		final String toolTip = element.getChildTextTrim( "tt");
		if( component instanceof AbstractButton) {
			final AbstractButton button = ( AbstractButton) component;
			if( text != null)
				button.setText( text);
			// The mnemonic is the first character of the "sc" attribute. For example, sc="Save"
			// gives 'S'.
			final String symbol = element.getAttributeValue( "sc");
			if( symbol != null && symbol.length() > 0)
				button.setMnemonic( symbol.charAt( 0));
		}
		else if( component instanceof JLabel) {
			if( text != null)
				(( JLabel) component).setText( text);
		}
		else if( component instanceof JTextComponent) {
			// Text components take only the "text" child, with no label or own-text fallback and
			// no bracket conversion.
			final String fieldText = element.getChildTextTrim( "text");
			if( fieldText != null)
				(( JTextComponent) component).setText( fieldText);
			final String prompt = element.getChildTextTrim( "prompt");
			// The prompt is used only by SearchTextField; other text components ignore it.
			if( prompt != null && component instanceof SearchTextField)
				(( SearchTextField) component).setHintText( prompt);
		}
		if( toolTip != null)
			component.setToolTipText( toolTip);
	}

	public void localizeButton( JComponent c, String path) { localize( c, path); }
	public void localizeLabel( JComponent c, String path) { localize( c, path); }
	public void localizeCheckBox( JComponent c, String path) { localize( c, path); }
	/**
	 * The fallback argument is not passed on; localize always falls back to English.
	 */
	public void localizeCheckBox( JComponent c, String path, boolean fallback) { localize( c, path); }
	public void localizeAction( JComponent c, String path) { localize( c, path); }
	public void bind( JComponent c, String path) { localize( c, path); }
	public void bindButton( JComponent c, String path) { localize( c, path); }
	public void bindText( JComponent c, String path) { localize( c, path); }
	public void bindLabel( JComponent c, String path) { localize( c, path); }
	public void bindToPath( JComponent c, String path) { localize( c, path); }
	public void register( JComponent c, String path) { localize( c, path); }
	public void registerButton( JComponent c, String path) { localize( c, path); }
	public void registerLabel( JComponent c, String path) { localize( c, path); }
	public void registerComponent( JComponent c, String path) { localize( c, path); }
	public void registerAndRefresh( JComponent c, String path) { localize( c, path); }
	public void translate( JComponent c, String path) { localize( c, path); }
	public void translateButton( JComponent c, String path) { localize( c, path); }
	public void applyText( JComponent c, String path) { localize( c, path); }
	public void applyTexts( JComponent c, String path) { localize( c, path); }
	public void applyMessage( JComponent c, String path) { localize( c, path); }
	public void applyLabel( JComponent c, String path) { localize( c, path); }
	public void applyButton( JComponent c, String path) { localize( c, path); }
	public void applyButtonText( JComponent c, String path) { localize( c, path); }
	public void applyButtonSkin( JComponent c, String path) { localize( c, path); }
	public void applyLocalized( JComponent c, String path) { localize( c, path); }
	public void configure( JComponent c, String path) { localize( c, path); }
	public void configureItem( JComponent c, String path) { localize( c, path); }

	/**
	 * @return a new button showing the entry at the path
	 */
	public ShortcutMenuItem createButton( String path) {
		final ShortcutMenuItem button = new ShortcutMenuItem();
		// The path becomes the button's name and action command even when no entry exists for it.
		localize( button, path);
		return button;
	}

	public ShortcutMenuItem getButton( String path) { return createButton( path); }

	/**
	 * @return a new label showing the entry at the path
	 */
	public TextLabel createLabel( String path) {
		final TextLabel label = new TextLabel();
		localize( label, path);
		return label;
	}

	// ------------------------------------------------------------------ menus

	/**
	 * Fills the menu with the items described at the path; each item fires its id as action
	 * command to the listener.
	 */
	public void registerMenu( String path, JPopupMenu menu, ActionListener listener) {
		// Menu building is done by Localizer; this class only forwards to it.
		Localizer.getInstance().buildSwingPopupMenu( path, menu, listener);
	}

	/**
	 * This is the AWT counterpart for java.awt.PopupMenu.
	 */
	public void registerMenu( String path, PopupMenu menu, ActionListener listener) {
		Localizer.getInstance().buildAwtPopupMenu( path, menu, listener);
	}

	public void register( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void registerPopupMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void populateMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void buildPopupMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void loadMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void buildMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void installPopupMenu( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }
	public void localize( String path, JPopupMenu menu, ActionListener listener) { registerMenu( path, menu, listener); }

	/**
	 * @return the item of the menu whose name is the given id, or null
	 */
	public JMenuItem findMenuItem( JPopupMenu menu, String name) {
		return Localizer.getInstance().findMenuItem( menu, name);
	}

	public JMenuItem getMenuItem( JPopupMenu menu, String name) { return findMenuItem( menu, name); }
	public JMenuItem findItem( JPopupMenu menu, String name) { return findMenuItem( menu, name); }

	public void setMenuItemEnabled( JPopupMenu menu, String name, boolean enabled) {
		Localizer.getInstance().setMenuItemEnabled( menu, name, enabled);
	}

	public void setItemEnabled( JPopupMenu menu, String name, boolean enabled) { setMenuItemEnabled( menu, name, enabled); }
	public void setMenuItemState( JPopupMenu menu, String name, boolean enabled) { setMenuItemEnabled( menu, name, enabled); }

	public void setItemVisible( JPopupMenu menu, String name, boolean visible) {
		Localizer.getInstance().setMenuComponentVisible( menu, name, visible);
	}
}
