package com.solvato.widgets.youtube;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;
import solvato.TextLabel;

import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;

/**
 * Panel shown in the file archive's table leaf while the YouTube group is selected. Its button
 * opens the YouTube plugin's search dialog through the plugin manager.
 */
public class YouTubeContentFileArchivePanel extends JPanel
{
	public YouTubeContentFileArchivePanel()
	{
		setOpaque(true);
		setBackground(UIManager.getColor("Panel.background"));
		setLayout(new MigLayout("", "push[]push", "push[]10[]push"));

		TextLabel text = new TextLabel("YouTube");
		text.setFont(text.getFont().deriveFont(20.0f));
		add(text, "cell 0 0, center");

		JButton searchButton = new JButton("Search...");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the plugin manager waits for its update check, so it runs off the event thread
				new Thread(new Runnable() {
					public void run() {
						YouTubePluginManager.getInstance().createYoutubeSearchDialog(new YoutubeDownloaderListenerProxy() {}, "");
					}
				}, "youtube-search").start();
			}
		});
		add(searchButton, "cell 0 1, center");
	}
}
