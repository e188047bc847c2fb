/*
 * Loads visual definitions from XML: system visuals from the resource jar's visuals directory and
 * user visuals from the user's visuals directory, merged and sorted by the natural ordering of
 * Visual. Each file is read as UTF-8 text and deserialized with Simple XML's Persister using
 * annotation-driven converters, and its source URL is recorded on the result. A file that fails to
 * read or parse is logged and skipped, so it does not stop the rest from loading.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.visualization.Visual;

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

public final class VisualRepository {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static VisualRepository instance = new VisualRepository();
    private final Persister serializer;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private VisualRepository() {
        serializer = new Persister(new AnnotationStrategy());
    }

    public static VisualRepository getInstance() {
        return instance;
    }

    /**
     * Loads all visuals
     *
     * @return the loaded visuals
     */
    public final ArrayList<Visual> loadAllVisuals() {
        final ArrayList<Visual> result = new ArrayList<Visual>();
        result.addAll(loadSystemVisuals());
        result.addAll(loadUserVisuals());
        // System visuals are added first, but the sort decides the final order, which
        // VisualManager walks when auto-switching.
        Collections.sort(result);
        return result;
    }

    /**
     * Loads only the system visuals
     *
     * @return the loaded system visuals
     */
    public final ArrayList<Visual> loadSystemVisuals() {
        final ArrayList<Visual> systemVisuals = new ArrayList<Visual>();

        /*
         * Get the files from the local paths.
         */
        System.out.println("get visuals");
        for (URL url : FileUtil.listResourceUrls(
                SystemPreferences.getInstance().getResJarFile(),
                SystemPreferences.getInstance().getVideoVisualsSystemDirectory())) {
            // System resources are matched by lowercased name against the first VISUAL extension
            // only, so upper-case suffixes still match.
            if (url.getFile().toLowerCase().endsWith(
                    FileFilterType.VISUAL.filter.getExtensions()[0])) {
                Visual visual = loadVisual(url);
                if (visual != null) {
                    systemVisuals.add(visual);
                }
            }
        }

        return systemVisuals;
    }

    /**
     * Loads only the user visuals
     *
     * @return the loaded user visuals
     */
    private ArrayList<Visual> loadUserVisuals() {
        final ArrayList<Visual> userVisuals = new ArrayList<Visual>();

        final File userVisualsDir =
                SystemPreferences.getInstance().getVideoVisualsUserDirectory();

        if (userVisualsDir != null) {
            // listFiles returns null when the path is not a directory or cannot be read; then no
            // user visuals are loaded.
            final File[] content = userVisualsDir.listFiles();

            if (content != null) {
                for (File f : content) {
                    if (f.isFile()) {
                        String extension = FileUtil.getExtension(f.getAbsolutePath());

                        // User files are matched against the VISUAL extensions with case-sensitive
                        // equality.
                        for (String ext : FileFilterType.VISUAL.filter.getExtensions()) {
                            if (extension != null && extension.equals(ext)) {
                                // loadVisual can return null, so null results are skipped.
                                Visual visual = loadVisual(f);
                                if (visual != null) {
                                    userVisuals.add(visual);
                                }
                            }
                        }
                    }
                }
            }
        }
        return userVisuals;
    }

    private Visual loadVisual(File file) {
        try {
            // The file is turned into a URL so both sources share the URL loader; a conversion
            // failure yields null.
            return loadVisual(FileUtils.toURLs(new File[]{file})[0]);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
    }

    public final Visual loadVisual(URL query) {
        Visual loadedVisual = null;

        try {
            // The whole resource is read into memory before parsing; any exception from reading,
            // parsing or setXmlFile is caught below and yields null.
            String xml = IOUtils.toString(query, "UTF-8");
            loadedVisual = serializer.read(Visual.class, xml);
            loadedVisual.setXmlFile(query);
        } catch (Exception ex) {
            logger.log(Level.WARNING, String.format("File: %s", query.getFile()), ex);
        }
        return loadedVisual;
    }
}
