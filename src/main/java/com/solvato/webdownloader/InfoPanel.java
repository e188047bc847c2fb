package com.solvato.webdownloader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

import solvato.BorderUtils;
import solvato.ContentPanel;
import solvato.DownloadPanel;
import solvato.PluginDownloadThread;

//===============================================
/**
 * 
 * <b>title:</b> InfoPanel
 * <p>
 * <b>description:</b> Panel with explanation describing that you need to
 * download the AAC/M4A-Plugin
 * <p>
 * 
 */
//===============================================
public final class InfoPanel extends JPanel
{
	// /////////////////////////////////////////////////////////
	// instance references
	// /////////////////////////////////////////////////////////	
	private JButton downloadButton;

	// ------------------------------------------------------------------------------
	/**
	 * The reference to the outer ContentPanel if you desire to make any changes
	 * to the whole GUI
	 */
	private ContentPanel contentPanel;

	// ------------------------------------------------------------------------------
	/**
	 * Constructor
	 * 
	 * @param contentPanel
	 *           the ContentPanel object
	 */
	public InfoPanel(final ContentPanel contentPanel)
	{
		this.contentPanel = contentPanel;

		// One column that fills the width, components stacked vertically, with a gap of at least
		// 20 px between the text and the button row.
		setLayout(new MigLayout("flowy, ins 0", "[fill,grow]", "[]20::[]"));

		setBorder(BorderUtils.createTitledBorder(" ", this));

		// appName is read when the panel is built, so WebDownloaderGUI.main must set it before the
		// frame is created.
		String text = String
				.format(
						"<html> <style> h1{font-family:sans-serif;} div{font-family:sans-serif;}</style><h1>%s Plugins</h1>"
								+ "<div>To play AAC/M4A-Files (e.g. from iTunes) %s needs the AAC/M4A-Plugin. <br><br>Would you like to download it now? (needs internet connection)</div>"
								+ "</html>", WebDownloaderGUI.appName, WebDownloaderGUI.appName);

		JTextPane contentLabel = new JTextPane();
		contentLabel.setOpaque(false);
		contentLabel.setContentType("text/html");
		contentLabel.setEditable(false);

		contentLabel.setText(text);

		// content
		downloadButton = new JButton("Download Plugins");
		downloadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Replaces everything in the content panel with the download panel. The container
				// is already shown, so revalidate and repaint are needed for the change to appear.
				final ContentPanel cp = contentPanel;
				cp.removeAll();

				final DownloadPanel mp = new DownloadPanel(cp);
				cp.add(mp, "grow");
				cp.revalidate();
				cp.repaint();

				// start the worker thread for the download panel
				new PluginDownloadThread(mp).start();
			}
		});

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel ends the whole JVM, not only this window.
				System.exit(0);
			}
		});

		JPanel pBut = new JPanel(new MigLayout("ins 0, center,fill", "push[]push", "[]"));
		pBut.setOpaque(false);
		// Both buttons share cell 0 0 so they sit side by side, centred by the push gaps.
		pBut.add(downloadButton, "tag ok, cell 0 0");
		pBut.add(cancelButton, "tag chancel, cell 0 0");

		add(contentLabel);
		add(pBut, "");
	}

	// ------------------------------------------------------------------------------
	/**
	 * this method is called in the parent, after all UI elements have been set
	 */
	public final void readState()
	{
		// Needs the panel to already be inside a root pane, otherwise getRootPane returns null. It
		// makes Enter trigger the download.
		contentPanel.getRootPane().setDefaultButton(downloadButton);
	}
}
