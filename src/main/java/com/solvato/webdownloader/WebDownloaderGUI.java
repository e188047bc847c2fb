/*
 * Opens a small always-on-top frame that hosts the ContentPanel for the plugin download flow. main
 * reads an optional app name and install path into static fields, sets the system look and feel,
 * and then builds the frame.
 */
package com.solvato.webdownloader;

import javax.swing.UIManager;
import javax.swing.WindowConstants;

import solvato.AppIconFrame;
import solvato.ContentPanel;
import solvato.OperatingSystem;

/**
 * This is a small preloader of SolvaTo which downloads the AAC/M4A-Plugin
 * from the internet.
 * 
 */
public class WebDownloaderGUI extends AppIconFrame
{
	public static String appName = "SolvaTo";

	public static String installPath = ".";

	// //////////////////////////////////////////////////////////////////////////
	public static void main(String[] args)
	{
		// Both values are taken only when at least two arguments are given; with a single argument
		// the defaults stay.
		if (args.length > 1)
		{
			try
			{
				appName = args[0];
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				installPath = args[1];
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			if (OperatingSystem.isMac())
			{
				UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
			}
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		new WebDownloaderGUI();
	}

	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Create a new instance of the WebDownloaderGUI.
	 */
	public WebDownloaderGUI()
	{
		setSize(400, 300);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setAlwaysOnTop(true);

		ContentPanel contentMethod = new ContentPanel(this);
		add(contentMethod);

		// This runs after the add, because readState sets the default button on the panel's root
		// pane.
		contentMethod.infoPanel.readState();

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
