/*
 * A JCheckBox with theme-driven colors and painting plus some helpers. Its colors are read from
 * UIManager keys, and anti-aliasing hints are added before painting when enabled. It can change
 * selection without notifying item listeners, and it wraps text and tooltips as width-limited
 * HTML. Every constructor runs init, which makes the box non-focusable and transparent, with a
 * 5-pixel gap between icon and text. The color fields and blockEvents are only stored and returned
 * here.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ThemedCheckBox extends JCheckBox
{
	/**
	 * Tooltips wider than this many pixels, measured in the component's font, are wrapped as HTML
	 * at this width.
	 */
	private static final int TOOLTIP_MAX_WIDTH = 300;
	
	/**
	 * These are read once per instance while the field initializers run, so a later change to
	 * these UIManager defaults does not update an existing box. A key not holding a Color yields
	 * null.
	 */
	protected Color toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
	protected Color toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
	protected Color toggleButtonFGC = UIManager.getColor("checkbox.fgc");
	protected Color toggleButtonBGC = UIManager.getColor("checkbox.bgc");
	protected Color toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
	
	private String shortcutString = null;
	
	private boolean blockEvents = false;
	
	public boolean isBlockEvents()
	{
		return blockEvents;
	}

	public void setBlockEvents(boolean blockEvents)
	{
		this.blockEvents = blockEvents;
	}

	public ThemedCheckBox()
	{
		this.init();
	}

	protected void init()
	{
		// The box cannot take keyboard focus. Being non-opaque lets the parent's background show
		// through.
		this.setFocusable(false);
		setIconTextGap(5);
		setOpaque(false);
	}

	public ThemedCheckBox(Icon icon)
	{
		super(icon);
		init();
	}

	public ThemedCheckBox(Action a)
	{
		super(a);
		init();
	}

	public ThemedCheckBox(String text)
	{
		super(text);
		init();
	}

	public ThemedCheckBox(String text, Icon icon)
	{
		super(text, icon);
		init();
	}

	public ThemedCheckBox(Icon icon, boolean selected)
	{
		super(icon, selected);
		init();
	}

	public ThemedCheckBox(String text, boolean selected)
	{
		super(text, selected);
		init();
	}

	public ThemedCheckBox(String text, Icon icon, boolean selected)
	{
		super(text, icon, selected);
		init();
	}
	

	/**
	 * returns a string with the shortcut.
	 */
	public String getShortcutString()
	{
		return shortcutString;
	}

	public void setShortcutString(String shortcutString)
	{
		this.shortcutString = shortcutString;
	}

	public Color getToggleButtonBGC()
	{
		return toggleButtonBGC;
	}

	public void setToggleButtonBGC(Color toggleButtonBGC)
	{
		this.toggleButtonBGC = toggleButtonBGC;
	}

	public Color getToggleButtonBGC_on()
	{
		return toggleButtonBGC_on;
	}

	public void setToggleButtonBGC_on(Color toggleButtonBGC_on)
	{
		this.toggleButtonBGC_on = toggleButtonBGC_on;
	}

	public Color getToggleButtonFGC()
	{
		return toggleButtonFGC;
	}

	public void setToggleButtonFGC(Color toggleButtonFGC)
	{
		this.toggleButtonFGC = toggleButtonFGC;
	}

	public Color getToggleButtonFGC_focus()
	{
		return toggleButtonFGC_focus;
	}

	public void setToggleButtonFGC_focus(Color toggleButtonFGC_focus)
	{
		this.toggleButtonFGC_focus = toggleButtonFGC_focus;
	}

	public Color getToggleButtonFGC_on()
	{
		return toggleButtonFGC_on;
	}

	public void setToggleButtonFGC_on(Color toggleButtonFGC_on)
	{
		this.toggleButtonFGC_on = toggleButtonFGC_on;
	}
	
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		// The hints are merged into the Graphics before the superclass paints text and icon. The
		// key reads as false when it is unset.
		if (UIManager.getBoolean("um.antialiased"))
			g2d.addRenderingHints(UiRenderingConfig.renderingHints);
		super.paintComponent(g2d);
    }

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void readState()
	{}

	public void saveState()
	{}

	
	/**
	 * scale the component to the size of its icon
	 */
	public void setIsSkinnedButton()
	{
		Icon ico;
		// With no icon the method returns at once, and the component keeps its normal sizing.
		if ((ico = this.getIcon()) == null)
			return;
		
		this.setContentAreaFilled(false);
		this.setBorderPainted(false);
		Dimension dim = new Dimension(ico.getIconWidth(), ico.getIconHeight());
		// All four sizes are set to the icon's dimensions, so a layout manager can neither stretch
		// nor shrink it. For example, a 24x24 icon yields a fixed 24x24 box.
		this.setSize(dim);
		this.setPreferredSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
	}
	
	/**
	 * sets the 'selected' state of this item. 
	 * @param	selected	the new selected state
	 * @param	withoutEvent	if <code>true</code>, the item listeners are not notified of the change
	 */
	public void setSelected(boolean selected, boolean withoutEvent)
	{
		// The listeners are captured first so that exactly these can be re-added after the change.
		// When withoutEvent is false the array goes unused, and listeners see the change normally.
		ItemListener[] l = getItemListeners();
		if (withoutEvent)
		{
			for (ItemListener li : l)
			{
				removeItemListener(li);
			}
		}
		setSelected(selected);
		if (withoutEvent)
		{
			for (ItemListener li : l)
			{
				addItemListener(li);
			}
		}
	}
	
	public void setTextWrapped(String text)
	{
		// The width:100% div lets the HTML renderer wrap long text to the component's width
		// instead of drawing a single line.
		this.setText("<html><div style=\"width:100%;\">" + text + "</div></html>");
	}
	

	@Override
	public void setToolTipText(String text)
	{
		// The width is measured in pixels with the current font. For example, text measuring 420
		// px is put in a 300 px div with a 3 px margin, while 250 px text is set as it is.
		if (SwingUtilities.computeStringWidth(this.getFontMetrics(getFont()), text) > TOOLTIP_MAX_WIDTH)
		{
			super.setToolTipText("<html><div style=\"margin:3px;width:" + TOOLTIP_MAX_WIDTH + "px;\">" + text + "</div></html>");
		}
		else super.setToolTipText(text);
	}
	
	/**
	 * toggles state of button and returns state
	 * @return	the state of the selection after toggling
	 */
	public boolean toggle()
	{
		// Returns the state read back after setSelected, which has already notified any item
		// listeners.
		setSelected(!isSelected());
		return isSelected();		
	}
	
}
