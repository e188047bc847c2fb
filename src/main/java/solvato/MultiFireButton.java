package solvato;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
* This is a JButton extension that implements the MouseListener.
* The usage is like a standard <code>JButton</code> object.
* If activating the multifiring, by default every 120 milliseconds
* a <code>ActionEvent</code> is fired.
* @see JButton
*/
public class MultiFireButton extends JButton implements MouseListener
{
	private boolean multiFireEnabled = false;
	private int initialDelay = 500; // milliseconds
	public int repeatDelay = 120; // milliseconds	
	private String componentParams;
	private Timer multiFireTimer = null;
	private boolean rightButtonPressed;
	private boolean isSkinnedButton = false;
	

	/**
	* Constructor of class MultiFireButton.
	* Initially it is not focusable.
	*/
	public MultiFireButton()
	{
		super();
		this.setFocusable(false);
	}

	/**
	* Constructs a button where properties are taken from the
	* Action supplied
	*/
	public MultiFireButton(Action a)
	{
		super(a);
	}

	/**
	* Creates a MultiFireButton with text
	*/
	public MultiFireButton(String text)
	{
		super(text);
	}

	/**
	* Creates a MultiFireButton with an icon
	*/
	public MultiFireButton(Icon icon)
	{
		super(icon);
	}

	/**
	* Creates a MultiFireButton with initial text and an icon
	*/
	public MultiFireButton(String text, Icon icon)
	{
		super(text, icon);
	}
	
	public String getComponentparams()
	{
		return componentParams;
	}

	public void setComponentparams(String componentParams)
	{
		this.componentParams = componentParams;
	}

	/**
	* Tests if multiFire is enabled on this button
	*/
	public boolean isEnableMultiFire()
	{
		return this.multiFireEnabled;
	}
	
	// ---------- 	Mouse Listeners   --------------------
	/**
	* Do not use this method: Use mousePressed and mouseReleased instead.
	*/
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	* Called by the system to initiate the multiFire functionality of this button.
	*/
	public void mousePressed(MouseEvent e)
	{
		// Remembered at press time so every repeated event fired while the button is held carries
		// the same left or right command.
		rightButtonPressed = SwingUtilities.isRightMouseButton(e);
		// The timer exists only after setEnableMultiFire has been called; that method also
		// registers this listener, so presses arrive only after the timer is created.
		multiFireTimer.start();
	}

	/**
	* Called by the system to stop the multiFire functionality of this button.
	*/
	public void mouseReleased(MouseEvent e)
	{
		multiFireTimer.stop();
	}

	/**
	* Not used.
	*/
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	* Not used.
	*/
	public void mouseExited(MouseEvent e)
	{
	}
	
	// -----------------------------------------------
	
	public void doClick(boolean simulatePress)
	{
		MouseEvent event = null;		
		if (simulatePress)
		{
			// simulate mouse press
			event = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, MouseEvent.BUTTON1, false, MouseEvent.BUTTON1);    
		}
		else
		{
			// simulate mouse release
			event = new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, MouseEvent.BUTTON1, false, MouseEvent.BUTTON1);
		}
		
		// Goes through processMouseEvent so registered mouse listeners, including this button's
		// own multi-fire handler, see the synthetic press or release.
		processMouseEvent(event);
	}
	
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		if (UIManager.getBoolean("um.antialiased"))
			g2d.addRenderingHints(UiRenderingConfig.renderingHints);
		super.paintComponent(g2d);
	}


	/**
	* @param enableMultiFire determines if multifire is supported for this button
	*/
	public void setEnableMultiFire(boolean enableMultiFire)
	{
		this.multiFireEnabled = enableMultiFire;

		// Create the timer, if necessary:
		if (multiFireTimer == null)
		{
			// The timer is created once and reused, so repeatDelay must be set before the first
			// call; later changes to the field do not reach this timer.
			multiFireTimer = new Timer(repeatDelay, new ActionListener()
			{
				public final void actionPerformed(ActionEvent e)
				{		
					ActionEvent actionEvent = null;	
					if (rightButtonPressed)
					{
						// The event id is the current time truncated to int, so it can be negative
						// and is not unique.
						actionEvent = new ActionEvent(getMySelf(), (int)System.currentTimeMillis(), "multifire_right_button");
					}
					else
					{
						actionEvent = new ActionEvent(getMySelf(), (int)System.currentTimeMillis(), "multifire_left_button");
					}
					getMySelf().fireActionPerformed(actionEvent);
				}
			});
			// The first repeat comes after 500 ms, then one every 120 ms; for example, holding for
			// 1 s fires at about 500, 620, 740, 860 and 980 ms.
			multiFireTimer.setInitialDelay(initialDelay);
		}

		// Add or remove the mouse listeners:
		if (enableMultiFire)
		{
			this.addMouseListener(this);
		}
		else
		{
			// Disabling only removes the listener; the timer stays allocated for a later
			// re-enable.
			this.removeMouseListener(this);
		}
	}
	
	private MultiFireButton getMySelf()
	{
		return this;
	}
	
	public void setIsSkinnedButton()
	{
		isSkinnedButton = true;
		
		Icon ico;
		// Without an icon only the skinned flag is set and size and borders stay as they are.
		if ((ico = this.getIcon()) == null)
			return;
		
		this.setContentAreaFilled(false);
		this.setBorderPainted(false);
		// Every size bound is fixed to the icon size, for example 24x16, so layouts cannot stretch
		// the button.
		Dimension dim = new Dimension(ico.getIconWidth(), ico.getIconHeight());
		this.setSize(dim);
		this.setPreferredSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);
		this.setMargin(new Insets(0,0,0,0));
	}
	
	public void superUpdateUI()
	{
		super.updateUI();		
	}
	
	public void setOpaque(boolean isOpaque)
	{
		// With the classic Windows theme a non-skinned Windows button is kept opaque even when
		// transparency is requested; skinned buttons may still become transparent.
		if (!isOpaque && SwingHelpers.usesClassicTheme() && SwingHelpers.isWindowsButton(this) && !isSkinnedButton)
		{
			isOpaque = true;
		}
		super.setOpaque(isOpaque);
	}
	
	/**
	 * sets the 'selected' state of this item. 
	 * @param	selected	the new selected state
	 * @param	withoutEvent	if <code>true</code>, the item listeners are not notified of the change
	 */
	public void setSelected(boolean selected, boolean withoutEvent)
	{
		// Listeners are taken before removal so exactly the same set is re-added afterwards; any
		// listener added meanwhile is not restored.
		ItemListener[] l = getItemListeners();
		if (withoutEvent)
		{
			for (ItemListener li : l)
			{
				removeItemListener(li);
			}
		}
		// With withoutEvent true no item listener is registered here, so the change reaches none
		// of them.
		setSelected(selected);
		if (withoutEvent)
		{
			for (ItemListener li : l)
			{
				addItemListener(li);
			}
		}
	}
	
	/**
	 * toggles state of button and returns state
	 * @return	the state of the selection after toggling
	 */
	public boolean toggle()
	{
		setSelected(!isSelected());
		return isSelected();		
	}
	
	public void simulateButtonDown()
	{
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 
				System.currentTimeMillis(), 0, 1, 1, MouseEvent.BUTTON1, false));
	}

	public void simulateButtonUp()
	{
		processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 
				System.currentTimeMillis(), 0, 1, 1, MouseEvent.BUTTON1, false));
	}
}
