package com.solvato.youtubedownloader.gui.monitor;

/**
 * Callback handed to the YouTube plugin's search dialog; the plugin reports through it. The host
 * passes it on unchanged, so it declares no members of its own.
 */
public interface YoutubeDownloaderListenerProxy
{
}
