/*
 * Runs a modal dialog in which the user picks an image, pans it and zooms it with a slider, then
 * bakes the visible part into a new image. editImage is the entry point: it reuses one lazily
 * created dialog, sizes the view and loads the image from the given ImageData. It then blocks in
 * setVisible until OK or Cancel disposes the dialog, and on OK renders the view into a
 * BufferedImage stored back in that same ImageData. chooseImage writes the chosen file's URL into
 * the shared data at once, so editImage keeps the original URL to put back on cancel.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXPanel;

/**
 * Image editor dialog.
 * 
 */
@SuppressWarnings("serial")
public final class ImageEditorDialog extends JDialog
{
    // =====================================================================================
    // Fields section
    // =====================================================================================

    private static ImageEditorDialog instance;

    private JXImageView imageView;

    private MultiFireButton okButton;

    private MultiFireButton cancelButton;

    private MultiFireButton browseButton;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private JSlider zoomSlider;

    private JXPanel contentPanel;

    /**
     * Result: 0 - ok, 2 - cancel
     */
    private int result;

    private ImageData imageData;

    // =====================================================================================
    // Constructor section
    // =====================================================================================

    /**
     * Creates a new instance.
     */
    private ImageEditorDialog()
    {
        getRootPane().putClientProperty("Window.style", "small");

        // Modal, so setVisible(true) in editImage does not return until the dialog is disposed.
        this.setModal(true);

        // Closing the window disposes it without touching result, which editImage presets to
        // cancel.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // create components
        TextLabel editLabel = new TextLabel("Edit Image");

        Messages.getInstance().localizeLabel(editLabel, "solvato_gui/imageeditor/jlabel[@id='edit']");

        // button
        browseButton = new MultiFireButton("...");
        Messages.getInstance().localizeButton(browseButton, "solvato_gui/general/jbutton[@id='browse']");
        browseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                chooseImage();
            }
        });

        // cancel button
        cancelButton = new MultiFireButton("Chancel");
        Messages.getInstance().localizeButton(cancelButton, "solvato_gui/general/jbutton[@id='cancel']");
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ImageEditorDialog.this.dispose();
                // editImage keeps the edit only for 0; any other value returns the data with its
                // URL restored.
                result = 2;
            }
        });

        // ok button
        okButton = new MultiFireButton("Ok");
        Messages.getInstance().localizeButton(okButton, "solvato_gui/general/jbutton[@id='add']");
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ImageEditorDialog.this.dispose();
                result = 0;
            }
        });

        // image view
        imageView = new JXImageView();
        imageView.setExportFormat("png");
        imageView.setEditable(true);
        imageView.setDragEnabled(false);

        // zoom slider
        zoomSlider = new JSlider(0, 200, 100);
        zoomSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                imageView.setScale(zoomSlider.getValue() / 100.0);
            }
        });

        // build panel
        contentPanel = new JXPanel();
        // Three columns hold the three buttons; rows hold the title, the growing image view, the
        // slider and the buttons, with 10 px gaps after the title and after the slider.
        contentPanel.setLayout(new MigLayout("flowx, gap 0", "push[]push[][]push", "[]10![fill,grow][]10![]"));
        contentPanel.add(editLabel, "spanx 3, center");
        contentPanel.add(imageView, "newline,grow, spanx 3, center");
        contentPanel.add(zoomSlider, "newline, growx, spanx 3");
        contentPanel.add(browseButton, "newline, w pref!");
        contentPanel.add(cancelButton, "w pref!");
        contentPanel.add(okButton, "w pref!");

        // layout dialog
        this.add(contentPanel);
        this.pack();
        this.setLocationRelativeTo(null);
    }

    // =====================================================================================
    // Method section
    // =====================================================================================

    /**
     * Shows image editor dialog. If popup closed with OK <code>image</code> parameter updated, otherwise not updated.
     * 
     * @param imageData an image data
     * @return result if result is OK return the same <code>image</code> parameter with updated URL.
     */
    public static ImageData editImage(ImageData imageData, int x, int y)
    {
        // One dialog is shared by all calls, so every per-call field is reset below before it is
        // shown.
        if (instance == null)
        {
            instance = new ImageEditorDialog();
        }

        int w = x;
        int h = y;

        // Minimum, maximum and preferred size are all x by y, pinning the view to that size;
        // revalidate and pack then resize the dialog around it.
        instance.imageView.setMinimumSize(new Dimension(w, h));
        instance.imageView.setMaximumSize(instance.imageView.getMinimumSize());
        instance.imageView.setPreferredSize(instance.imageView.getMinimumSize());
        instance.contentPanel.revalidate();
        instance.pack();
        instance.setLocationRelativeTo(null);

        instance.imageData = imageData;
        // Preset to cancel, so closing the window without pressing a button counts as cancel.
        instance.result = 2;

        Image image;
        // load image from URL
        if (imageData.url != null)
        {
            image = new ImageIcon(imageData.url).getImage();
        }
        else
        {
            image = imageData.image;
        }

        instance.imageView.setImage(image);
        instance.imageView.setImageLocation(imageData.location);

        // set scale
        if (imageData.scale != null)
        {
            // Setting the slider fires its listener when the value changes, which resets the view
            // to the truncated slider value: a scale of 1.237 becomes slider 123 and view scale
            // 1.23.
            instance.imageView.setScale(imageData.scale);
            instance.zoomSlider.setValue((int) (imageData.scale * 100.0));
        }
        // set best initial scale
        else
        {
            // Reached only when no scale is stored; ImageChooserPanel always passes 1.0.
            instance.fitToWindow(image);
        }

        // chooseImage may overwrite imageData.url while the dialog is up.
        URL origUrl = imageData.url;

        instance.setVisible(true);

        // if canceled return passed image data
        if (instance.result != 0 || instance.imageView.getImage() == null)
        {
            imageData.url = origUrl;
            return imageData;
        }

        // if approved return updated image
        imageData.location = instance.imageView.getImageLocation();

        // what part of image is visible
        BufferedImage origImage = ImageUtils.copyToBufferedImage(instance.imageView.getImage());

        // The size of the image as shown; for example, 600 by 400 at scale 0.5 gives 300 by 200.
        double visibleW = origImage.getWidth() * instance.imageView.getScale();
        double visibleH = origImage.getHeight() * instance.imageView.getScale();

        int targetW = (int) Math.round(visibleW);
        int targetH = (int) Math.round(visibleH);

        // The output has the view's size, and a new ARGB buffer starts transparent, so areas the
        // image does not cover stay clear.
        BufferedImage targetImage = new BufferedImage(instance.imageView.getWidth(), instance.imageView.getHeight(),
                BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = targetImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        int imageX;
        int imageY;
        // The view's location is treated as the image centre; with none set, the image is centred
        // in the view. Example: a 300 by 200 visible image with location 150, 100 starts at 0, 0.
        if (instance.imageView.getImageLocation() != null)
        {
            imageX = (int) (instance.imageView.getImageLocation().getX() - visibleW / 2.0);
            imageY = (int) (instance.imageView.getImageLocation().getY() - visibleH / 2.0);
        }
        else
        {
            imageX = (int) Math.round((instance.imageView.getWidth() - visibleW) / 2.0);
            imageY = (int) Math.round((instance.imageView.getHeight() - visibleH) / 2.0);
        }

        g2d.drawImage(origImage, imageX, imageY, targetW, targetH, null);
        g2d.dispose();

        // ImageChooserPanel.setImageData prefers bufferedImage over url and image, so this
        // rendered result is what the panel shows.
        imageData.bufferedImage = targetImage;
        imageData.scale = instance.imageView.getScale();

        return imageData;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // With nothing loaded, the file chooser opens before the dialog appears; if the user
        // cancels it, the dialog still opens with an empty view.
        if (visible)
        {
            if (imageView.getImage() == null)
            {
                // choose image
                chooseImage();
            }
        }
        super.setVisible(visible);
    }

    /**
     * Chooses image.
     */
    private void chooseImage()
    {
        // A new chooser is made on each call, parented to this dialog's window.
        final FileChooser fileChooser = new FileChooser(SwingUtilities.getWindowAncestor(this), null, false, false);
        fileChooser.setDialogTitle("Select Image");

        // A null from openFiles means nothing was chosen, so the view and data stay as they were.
        if (fileChooser.openFiles() != null)
        {
            File file = fileChooser.resolveFile();

            try
            {
                // Needs imageData, which editImage sets before showing the dialog; an unreadable
                // file is logged and leaves the URL unchanged.
                imageView.setImage(file);
                // The URL is written into the shared ImageData at once; editImage restores it if
                // the dialog is later cancelled.
                imageData.url = file.toURL();
                fitToWindow(imageView.getImage());
            }
            catch (IOException e)
            {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Fits image to window.
     * 
     * @param image an image
     */
    private void fitToWindow(Image image)
    {
        // With no image there is nothing to fit, and the scale stays as it is.
        if (image == null)
            return;

        // calculate best scale depends on window ratio
        int imageW = image.getWidth(null);
        int imageH = image.getHeight(null);

        double viewW = imageView.getWidth();
        double viewH = imageView.getHeight();

        // A view wider than tall fits the image's height, otherwise its width. Example: a 400 by
        // 300 view and an 800 by 600 image give 300 / 600 = 0.5 and slider 50.
        boolean landscape = viewW > viewH;

        double scale = 0.0;
        if (landscape)
        {
            scale = viewH / imageH;
        }
        else
        {
            scale = viewW / imageW;
        }

        imageView.setScale(scale);
        // The slider listener then applies the truncated value, here the same 0.5.
        zoomSlider.setValue((int) (scale * 100));

    }

}
