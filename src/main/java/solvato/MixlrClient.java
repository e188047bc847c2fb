/*
 * Talks to a broadcast service over HTTPS. fetchCategories reads the category list. startBroadcast
 * exchanges a username and password for an access token, then posts a new broadcast and returns
 * the stream server's host, port and mount. The token is instance state: startBroadcast sets it,
 * and both fetchCategories and createBroadcast send it in an "OAuth" Authorization header. Calling
 * fetchCategories before a successful startBroadcast therefore sends the initial empty token.
 * Failures inside the request steps are rethrown as ServiceException carrying the underlying
 * message.
 */
package solvato;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MixlrClient {
    private static String     oauthUrl      = "https://api.mixlr.com/oauth/exchange";
    private static String     broadcastsUrl = "https://api.mixlr.com/broadcasts";
    private static String     categoriesUrl = "https://api.mixlr.com/categories";
    /**
     * One parser instance is shared by every client and every call.
     */
    private static JSONParser jsonParser    = new JSONParser();

    /**
     * Sent as client_id in the query of the token exchange.
     */
    private String            clientId      = "YOUR_MIXLR_CLIENT_ID";
    private static Logger     logger        = Logger.getLogger(MixlrClient.class.getName());
    /**
     * Starts empty and is replaced by the exchange result; if the response lacks access_token,
     * this becomes null before the exception is thrown.
     */
    private String            accessToken   = "";

    /**
     * Built once in the static block and passed to each connection manager in startBroadcast; if
     * building it throws, the warning is logged and the field may stay null.
     */
    public static SchemeRegistry schemeRegistry;

    static {
        try {
            SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
            // Maps https URLs to port 443 through the default SSL socket factory.
            Scheme https = new Scheme("https", 443, ssf);
            Scheme http = new Scheme("http", 80, ssf);
            schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(https);
            schemeRegistry.register(http);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * @param connection
     * @return the available broadcast categories
     * @throws ServiceException 
     */
    public Vector<Category> fetchCategories(HttpClient connection) throws ServiceException {
        // An empty JSON array in the response yields an empty vector.
        Vector<Category> sl = new Vector<Category>();
        try {
            HttpGet method = new HttpGet(MixlrClient.categoriesUrl);
            method.setHeader("Authorization", "OAuth " + accessToken);
            HttpResponse response = connection.execute(method);
            String responseBody = EntityUtils.toString(response.getEntity());
            // The body must be a JSON array of objects, each with an integer id, because the id is
            // cast to Long and unboxed; for example {"id": 3, "name": "Talk", "group": "Radio"}
            // becomes category 3 named Talk. Any other shape or a missing id throws, and the catch
            // below turns that into a ServiceException.
            JSONArray entries = (JSONArray) jsonParser.parse(responseBody);
            for (Iterator i = entries.iterator(); i.hasNext();) {
                JSONObject bc = (JSONObject) i.next();
                sl.add(new Category((Long) bc.get("id"), (String) bc.get("name"), (String) bc.get("group")));
            }
        } catch (Exception e) {
            // Only the message is carried over, and for some exceptions it can be null.
            throw new ServiceException(e.getMessage());
        }
        return sl;
    }

    /**
     * Logs in with the given credentials and creates a broadcast.
     *
     * @param title
     * @param protocol
     * @param category
     * @param username
     * @param password
     * @return the server to stream to
     * @throws ServiceException
     */
    public final StreamServer startBroadcast(String title, String protocol, Category category,
                    String username, String password) throws ServiceException {
        StreamServer server = null;
        ServiceException error = null;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        // A fresh connection manager per call, shut down in the finally block, so no connection
        // outlives this method.
        SingleClientConnManager connMgr = new SingleClientConnManager(basicHttpParams, schemeRegistry);
        HttpClient connection = new DefaultHttpClient(connMgr, basicHttpParams);

        try {
            // Credentials are percent-encoded by UrlEncoder before going into the query; a
            // password "a b" becomes "a%20b".
            String oauthAddress = oauthUrl + "?" + String.format("%s=%s&%s=%s&%s=%s",
                            "client_id", this.clientId, 
                            "username", UrlEncoder.encode(username), 
                            "password", UrlEncoder.encode(password));
            HttpPost method = new HttpPost(oauthAddress);
            try {
                HttpResponse response = connection.execute(method);
                String responseBody = EntityUtils.toString(response.getEntity());
                JSONObject responseData = (JSONObject) jsonParser.parse(responseBody);
                accessToken = (String) responseData.get("access_token");
                responseData.get("refresh_token");
                System.out.println("accessToken = " + (accessToken != null ? "<hidden>" : null));
                // A missing token stops the flow before createBroadcast runs; the surrounding
                // catch logs this exception and rethrows a new one with the same message.
                if (accessToken == null) {
                    throw new ServiceException("Couldn't connect to mixlr server. no accesstoken. "
                                    + responseBody);
                }
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
                throw new ServiceException(ex.getMessage());
            }

            // Runs only once the token is set, because the broadcast request authenticates with
            // it.
            server = createBroadcast(connection, protocol, title, category);
        } catch (ServiceException ebe) {
            // The error is kept and rethrown after the finally block has shut the connection down.
            error = ebe;
        } finally {
            connection.getConnectionManager().shutdown();
        }

        if (error != null) {
            throw error;
        }

        return server;
    }

    /**
     * @param connection
     * @param protocol
     * @param title
     * @param category
     * @return the server to stream to
     * @throws ServiceException
     */
    private StreamServer createBroadcast(HttpClient connection, String protocol, 
                                         String title, Category category) throws ServiceException {
        try {
            // Parameter names are not encoded, so the brackets stay literal; title "My Show" with
            // category id 7 gives broadcast[title]=My%20Show and broadcast[category_id]=7. A null
            // category throws here and becomes a ServiceException.
            String broadcastUrl = broadcastsUrl + "?" + String.format("%s=%s&%s=%s&%s=%s",
                            "broadcast[title]", UrlEncoder.encode(title),
                            "broadcast[protocol]", UrlEncoder.encode(protocol),
                            "broadcast[category_id]", UrlEncoder.encode("" + category.id));
            HttpPost method = new HttpPost(broadcastUrl);
            method.setHeader("Authorization", "OAuth " + this.accessToken);
            HttpResponse response = connection.execute(method);
            String responseBody = EntityUtils.toString(response.getEntity());
            System.out.println("responseBody = " + responseBody);

            JSONObject broadcastData = (JSONObject) jsonParser.parse(responseBody);
            // An "errors" array in the response becomes a ServiceException whose message is that
            // array's JSON text.
            Object errors = broadcastData.get("errors");
            if (errors != null) {
                JSONArray errorData = (JSONArray) errors;
                throw new ServiceException(errorData.toString());
            }

            StreamServer server = new StreamServer();
            // Expects a "server" object with an integer port and string host and mount; a missing
            // object or port throws and is reported as a ServiceException. The port is unboxed
            // from Long to long, then narrowed to int.
            JSONObject sl = (JSONObject) broadcastData.get("server");
            server.port = (int) (long) (Long) sl.get("port");
            server.host = (String) sl.get("host");
            server.mount = (String) sl.get("mount");
            return server;
        } catch (Exception e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
