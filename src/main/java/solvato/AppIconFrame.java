/*
 * Gives a frame a set of icon images at several sizes, so the window system can choose the best
 * fit for each place it shows an icon. Each constructor passes its arguments to BaseFrame and then
 * calls initFrame(). That method delegates to initFrame(String), which collects whichever PNG
 * resources are found and passes them to setIconImages.
 */
package solvato;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

public class AppIconFrame extends BaseFrame
{
	public AppIconFrame() throws HeadlessException
	{
		super();
		initFrame();
	}

	public AppIconFrame(String name) throws HeadlessException
	{
		super(name);
		initFrame();
	}

	public AppIconFrame(GraphicsConfiguration gConf)
	{
		super(gConf);
		initFrame();
	}

	public AppIconFrame(String name, GraphicsConfiguration gConf)
	{
		super(name, gConf);
		initFrame();
	}

	protected void initFrame()
	{
		initFrame("/com/solvato/res/pics/icon/");
	}
	
	protected void initFrame(String iconPath)
	{
		ArrayList<Image> images = new ArrayList<Image>();
		URL url;
		// Each size is a separate classpath lookup, and a missing resource is skipped rather than
		// failing. The list therefore ends up holding between zero and six images, from smallest
		// to largest.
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
		// BaseFrame's single-icon initFrame is overridden, so it does not run for this class, and
		// this list is the frame's only icon source.
		setIconImages(images);		
	}

}
