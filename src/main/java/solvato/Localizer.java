/*
 * Fills Swing and AWT components with localized text, tooltips and mnemonics taken from XML
 * elements looked up by path in a shared I18n resource. Most apply methods make a second attempt
 * after switching the shared resource to English, then switch it back to the UIManager default
 * locale. Menus are built recursively from XML child elements, and each item's id becomes its name
 * and action command. The find and set helpers later locate items by that name. The translated
 * text getters turn square brackets into angle brackets.
 */
package solvato;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class Localizer
{
	/**
	 * Singleton created lazily by getInstance on its first call; the public constructor also
	 * allows separate instances.
	 */
	private static Localizer instance = null;
	
	public static Localizer getInstance()
	{
		if (instance == null)
			instance = new Localizer();
		return instance;
	}
	/**
	 * Locale used for the second attempt whenever a first lookup yields no element or no text.
	 */
	private static Locale fallbackLocale = Locale.ENGLISH;
	/**
	 * Shared translation source whose locale is switched by the fallback passes, so every lookup
	 * between a switch and a restore uses English.
	 */
	private I18n resources = null;
	private Logger log = Logger.getLogger(getClass().getName());
	private boolean initialized = false;
	
	
	/**
	 * If I18n cannot be obtained, the exception is only logged and resources remains null.
	 */
	public Localizer()
	{
		try
		{
			resources = I18n.getInstance();
		}
		catch( PropertyFileException exception )
		{
			log.log( Level.WARNING, "", exception ); 
		}

	}
	
	/**
	 * Creates a button and fills it with the English fallback enabled, reading the element's
	 * "text" child.
	 */
	public final JButton createButton( String elementId)
	{
		JButton button = new JButton();
		applyButtonWithFallback( button, elementId, true);
		return button;
	}

	
	/**
	 * Reads a "label" child, not "text", through selectPath. Any failure ends the method silently,
	 * with no fallback, and leaves whatever settings ran before it.
	 */
	public final void applyButton( AbstractButton button, String elementId )
	{
		button.setActionCommand( elementId );
		button.setName( elementId );
		try
		{
			Element element = XPathHelper.selectPath( resources.getRootElement(), elementId);
			button.setText( element.getChildTextTrim( "label" ) );
			button.setToolTipText( element.getChildTextTrim( "tt" ) );
			// An absent "sc" attribute throws here, and the catch block absorbs it, so the button
			// keeps no mnemonic.
			button.setMnemonic( element.getAttribute("sc").getValue().charAt(0) );
		}
		catch (Exception e)
		{
		}

	}

	
	/**
	 * Same behaviour as createButton, but applied to an existing button of any AbstractButton
	 * type.
	 */
	public final void localizeButton( AbstractButton button, String elementId )
	{
		applyButtonWithFallback( button, elementId, true );
	}
	

	/**
	 * The fallback flag allows at most one retry: the recursive call passes false, so a text
	 * missing in English too leaves the button's text null.
	 */
	private void applyButtonWithFallback( AbstractButton button, String elementId, boolean fallback )
	{
		if( button == null )
			return;
		
		boolean fallbackRequired = false;
		
		button.setActionCommand( elementId );
		button.setName( elementId );
		Element element = null;
		if ( (element = XPathHelper.findElement( resources.getRootElement(), elementId )) != null)
		{
			try
			{
				String text = element.getChildTextTrim( "text" );
				// Text is set even when null, so a missing "text" child clears any earlier text
				// until the English pass replaces it.
				button.setText( text );
				if( text == null )
					fallbackRequired = true; //text must be supplied, fallback to english
			}
			catch (Exception e1)
			{
				fallbackRequired = true; //text must be supplied, fallback to english
			}

			try
			{
				String toolTip = null;
				if( (toolTip = element.getChildTextTrim( "tt" )) != null )
					button.setToolTipText(toolTip);
			}
			catch (Exception e)
			{
			}
			
			try
			{
				String symbol = null;
				// Only the first character of the "sc" value becomes the mnemonic; an empty value
				// throws and is ignored by the catch.
				if( (symbol = element.getAttributeValue("sc")) != null)
					button.setMnemonic(symbol.charAt(0));
			}
			catch (Exception e)
			{
			}
			
		}
		else
		{
			fallbackRequired = true; //no element, fallback to english
		}
			
		// The locale is restored only after the English pass returns. Later lookups depend on this
		// order, because the locale is shared.
		if( fallbackRequired && fallback )
		{
			useFallbackLocale();
			applyButtonWithFallback( button, elementId, false );
			restoreDefaultLocale();
		}
}
	

	public final void applyCheckBox( JCheckBox button, String elementId )
	{
		applyCheckBoxWithFallback( button, elementId, true );
	}
	

	
	/**
	 * Unlike the other fallback methods, this one is public and reads a "label" child. The name
	 * and action command are set only when the element exists.
	 */
	public final void applyCheckBoxWithFallback( JCheckBox button, String elementId, boolean fallback )
	{
		if( button == null )
			return;

		boolean fallbackRequired = false;
		
		Element element = null;
		if ((element = XPathHelper.findElement( resources.getRootElement(), elementId )) == null)
		{
			fallbackRequired = true; //no element, fallback to english
		}
		else
		{
			String text = null;
			String toolTip = null;
			Attribute symbol = null;

			button.setActionCommand( elementId );
			button.setName( elementId );
			// A missing "label" child leaves the existing text and asks for the English pass.
			if( (text = element.getChildTextTrim( "label" )) != null)
				button.setText( text );
			else
				fallbackRequired = true; //at least, the text element must be supplied. fallback to english

			if( (toolTip = element.getChildTextTrim( "tt" )) != null)
				button.setToolTipText(toolTip);

			if( (symbol = element.getAttribute("sc")) != null)
				button.setMnemonic(symbol.getValue().charAt(0));

		}
		
		if( fallbackRequired && fallback )
		{
			useFallbackLocale();
			applyCheckBoxWithFallback( button, elementId, false );
			restoreDefaultLocale();
		}
}
	
	
	/**
	 * Uses localizeLabel, so created labels read the "label" child and get no English fallback.
	 */
	public final JLabel createLabel( String elementId )
	{
		JLabel label = new JLabel();
		localizeLabel( label, elementId );
		
		return label;
	}

	
	public final void applyLabel( JLabel label, String elementId )
	{
		applyLabelWithFallback( label, elementId, true );
	}
	

	
	/**
	 * Reads the "text" child and, unlike the button version, logs exceptions and missing elements.
	 */
	private void applyLabelWithFallback( JLabel label, String elementId, boolean fallback )
	{
		if( label == null )
			return;
		
		boolean fallbackRequired = false;
		
		label.setName( elementId );
		Element element = null;
		if ((element = XPathHelper.findElement( resources.getRootElement(), elementId )) != null)
		{
			try
			{
				String text = element.getChildTextTrim( "text" );
				label.setText( text );
				if( text == null )
					fallbackRequired = true; //text must be supplied, fallback to english
			}
			catch (Exception e)
			{
				log.log( Level.WARNING, "", e ); 
				fallbackRequired = true; //text must be supplied, fallback to english
			}

			try
			{
				label.setToolTipText( element.getChildTextTrim( "tt" ) );
			}
			catch (Exception e)
			{
			}
			
		}
		else
		{
			log.warning( "I18n-Error: Missing element " + elementId );
			// For example, a missing "a/b" element shows "a/b" as the label text. The English pass
			// then overwrites it if English has the element.
			label.setText( elementId ); //display at least originalId
			fallbackRequired = true; //no element, fallback to english
		}
	
		if( fallbackRequired && fallback )
		{
			useFallbackLocale();
			applyLabelWithFallback( label, elementId, false );
			restoreDefaultLocale();
		}
	}
	

	/**
	 * No fallback: if the element is not found, the exception is printed and the label keeps only
	 * its new name.
	 */
	public final void localizeLabel( JLabel label, String elementId )
	{
		label.setName( elementId );
		try
		{
			Element element = XPathHelper.selectPath( resources.getRootElement(), elementId );
			label.setText( element.getChildTextTrim( "label" ) );
			label.setToolTipText( element.getChildTextTrim( "tt" ) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Switches the shared resource for every caller until restoreDefaultLocale runs.
	 */
	private void useFallbackLocale()
	{
		log.info( String.format( "Use fallback translation %s", fallbackLocale ) );
		resources.setLocale( fallbackLocale );
	}
	
	
	/**
	 * Sets the UIManager default locale, which need not be the locale that was active before the
	 * switch.
	 */
	private void restoreDefaultLocale()
	{
		resources.setLocale( UIManager.getDefaults().getDefaultLocale() );
	}
	
	
	public final void applyTextField( JTextField field, String elementId )
	{
		applyTextFieldWithFallback( field, elementId, true );
	}
	

	
	/**
	 * Same text and tooltip flow as the label version, with no text written when the element is
	 * missing.
	 */
	private void applyTextFieldWithFallback( JTextField field, String elementId, boolean fallback )
	{
		if( field == null )
			return;
		
		boolean fallbackRequired = false;
		
		field.setName( elementId );
		Element element = null;
		if ((element = XPathHelper.findElement( resources.getRootElement(), elementId )) != null)
		{
			try
			{
				String text = element.getChildTextTrim( "text" );
				field.setText( text );
				if( text == null )
					fallbackRequired = true; //text must be supplied, fallback to english
			}
			catch (Exception e)
			{
				fallbackRequired = true; //text must be supplied, fallback to english
			}

			try
			{
				field.setToolTipText( element.getChildTextTrim( "tt" ) );
			}
			catch (Exception e)
			{
			}
			
			// Search fields also get their hint from a "prompt" child; an exception there also
			// triggers the English pass.
			if( field instanceof SearchTextField )
			{
				try
				{
					((SearchTextField) field).setHintText( element.getChildTextTrim( "prompt" ) );
				}
				catch (Exception e)
				{
					fallbackRequired = true; //text must be supplied, fallback to english
				}
			}
			
		}
		else
		{
			log.warning( "I18n-Error: Missing element " + elementId );
			fallbackRequired = true; //no element, fallback to english
		}
	
		if( fallbackRequired && fallback )
		{
			useFallbackLocale();
			applyTextFieldWithFallback( field, elementId, false );
			restoreDefaultLocale();
		}
	}
	
	
	/**
	 * Top-level entry: a null element list makes the builder read the children of the element at
	 * elementId.
	 */
	public final void buildSwingPopupMenu( String elementId, JPopupMenu popupMenu, ActionListener actionListener )
	{
		buildSwingMenuItems( elementId, popupMenu, null, actionListener );
	}
	
	/**
	 * AWT counterpart of buildSwingPopupMenu; the popup is passed as the Menu it extends.
	 */
	public final void buildAwtPopupMenu( String elementId, PopupMenu popupMenu, ActionListener actionListener )
	{
		buildAwtMenuItems( elementId, popupMenu, null, actionListener );
	}
	
	/**
	 * Recursively create the menu items from the xml-definitions
	 */
	private void buildSwingMenuItems( String elementId, JComponent addTo, List elements, ActionListener actionListener )
	{
		// Only the top-level call looks up elementId. Recursive calls pass a subelements list, so
		// elementId is carried but unused there.
		if( elements == null )
		{
			Element element = null;
			if ( (element = XPathHelper.findElement( resources.getRootElement(), elementId )) != null)
			{
				elements = element.getChildren();
			}
			else
			{
				log.warning( "I18n-Error: Missing element " + elementId );
				return;
			}
		}

		for( Iterator<Element> iterator = elements.iterator(); iterator.hasNext(); ) 
		{
		    Element itemElement = iterator.next();
		    String elementName = null;
		    try { elementName = itemElement.getName(); }catch (Exception e) {}

		    
			//if this attribute is specified, only consider this item for the relevant OS
			String forOS = itemElement.getAttributeValue( "os" );
			// Items marked "win", "mac" or "linux" are skipped on other systems. Any other value,
			// or no attribute, keeps the item.
			if( forOS != null )
			{
				if( (forOS.equals("win") && !OperatingSystem.isWindows()) || 
					(forOS.equals("mac") && !OperatingSystem.isMac())     ||
					(forOS.equals("linux") && !OperatingSystem.isLinux()) )
				{
					continue; //dont' consider item for OS that does not currently run
				}
			}
			
		    // Item kinds are chosen by element name: jmenu, jmenuitem, jcheckboxmenuitem and
		    // separator; other names add nothing.
		    if( elementName != null && elementName.equals("jmenu") )
		    {
		    	AdaptiveMenu menu = new AdaptiveMenu();
		    	
		    	//the defaultHidden attribute is only parsed, its value is not applied
		    	Attribute defaultHiddenAttr = itemElement.getAttribute("defaultHidden");
		    	if( defaultHiddenAttr != null )
		    	{
		    		try
		    		{
		    			boolean defaultHidden = defaultHiddenAttr.getBooleanValue();
		    		}
		    		catch( DataConversionException e ) {log.log( Level.WARNING, "", e ); }
		    	}
		    	
		    	try
		    	{
		    		menu.setText( itemElement.getChildTextTrim( "label" ) );
		    		
		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		if( symbolAttribute != null )
		    			menu.setMnemonic(symbolAttribute.getValue().charAt(0));
		    		
		    	}
		    	catch (Exception e) {}
		    	try { menu.setToolTipText( itemElement.getChildTextTrim( "tt" ) ); }catch (Exception e) { log.log( Level.WARNING, "", e );}
		    	try {
		    		Attribute enabledAttr = itemElement.getAttribute("enabled");
		    		if( enabledAttr != null )
		    			menu.setEnabled( enabledAttr.getBooleanValue() );
		    	} catch( DataConversionException e ) { log.log( Level.WARNING, "", e ); }
		    	menu.addActionListener( actionListener );
		    	// The id attribute becomes both the action command and the component name, and
		    	// findComponent and findMenuItem search by that name later.
		    	menu.setActionCommand( itemElement.getAttributeValue("id") );
		    	menu.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menu );

		    	//recursively add the submenu items
				Element subElements = null;
				// The submenu's children are added to the new menu by recursion, so nesting depth
				// follows the XML.
				if( (subElements = itemElement.getChild("subelements")) != null )
					buildSwingMenuItems( elementId, menu, subElements.getChildren(), actionListener);

		    }
		    else if( elementName != null && elementName.equals("jmenuitem") )
		    {
		    	Controller menuItem = new Controller();
		    	// One try covers label, mnemonic, tooltip, enabled and defaultHidden in that
		    	// order. A bad "enabled" value skips the later steps, but the listener, id and
		    	// adding still happen.
		    	try
		    	{
		    		menuItem.setText( itemElement.getChildTextTrim( "label" ) );

		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		if( symbolAttribute != null )
		    			menuItem.setMnemonic(symbolAttribute.getValue().charAt(0));
		    		
		    		menuItem.setToolTipText( itemElement.getChildTextTrim( "tt" ) );

			    	Attribute enabledAttr = itemElement.getAttribute("enabled");
			    	if( enabledAttr != null )
			    		menuItem.setEnabled( enabledAttr.getBooleanValue() );

			    	//the defaultHidden attribute is only parsed, its value is not applied
			    	Attribute defaultHiddenAttr = itemElement.getAttribute("defaultHidden");
			    	if( defaultHiddenAttr != null )
			    	{
			    		boolean defaultHidden = defaultHiddenAttr.getBooleanValue();
			    	}

		    	}
		    	catch (Exception e) {}
		    	menuItem.addActionListener( actionListener );
		    	menuItem.setActionCommand( itemElement.getAttributeValue("id") );
		    	menuItem.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menuItem );
		    }
		    else if( elementName != null && elementName.equals("jcheckboxmenuitem") )
		    {
		    	JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
		    	try
		    	{
		    		menuItem.setText( itemElement.getChildTextTrim( "label" ) );

		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		if( symbolAttribute != null )
		    			menuItem.setMnemonic(symbolAttribute.getValue().charAt(0));
		    		
		    		menuItem.setToolTipText( itemElement.getChildTextTrim( "tt" ) );
			    	Attribute enabledAttr = itemElement.getAttribute("enabled");
			    	if( enabledAttr != null )
			    		menuItem.setEnabled( enabledAttr.getBooleanValue() );
		    	}
		    	catch (Exception e) {}
		    	menuItem.addActionListener( actionListener );
		    	menuItem.setActionCommand( itemElement.getAttributeValue("id") );
		    	menuItem.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menuItem );
		    }
		    else if( elementName != null && elementName.equals("separator") )
		    {
		    	// Separators are added only when the target is a JMenu or a JPopupMenu.
		    	if( addTo instanceof JMenu )
		    	{
		    		JMenu menu = (JMenu) addTo;
		    		menu.addSeparator();
		    	}
		    	else if( addTo instanceof JPopupMenu )
		    	{
		    		JPopupMenu menu = (JPopupMenu) addTo;
		    		menu.addSeparator();
		    	}
		    }
		    
		}
	}
	
	/**
	 * Recursively create the AWT menu items from the xml-definitions
	 */
	private void buildAwtMenuItems( String elementId, Menu addTo, List elements, ActionListener actionListener )
	{
		// Same top-level lookup as the Swing builder; the recursive calls pass the subelements
		// list instead.
		if( elements == null )
		{
			Element element = null;
			if ( (element = XPathHelper.findElement( resources.getRootElement(), elementId )) != null)
			{
				elements = element.getChildren();
			}
			else
			{
				log.warning( "I18n-Error: Missing element " + elementId );
				return;
			}
		}

		for( Iterator<Element> iterator = elements.iterator(); iterator.hasNext(); ) 
		{
		    Element itemElement = iterator.next();
		    String elementName = null;
		    try { elementName = itemElement.getName(); }catch (Exception e) {}

		    
			//if this attribute is specified, only consider this item for the relevant OS
			String forOS = itemElement.getAttributeValue( "os" );
			if( forOS != null )
			{
				if( (forOS.equals("win") && !OperatingSystem.isWindows()) || 
					(forOS.equals("mac") && !OperatingSystem.isMac())     ||
					(forOS.equals("linux") && !OperatingSystem.isLinux()) )
				{
					continue; //dont' consider item for OS that does not currently run
				}
			}
			
		    if( elementName != null && elementName.equals("jmenu") )
		    {
		    	Menu menu = new Menu();
		    	
		    	try
		    	{
		    		menu.setLabel( itemElement.getChildTextTrim( "label" ) );
		    		
		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		// In AWT the "sc" character becomes a keyboard shortcut, not a mnemonic.
		    		if( symbolAttribute != null )
		    			menu.setShortcut(new MenuShortcut( symbolAttribute.getValue().charAt(0)) );
		    		
		    	}
		    	catch ( Exception e ) {}
		    	try {
		    		Attribute enabledAttr = itemElement.getAttribute("enabled");
		    		if( enabledAttr != null )
		    			menu.setEnabled( enabledAttr.getBooleanValue() );
		    	} catch( DataConversionException e ) { log.log( Level.WARNING, "", e ); }
		    	menu.addActionListener( actionListener );
		    	menu.setActionCommand( itemElement.getAttributeValue("id") );
		    	menu.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menu );

		    	//recursively add the submenu items
				Element subElements = null;
				if( (subElements = itemElement.getChild("subelements")) != null )
					buildAwtMenuItems( elementId, menu, subElements.getChildren(), actionListener);

		    }
		    else if( elementName != null && elementName.equals("jmenuitem") )
		    {
		    	MenuItem menuItem = new MenuItem();
		    	try 
		    	{
		    		menuItem.setLabel( itemElement.getChildTextTrim( "label" ) );

		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		if( symbolAttribute != null )
		    			menuItem.setShortcut( new MenuShortcut( symbolAttribute.getValue().charAt(0)) );

			    	Attribute enabledAttr = itemElement.getAttribute("enabled");
			    	if( enabledAttr != null )
			    		menuItem.setEnabled( enabledAttr.getBooleanValue() );

		    	} catch ( Exception e ) {}
		    	menuItem.addActionListener( actionListener );
		    	menuItem.setActionCommand( itemElement.getAttributeValue("id") );
		    	menuItem.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menuItem );
		    }
		    else if( elementName != null && elementName.equals("jcheckboxmenuitem") )
		    {
		    	CheckboxMenuItem menuItem = new CheckboxMenuItem();
		    	try
		    	{
		    		menuItem.setLabel( itemElement.getChildTextTrim( "label" ) );

		    		Attribute symbolAttribute = itemElement.getAttribute("sc");
		    		if( symbolAttribute != null )
		    			menuItem.setShortcut( new MenuShortcut( symbolAttribute.getValue().charAt(0)) );
		    		
			    	Attribute enabledAttr = itemElement.getAttribute("enabled");
			    	if( enabledAttr != null )
			    		menuItem.setEnabled( enabledAttr.getBooleanValue() );
		    	}
		    	catch (Exception e) {}
		    	menuItem.addActionListener( actionListener );
		    	menuItem.setActionCommand( itemElement.getAttributeValue("id") );
		    	menuItem.setName( itemElement.getAttributeValue("id") );
		    	addTo.add( menuItem );
		    }
		    else if( elementName != null && elementName.equals("separator") )
		    {
		    	// PopupMenu extends Menu, so popup targets also receive their separators through
		    	// this branch.
		    	if( addTo instanceof Menu )
		    	{
		    		addTo.addSeparator();
		    	}
		    	else if( addTo instanceof PopupMenu )
		    	{
		    		PopupMenu menu = (PopupMenu) addTo;
		    		menu.addSeparator();
		    	}
		    }
		}
	}
	
	
	public final void applyRadioButton( JRadioButton button, String elementId )
	{
		applyRadioButtonWithFallback( button, elementId, true );
	}
	

	
	/**
	 * Uses selectPath and the "label" child. Fallback happens only when the lookup returns null or
	 * setting the text throws, so a null label text is set without a retry.
	 */
	private void applyRadioButtonWithFallback( JRadioButton button, String elementId, boolean fallback )
	{
		if( button == null )
			return;
		
		boolean fallbackRequired = false;
		
		button.setActionCommand( elementId );
		button.setName( elementId );
		Element element = null;
		if ((element = XPathHelper.selectPath( resources.getRootElement(), elementId )) != null)
		{
			try
			{
				button.setText( element.getChildTextTrim( "label" ) );
			}
			catch (Exception e1)
			{
				fallbackRequired = true; //text must be supplied, fallback to english
			}

			try
			{
				button.setToolTipText( element.getChildTextTrim( "tt" ) );
			}
			catch (Exception e)
			{
			}
			
			try
			{
				// A missing "sc" attribute throws inside this try, and the catch absorbs it,
				// leaving the mnemonic unchanged.
				button.setMnemonic(element.getAttribute("sc").getValue().charAt(0));
			}
			catch (Exception e)
			{
			}
			
		}
		else
		{
			fallbackRequired = true; //no element, fallback to english
		}
			
		if( fallbackRequired && fallback )
		{
			useFallbackLocale();
			applyRadioButtonWithFallback( button, elementId, false );
			restoreDefaultLocale();
		}
	}
	
	
	/**
	 * No locale fallback is attempted: a missing element gives the empty string, which
	 * convertBrackets passes through.
	 */
	public final String getTranslatedText( String elementId )
	{
		String returnString = "";
		Element element = null;
		
		if ((element = XPathHelper.selectPath( resources.getRootElement(), elementId )) != null)
		{
			returnString = element.getTextNormalize();
		}
		returnString = convertBrackets( returnString );

		return returnString;
	}
	
	
	/**
	 * Trims first, then swaps every bracket; for example " [b]OK[/b] " becomes "<b>OK</b>".
	 */
	private static String convertBrackets( String s )
	{
		return s.trim().replaceAll("\\[", "<").replaceAll("\\]", ">");
	}
	
	
	/**
	 * Wraps the fallback-enabled lookup result in a new SwingInvoker's text field.
	 */
	public final SwingInvoker createTranslation( String elementId )
	{
		SwingInvoker invoker = new SwingInvoker();
		invoker.text = lookupText( elementId, true );
		return invoker;
	}
	
	
	public final String lookupText( String elementId, boolean fallback )
	{
		// For example, "filearchive/tree/systemgroups/content" becomes the query
		// "i18n/filearchive/tree/systemgroups/content", run against the localized document.
		final String xpathQuery = new StringBuilder().append("i18n/").append(elementId).toString();
		boolean fallbackRequired = false;
		Element translatedTextElement = null;
		
		try
		{
			translatedTextElement = (Element) XPath.selectSingleNode( resources.getLocalizedDocument(), xpathQuery );
		}
		catch (JDOMException e)
		{
			log.warning(e.getMessage());
			fallbackRequired = true;
		}
		
		//the query failed, retry once with the fallback locale
		if( fallbackRequired && fallback )
		{
			// Only a JDOMException leads here. A query that runs but finds no node skips the retry
			// and returns an empty string.
			useFallbackLocale();
			String translatedText = lookupText( elementId, false ); //do not fallback again
			restoreDefaultLocale();
			return translatedText;
		}

		// A missing node yields "", which is returned as is; a found node's text is
		// whitespace-normalized before the bracket conversion.
		String returnString = "";
		if( translatedTextElement != null )
			returnString = translatedTextElement.getTextNormalize();
		
		return convertBrackets( returnString );
	}
	
	
	/**
	 * Find the Menu having the name
	 * 
	 * @return the Menu with the specified name
	 */
	private Component findNamedMenuComponent( Component menu, String name )
	{
		// At each JMenu it checks the items in order and descends into every submenu before
		// going on with the items after it.
		search:
		while( true )
		{
			// A JMenu is matched on its own name first, then on its items. Each pass of the loop
			// returns, so the loop never repeats.
			if( menu instanceof JMenu )
			{
				if( menu.getName() != null && menu.getName().equals(name) )
					return menu;
				
				int count = ((JMenu) menu).getMenuComponentCount();
				for( int n=0; n<count; n++)
				{
					Component menuItem = null;
					if( (menuItem = ((JMenu) menu).getMenuComponent(n)) instanceof JMenu )
					{
						//search the submenu, then continue with the next items
						Component found = findNamedMenuComponent( menuItem, name );
						if( found != null )
							return found;
					}
					else
					{
						if( menuItem != null && menuItem.getName() != null && menuItem.getName().equals(name) )
							return menuItem;
					}
				}
				return null;
			}
			else
			{
				// A component that is not a JMenu matches only on its own name; nothing below it
				// is searched.
				if( menu.getName() != null && menu.getName().equals(name) )
					return menu;
			
				return null;
			}
		}
	}
	
	
	/**
	 * Find the MenuOrMenuItem having the specified name
	 * 
	 * @return the MenuOrMenuItem having the specified name or null
	 */
	public static Component findComponent( Component menuComponent, String name )
	{
		// Searches only one level deep. A JMenu's children are matched directly, and a popup's
		// children only if they are JMenus; any other component is compared by its own name.
		if( menuComponent instanceof JMenu )
		{
			int count = ((JMenu) menuComponent).getMenuComponentCount();
			for( int n=0; n<count; n++)
			{
				Component subMenuComponent = null;
				if( (subMenuComponent = ((JMenu) menuComponent).getMenuComponent(n)) != null )
				{
					if( subMenuComponent.getName() != null && subMenuComponent.getName().equals(name) )
						return subMenuComponent;
				}
			}

		}
		else if( menuComponent instanceof JPopupMenu )
		{
			int count = ((JPopupMenu) menuComponent).getComponentCount();
			for( int n=0; n<count; n++)
			{
				Component subMenuComponent = null;
				if( (subMenuComponent = ((JPopupMenu) menuComponent).getComponent(n)) != null )
				{
					// Plain items directly in a popup are not matched here; setMenuItemEnabled
					// reaches them through findMenuItem instead.
					if( subMenuComponent instanceof JMenu && subMenuComponent.getName() != null )
					{
						if( subMenuComponent.getName().equals(name) )
							return subMenuComponent;
					}
				}
			}
		}
		else
		{
			if( menuComponent.getName() != null && menuComponent.getName().equals(name) )
				return menuComponent;
		}
	
		return null;
	}
	
	
	/**
	 * Set the MenuItem to the specified enabled state
	 */
	public final void setMenuItemEnabled( JPopupMenu menu, String name, boolean enabled )
	{
		// Uses the recursive findMenuItem, so nested items can be enabled. A name with no match
		// does nothing.
		JMenuItem menuItem;
		if( (menuItem = findMenuItem(menu, name)) != null )
			menuItem.setEnabled(enabled);
	}

	
	/**
	 * Uses the one-level findComponent, so only direct popup submenus, or a component matching by
	 * its own name, can be shown or hidden.
	 */
	public final void setMenuComponentVisible( JPopupMenu menu, String name, boolean visible )
	{
		Component menuComponent;
		if( (menuComponent = findComponent(menu, name)) != null )
			menuComponent.setVisible( visible );
	}

	
	
	/**
	 * Scans the popup's direct children and goes depth-first into each JMenuItem, including
	 * submenus, since JMenu extends JMenuItem. The first component whose name matches is returned.
	 */
	public final JMenuItem findMenuItem( JPopupMenu menu, String name )
	{
		JMenuItem menuItem;
		int count = menu.getComponentCount();
		for( int n=0; n<count; n++)
		{
			Component component;
			if( ( component = menu.getComponent(n)) instanceof JMenuItem )
			{
				if( (menuItem = (JMenuItem) findNamedMenuComponent( component, name )) != null )
					return menuItem;
			}
		}

		return null;
	}

}
