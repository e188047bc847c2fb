/*
 * Gives background-queue subclasses a lazily loaded default cover image and a shared file cache,
 * built once in the static block from the mixer facade's cache directory and capped at 1000 files.
 */
package solvato;

import javafx.scene.image.Image;

public abstract class DefaultCoverBase<T> extends BackgroundQueue<T> {

  private static Image defaultCover;
  public static FileCache cache = null;

  static {
    cache =
        new FileCache(MixerFacade.getInstance().getCacheDirectory());
    int maxFiles = 1000;
    cache.maxFiles = maxFiles;
  }
  
  public static Image getDefaultCover() {
    if (defaultCover == null) {
      defaultCover = new Image(DefaultCoverBase.class.getResource("/com/solvato/jukebox/res/style/pics/default-cover-256x256.png").toExternalForm());
    }
    
    return defaultCover;
  }

}
