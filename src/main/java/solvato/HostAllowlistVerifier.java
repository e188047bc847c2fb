/*
 * Hostname verifier for HTTPS connections. It accepts a host only when the name contains a fixed
 * substring, which is decrypted on each call. Even then, the default HTTPS verifier must also
 * accept the host.
 */
package solvato;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host allowlist verifier to use in https connections.
 */
public final class HostAllowlistVerifier implements HostnameVerifier {

	@Override
	final public boolean verify(String hostname, SSLSession session) {
		
		if (hostname.contains(CryptoLibrary.getInstance().decrypt("pBWJWrQGVdYT8p5e639jYopfQ/2OsXfg")) == true) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
		// A host without the substring is rejected before any default verification runs.
		return false;
	
	}

}
