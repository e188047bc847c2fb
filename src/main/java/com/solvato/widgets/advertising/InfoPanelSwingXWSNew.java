package com.solvato.widgets.advertising;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.dom.SimpleDocument;
import org.jdesktop.http.Method;
import org.jdesktop.http.async.AsyncHttpRequest;
import org.jdesktop.http.async.XmlHttpRequest;
import org.jdesktop.swingx.JXPanel;

/**
 * Panel that shows remote info content: the XHTML document at a URL is requested, and the image
 * its first img element names is loaded and shown. The owner learns of the loaded content through
 * the request returned by loadRemoteConent, and then sizes the panel to the image.
 */
public final class InfoPanelSwingXWSNew extends JXPanel {

	private Logger logger = Logger.getLogger(getClass().getName());
	private JLabel contentLabel = new JLabel();
	private Image contentImage;

	public InfoPanelSwingXWSNew() {
		super(new BorderLayout());
		contentLabel.setHorizontalAlignment(JLabel.CENTER);
		add(contentLabel, BorderLayout.CENTER);
	}

	/**
	 * Starts loading the content at the given URL. The content image is in place before the
	 * listeners that the caller adds to the returned request hear of the LOADED state.
	 */
	public XmlHttpRequest loadRemoteConent(final String url) throws Exception {
		final XmlHttpRequest request = new XmlHttpRequest();
		// Added before open() and send(), so the LOADED change cannot happen before any listener
		// is registered.
		request.addReadyStateChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// A request that ended with an exception shows nothing and leaves the current
				// image.
				if (AsyncHttpRequest.ReadyState.LOADED == evt.getNewValue() && request.getException() == null) {
					showContent(url, request.getResponseXML());
				}
			}
		});
		request.open(Method.GET, url);
		request.send();
		return request;
	}

	private void showContent(String url, SimpleDocument document) {
		if (document == null) {
			return;
		}
		// The first img anywhere in the document; a document without one is ignored.
		String src = document.getString("//img/@src");
		if (src == null || src.length() == 0) {
			return;
		}
		try {
			// A relative src such as "pics/a.png" is resolved against the page URL's folder; an
			// absolute one is used as is.
			Image image = ImageIO.read(new URL(new URL(url), src));
			// ImageIO.read returns null for formats it cannot read; the previous image then stays.
			if (image != null) {
				contentImage = image;
				contentLabel.setIcon(new ImageIcon(image));
				revalidate();
				repaint();
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 * @return the image of the loaded content, or null while none is loaded
	 */
	public Image getContentImage() {
		return contentImage;
	}

	public void setWholePanelSize(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		revalidate();
	}
}
