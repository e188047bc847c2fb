/*
 * Stand-in for the Shoutcast/Icecast server the mix is broadcast to (the server a DJ enters in the
 * broadcasting settings, master.broadcasting.<type>.url / .port / .pw / .server_mount). It takes:
 *  - on <port>: an Icecast source ("SOURCE /<mount> HTTP/1.0" with Basic source:<password>, answered
 *    "HTTP/1.0 200 OK", then the audio bytes), and the song-title update MixRecordingPanel.sendSongInfo
 *    sends ("GET /admin.cgi?mode=updinfo&song=<title>" with Basic <login>:<password>);
 *  - on <port> + 1: a Shoutcast v1 source (the password line, answered "OK2" and a blank line, then
 *    the icy- header lines up to a blank line, then the audio bytes).
 * It counts the audio bytes it receives and keeps the titles. It listens on the loopback address only.
 *
 * Start: java streamserver.BroadcastServer <port> <password>
 */
package streamserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class BroadcastServer
{
	private final String password;
	private final ServerSocket http;
	private final ServerSocket shoutcast;
	private final AtomicLong audioBytes = new AtomicLong();
	private final List<String> titles = new ArrayList<String>();
	private volatile String mount;
	private volatile boolean stopped;

	/**
	 * @param port the HTTP/Icecast port on the loopback address (the Shoutcast source port is port + 1),
	 *        0 for any free pair
	 * @param password the source and admin password
	 */
	public BroadcastServer(int port, String password) throws IOException
	{
		this.password = password;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ServerSocket h = null, s = null;
		for (int tries = 0; s == null; tries++) {
			h = new ServerSocket(port, 50, loopback);
			try {
				s = new ServerSocket(h.getLocalPort() + 1, 50, loopback);
			} catch (IOException ex) {
				h.close();
				if (port != 0 || tries > 20)
					throw ex;
			}
		}
		http = h;
		shoutcast = s;
	}

	public void start()
	{
		accept(http, false);
		accept(shoutcast, true);
	}

	public void stop() throws IOException
	{
		stopped = true;
		http.close();
		shoutcast.close();
	}

	/** The HTTP/Icecast port; the Shoutcast source port is one above. */
	public int getPort()
	{
		return http.getLocalPort();
	}

	public long getAudioBytes()
	{
		return audioBytes.get();
	}

	/** The mount an Icecast source streamed to, null for none. */
	public String getMount()
	{
		return mount;
	}

	/** The song titles received, oldest first. */
	public List<String> getTitles()
	{
		synchronized (titles) {
			return new ArrayList<String>(titles);
		}
	}

	private void accept(final ServerSocket server, final boolean shoutcastSource)
	{
		Thread t = new Thread("broadcast server " + server.getLocalPort()) {
			public void run()
			{
				while (!stopped) {
					try {
						final Socket client = server.accept();
						Thread c = new Thread("broadcast client") {
							public void run()
							{
								try {
									if (shoutcastSource)
										shoutcastSource(client);
									else
										http(client);
								} catch (IOException ex) {
									// the client went away
								} finally {
									try {
										client.close();
									} catch (IOException ex) { }
								}
							}
						};
						c.setDaemon(true);
						c.start();
					} catch (IOException ex) {
						// closed by stop()
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void shoutcastSource(Socket client) throws IOException
	{
		InputStream in = client.getInputStream();
		OutputStream out = client.getOutputStream();
		if (!password.equals(readLine(in))) {
			out.write("invalid password\r\n".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		out.write("OK2\r\nicy-cap-flags:1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		String line;
		while ((line = readLine(in)) != null && line.length() > 0)
			; // icy- headers
		if (line != null)
			receiveAudio(in);
	}

	private void http(Socket client) throws IOException
	{
		InputStream in = client.getInputStream();
		OutputStream out = client.getOutputStream();
		String request = readLine(in);
		if (request == null)
			return;
		String authorization = null, line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			if (line.regionMatches(true, 0, "Authorization:", 0, 14))
				authorization = line.substring(14).trim();
		}
		String[] parts = request.split(" ");
		if (parts.length < 2) {
			answer(out, "400 Bad Request");
			return;
		}
		if (!passwordMatches(authorization)) {
			answer(out, "401 Unauthorized");
			return;
		}
		if (parts[0].equals("SOURCE")) {
			mount = parts[1];
			out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			receiveAudio(in);
		} else if (parts[0].equals("GET") && parts[1].startsWith("/admin.cgi?")) {
			String mode = null, song = null;
			for (String pair : parts[1].substring(11).split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0)
					continue;
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (pair.startsWith("mode="))
					mode = value;
				else if (pair.startsWith("song="))
					song = value;
			}
			if (!"updinfo".equals(mode) || song == null) {
				answer(out, "400 Bad Request");
				return;
			}
			synchronized (titles) {
				titles.add(song);
			}
			answer(out, "200 OK");
		} else {
			answer(out, "404 Not Found");
		}
	}

	/** Basic credentials "<any login>:<password>". */
	private boolean passwordMatches(String authorization)
	{
		if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		String credentials;
		try {
			credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return false;
		}
		int colon = credentials.indexOf(':');
		// Any login passes here; Icecast by default takes only the login "source" for a source
		// client.
		return colon >= 0 && credentials.substring(colon + 1).equals(password);
	}

	private void receiveAudio(InputStream in) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			audioBytes.addAndGet(n);
	}

	private static void answer(OutputStream out, String status) throws IOException
	{
		out.write(("HTTP/1.0 " + status + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** A line without its CR LF, null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r')
				line.write(b);
		}
		if (b < 0 && line.size() == 0)
			return null;
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2) {
			System.err.println("usage: java streamserver.BroadcastServer <port> <password>");
			return;
		}
		BroadcastServer server = new BroadcastServer(Integer.parseInt(args[0]), args[1]);
		server.start();
		System.out.println("broadcast server on localhost:" + server.getPort() + " (Shoutcast source on " + (server.getPort() + 1) + ")");
		int seen = 0;
		while (true) {
			Thread.sleep(1000);
			List<String> t = server.getTitles();
			for (; seen < t.size(); seen++)
				System.out.println("title: " + t.get(seen));
			System.out.println("audio bytes: " + server.getAudioBytes());
		}
	}
}
