package solvato;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;

/**
 * Sets up the loading of an advertising page into the dialog's info panel off the event thread,
 * and resizes the dialog once the content has arrived.
 */
public final class AdvertisingContentLoader extends SwingWorker {
	
	final AdvertisingDialog dialog;
	private String url;
	
	public AdvertisingContentLoader(AdvertisingDialog dialog, String url) {
		
		super();
		this.dialog = dialog;
		this.url = url;
		
	}

	@Override
	final protected Object doInBackground() throws Exception {
		
		// The result is handled in the listener below, when the request reaches LOADED, not by
		// this method.
		XmlHttpRequest newXmlHttpRequest = dialog.infoPanel.loadRemoteConent(url);
		
		final XmlHttpRequest request = newXmlHttpRequest;
		
		request.addReadyStateChangeListener(new PropertyChangeListener() {

			@Override
			final public void propertyChange(PropertyChangeEvent evt) {
				if (AsyncHttpRequest.ReadyState.OPEN == evt.getNewValue()) {

				} else if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue()) {
					Exception e = request.getException();
					if (e == null) {
						// get the size of the image and adjust the frame
						Image image = dialog.infoPanel.getContentImage();
						
						if (image != null) {
							int width = image.getWidth(null);
							int height = image.getHeight(null);
							// The panel is made 10 pixels wider and taller than the image.
							dialog.infoPanel.setWholePanelSize(width + 10, height + 10);
							
							dialog.pack();
							
							// limit the height of overly tall frames
							if (dialog.getHeight() - 50 > 790) {
								// Dialogs taller than 840 pixels are cut to 740. For example, 900
								// becomes 740, while 840 stays as it is.
								dialog.setSize(dialog.getWidth(), 740);
							}
						}
					}
				}
			}
		});
		
		// The value carries no meaning. Finishing only means the request and its listener are set
		// up.
		return true;
		
	}
	
}
