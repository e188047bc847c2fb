/*
 * Looks up a cover image for a track through the ItemSearch operation of Amazon's product
 * advertising web service, then downloads it. searchImage picks one or two search indexes.
 * searchImageUrl builds the request URL and signs it with HMAC-SHA256 using the stored
 * credentials. fetchImageUrl parses the XML response and pulls out the large image URL of the
 * first item. The XML parser and XPath expressions are built once in the constructor and reused
 * for every search.
 */
package solvato;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AmazonImageSearch {

	/**
	 * Stays empty unless the three-argument constructor sets it; while it is empty, searchImageUrl
	 * refuses to sign and returns null.
	 */
	private String				secretKey	= "";
	private String				accessKeyId	= "";
	private Logger				logger		= Logger.getLogger(getClass().getName());
	private DocumentBuilderFactory		factory;
	/**
	 * Stays null if creating the parser failed, in which case fetchImageUrl returns null.
	 */
	private DocumentBuilder			builder;
	private XPathExpression			largeImageXPath;
	private XPathExpression			mediumImageXPath;
	private String				associateTag	= "";

	/**
	 * Calls the no-arg constructor first, so the parser and XPath setup happen before the
	 * credentials are stored.
	 */
	public AmazonImageSearch(String id, String secret, String tag) {
		this();
		accessKeyId = id;
		secretKey = secret;
		associateTag = tag;
	}

	public AmazonImageSearch() {
		// Initialize the XML parser once!!
		factory = DocumentBuilderFactory.newInstance();
		try {
			// responses never need a DOCTYPE, so external entities are refused
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// A factory that rejects the feature still goes on to create a parser below; the
			// failure is only logged.
			logger.log(Level.WARNING, "", e1);
		}
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		try {
			// Each compile failure is logged and leaves its field null; fetchImageUrl checks both
			// fields for null before using them.
			mediumImageXPath = xpath
					.compile("/ItemSearchResponse/Items/Item[1]/MediumImage/URL");
		} catch (XPathExpressionException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		try {
			largeImageXPath = xpath.compile("/ItemSearchResponse/Items/Item[1]/LargeImage/URL");
		} catch (XPathExpressionException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		try {
			xpath.compile("/ItemSearchResponse/Items/Item[1]/DetailPageURL");
		} catch (XPathExpressionException e1) {
			logger.log(Level.WARNING, "", e1);
		}
	}

	/**
	 * Returns null when no URL is found or the download fails; ImageIO.read also gives null when
	 * no installed reader understands the data.
	 */
	public final BufferedImage searchImage(String artist, String album, String title,
			String host, SearchIndex index) {

		BufferedImage image = null;
		String imageUrl;

		if (index != null) {
			imageUrl = searchImageUrl(artist, album, title, host, index);
		} else {
			// no index given: try MP3Downloads first, then Music
			imageUrl = searchImageUrl(artist, album, title, host,
					SearchIndex.MP3DOWNLOADS);

			if (imageUrl == null) {
				imageUrl = searchImageUrl(artist, album, title, host, SearchIndex.MUSIC);
			}
		}

		if (imageUrl != null) {
			try {
				image = ImageIO.read(new URL(imageUrl));
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return image;
	}

	/**
	 * Returns the image URL text or null. Every failure (missing index, host or credentials,
	 * signer setup, fetching or parsing) ends in a logged null rather than a thrown exception.
	 */
	private String searchImageUrl(String artist, String album, String title, String host,
			SearchIndex index) {

		AwsRequestSigner signer = null;

		if (index != null) {
			try {
				if (host == null || host.length() == 0) {
					// Thrown only to reach the catch below, which logs the problem and returns
					// null.
					throw new IllegalArgumentException("endpoint is null or empty");
				}
				if (accessKeyId == null || accessKeyId.length() == 0) {
					throw new IllegalArgumentException("awsAccessKeyId is null or empty");
				}
				if (secretKey == null || secretKey.length() == 0) {
					throw new IllegalArgumentException("awsSecretKey is null or empty");
				}
				signer = new AwsRequestSigner();
				signer.endpoint = host.toLowerCase();
				signer.awsAccessKeyId = accessKeyId;
				signer.awsSecretKey = secretKey;
				// The MAC is keyed with the UTF-8 bytes of the secret and is used by signer.sign
				// further down.
				byte[] secretKeyBytes = signer.awsSecretKey.getBytes("UTF-8");
				signer.secretKeySpec = new SecretKeySpec(secretKeyBytes, "HmacSHA256");
				signer.mac = Mac.getInstance("HmacSHA256");
				signer.mac.init(signer.secretKeySpec);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Failed getting sign request helper", e);
				return null;
			}
		} else {
			logger.info("no search type specified!");
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();

		params.put("Service", "AWSECommerceService");
		params.put("Version", "2011-11-01");
		params.put("AssociateTag", associateTag);
		params.put("Operation", "ItemSearch");
		params.put("SearchIndex", index.label);

		// Non-null parts are joined with commas in artist, album, title order: artist "A", album
		// null and title "T" give "A,T"; if all three are null the result is an empty string.
		String keywords = "";
		if (artist != null) {
			if (keywords.isEmpty() == false) {
				keywords += ",";
			}
			keywords += artist;
		}
		if (album != null) {
			if (keywords.isEmpty() == false) {
				keywords += ",";
			}
			keywords += album;
		}
		if (title != null) {
			if (keywords.isEmpty() == false) {
				keywords += ",";
			}
			keywords += title;
		}

		System.out.println("keywords = " + keywords);
		params.put("Keywords", keywords);
		params.put("Sort", "salesrank");

		params.put("ResponseGroup", "Images");

		params.put("AWSAccessKeyId", signer.awsAccessKeyId);

		// The timestamp is made fresh for each request, formatted in GMT.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		params.put(
				"Timestamp",
				dateFormat.format(Calendar.getInstance()
						.getTime()));

		// The TreeMap hands the parameters over sorted by key, the order the canonical query
		// string needs for the signature to match what the server computes.
		String canonicalQS = signer.canonicalQuery(new TreeMap<String, String>(params));

		// String to sign: method, host, path and canonical query joined by newlines. The host and
		// path must match the URL built below exactly.
		String rawUrl = "GET\n" + signer.endpoint + "\n/onca/xml" + "\n" + canonicalQS;

		final String signature = AwsRequestSigner.encodeSignature(signer.sign(rawUrl));

		String url = "http://" + signer.endpoint + "/onca/xml?" + canonicalQS
				+ "&Signature=" + signature;
		if (url == null) {
			logger.warning("Failed signing request url!");
			return null;
		}

		return fetchImageUrl(url);
	}

	private String fetchImageUrl(String url) {
		if (builder == null) {
			logger.warning("No XML Parser!");
			return null;
		}

		Document doc = null;
		try {
			// parse(String) treats its argument as a URI, so this call both downloads and parses
			// the response.
			doc = builder.parse(url);
		} catch (SAXException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

		if (doc == null) {
			logger.warning("Failed parsing XML to Document!");
			return null;
		}

		if (mediumImageXPath == null) {
			logger.warning("xpath is null!");
			return null;
		}

		if (largeImageXPath == null) {
			logger.warning("xpath is null!");
			return null;
		}

		Object result = null;
		try {
			// Gives the text of the first item's LargeImage URL, or an empty string when the
			// response has none; an empty string is turned into null below.
			result = largeImageXPath.evaluate(doc);
		} catch (XPathExpressionException e) {
			logger.log(Level.WARNING, "", e);
		}

		if (result != null) {

			if (result instanceof String) {
				String str = (String) result;
				str = str.trim();
				if (str.isEmpty()) {
					return null;
				}
				return str;
			}
		}
		return null;
	}

}
