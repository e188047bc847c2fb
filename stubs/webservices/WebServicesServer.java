/*
 * Stand-in for the vendor's web services, on this machine: the update check (upgrade.txt and
 * blacklist.txt under settings.update.server), the plugin downloader (its codec files under
 * settings.plugins.server), the YouTube plugin API (settings.youtube.server) and the plugin jar its
 * answer names, the log reporter (settings.support.server) and the bug report
 * (settings.bugreport.server). It serves one folder: a GET answers with the file of the folder
 * that the request's path names (404 when there is none); a POST keeps its body (after its query
 * line, when it has a query: the plugin API's form goes there) as a new file beside that path
 * (<name>-<n>.post) and answers with the file the path names, or with an empty 200 when there is
 * none.
 *
 * Start: java -cp target/classes webservices.WebServicesServer <port> <folder>
 */
package webservices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class WebServicesServer
{
	private final HttpServer server;
	private final File folder;

	/**
	 * @param port the port on the loopback address, 0 for any free one
	 * @param folder the files served and the posts kept
	 */
	public WebServicesServer(int port, File folder) throws IOException
	{
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				answer(exchange);
			}
		});
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8")).getCanonicalFile();
		if (!file.toPath().startsWith(folder.toPath()) || file.equals(folder)) {
			send(exchange, 404, new byte[0]);
			return;
		}
		String method = exchange.getRequestMethod();
		if (method.equals("POST")) {
			keep(exchange.getRequestURI().getRawQuery(), exchange.getRequestBody(), file);
			send(exchange, 200, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		} else if (method.equals("GET") && file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	/** Writes the query line (if any) and the body to the first free <name>-<n>.post beside the file. */
	private static void keep(String query, InputStream body, File file) throws IOException
	{
		file.getParentFile().mkdirs();
		File kept;
		for (int n = 1; !(kept = new File(file.getParentFile(), file.getName() + "-" + n + ".post")).createNewFile(); n++) {
		}
		OutputStream out = new FileOutputStream(kept);
		try {
			if (query != null) {
				out.write((query + "\n").getBytes("UTF-8"));
			}
			body.transferTo(out);
		} finally {
			out.close();
		}
		System.out.println("kept " + kept);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 2) {
			System.err.println("usage: java webservices.WebServicesServer <port> <folder>");
			System.exit(1);
		}
		WebServicesServer server = new WebServicesServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("serving " + server.folder + " on http://localhost:" + server.getPort() + "/");
	}
}
