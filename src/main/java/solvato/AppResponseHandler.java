/*
 * Converts an HTTP reply into its body text for AppRequestClient. A 2xx reply with an entity gives
 * the body, a 2xx reply without one gives null, and any other status is logged on the owner's
 * logger and thrown.
 */
package solvato;

import java.io.IOException;
import java.util.logging.Level;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class AppResponseHandler implements ResponseHandler<String> {
	private AppRequestClient owner;
	
	AppResponseHandler(AppRequestClient owner){
		this.owner = owner;
	}

	public final String handleResponse(HttpResponse response) throws ClientProtocolException, IOException{
		int status = response.getStatusLine().getStatusCode();
		// For example, 204 with no entity returns null, while 404 logs and throws
		// ClientProtocolException.
		if(status >= 200 && status < 300){
			HttpEntity entity = response.getEntity();
			String value;

			if(entity != null){
				value = EntityUtils.toString(entity);
			} else {
				value = null;
			}
			return value;
		} else {
			owner.logger.log(Level.INFO,"Error while sending app request. status: "+status);
			throw new ClientProtocolException("Unexpected response status: "+status);
		}
	}
}
