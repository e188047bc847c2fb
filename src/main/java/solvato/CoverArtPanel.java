/*
 * Displays the cover picture of one archive file, falling back to a bundled default cover, and
 * loads the picture lazily off the event thread. showFiles only records the new file and clears
 * currentImage; the next paintComponent finds no picture and starts a SwingWorker, whose done step
 * applies the result only if the file it loaded is still current. The loading flag, read and
 * written under this object's lock, keeps paint from starting a second load while one runs. The
 * panel is wrapped in a JXLayer that shows a hover overlay and opens a promotion on click, and
 * player events of type 36 reload their file.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public final class CoverArtPanel extends JXPanel implements PlayerStateListener {
  
  public ImagePainter coverPainter;
  public BufferedImage defaultCover;
  private Logger logger = Logger.getLogger(getClass().getName());
  private UMFileArchiveFile currentFile;
  private BufferedImage currentImage;
  final JXLayer layer;
  public SwingWorker loader;
  
  private JXBusyLabel busyLabel;
  
  private boolean loading = false;
  
  public CoverArtPanel() {
    
    this.setOpaque(false);
    this.setBackground(ThemeManager.darkGray);
    
    defaultCover = ImageUtils.loadImage(getClass().getResource("/res/pics/widgets/filearchive/pic_no_cover3.png"));
    
    // Blocks until the default cover is fully loaded so it can be painted at once; an interruption
    // is only logged.
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(defaultCover, 1);
    try {
      tracker.waitForAll();
    } catch (InterruptedException ex) {
      logger.log(Level.WARNING, "", ex);
    }
    
    coverPainter = new ImagePainter() {
      
      @Override
      public final void setImage(BufferedImage image) {
        super.setImage(image);
      }
    };
    coverPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
    coverPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
    coverPainter.setScaleToFit(true);
    coverPainter.setStyle(AbstractAreaPainter.Style.BOTH);
    coverPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);
    
    coverPainter.setImage(defaultCover);
    
    busyLabel = new JXBusyLabel();
    
    // The busy label is centred by push gaps on both axes, and hidemode 2 lets it take no space
    // while hidden.
    this.setLayout(new FlexMigLayout("ins 0, hidemode 2", "push[]push", "push[]push"));
    this.add(busyLabel, "");
    setBackgroundPainter(coverPainter);
    setBusyIndicator(false);
    
    // Containers add this layer rather than the panel, so the mouse handlers below are attached to
    // the layer.
    layer = new JXLayer(this);
    
    try {
      // Registered with priority 40; a PrioException is only logged, and the panel then gets no
      // player events.
      PlayerEventDispatcher.getInstance().addListener(this, 40, false);
    } catch (PrioException ex) {
      logger.log(Level.WARNING, "", ex);
    }
    
    layer.addMouseListener(new MouseAdapter() {
      
      @Override
      public final void mouseEntered(MouseEvent e) {
        layer.setUI(FileArtworkView.hoverOverlay);
      }
      
      @Override
      public final void mouseExited(MouseEvent e) {
        layer.setUI(null);
      }
      
      @Override
      public final void mouseClicked(MouseEvent e) {
        
        boolean knownFile = false;
        
        // The first known folder whose name equals the current file's name opens that folder's
        // promotion by id; when none matches, the promotion is opened for the file itself.
        for (KnownFolder k : KnownFolder.getAll()) {
          if (currentFile != null && currentFile.getPath().getName().equals(k.name)) {
            knownFile = true;
            ArtistPromotion.openPromoById(k.id);
            break;
          }
        }
        
        if (!knownFile) {
          ArtistPromotion.openPromoForFile(currentFile);
        }
        
        
      }
      
    });
  }
  
  public final void showFiles(UMFileArchiveFile[] files, boolean reload) {
    
    // A file passed while the panel is hidden is not remembered at all.
    if (!this.isShowing()) {
      return;
    }
    
    if (files != null && files.length > 0) {
      // Only the first file is shown; a null or empty array leaves the state alone and just
      // repaints.
      UMFileArchiveFile thisFile = files[0];
      if (thisFile == null) {
        return;
      }
      
      // The same file without reload is a no-op; reload true, as player events pass it, restarts
      // loading.
      if (currentFile != null && currentFile.equals(thisFile) && !reload) {
        return;
      }
      
      coverPainter.setImage(defaultCover);
      
      currentFile = thisFile;
      // Clearing the picture is what makes the next paint start a load for the new file.
      currentImage = null;
      
      // A running load is cancelled and the flag cleared so the next paint can start a fresh one
      // at once.
      if (this.isCoverLoading()) {
        loader.cancel(true);
        setLoading(false);
      }
    }
    this.repaint();
    return;
  }
  
  @Override
  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    if (currentImage == null) {
      // A load starts only when a file is set, no picture is held and no load is running.
      if ((currentFile != null) && !isCoverLoading()) {
        startCoverLoad();
      }
    }
    
  }
  
  private synchronized void startCoverLoad() {
    // Captured so the worker can compare the file it loaded with whatever currentFile is by the
    // time it finishes.
    final UMFileArchiveFile file = currentFile;
    loader = new SwingWorker() {
      
      private BufferedImage image;
      
      @Override
      protected final Object doInBackground() throws Exception {
        try {
          setLoading(true);
          
          image = (BufferedImage) file.getPicture();
          
          // If the shown file changed during the read, or the file has no picture, the default
          // cover is used instead.
          if (!file.equals(currentFile)) {
            image = defaultCover;
          } else if (image == null) {
            image = defaultCover;
          }
          
          return true;
        } catch (Throwable t) {
          logger.log(Level.WARNING, "", t);
          return false;
        }
      }
      
      @Override
      protected final void done() {
        try {
          Boolean result;
          
          // Applied only on a true result for a file that is still current; for a stale file
          // currentImage stays null, so the repaint below starts a load for the new one.
          // Cancellation and other failures are swallowed.
          if ((result = (Boolean) get()) == true && file.equals(currentFile)) {
            currentImage = image;
            coverPainter.setImage(currentImage);
          }
          
        } catch (CancellationException ce) {
        } catch (Exception t) {
        }
        
        // Runs on every outcome, so the busy label is hidden and the flag cleared even after a
        // cancel or an error.
        setBusyIndicator(false);
        repaint();
        setLoading(false);
      }
    };
    
    setBusyIndicator(true);
    loader.execute();
  }
  
  private synchronized boolean isLoading() {
    return loading;
  }
  
  public final synchronized void setLoading(boolean loading) {
    this.loading = loading;
  }
  
  public boolean isCoverLoading() {
    // Counts as loading only once a worker exists and the flag is set.
    if ((loader != null) && (isLoading())) {
      return true;
    }
    return false;
  }
  
  private void setBusyIndicator(boolean busy) {
    busyLabel.setBusy(busy);
    busyLabel.setVisible(busy);
  }
  
  @Override
  public final void playerStateChanged(PlayerEvent ev) {
    switch (ev.type) {
      // Type 36 events reload the event's file even when that file is already shown.
      case 36:
        showFiles(new UMFileArchiveFile[]{ev.file}, true);
        break;
    }
  }
  
  @Override
  public final void playerStateChangedNew(SearchListener ev) {
  }
}
