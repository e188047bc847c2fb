package solvato;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs product-search requests (signature version 2): the parameters are joined in key order,
 * each part percent-encoded as RFC 3986 asks, and the text "GET\nhost\npath\nquery" is signed
 * with HMAC-SHA256 of the secret key. AmazonImageSearch fills the fields.
 */
public final class AwsRequestSigner {

	public String endpoint;
	public String awsAccessKeyId;
	public String awsSecretKey;
	public SecretKeySpec secretKeySpec;
	public Mac mac;

	/**
	 * @return the parameters as "k1=v1&k2=v2", in the map's order, keys and values encoded
	 */
	public String canonicalQuery(SortedMap<String, String> params) {
		StringBuilder query = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			query.append(percentEncode(e.getKey())).append('=').append(percentEncode(e.getValue()));
			// An '&' is added only when another entry follows, so the query never ends in '&'.
			if (it.hasNext()) query.append('&');
		}
		return query.toString();
	}

	/**
	 * @return the HMAC of the text, base64 encoded
	 */
	public String sign(String text) {
		try {
			// One Mac is shared by all calls, and doFinal resets it for the next one.
			byte[] raw = mac.doFinal(text.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(raw);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the signature made safe to append to a URL
	 */
	public static String encodeSignature(String signature) {
		// Base64 output contains '+', '/' and '=', which would otherwise be misread in the query.
		return percentEncode(signature);
	}

	private static String percentEncode(String s) {
		// A null key or value becomes the empty string, giving "key=".
		if (s == null) return "";
		try {
			// URLEncoder produces form encoding. The replacements turn it into RFC 3986, so "a
			// b*~" becomes "a%20b%2A~". A literal '+' in the input is already encoded as %2B, so
			// only spaces are affected by the first replacement.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
