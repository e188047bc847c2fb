package solvato;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog base where Escape anywhere in the window runs cancel. Every constructor calls initFrame
 * right after super, so a subclass override of initFrame runs before the subclass's own fields are
 * set.
 */
public abstract class OkCancelDialog extends JDialog
{
	/**
	 * Keys in the root pane's action map, shared by subclasses that bind further key strokes to
	 * the same actions.
	 */
	public static final String EXECUTE_ACTION_COMMAND = "execute";
	public static final String CLOSE_ACTION_COMMAND = "close";
	
	/**
	 * Named after the runtime class, so each subclass logs under its own name.
	 */
	public Logger	logger = Logger.getLogger(getClass().getName());

	public OkCancelDialog() throws HeadlessException
	{
		super();
		initFrame();
	}

	public OkCancelDialog(Window owner) throws HeadlessException
	{
		super(owner);
		initFrame();
	}

	public OkCancelDialog(Frame owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
		initFrame();
	}

	public OkCancelDialog(Window owner, String title) throws HeadlessException
	{
		super(owner, title);
		initFrame();
	}

	public OkCancelDialog(Frame owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
		initFrame();
	}

	public OkCancelDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		initFrame();
	}

	
	public OkCancelDialog(Dialog owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
		initFrame();
	}

	public OkCancelDialog(Dialog owner, String title) throws HeadlessException
	{
		super(owner, title);
		initFrame();
	}

	public OkCancelDialog(Dialog owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
		initFrame();
	}

	public OkCancelDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException
	{
		super(owner, title, modal, gc);
		initFrame();
	}

	
	public OkCancelDialog(Dialog owner) throws HeadlessException
	{
		super(owner);
		initFrame();
	}
	
	public OkCancelDialog(Frame frame)
	{
		super(frame);
		initFrame();
	}
	
	public OkCancelDialog(Frame frame, String title)
	{
		// The title is applied after initFrame, through setTitle rather than the superclass
		// constructor.
		super(frame);
		initFrame();
		this.setTitle(title);
	}

	/**
	 * Called once per instance through initFrame; running it again only replaces the same map
	 * entries.
	 */
	private void init()
	{
		// The actions call the abstract ok and cancel, so every subclass decides what closing
		// means.
		getRootPane().getActionMap().put(EXECUTE_ACTION_COMMAND, new AbstractAction(){
			public final void actionPerformed(ActionEvent e)
			{
				ok();
			}});
		// close on escape
		getRootPane().getActionMap().put(CLOSE_ACTION_COMMAND, new AbstractAction(){
			public final void actionPerformed(ActionEvent e)
			{
				cancel();
			}});
		// Escape is bound for the whole window and runs cancel; nothing binds
		// EXECUTE_ACTION_COMMAND to a key here, so a subclass has to map a key to it.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), CLOSE_ACTION_COMMAND);
	}

	/**
	 * Runs on the event thread from the Escape binding; this base class neither hides nor disposes
	 * the dialog itself.
	 */
	public abstract void cancel();

	public abstract void ok();


	public void packHeight()
	{
		// Keeps the current width and adopts only the packed height; for example, a 400 wide
		// dialog packed to 300x250 ends up 400x250.
		int tempWidth = getWidth();
		pack();
		this.setSize(tempWidth, getHeight());
	}

	public void showDialog(boolean visible)
	{
		// Centred over the owner; without an owner it is centred on the screen.
		setLocationRelativeTo(getOwner());
		setVisible(visible);
	}

	/**
	 * Initialize frame, set icons.
	 *
	 */
	protected void initFrame()
	{
		init();

		ArrayList<Image> images = new ArrayList<Image>();
		URL url;
		// Each size is added only if the resource exists, so the icon list may be shorter or empty
		// without an error.
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_16x16.png")) != null)
		{
			images.add(loadImage(url));
		}
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_32x32.png")) != null)
		{
			images.add(loadImage(url));
		}
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_64x64.png")) != null)
		{
			images.add(loadImage(url));
		}
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_128x128.png")) != null)
		{
			images.add(loadImage(url));
		}
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_256x256.png")) != null)
		{
			images.add(loadImage(url));
		}
		if ((url = getClass().getResource("/com/solvato/res/pics/icon/app_icon_512x512.png")) != null)
		{
			images.add(loadImage(url));
		}
		// The window picks the size that fits each use best from this list.
		setIconImages(images);
	}
	
	/**
	 * Null in, null out. ImageIcon loads the image completely before returning, so the result is
	 * ready to draw.
	 */
	protected Image loadImage(URL url)
	{
		if (url == null)
			return null;
		return new ImageIcon(url).getImage();
	}

}
