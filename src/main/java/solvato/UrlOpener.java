/*
 * Runnable that opens the given string as a URL through DesktopUtils; a malformed string is logged
 * as a warning on the owning AppRequestClient's logger.
 */
package solvato;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

final class UrlOpener implements Runnable {
	private String url;
	private AppRequestClient owner;

	UrlOpener(AppRequestClient owner, String url){
		this.owner = owner;
		this.url = url;
	}

	public final void run(){
		try {
			DesktopUtils.openUrl(new URL(url));
		} catch (MalformedURLException e){
			owner.logger.log(Level.WARNING, "", e);
		}
	}

}
