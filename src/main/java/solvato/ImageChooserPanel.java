/*
 * Shows a clickable image thumbnail that lets the user pick or edit an image and then reports the
 * result. The no-argument constructor opens a file chooser on click. The (x, y) constructor
 * instead opens ImageEditorDialog with an x by y view. Both paths end in setImageData, then a
 * property change named "imageChanged", then a call to each registered ImageChangeListener, in
 * that order. setImageData turns the ImageData into the Image that paintChildren draws, and mouse
 * enter and exit toggle a hover overlay with a badge icon and a centred label.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Panel for choosing an image.
 * 
 */
@SuppressWarnings("serial")
public final class ImageChooserPanel extends JXPanel
{
    // =====================================================================================
    // Fields section
    // =====================================================================================

    private TriangleIcon badgeIcon;

    /**
     * True between mouseEntered and mouseExited; paintChildren draws the translucent overlay,
     * badge and label only while it is set, and setImageData clears it.
     */
    private boolean hovered = false;

    /**
     * Never added as a child in this class; paintChildren paints it by hand at the panel centre,
     * so it keeps the size set in initialize.
     */
    private PaddedLabel label;

    private RectanglePainter borderPainter;

    /**
     * Overwritten in paintChildren from the border's bottom inset before each use, so the starting
     * value is never read.
     */
    private int iconMargin = 19;

    /**
     * The Image actually drawn; setImageData derives it from imageData, and it is null when
     * nothing is chosen.
     */
    public Image image = null;

    private ImageData imageData;

    /**
     * Listeners are called in registration order; adding the same listener twice makes it run
     * twice per change.
     */
    private ArrayList<ImageChangeListener> listeners = new ArrayList<ImageChangeListener>();

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Replaced on every click, either by a newly built chooser or by the provider's.
     */
    private FileChooser fileChooser;

    /**
     * File chooser provider.
     */
    public FileChooserProvider chooserProvider;

    // =====================================================================================
    // Constructor section
    // =====================================================================================

    /**
     * Creates new instance.
     */
    public ImageChooserPanel()
    {
        this.initialize();

        // add event listner for opening dialog
        this.addMouseListener(new MouseAdapter()
        {
            // when panel clicked
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // create empty image data if not set yet
                if (imageData == null)
                {
                    // A fresh empty value lets the copy below work on the first click.
                    imageData = new ImageData(null, null, 1.0, null);
                }

                // The snapshot is a separate object, so firePropertyChange sees old and new as
                // different and fires; copy carries image, location, scale and url but not
                // bufferedImage.
                ImageData oldImageData = imageData.copy();

                // create dialog and choose url
                System.out.println("this.getFileChooserGenerator()  = " + chooserProvider);
                // With no provider, a new chooser parented to this panel's window is built on each
                // click.
                if (chooserProvider == null)
                {
                    fileChooser = new FileChooser(SwingUtilities.getWindowAncestor(ImageChooserPanel.this), null,
                            false, false);
                    fileChooser.setDialogTitle("Select Image");
                }
                else
                {
                    fileChooser = chooserProvider.getFileChooser();
                }

                File[] files = fileChooser.openFiles();
                System.out.println("files = " + files);
                // The chosen file is read from the chooser's selectedFile field after openFiles
                // returns; null means nothing was chosen, and then nothing is updated or fired.
                File file = fileChooser.selectedFile;
                System.out.println("file = " + file);
                // if image selected
                if (file != null)
                {
                    // create image data
                    ImageData updatedImageData = null;
                    try
                    {
                        updatedImageData = new ImageData(null, null, 1.0, file.toURL());
                    }
                    catch (MalformedURLException e1)
                    {
                        // When the conversion fails, updatedImageData stays null, so
                        // setImageData(null) clears the picture and listeners receive null.
                        logger.log(Level.WARNING, "", e1);
                    }
                    // set it to image chooser
                    setImageData(updatedImageData);
                    // fire property change
                    firePropertyChange("imageChanged", oldImageData, updatedImageData);
                    // notify listeners
                    notifyListeners(updatedImageData);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                hovered = true;
                ImageChooserPanel.this.repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                hovered = false;
                ImageChooserPanel.this.repaint();
            }
        });

    }

