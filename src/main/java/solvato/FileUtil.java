package solvato;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * A file helper class.
 */
public class FileUtil {

	private static Logger logger = Logger.getLogger(FileUtil.class.getName());	

	// Lists the read-only drives on Windows, or the entries under /mnt/ elsewhere
	public static Vector<ArtistTitle> listDrives() {
		Vector<ArtistTitle> entries = new Vector<ArtistTitle>(2);
		if (OperatingSystem.isWindows()) {

			// CD/DVD/USB
			for (File oneDrive : File.listRoots() ) {
				// any CDs?
				boolean isDrive = FileSystemView.getFileSystemView().isDrive(oneDrive);
		        String path = oneDrive.getAbsolutePath();
		        String name = oneDrive.getName();
		        boolean writable = oneDrive.canWrite();
		        // Floppy drives are dropped, and only non-writable drives are kept, so writable
		        // disks never appear.
		        boolean add = isDrive && !FileSystemView.getFileSystemView().isFloppyDrive(oneDrive);
		        if (add && !writable) {
		        	// Only the path is filled in; the title stays empty.
		        	entries.add(new ArtistTitle(oneDrive.getAbsolutePath(), ""));		        	
		        }
			}
		}
		else {
			
			// Mounted volumes
			File[] mounted = new File("/mnt/").listFiles();
			// listFiles gives null when /mnt/ is missing or unreadable, leaving the list empty.
			if (mounted != null) {
				for (File oneDrive : mounted) {
					boolean isDrive = FileSystemView.getFileSystemView().isDrive(oneDrive);
			        String path = oneDrive.getAbsolutePath();
			        String name = oneDrive.getName();
			        boolean writable = oneDrive.canWrite();
			        // Every entry under /mnt/ is listed, writable or not.
			        entries.add(new ArtistTitle(oneDrive.getAbsolutePath(), ""));
				}
			}

		}
		return entries;
	}
	

	/**
	 * Get extension of file, if any.
	 * 
	 * @param f
	 *            file
	 * @return extension, null if no file extension, or an empty string if the file is null
	 */
	public static String getExtension(File f) {
		if (f != null) {
			return getExtension(f.getName());
		}
		return "";
	}

	/**
	 * Get extension of file name, if any.
	 * 
	 * @param filename file name
	 * @return extension or null, if no file extension
	 */
	public static String getExtension(String filename) {
		String ext = null;
		int i = filename.lastIndexOf('.');
		// i > 0 skips names starting with a dot such as ".profile"; the upper bound rejects a
		// trailing dot, so "a." gives null.
		if (i > 0 && i < filename.length() - 1) {
			// Lowercased, so "Photo.JPG" gives "jpg".
			ext = filename.substring(i + 1).toLowerCase();
		}
		return ext;
	};

	/**
	 * Get a file object eventually with an extension added
	 * 
	 * @param f file
	 * @param extension extension to ensure
	 * @return the file itself, or a file with the extension appended
	 */
	public static File withExtension(File f, String extension) {
		String ext = getExtension(f);
		// Compared case-sensitively with the lowercased extension: "x.txt" with "JPG" becomes
		// "x.txt.JPG".
		if (ext == null || !ext.equals(extension)) {
			f = new File(f.getAbsolutePath() + "." + extension);
		}
		return f;
	}

	// Format size as MB (above 1 MB), KB (above 10 KB) or bytes
	public static String formatBytes(long bytes, int numDecimalDigits) {
		NumberFormat nf = java.text.NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(1);
		double megabytes = (double) bytes / (1024.0 * 1024.0);
		// Thresholds are strict: 1048576 bytes shows as "1,024 KB", 10240 bytes as "10,240 bytes";
		// separators follow the default locale.
		if (megabytes > 1.0) {
			return nf.format(megabytes).concat(" MB");
		} else {
			double kbytes = (double) bytes / 1024.0;
			if (kbytes > 10) {
				return nf.format(kbytes).concat(" KB");
			} else {
				return nf.format((double) bytes).concat(" bytes");
			}
		}
	}

	/**
	 * Sanitize file name
	 * 
	 * @param fileName file name
	 * @return Sanitized name
	 */
	public static String sanitizeFileName(String fileName) {
		// Slashes become dashes first, so the class below never turns a slash into an underscore:
		// "AC/DC: Live" gives "AC-DC_ Live".
		fileName = fileName.replaceAll("\\/", "-");
		// Replace reserved characters
		fileName = fileName.replaceAll("[:\\\\/*?|<>]", "_");
		return fileName;
	}
	
    /**
     * Given a jar file or root directory, and a resource path prefix, return a list of URLs of all resources below it, recursively
     * @param root jar file or root directory
     * @param packageName resource path prefix
     * @return resource URLs
     */
    public static ArrayList<URL> listResourceUrls(File root, String packageName) {
 
    	ArrayList<URL> urls = new ArrayList<URL>();
    	
        // Decided by file name alone; a ".jar" suffix in any case counts as a jar.
        if (root.getName().toLowerCase().endsWith(".jar")) {
            // jar file
            try {            	          	
	    		JarFile jar = new JarFile(root);
	    		Enumeration<JarEntry> entries = jar.entries();
	    		while (entries.hasMoreElements()) {
	    			JarEntry entry = entries.nextElement();
		    		// Plain prefix match on '/'-separated entry names; directory entries match
		    		// too.
		    		if (entry.getName().startsWith(packageName)) {
		    			// getRawPath keeps the path percent-encoded, e.g. spaces as %20, so the
		    			// URL parses.
		    			URL url = new URL(String.format("jar:file:%s!/%s", root.toURI().getRawPath(), entry.getName()));
		    			urls.add(url);	
		    		}
	    		}
            } catch (IOException ex) {
            	// On a read error the URLs gathered so far are still returned.
            	logger.log(Level.WARNING, "", ex);
			}

        } else { 
            // not a jar file
    		Iterator<File> files = FileUtils.iterateFiles(new File(root, packageName), new WildcardFileFilter("*"), DirectoryFileFilter.DIRECTORY);
    		while (files.hasNext()) {
    			File file = files.next();
    			try {
    			    URL url = file.toURI().toURL();
    			    urls.add(url);
				} catch (MalformedURLException e) {
	            	logger.log(Level.WARNING, "", e);
				}
    		}

        }
        return urls;
    }
	
}
