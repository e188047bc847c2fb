package solvato;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import sun.java2d.SunGraphicsEnvironment;

public class BaseFrame extends JFrame
{
	/**
	 * Constructs a new JFrame
	 */
	public BaseFrame() throws HeadlessException
	{
		super();
		initFrame();
	}

	/**
	 * Constructs a new, initially invisible JFrame with the specified title.
	 */
	public BaseFrame(String title) throws HeadlessException
	{
		super(title);
		initFrame();
	}

	/**
	 * Constructs a JFrame not visible with the specified title in the specified GraphicsConfiguration.
	 */
	public BaseFrame(GraphicsConfiguration gc)
	{
		super(gc);
		initFrame();
	}

	/**
	 * Constructs a new, initially invisible JFrame with the specified title and GraphicsConfiguration.
	 */
	public BaseFrame(String title, GraphicsConfiguration gc)
	{
		super(title, gc);
		initFrame();
	}

	protected void initFrame()
	{
		// set icon for all windows
		URL appIconUrl;
		if ((appIconUrl = getClass().getResource("/com/solvato/gui/res/pics/icon/app_icon_32x32.png")) != null)
			setIconImage(loadImage(appIconUrl));
	}
	
	protected Image loadImage(URL url)
	{
		if (url == null)
			return null;
		return new ImageIcon(url).getImage();
	}	

	
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		
		// unless the frame is maximized, check if we are out of bounds
		int maxState = MAXIMIZED_VERT | MAXIMIZED_HORIZ;		
		// Only a fully maximised frame skips the check; a frame maximised in one direction is
		// still corrected.
		if ((getExtendedState() & maxState) == maxState) 
		{
	        // don't do anything
	    }
		else
		{
			checkBounds();
		}		
	}
	
	/**
	 * check for these conditions:
	 * 1) the current position is too far left of the usable screen bounds
	 * 2) the current position is too far upwards on the screen
	 */
	protected void checkBounds()
	{
				GraphicsConfiguration gc;
				if ((gc = SwingHelpers.findGraphicsConfiguration(false, this)) != null)
				{
					// check if the screen location is still in good standing: compare position to usable bounds
					Rectangle bounds;
					Point loc;
					bounds = SunGraphicsEnvironment.getUsableBounds(gc.getDevice());
					
					loc = this.getLocation();
					if (bounds != null && loc != null)
					{				        				
						boolean corrected = false;
						int correctionX = loc.x, correctionY = loc.y;
						
						// Only the left and top edges are clamped to the usable area; a frame past
						// the right or bottom stays there.
						if (loc.x < bounds.x)
						{
							correctionX = bounds.x;
							corrected = true;
						}
						
						if (loc.y < bounds.y)
						{
							corrected = true;
							correctionY = bounds.y;
						}
						
						if (corrected)
						{
							loc.x = correctionX;
							loc.y = correctionY;
						}
						setLocation(loc);
					}
				}
	}
	
	
	public void packHeight()
    {
		Dimension minSize = null;
		if (isMinimumSizeSet())
			minSize = getMinimumSize();
		// The minimum width is raised to the current width so pack cannot narrow the frame, then
		// the previous minimum, possibly null, is restored.
		setMinimumSize(new Dimension(Math.max(minSize!=null?minSize.width:0, getWidth()), minSize!=null?minSize.height:0));
        pack();
        setMinimumSize(minSize);
    }
	
	
	public void setSizeToFullscreen()
	{
		setSize(Toolkit.getDefaultToolkit().getScreenSize());
	}
	
	public void packAndCenterFrame()
	{
		pack();
		setLocationRelativeTo(null);
	}
}
