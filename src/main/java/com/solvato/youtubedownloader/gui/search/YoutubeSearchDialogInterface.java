package com.solvato.youtubedownloader.gui.search;

import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;

/**
 * The search dialog a YouTube plugin jar provides. The plugin manager loads it and then
 * initialises it with the download listener and the first search words.
 */
public interface YoutubeSearchDialogInterface
{
	void initialize(YoutubeDownloaderListenerProxy listener, String searchKeyword);
}
