/*
 * Wraps a SwingX label in a JXLayer; the label's background is an image painter set to scale to
 * fit. The layer reacts to the mouse only while a file is selected. Hovering installs a shared
 * overlay that draws a red rounded "more" badge, leaving removes it, and clicking opens a
 * promotion: by known-folder id if the file's name matches a known folder, otherwise for the file
 * itself. setSelectedFile switches the cursor between hand and default to match.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public final class FileArtworkView
{
   private UMFileArchiveFile selectedFile;
   public final ImagePainter backgroundPainter = new ImagePainter();
   public final JXLabel label;
   public final JXLayer<JXLabel> layer;
   /**
    * One overlay instance is shared by every view because it holds no per-view state. It paints
    * the layer normally, then draws a 50 by 20 badge centred horizontally, with its top 9 pixels
    * above the vertical midpoint.
    */
   public static final AbstractLayerUI hoverOverlay = new AbstractLayerUI()
   {
      protected final void paintLayer(Graphics2D g2d, JXLayer layer)
      {
         super.paintLayer(g2d, layer);
         g2d.translate(0, layer.getHeight() / 2);
         g2d.setColor(new Color(200, 0, 0, 200));
         g2d.fillRoundRect((layer.getWidth() - 50) / 2, -9, 50, 20, 8, 8);
         g2d.setColor(Color.white);
         String text = "more";
         g2d.drawString(text, (layer.getWidth() - 46) / 2 + 2 + 5, 6);
      }
   }; 

   public FileArtworkView()
   {
      this.backgroundPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
      this.backgroundPainter.setFillHorizontal(true);
      this.backgroundPainter.setFillVertical(false);
      this.backgroundPainter.setPaintStretched(false);
      this.backgroundPainter.setScaleToFit(true);
      this.backgroundPainter.setAntialiasing(true);
      this.backgroundPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

      this.label = new JXLabel();
      this.label.setBackgroundPainter(this.backgroundPainter);

      this.layer = new JXLayer<JXLabel>(this.label);
      this.layer.addMouseListener(new MouseAdapter()
      {
         public final void mouseClicked(MouseEvent event)
         {
            // Clicks are ignored when nothing is selected, so openSelectedFile can rely on
            // selectedFile being non-null.
            if (selectedFile != null)
            {
               openSelectedFile();
            }
         }

         public final void mouseEntered(MouseEvent event)
         {
            super.mouseEntered(event);
            if (selectedFile != null)
            {
               layer.setUI(FileArtworkView.hoverOverlay);
            }
         }

         public final void mouseExited(MouseEvent event)
         {
            super.mouseExited(event);
            if (selectedFile != null)
            {
               // Setting the UI to null drops the overlay, so the plain label shows again.
               layer.setUI(null);
            }
         }
      });
   }

   public final void setSelectedFile(UMFileArchiveFile file)
   {
      this.selectedFile = file;
      if (file != null)
      {
         this.layer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      else
      {
         this.layer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   private void openSelectedFile()
   {
      // The first known folder whose name equals the file's name wins; the file itself is used
      // only if none matches.
      for (KnownFolder knownFolder : KnownFolder.getAll())
      {
         if (this.selectedFile.getPath().getName().equals(knownFolder.name))
         {
            ArtistPromotion.openPromoById(knownFolder.id);
            return;
         }
      }
      ArtistPromotion.openPromoForFile(this.selectedFile);
   }
}
