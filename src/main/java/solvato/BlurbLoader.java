/*
 * Loads blurb definitions from XML with a Simple XML Persister. getAllBlurbs combines the blurbs
 * found in the resource jar's system blurb directory with those in the user's blurb directory,
 * then sorts them by Blurb's own ordering. Each URL or file goes through loadBlurb, which parses
 * it, records its source URL and returns null on failure. Callers then skip the nulls.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.blurb.Blurb;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Use to load a blurb XML file.
 */
public final class BlurbLoader {

    /**
     * Created eagerly when the class loads.
     */
    private static BlurbLoader instance = new BlurbLoader();
    private final Persister xmlPersister;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private BlurbLoader() {
        // AnnotationStrategy lets converter annotations on the Blurb classes take effect while
        // reading.
        xmlPersister = new Persister(new AnnotationStrategy());
    }

    public static BlurbLoader getInstance() {
        return instance;
    }

    public final ArrayList<Blurb> getAllBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<>();

        blurbs.addAll(getResourceBlurbs());
        blurbs.addAll(getUserBlurbs());

        // Resource and user blurbs are mixed together by Blurb's compareTo, not kept grouped by
        // source.
        Collections.sort(blurbs);

        return blurbs;
    }

    public final ArrayList<Blurb> getResourceBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<>();

        System.out.println("get blurbs");
        for (URL f : FileUtil.listResourceUrls(SystemPreferences.getInstance().getResJarFile(),
                SystemPreferences.getInstance().getVideoBlurbsSystemDirectory())) {
            // The name is lowercased before matching, and only the first extension of the BLURB
            // filter is tested here.
            String name = f.getFile().toLowerCase();
            if (name.endsWith(FileFilterType.BLURB.filter.getExtensions()[0])) {
                Blurb blurb = loadBlurb(f);
                if (blurb != null) {
                    blurbs.add(blurb);
                }
            }
        }
        return blurbs;
    }

    private ArrayList<Blurb> getUserBlurbs() {
        ArrayList<Blurb> blurbs = new ArrayList<>();

        File vbDir;
        File[] blurbFiles;
        // A missing user directory, or a listFiles call that returns null, yields an empty list.
        if (((vbDir = SystemPreferences.getInstance().getVideoBlurbsUserDirectory()) != null) && ((blurbFiles = vbDir.listFiles()) != null)) {
            for (File fX : blurbFiles) {
                if (fX.isFile()) {
                    String ext = FileUtil.getExtension(fX.getAbsolutePath());

                    // Every BLURB extension is compared with equals, so unlike resource names this
                    // match is case-sensitive.
                    for (String extX : FileFilterType.BLURB.filter.getExtensions()) {
                        if ((ext != null) && ext.equals(extX)) {
                            Blurb blurb = loadBlurbFile(fX);
                            if (blurb != null) {
                                blurbs.add(blurb);
                            }
                        }
                    }
                }
            }
        }
        return blurbs;
    }

    private Blurb loadBlurbFile(File file) {
        try {
            // Converts the file to a URL and reuses loadBlurb; a conversion IOException is logged
            // and gives null.
            return loadBlurb(FileUtils.toURLs(new File[]{file})[0]);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return null;
    }

    public final Blurb loadBlurb(URL url) {
        Blurb blurb = null;

        try {
            // The whole file is read into memory as UTF-8 before it is parsed.
            String content = IOUtils.toString(url, "UTF-8");
            blurb = xmlPersister.read(Blurb.class, content);
            // Done only after a successful parse, so each returned blurb knows where it was read
            // from.
            blurb.setXmlFile(url);
        } catch (IOException inE) {
            // unreadable file: no blurb
        } catch (Exception ex) {
            // Unreadable files return null silently; parse or other errors are logged with the URL
            // and also return null.
            logger.log(Level.WARNING, "File: " + url, ex);
        }
        return blurb;
    }
}
