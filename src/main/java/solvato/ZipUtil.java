/*
 * Extracts a zip archive into an output directory, taking entries in their physical order in the
 * file. It creates directories as needed and skips any entry whose resolved path falls outside
 * that directory. The first failure stops extraction. The archive is always closed, and the
 * failure is then rethrown.
 */
package solvato;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.IOUtils;

public class ZipUtil {

	private static Logger logger = Logger.getLogger(ZipUtil.class.getName());
	
	public static void unzip(File archive, File outputDir) throws Exception {
		ZipFile zipFile = null;
		Exception exception = null;
		try {
			zipFile = new ZipFile(archive);
    		// Physical order follows the entry data in the file rather than the central directory
    		// listing.
    		Enumeration entries = zipFile.getEntriesInPhysicalOrder();
    		if (entries != null) {
                while (entries.hasMoreElements()) {
                	ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
                	File outputFile = new File(outputDir, entry.getName());
                	// Skip entries that would end up outside the output directory
                	if (!outputFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                		// For example, an entry named ../x resolves outside the directory and is
                		// skipped. The appended separator also stops a sibling such as out2 from
                		// matching out.
                		logger.log(Level.WARNING, "Skipping zip entry outside output directory: " + entry.getName());
                		continue;
                	}
                	// Directory entries only create the directory. For file entries, the parent
                	// directories are created below, since an archive may omit them.
                	if (entry.isDirectory()) {
                    	outputFile.mkdirs();
                    	continue;
                	}
                	// Create directories
                	if (!outputFile.getParentFile().exists()) {
                		outputFile.getParentFile().mkdirs();	
                	}
                	// Decompress
                	BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputFile));
                	try {
                		IOUtils.copy(bis, bos);
                	} finally {
                		// Closing bos flushes the buffered output. Both streams are closed even
                		// when the copy fails.
                		bos.close();
                		bis.close();
                	}
                }
			}
		} catch (Exception ex) {
			// Kept so the zip file is closed in finally before the failure is rethrown. Files
			// already extracted stay on disk.
			exception = ex;
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// A close failure is only logged and never replaces the original exception.
					logger.log(Level.WARNING, "", e);					
				}
			}
		}
		if (exception != null) {
			throw exception;
		}
	}
	
}
