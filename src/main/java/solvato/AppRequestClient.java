/*
 * Singleton that sends a JSON POST on a new background thread and, if the reply body is non-null,
 * opens that body as a URL on the Swing event thread. The endpoint is kept encrypted and decrypted
 * through CryptoLibrary for each send. AppResponseHandler turns the HTTP reply into the body
 * string or an exception, and UrlOpener does the browser step. Every exception inside the thread
 * is logged at INFO and swallowed, so callers see neither a result nor an error.
 */
package solvato;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AppRequestClient { 

	static String encryptedEndpoint = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogwOyGvW1TBI0vjO1iiW3Sgsx/+3fVm6bY/gzrtKGDQ9h5pXXhntmQS96kHLMDlziM";

	private static AppRequestClient instance = new AppRequestClient();
	Logger logger = Logger.getLogger(getClass().getName());

	public static AppRequestClient getInstance(){
		return instance;
	}

	private AppRequestClient(){
		
	}

	/**
	 * Returns at once, because each call starts its own thread, so repeated calls can run at the
	 * same time.
	 */
	public final void sendAppRequest(final RequestType requestType, final Window owner){

		new Thread(){
			public void run(){
				try{
			    	SSLContextBuilder builder = new SSLContextBuilder();
					SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
					CloseableHttpClient httpclient;
					 httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
					

					// The URL is decrypted on each call instead of being held as a plain field.
					final HttpPost request = new HttpPost(CryptoLibrary.getInstance().decrypt(encryptedEndpoint));
					request.setHeader("Content-Type","application/json");

					// Build request
					final EmptyHolder holder = new EmptyHolder();
					new SoftwareDetector();
					ObjectMapper sender = new ObjectMapper();
					String json = sender.writeValueAsString(holder);
					request.setEntity(new StringEntity(json));
					
					// A non-2xx status makes the handler throw, which lands in the catch below; a
					// 2xx reply with no entity gives null.
					String response = httpclient.execute(request,new AppResponseHandler(AppRequestClient.this));
					if(response != null){
						UrlOpener urlOpener = new UrlOpener(AppRequestClient.this, response);
						// The browser open is posted to the event thread through SwingInvoker.
						SwingInvoker.runOnEdt(urlOpener);
					}

				} catch(Exception exception){
					logger.log(Level.INFO, "", exception);
				}
			}

		}.start();
	}
}
