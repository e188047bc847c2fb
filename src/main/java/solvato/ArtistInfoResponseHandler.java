/*
 * Turns an HTTP response into its body text for the artist lookup: a 2xx status with an entity
 * gives the body as a string; any other status, or no entity, gives null.
 */
package solvato;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ArtistInfoResponseHandler implements ResponseHandler<String> {
    ArtistInfoResponseHandler(final ArtistInfoWidget artistInfoWidget) {
    }

    @Override
    public String handleResponse(final HttpResponse response) throws ClientProtocolException,
            IOException {
        final int status = response.getStatusLine().getStatusCode();
        String entity = null;
        if (status >= 200 && status < 300) {
            final HttpEntity entity1 = response.getEntity();
            // EntityUtils.toString reads the whole body and decodes it with the charset the entity
            // declares.
            entity = entity1 != null ? EntityUtils.toString(entity1) : null;
        } else {
            entity = null;
        }
        return entity;
    }
}
