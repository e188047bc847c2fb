/*
 * Keeps one shared manager that refreshes and loads the YouTube search plugin jar kept in the
 * application's plugins directory. createYoutubeSearchDialog starts checkForUpdate on a background
 * thread, shows a busy dialog, and waits on a latch until the check ends. checkForUpdate posts the
 * local jar size and build version to the plugin API and reads an XML reply. When that reply
 * reports an update, downloadPlugin overwrites the local jar. The jar is then loaded through a
 * plugin manager and its search dialog initialized, or an error message is shown.
 */
package com.solvato.widgets.youtube;

import com.solvato.preferences.SystemPreferences;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXB;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.impl.PluginManagerFactory;

import org.apache.commons.io.FileUtils;
import org.jdesktop.http.Method;
import org.jdesktop.http.Parameter;
import org.jdesktop.http.Request;
import org.jdesktop.http.Response;
import org.jdesktop.http.Session;
import org.xml.sax.InputSource;

import solvato.AppInfoImpl;
import solvato.BufferUtils;
import solvato.MainFrame;
import solvato.MainFrameDialogUtil;
import solvato.Messages;
import solvato.UiDefaultsRegistry;

public class YouTubePluginManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static YouTubePluginManager ourInstance = new YouTubePluginManager();
    /**
     * Fallback endpoint for the update check, used when no server override property is set.
     */
    private String apiURL = "http://www.djapp.example/app/player/youtube.php";
    /**
     * Single location of the plugin jar: its size is reported to the server, downloads overwrite
     * it, and the plugin manager loads from it.
     */
    private File localPluginFile = new File(SystemPreferences.getInstance().getAppPluginsDirectory().getAbsoluteFile()+ File.separator+"solvato_youtube_plugin.jar");

    private Logger logger;

    public static YouTubePluginManager getInstance() {
        return ourInstance;
    }

    private YouTubePluginManager() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * Returns the initialized plugin dialog, or null after showing an error dialog when loading or
     * initializing fails; the caller's thread blocks until the update check ends.
     */
    public YoutubeSearchDialogInterface createYoutubeSearchDialog(YoutubeDownloaderListenerProxy listener, String searchKeyword ){
        YoutubeSearchDialogInterface youtubeSearchDialogInterface = null;

        // check for update
        final CountDownLatch doneSignal = new CountDownLatch(1);
        // The latch is released after checkForUpdate returns; its boolean result is ignored, so
        // the jar on disk is loaded whether or not a download happened.
        Thread updateThread = new Thread(){
            @Override
            public void run() {
                checkForUpdate();
                doneSignal.countDown();
            }
        };
        updateThread.start();

        YouTubeAPIUpdatecheckDialog dialog = new YouTubeAPIUpdatecheckDialog();

        try {
            // If interrupted, the warning is logged and loading goes ahead without waiting for the
            // check to finish.
            doneSignal.await();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

        dialog.dispose();



        // try to load plug in

        try {
            // A fresh plugin manager is made on every call. Any exception from loading, lookup or
            // initialize lands in the catch below, so a missing or unusable jar produces the
            // localized failure message rather than propagating.
            PluginManager pm = PluginManagerFactory.createPluginManager();
            BufferUtils bufferUtils = new BufferUtils(true);
            bufferUtils.show("> Loading plugins...");
            pm.addPluginsFrom(localPluginFile.getAbsoluteFile().toURI());
            bufferUtils.hide("<");

            youtubeSearchDialogInterface = pm.getPlugin(YoutubeSearchDialogInterface.class);
            youtubeSearchDialogInterface.initialize( listener, searchKeyword );
        } catch (Exception e){

            logger.log(Level.WARNING, "", e);

            Messages messages = UiDefaultsRegistry.getMessages();
            String title = messages.getMessage("general/dialogs/youtube_jar_load_failed/title", true);
            String msg = messages.getMessage("general/dialogs/youtube_jar_load_failed/message", true);

            MainFrameDialogUtil.showMessageDialog(MainFrame.getInstance(), msg, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }



        return youtubeSearchDialogInterface;
    }



    private URL[] fileArrayToURLArray(File[] files){

        // The result has one slot per file; a file whose URL conversion fails leaves null in its
        // slot after the warning is logged.
        URL[] uRLs = new URL[files.length];

        for( int i=0; i<files.length; i++){
            try {
                uRLs[i] = files[i].toURI().toURL();
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);

            }
        }

        return uRLs;
    }

    /**
     * Returns true only when an update was announced and its file was downloaded; false for no
     * update, an unparsable reply, a bad file address or any failed request.
     */
    private boolean checkForUpdate() {
        boolean downloadOK = false;
        Request request = new Request();

        // select the POST method
        request.setMethod(Method.POST);

        // the setting settings.youtube.server (lib/config.ini) points the plugin API at another server
        request.setUrl(System.getProperty("settings.youtube.server", apiURL));

        // create POST data

        long fileSize = localPluginFile.length();

        AppInfoImpl appInfo = AppInfoImpl.getInstance();


        request.setParameters(
                new Parameter("filesize", "" + fileSize),
                new Parameter("appversion", appInfo.buildVersion),
                new Parameter("cmd","checkPluginUpdate")
        );

        request.setFollowRedirects(true);

        // get a Session to process this request
        Session session = new Session();

        try {
            Response response = session.execute(request);

            logger.info("StatusText: "+response.getStatusText());

            // Stays null when the body cannot be parsed, which skips the download below.
            YouTubeAPIUpdateCheck cek = null;

            String body = response.getBody();
            StringReader sr = null;
            try{
                sr = new StringReader(body);
                // parse with DOCTYPE declarations disabled so the response cannot pull in external entities
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(sr));
                cek = JAXB.unmarshal( source, YouTubeAPIUpdateCheck.class);
            } catch (Exception e){
                e.printStackTrace();
            }

            if( cek!=null && cek.isUpdate() ) {
                logger.info("New YouTube plugin available. Download it now...");
                try {

                    // The reply's file field is parsed as a URI first; a relative value fails in
                    // toURL and is caught by the outer handler, leaving the result false.
                    URI uri = new URI(cek.getFile());
                    downloadOK = downloadPlugin(uri.toURL());

                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                } catch (URISyntaxException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return downloadOK;
    }

    /**
     * Copies the URL's content over the local jar and reports success; any failure is logged and
     * returns false.
     */
    public boolean downloadPlugin( URL url ){
        boolean downloadOK = false;
        try {
            FileUtils.copyURLToFile(url, localPluginFile);
            downloadOK = true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        return downloadOK;
    }

    /**
     * Widens URLClassLoader's protected addURL to public so URLs can be appended after
     * construction.
     */
    class MyClassLoader extends URLClassLoader{


        public MyClassLoader(URL[] urls) {
            super(urls);
        }

        @Override
        public void addURL(URL url) {
            super.addURL(url);
        }
    }
}
