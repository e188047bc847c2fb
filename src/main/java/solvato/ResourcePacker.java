package solvato;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.CipherOutputStream;
import javax.imageio.ImageIO;

/**
 * Build step (run by Maven after compile): makes the program's encrypted resources from their
 * plain sources in the tree, with the program's own CryptoLibrary.
 * <ul>
 * <li>the file archive statements: the XML properties file is encrypted with the cipher that
 * FileArchiveDBHSQL.readSQLQueries decrypts with and written as Base64 text;</li>
 * <li>the skins: every folder of the skins folder is packed into &lt;folder name&gt;.jar, with a
 * blank placeholder for every image skin.xml names that the folder does not hold, and the
 * manifest checksum Skin checks.</li>
 * </ul>
 * Arguments: sqlSource sqlTarget skinsSourceFolder skinsTargetFolder
 */
public final class ResourcePacker {

	/** An image path in skin.xml: an attribute value that starts with "/" and ends with ".png". */
	private static final Pattern IMAGE_PATH = Pattern.compile( "=\\s*\"(/[^\"]+\\.png)\"");

	/** Fixed entry time, so the same sources give the same jar. */
	private static final long ENTRY_TIME = 946684800000L;

	public static void main( String[] args) throws IOException {
		// Exactly four arguments are required.
		if( args.length != 4)
			throw new IllegalArgumentException( "usage: ResourcePacker sqlSource sqlTarget skinsSourceFolder skinsTargetFolder");
		// The statements come first, so a failure here stops the run before any skin is packed.
		encryptResource( new File( args[0]), new File( args[1]));
		// Only subfolders are packed; loose files in the skins folder are skipped.
		final File[] skins = new File( args[2]).listFiles( File::isDirectory);
		if( skins == null)
			throw new IOException( "no skins folder " + args[2]);
		for( File skin : skins)
			packSkin( skin, new File( args[3], skin.getName() + ".jar"));
	}

	/**
	 * Writes the file encrypted and Base64-encoded, the form FileArchiveDBHSQL.readSQLQueries reads.
	 */
	public static void encryptResource( File source, File target) throws IOException {
		final ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// Closing the cipher stream finishes the cipher and writes its final block, so it must
		// close before the bytes are read.
		try( OutputStream out = new CipherOutputStream( encrypted, CryptoLibrary.getInstance().getEncryptCipher())) {
			out.write( Files.readAllBytes( source.toPath()));
		}
		target.getParentFile().mkdirs();
		// The MIME encoder breaks lines with CRLF, so the reader must decode with a line-tolerant
		// Base64 decoder.
		Files.write( target.toPath(), Base64.getMimeEncoder().encode( encrypted.toByteArray()));
	}

	/**
	 * Packs the folder into a skin jar whose manifest attribute skin-version is the encrypted
	 * checksum of all other entries, in the order they stand in the jar.
	 */
	public static void packSkin( File folder, File jar) throws IOException {
		// TreeMap sorts entries by name, so the checksum order and the jar are the same on every
		// system.
		final Map<String, byte[]> entries = new TreeMap<String, byte[]>();
		collect( folder, "", entries);
		// skin.xml must lie directly in the folder, not in a subfolder.
		final byte[] skinXml = entries.get( "skin.xml");
		if( skinXml == null)
			throw new IOException( "no skin.xml in " + folder);
		final Matcher matcher = IMAGE_PATH.matcher( new String( skinXml, StandardCharsets.UTF_8));
		while( matcher.find()) {
			// Drops the leading slash to match the entry names, e.g. "/img/a.png" becomes
			// "img/a.png".
			final String name = matcher.group( 1).substring( 1);
			// Images the folder holds are never replaced.
			if( !entries.containsKey( name))
				entries.put( name, blankImage());
		}

		// Streams follow the sorted entry order, the same order the entries are written to the
		// jar. The manifest is not part of the checksum.
		final Vector<ByteArrayInputStream> streams = new Vector<ByteArrayInputStream>();
		for( byte[] data : entries.values())
			streams.add( new ByteArrayInputStream( data));
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put( Attributes.Name.MANIFEST_VERSION, "1.0");
		// Computed after the placeholders are added, so they are covered too.
		manifest.getMainAttributes().putValue( "skin-version", CryptoLibrary.getInstance().encrypt( new StreamCollector().collect( streams)));

		jar.getParentFile().mkdirs();
		try( JarOutputStream out = new JarOutputStream( new FileOutputStream( jar))) {
			// The manifest is written first so that JarInputStream finds it.
			final JarEntry manifestEntry = new JarEntry( "META-INF/MANIFEST.MF");
			manifestEntry.setTime( ENTRY_TIME);
			out.putNextEntry( manifestEntry);
			manifest.write( out);
			out.closeEntry();
			for( Map.Entry<String, byte[]> entry : entries.entrySet()) {
				final JarEntry jarEntry = new JarEntry( entry.getKey());
				jarEntry.setTime( ENTRY_TIME);
				out.putNextEntry( jarEntry);
				out.write( entry.getValue());
				out.closeEntry();
			}
		}
	}

	private static void collect( File folder, String prefix, Map<String, byte[]> entries) throws IOException {
		final File[] files = folder.listFiles();
		// A folder that cannot be listed adds nothing and raises no error.
		if( files == null)
			return;
		for( File file : files) {
			// Names are joined with "/" on every OS, e.g. "img/buttons/play.png".
			if( file.isDirectory())
				collect( file, prefix + file.getName() + "/", entries);
			else
				entries.put( prefix + file.getName(), Files.readAllBytes( file.toPath()));
		}
	}

	/** A small plain grey square, the placeholder for a skin image. */
	private static byte[] blankImage() throws IOException {
		// 64 by 64 pixels, RGB with no alpha, filled in one grey.
		final BufferedImage image = new BufferedImage( 64, 64, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor( new Color( 0x555555));
		g.fillRect( 0, 0, 64, 64);
		g.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write( image, "png", out);
		return out.toByteArray();
	}
}
