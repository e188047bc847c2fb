/*
 * Stand-in for the product-search web service the cover search asked for images (the signed
 * "GET /onca/xml?Operation=ItemSearch&ResponseGroup=Images&Keywords=…" request that
 * solvato.AmazonImageSearch sends, a service that no longer exists). It answers from a local
 * folder of cover images: the image whose file name holds the most of the request's keywords
 * (artist, album, title, separated by commas) is named in the ItemSearchResponse XML the search
 * reads, and served under /images/. The signature is not checked. Point the program at it with
 * the setting settings.cover.server=localhost:<port> (a system property or lib/config.ini).
 *
 * Start: java coverserver.CoverServer <port> <folder of .jpg/.png covers>
 */
package coverserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class CoverServer
{
	private final HttpServer server;
	private final File folder;

	/**
	 * @param port the port on the loopback address, 0 for any free one
	 * @param folder the cover images
	 */
	public CoverServer(int port, File folder) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/onca/xml", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				answerSearch(exchange);
			}
		});
		server.createContext("/images/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				answerImage(exchange);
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

	private void answerSearch(HttpExchange exchange) throws IOException
	{
		String keywords = "";
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("Keywords=")) {
					keywords = URLDecoder.decode(pair.substring("Keywords=".length()), "UTF-8");
				}
			}
		}
		File cover = bestCover(keywords);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ItemSearchResponse><Items>");
		// At most one Item is returned, unlike the real ItemSearch, which lists up to ten per
		// page.
		if (cover != null) {
			String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/"
					+ cover.getName().replace(" ", "%20");
			xml.append("<Item><MediumImage><URL>").append(escape(url)).append("</URL></MediumImage>")
				.append("<LargeImage><URL>").append(escape(url)).append("</URL></LargeImage></Item>");
		}
		xml.append("</Items></ItemSearchResponse>\n");
		send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes("UTF-8"));
	}

	/** The image whose name holds the most keywords; none when no keyword is in any name. */
	private File bestCover(String keywords)
	{
		File best = null;
		int bestCount = 0;
		File[] images = folder.listFiles();
		if (images == null) {
			return null;
		}
		for (File image : images) {
			String name = image.getName().toLowerCase(Locale.ROOT);
			if (!image.isFile() || !(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				continue;
			}
			int count = 0;
			for (String keyword : keywords.split(",")) {
				String word = keyword.trim().toLowerCase(Locale.ROOT);
				if (word.length() > 0 && name.contains(word)) {
					count++;
				}
			}
			if (count > bestCount) {
				best = image;
				bestCount = count;
			}
		}
		return best;
	}

	private void answerImage(HttpExchange exchange) throws IOException
	{
		String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/images/".length()), "UTF-8");
		File image = new File(folder, name);
		if (name.contains("/") || name.contains("\\") || !image.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String type = name.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
		send(exchange, 200, type, Files.readAllBytes(image.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 2) {
			System.err.println("usage: java coverserver.CoverServer <port> <folder of covers>");
			return;
		}
		CoverServer server = new CoverServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("cover server on localhost:" + server.getPort());
	}
}
