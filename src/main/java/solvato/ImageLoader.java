/*
 * Loads a track's cover art as a JavaFX image. MixerFacade supplies bytes for a 190 by 190 cover,
 * which are decoded to fit 190 by 190 with aspect ratio kept and smooth scaling. Missing bytes or
 * any exception yields AlbumCoverRenderer's default cover, and the exception is logged.
 */
package solvato;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;

import org.apache.commons.io.IOUtils;

public class ImageLoader
{
   private static Logger log = Logger.getLogger(ImageLoader.class.getName());

   public static Image loadCover(BaseTrack track)
   {
      byte[] data = null;
      try
      {
         data =
            MixerFacade.getInstance().getCoverArt(track, 190, 190);
         if (data == null)
         {
            return AlbumCoverRenderer.getDefaultCover();
         }

         ByteArrayInputStream bis = new ByteArrayInputStream(data);

         Image fxImage =
            new Image(bis, 190, 190, true, true);
         IOUtils.closeQuietly(bis);
         return fxImage;
      }
      catch (Exception e)
      {
         log.log(Level.WARNING, "", e);
         return AlbumCoverRenderer.getDefaultCover();
      }
   }

}
