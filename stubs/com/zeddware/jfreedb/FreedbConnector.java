/*
 * Stand-in for com.zeddware.jfreedb.FreedbConnector of jfreedb (no registry serves it): a client
 * of the CDDB protocol (cddbp, one TCP connection, one text command per line) that looks up the
 * titles of an audio CD by its disc id.
 *
 * The server is host[:port] from the setting (system property) settings.freedb.server; without
 * it, localhost:8880, where LocalFreedbServer answers from local data. The four constructor
 * arguments are those of the protocol's handshake, not the server address.
 */
package com.zeddware.jfreedb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.zeddware.jfreedb.bo.FreedbQueryMatch;
import com.zeddware.jfreedb.bo.FreedbRecord;

public class FreedbConnector {

	/** The setting that names the CDDB server, as host or host:port. */
	public static final String SERVER_PROPERTY = "settings.freedb.server";

	static final int DEFAULT_PORT = 8880;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private final String user;
	private final String userHost;
	private final String clientName;
	private final String clientVersion;

	private Socket socket;
	private BufferedReader in;
	private OutputStream out;
	private Charset charset = StandardCharsets.ISO_8859_1;

	/**
	 * @param user the user name sent in the handshake
	 * @param userHost the host name of the user sent in the handshake
	 * @param clientName the name of the client program
	 * @param clientVersion the version of the client program
	 */
	public FreedbConnector(String user, String userHost, String clientName, String clientVersion) {
		this.user = user;
		this.userHost = userHost;
		this.clientName = clientName;
		this.clientVersion = clientVersion;
	}

	/**
	 * Connects to the server, shakes hands and asks for protocol level 6 (UTF-8 text).
	 *
	 * @return true once the server accepted the handshake
	 * @throws FreedbException if the server cannot be reached or refuses the client
	 */
	public boolean connect() throws FreedbException {
		String server = System.getProperty(SERVER_PROPERTY, "localhost:" + DEFAULT_PORT).trim();
		String host = server;
		int port = DEFAULT_PORT;
		int colon = server.lastIndexOf(':');
		if (colon > 0) {
			host = server.substring(0, colon);
			try {
				port = Integer.parseInt(server.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new FreedbException("bad port in " + SERVER_PROPERTY + "=" + server);
			}
		}
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			// The reply lines up to the protocol switch are plain ASCII.
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			out = socket.getOutputStream();
		} catch (IOException e) {
			close();
			throw new FreedbException("cannot connect to the CDDB server " + host + ":" + port, e);
		}
		String greeting = readLine();
		if (!greeting.startsWith("200") && !greeting.startsWith("201")) {
			close();
			throw new FreedbException("CDDB server refused the connection: " + greeting);
		}
		String hello = command("cddb hello " + word(user) + " " + word(userHost) + " " + word(clientName) + " " + word(clientVersion));
		// 402: this connection already shook hands.
		if (!hello.startsWith("200") && !hello.startsWith("402")) {
			close();
			throw new FreedbException("CDDB handshake failed: " + hello);
		}
		String proto = command("proto 6");
		if (proto.startsWith("200") || proto.startsWith("201")) {
			charset = StandardCharsets.UTF_8;
			try {
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), charset));
			} catch (IOException e) {
				close();
				throw new FreedbException("CDDB connection lost", e);
			}
		}
		return true;
	}

	/**
	 * Asks the server for the discs that match a disc id.
	 *
	 * @param discId the 8 hex digit disc id
	 * @param trackCount the number of tracks
	 * @param offsets the frame offset of each track
	 * @param discLength the playing time of the disc in seconds
	 * @return the matches, or null if the server knows no such disc
	 * @throws FreedbException if the server answers with an error or the connection fails
	 */
	public List<FreedbQueryMatch> query(String discId, int trackCount, int[] offsets, int discLength) throws FreedbException {
		StringBuilder cmd = new StringBuilder("cddb query ").append(discId).append(' ').append(trackCount);
		for (int i = 0; i < trackCount && offsets != null && i < offsets.length; i++) {
			cmd.append(' ').append(offsets[i]);
		}
		cmd.append(' ').append(discLength);
		String reply = command(cmd.toString());
		List<FreedbQueryMatch> matches = new ArrayList<FreedbQueryMatch>();
		if (reply.startsWith("200")) {
			// 200 categ discid dtitle
			matches.add(match(reply.substring(3).trim()));
		} else if (reply.startsWith("210") || reply.startsWith("211")) {
			// Exact or close matches, one per line up to ".".
			for (String line : readUntilDot()) {
				matches.add(match(line));
			}
		} else if (reply.startsWith("202")) {
			return null;
		} else {
			throw new FreedbException("CDDB query failed: " + reply);
		}
		return matches;
	}

	/**
	 * Reads the database entry of a disc.
	 *
	 * @throws FreedbException if there is no such entry or the connection fails
	 */
	public FreedbRecord read(String category, String discId) throws FreedbException {
		String reply = command("cddb read " + category + " " + discId);
		if (!reply.startsWith("210")) {
			throw new FreedbException("CDDB read failed: " + reply);
		}
		return new FreedbRecord(readUntilDot());
	}

	/**
	 * Says goodbye to the server and closes the connection; does nothing if not connected.
	 *
	 * @throws FreedbException if the goodbye fails; the connection is closed anyway
	 */
	public void disconnect() throws FreedbException {
		if (socket == null) {
			return;
		}
		try {
			command("quit");
		} finally {
			close();
		}
	}

	private static FreedbQueryMatch match(String line) throws FreedbException {
		String[] parts = line.split(" ", 3);
		if (parts.length < 2) {
			throw new FreedbException("bad CDDB match line: " + line);
		}
		return new FreedbQueryMatch(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
	}

	/** Handshake fields are single words. */
	private static String word(String s) {
		return s == null || s.trim().isEmpty() ? "unknown" : s.trim().replaceAll("\\s+", "_");
	}

	private String command(String cmd) throws FreedbException {
		if (socket == null) {
			throw new FreedbException("not connected to a CDDB server");
		}
		try {
			out.write((cmd + "\r\n").getBytes(charset));
			out.flush();
		} catch (IOException e) {
			close();
			throw new FreedbException("CDDB connection lost", e);
		}
		return readLine();
	}

	private String readLine() throws FreedbException {
		String line;
		try {
			line = in.readLine();
		} catch (IOException e) {
			close();
			throw new FreedbException("CDDB connection lost", e);
		}
		if (line == null) {
			close();
			throw new FreedbException("CDDB server closed the connection");
		}
		return line;
	}

	private List<String> readUntilDot() throws FreedbException {
		List<String> lines = new ArrayList<String>();
		String line;
		while (!(line = readLine()).equals(".")) {
			lines.add(line);
		}
		return lines;
	}

	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		socket = null;
		in = null;
		out = null;
		charset = StandardCharsets.ISO_8859_1;
	}
}