    /**
     * Clicking opens the shared editor dialog with an x by y image view; the result is applied and
     * reported even when the dialog was cancelled, in which case editImage hands back the same
     * data.
     */
    public ImageChooserPanel(final int x, final int y)
    {
        this.initialize();

        // add event listner for opening dialog
        this.addMouseListener(new MouseAdapter()
        {

            // when panel clicked
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // create empty image data if not set yet
                if (imageData == null)
                {
                    imageData = new ImageData(null, null, 1.0, null);
                }
                // editImage changes and returns the very object held in imageData, so this copy is
                // the only record of the old values for the property change.
                ImageData oldImageData = imageData.copy();
                // show editor dialog
                ImageData updatedImageData = ImageEditorDialog.editImage(imageData, x, y);
                // set it to image chooser
                setImageData(updatedImageData);
                // fire property change
                firePropertyChange("imageChanged", oldImageData, updatedImageData);
                // notify listeners
                notifyListeners(updatedImageData);
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                hovered = true;
                ImageChooserPanel.this.repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                hovered = false;
                ImageChooserPanel.this.repaint();
            }
        });
    }

    // =====================================================================================
    // Method section
    // =====================================================================================

    /**
     * Initializes image chooser panel.
     */
    private void initialize()
    {
        // Non-opaque, so the parent shows through around the drawn image.
        this.setOpaque(false);

        RoundedBorder roundedBorder = new RoundedBorder(this);
        roundedBorder.setBorderColor(Color.white);

        // label
        String textPath = "solvato_gui/general/jbutton[@id='browse']/text";
        // The label text comes from Messages under the browse button's key.
        label = new PaddedLabel(this, Messages.getInstance().getText(textPath, true));
        label.setForeground(Color.WHITE);
        label.setTextAlignment(JXLabel.TextAlignment.CENTER);
        label.setLineWrap(true);
        // No layout manager sizes this label, so without an explicit size it would paint nothing.
        label.setSize(label.getMinimumSize());

        // border painter
        borderPainter = new RectanglePainter(Color.WHITE, Color.WHITE);
        borderPainter.setRounded(true);
        borderPainter.setRoundWidth(2);
        borderPainter.setRoundHeight(2);
        borderPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);

        Border border = null;
        // On a Mac a white rounded border is wrapped around the panel border; elsewhere the panel
        // border gets zero outer insets and 5 by 6 px inner insets.
        if (OperatingSystem.isMac())
        {
            border = BorderFactory.createCompoundBorder(roundedBorder, BorderUtils.createPanelBorder(this));
        }
        else
        {
            border = BorderUtils.createPanelBorder(this, new Insets(0, 0, 0, 0), new Insets(5, 6, 5, 6));
        }

        this.setBorder(border);

        // icon
        badgeIcon = new TriangleIcon(2, new Dimension(7, 5), Color.white);
    }

    /**
     * Adds image data change listener.
     * 
     * @param listener an image change listener
     */
    public void addListener(ImageChangeListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Notifies listeners.
     */
    private void notifyListeners(ImageData updatedImageData)
    {
        // Runs after the property change, on the calling thread.
        for (ImageChangeListener listener : listeners)
        {
            listener.onImageChanged(updatedImageData);
        }
    }

    @Override
    protected void paintChildren(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;

        // Children are painted first, so the image and the hover overlay are drawn on top of them.
        super.paintChildren(g);

        // enable anti-aliasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        final int x0 = this.getInsets().left;
        final int y0 = this.getInsets().top;
        final int w0 = this.getWidth() - 2 * this.getInsets().left;
        final int h0 = this.getHeight() - 2 * this.getInsets().top;

        // paint image
        if (this.image != null)
        {
            // Aspect is width over height; below 1 the image is fitted to the inner height,
            // otherwise to the inner width. Example: a 100 by 200 image in an 80 px high area
            // gives aspect 0.5, h 80 and w 40.
            double aspect = (double) this.image.getWidth(null) / (double) this.image.getHeight(null);

            int h = 0;
            int w = 0;

            // portrait
            if (aspect < 1)
            {
                h = h0;
                w = (int) (h0 * aspect);
            }
            // landscape or square
            else
            {
                w = w0;
                h = (int) ((w0 - this.getInsets().top - this.getInsets().bottom) / aspect);
            }

            // Centres the scaled image in the inner area: with w0 100 and w 40, x is 30 plus the
            // left inset.
            int x = (w0 / 2 - w / 2) + this.getInsets().left;
            int y = (h0 / 2 - h / 2) + this.getInsets().top;

            g2d.drawImage(this.image, x, y, w, h, null);
        }

        if (hovered)
        {
            // paint translucent background
            g2d.setColor(new Color(0, 0, 0, 50));
            // Black at alpha 50 of 255 darkens the inner area while hovered.
            g2d.fillRect(x0, y0, w0, h0);
            // paint icon at the bottom-right corner

            iconMargin = this.getBorder().getBorderInsets(this).bottom + 3;

            badgeIcon.paintIcon(this, g2d, this.getWidth() - badgeIcon.getIconWidth() - iconMargin, this.getHeight()
                    - badgeIcon.getIconHeight() - iconMargin);
            // paint label

            Point lp = SwingInvoker.centerPoint(this.getWidth(), this.getHeight(), label.getWidth(), label.getHeight());
            // The label paints at its own origin, so the graphics are moved to the centre point
            // and moved back afterwards so later painting is not shifted.
            g2d.translate(lp.x, lp.y);
            label.paint(g2d);
            g2d.translate(-lp.x, -lp.y);
        }
    }

    /**
     * Sets image data.
     */
    public void setImageData(ImageData imageData)
    {
        // Precedence is bufferedImage, then the URL (only when image is null), then image; null
        // data clears the picture. Loading through ImageIcon waits until the URL has been read.
        this.imageData = imageData;

        Image image = null;

        if (imageData != null)
        {
            // load image
            if (imageData.bufferedImage != null)
            {
                image = imageData.bufferedImage;
            }
            else if (imageData.image == null && imageData.url != null)
            {
                image = new ImageIcon(imageData.url).getImage();
            }
            else
            {
                image = imageData.image;
            }
        }

        this.image = image;
        this.imageData = imageData;
        // Clears the hover overlay until the next mouseEntered.
        this.hovered = false;
        this.repaint();
    }

    // =====================================================================================
    // Interface section
    // =====================================================================================

    public static interface FileChooserProvider
    {
        public FileChooser getFileChooser();
    }

}
