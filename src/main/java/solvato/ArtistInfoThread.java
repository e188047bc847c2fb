/*
 * Runs a background loop that takes tracks from the widget's shared pendingFiles queue, looks up
 * each artist's description with one Freebase search request, and posts UI updates back to the
 * Swing event thread. The queue's own monitor is the handshake with ArtistInfoWidget: the widget
 * offers a file and notifies, and this loop waits while the queue is empty and then polls. Each
 * lookup shows the loading overlay first, may show a description, and hides the overlay once the
 * request is done.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.IOException;
import java.util.logging.Level;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

final class ArtistInfoThread extends Thread {
    private ArtistInfoWidget owner;

    ArtistInfoThread(final ArtistInfoWidget widget, final String name) {
        super(name);
        owner = widget;
    }

    @Override
    public void run() {
        // Nothing in the loop breaks out, so the thread keeps serving requests until an uncaught
        // exception ends it.
        while (!false) {
            UMFileArchiveFile file = null;
            synchronized (owner.pendingFiles) {
                // The thread waits only on an empty queue. An interrupt or a spurious wakeup still
                // reaches poll, which returns null on an empty queue, so the null check below
                // skips that round.
                if (owner.pendingFiles.isEmpty()) {
                    try {
                        owner.pendingFiles.wait();
                    } catch (InterruptedException e2) {
                        owner.logger.log(Level.WARNING, "", e2);
                    }
                }
                // poll takes the oldest entry, so files queued while a request was running are
                // handled in arrival order.
                file = owner.pendingFiles.poll();
            }
            if (file != null) {
                final UMFileArchiveFile requestedFile = file;
                SwingInvoker.runOnEdt(new ShowLoadingTask(owner));
                // A fresh client is made for each request and closed in the finally block below.
                final CloseableHttpClient httpclient = HttpClients.createDefault();
                try {
                    final String artistname = requestedFile.getArtist();
                    // The artist name is URL-encoded into the query; limit=1 keeps only the best
                    // match, and output=(description) requests just the description property.
                    final String uri = String
                            .format(
                                    "https://www.googleapis.com/freebase/v1/search?query=%s&indent=true&filter=(any+type:/people/person+domain:/music)&output=(description)&lang=de,en&limit=1",
                                    UrlEncoder.urlEncode(artistname));
                    final HttpGet httpget = new HttpGet(uri);

                    // Create a custom response handler
                    if (owner.responseHandler == null)
                        owner.responseHandler = new ArtistInfoResponseHandler(owner);
                    // The shared handler returns null for a non-2xx status, which skips parsing
                    // and leaves the previous text in place.
                    final String responseBody = httpclient.execute(httpget, owner.responseHandler);
                    if (responseBody != null) {
                        try {
                            if (owner.jsonParser == null)
                                owner.jsonParser = new JSONParser();
                            final JSONObject json = (JSONObject) owner.jsonParser
                                    .parse(responseBody);
                            final JSONArray result = (JSONArray) json.get("result");
                            final JSONObject output = (JSONObject) ((JSONObject) result.get(0))
                                    .get("output");
                            final JSONObject description = (JSONObject) output.get("description");
                            final String desc = (String) ((JSONObject) ((JSONArray) description
                                    .get("/common/topic/description")).get(0)).get("value");
                            if (desc != null)
                                SwingInvoker.runOnEdt(new ShowDescriptionTask(owner, desc));
                        } catch (Exception e1) {
                            owner.logger.log(Level.INFO, "", e1);
                        }
                    }
                } catch (final IOException e) {
                    owner.logger.log(Level.WARNING, "", e);
                } finally {
                    try {
                        httpclient.close();
                    } catch (final IOException e1) {
                        owner.logger.log(Level.WARNING, "", e1);
                    }
                }
                // Reached after the request whether or not a description was found, so the overlay
                // does not stay busy.
                SwingInvoker.runOnEdt(new HideLoadingTask(owner));
            }
        }
    }
}
