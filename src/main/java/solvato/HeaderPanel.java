/*
 * Builds a content panel on an AppIconFrame with the same structure as BaseDialog. The panel has a
 * header label and a bottom-centred background image. setContent then fills it with a main
 * component and an optional button panel. Unlike BaseDialog, the header images are loaded without
 * scaling and only when both resources are found; otherwise the header label stays unpainted with
 * no minimum size.
 */
package solvato;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

public class HeaderPanel extends AppIconFrame {

    private JXPanel contentPanel = new JXPanel();
    /**
     * Formatted into the layout string below, giving "insets 20".
     */
    private String insetsValue = "20";
    private JXLabel headerLabel;

    public boolean showBackground = true;

    public HeaderPanel() throws HeadlessException {
        super();
        Logger.getLogger(getClass().getName());
        add(contentPanel);

        headerLabel = new JXLabel();

        ImagePainter headerBackground = null;
        ImagePainter headerLogo = null;

        URL headerBgUrl = this.getClass().getResource("/res/pics/main/dialog_header_bg.png");
        URL headerImgUrl = this.getClass().getResource("/res/pics/main/dialog_header.png");

        // Both images are needed for the header; if either is missing the compound painter is not
        // built.
        if (headerBgUrl != null && headerImgUrl != null) {
            headerBackground = new ImagePainter(ImageUtils.loadBufferedImage(headerBgUrl));
            headerBackground.setFillHorizontal(true);

            headerLogo = new ImagePainter(ImageUtils.loadBufferedImage(headerImgUrl));
            headerLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);

            // The logo is painted after, and so over, the stretched background strip.
            Painter[] painters = {headerBackground, headerLogo};
            CompoundPainter headerPainter = new CompoundPainter(painters);

            // The header is never laid out smaller than the background image.
            headerLabel.setMinimumSize(new Dimension(
                    headerBackground.getImage().getWidth(),
                    headerBackground.getImage().getHeight()
            ));
            headerLabel.setBackgroundPainter(headerPainter);
        }

        contentPanel.setLayout(new FlexMigLayout(
                String.format("insets %s, flowy, hidemode 2  ", insetsValue),
                "[fill,grow]",
                "[fill,grow]"));

        ImagePainter dialogBackground;
        dialogBackground = new ImagePainter(ImageUtils.loadBufferedImage(
                this.getClass().getResource("/res/pics/main/dialog_bg.png")
        ));
        dialogBackground.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        dialogBackground.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);

        // Checked once during construction; the painter is set only here.
        if (showBackground)
            contentPanel.setBackgroundPainter(dialogBackground);
    }


    /**
     * Each call clears the panel and re-adds the header before the new content, so repeated calls
     * replace content rather than append, then pack resizes the window.
     */
    public final void setContent(JComponent mainPanel, JComponent buttonPanel) {
        contentPanel.removeAll();
        contentPanel.add(headerLabel, "grow, dock north");
        contentPanel.add(mainPanel, "grow");

        if (buttonPanel != null) {
            contentPanel.add(buttonPanel, "grow,dock south");
        }
        pack();
    }

}
