/*
 * ResourceBundle.Control that reads .properties bundles through a UTF-8 reader; MainWindow passes
 * it to ResourceBundle.getBundle for its localized strings.
 */
package solvato;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public final class UTF8ResourceControl extends ResourceBundle.Control
{
   public UTF8ResourceControl()
   {
   }

   /**
    * Maps base name and locale to a resource path, so Jukebox under com.solvato.jukebox.res.i18n
    * with Locale.US reads com/solvato/jukebox/res/i18n/Jukebox_en_US.properties. It returns null
    * when no such resource exists, which lets getBundle move on to the next candidate locale.
    */
   @Override
   public final ResourceBundle newBundle(final String baseName,
      final Locale locale, final String format, final ClassLoader loader,
      final boolean reload) throws IllegalAccessException,
      InstantiationException, IOException
   {
      final String bundleName = toBundleName(baseName, locale);
      final String resourceName = toResourceName(bundleName, "properties");
      ResourceBundle bundle = null;
      InputStream inputStream = null;

      if (reload)
      {
         // A reload opens the URL with caching off, so an edited file is read afresh.
         final URL url = loader.getResource(resourceName);
         if (null != url)
         {
            final URLConnection connection = url.openConnection();
            if (null != connection)
            {
               connection.setUseCaches(false);
               inputStream = connection.getInputStream();
            }
         }
      }
      else
      {
         // Falls back to this class's own loader, where the leading slash makes the path absolute.
         inputStream = loader.getResourceAsStream(resourceName);
         if (inputStream == null)
         {
            inputStream = this.getClass().getResourceAsStream("/" + resourceName);
         }
      }

      if (null != inputStream)
      {
         try
         {
            bundle =
               new PropertyResourceBundle(new InputStreamReader(inputStream,
                  "UTF-8"));
         }
         finally
         {
            // Closes the stream even when parsing fails.
            inputStream.close();
         }
      }
      return bundle;
   }
}
