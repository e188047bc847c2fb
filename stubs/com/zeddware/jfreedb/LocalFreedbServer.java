/*
 * Stand-in for a freedb server, to try the CD title lookup on this machine (part of the jfreedb
 * stand-in; no registry serves a freedb server). It speaks the CDDB protocol on the loopback
 * address and answers from a local database folder laid out as the freedb database:
 * <folder>/<category>/<discid>, each file one disc entry in xmcd text (UTF-8).
 *
 *   java com.zeddware.jfreedb.LocalFreedbServer <folder> [port]      (port 8880 by default)
 */
package com.zeddware.jfreedb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalFreedbServer implements Runnable {

	private static final Logger logger = Logger.getLogger(LocalFreedbServer.class.getName());

	private final File database;
	private final ServerSocket serverSocket;

	/**
	 * Opens the server socket on the loopback address; run() then serves the clients.
	 *
	 * @param port the port, 0 for any free one
	 */
	public LocalFreedbServer(File database, int port) throws IOException {
		this.database = database;
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Stops accepting clients. */
	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			final Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					logger.log(Level.WARNING, "", e);
				}
				return;
			}
			Thread t = new Thread(() -> serve(client), "freedb client " + client.getRemoteSocketAddress());
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			OutputStream out = s.getOutputStream();
			// Level 1 text is ISO-8859-1; "proto 6" switches both ways to UTF-8.
			Charset charset = StandardCharsets.ISO_8859_1;
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), charset));
			boolean shookHands = false;
			send(out, charset, "201 localhost CDDBP server (local stand-in) ready");
			String line;
			while ((line = in.readLine()) != null) {
				String[] words = line.trim().split("\\s+");
				String cmd = words[0].toLowerCase();
				String sub = words.length > 1 ? words[1].toLowerCase() : "";
				if (cmd.equals("quit")) {
					send(out, charset, "230 localhost Closing connection. Goodbye.");
					return;
				} else if (cmd.equals("proto")) {
					// Only level 6 is accepted here. A real CDDB server also accepts the lower
					// levels, and "proto" with no level reports the current and supported levels
					// instead of giving 501.
					if (words.length > 1 && words[1].equals("6")) {
						send(out, charset, "201 OK, CDDB protocol level now: 6");
						charset = StandardCharsets.UTF_8;
						in = new BufferedReader(new InputStreamReader(s.getInputStream(), charset));
					} else {
						send(out, charset, "501 Illegal CDDB protocol level.");
					}
				} else if (cmd.equals("cddb") && sub.equals("hello")) {
					if (shookHands) {
						send(out, charset, "402 Already shook hands.");
					} else if (words.length < 6) {
						send(out, charset, "431 Handshake not successful, closing connection.");
						return;
					} else {
						shookHands = true;
						send(out, charset, "200 Hello and welcome " + words[2] + "@" + words[3] + " running " + words[4] + " " + words[5] + ".");
					}
				} else if (cmd.equals("cddb") && (sub.equals("query") || sub.equals("read"))) {
					if (!shookHands) {
						send(out, charset, "409 No handshake.");
					} else if (sub.equals("query")) {
						query(out, charset, words);
					} else {
						read(out, charset, words);
					}
				} else {
					send(out, charset, "500 Unrecognized command.");
				}
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "client gone", e);
		}
	}

	/** cddb query discid ntrks off1 ... offn nsecs: the discs of that id, in any category. */
	private void query(OutputStream out, Charset charset, String[] words) throws IOException {
		if (words.length < 5) {
			send(out, charset, "500 Command syntax error.");
			return;
		}
		// Only the disc id is matched. The track offsets and disc length are ignored, so no
		// inexact match (211) is ever reported, unlike a real server.
		String discId = words[2].toLowerCase();
		List<String> matches = new ArrayList<String>();
		File[] categories = discId.matches("[0-9a-f]{8}") ? database.listFiles(File::isDirectory) : null;
		if (categories != null) {
			Arrays.sort(categories);
			for (File category : categories) {
				File entry = new File(category, discId);
				if (entry.isFile()) {
					matches.add(category.getName() + " " + discId + " " + discTitle(entry));
				}
			}
		}
		if (matches.isEmpty()) {
			send(out, charset, "202 No match found.");
		} else if (matches.size() == 1) {
			send(out, charset, "200 " + matches.get(0));
		} else {
			send(out, charset, "210 Found exact matches, list follows (until terminating `.')");
			for (String m : matches) {
				send(out, charset, m);
			}
			send(out, charset, ".");
		}
	}

	/** cddb read categ discid: the xmcd entry. */
	private void read(OutputStream out, Charset charset, String[] words) throws IOException {
		if (words.length < 4 || words[2].contains("/") || words[2].contains("\\") || words[2].startsWith(".")) {
			send(out, charset, "500 Command syntax error.");
			return;
		}
		String discId = words[3].toLowerCase();
		File entry = new File(new File(database, words[2]), discId);
		if (!discId.matches("[0-9a-f]{8}") || !entry.isFile()) {
			send(out, charset, "401 " + words[2] + " " + discId + " No such CD entry in database.");
			return;
		}
		send(out, charset, "210 " + words[2] + " " + discId + " CD database entry follows (until terminating `.')");
		for (String l : Files.readAllLines(entry.toPath(), StandardCharsets.UTF_8)) {
			if (!l.equals(".")) {
				send(out, charset, l);
			}
		}
		send(out, charset, ".");
	}

	private static String discTitle(File entry) throws IOException {
		StringBuilder title = new StringBuilder();
		for (String l : Files.readAllLines(entry.toPath(), StandardCharsets.UTF_8)) {
			if (l.startsWith("DTITLE=")) {
				title.append(l.substring("DTITLE=".length()));
			}
		}
		return title.toString();
	}

	private static void send(OutputStream out, Charset charset, String line) throws IOException {
		out.write((line + "\r\n").getBytes(charset));
		out.flush();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java " + LocalFreedbServer.class.getName() + " <database folder> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : FreedbConnector.DEFAULT_PORT;
		LocalFreedbServer server = new LocalFreedbServer(new File(args[0]), port);
		System.out.println("freedb stand-in on localhost:" + server.getPort() + ", database " + args[0]);
		server.run();
	}
}
