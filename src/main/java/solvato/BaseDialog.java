/*
 * Provides the common layout for the application's dialogs: every constructor builds rootPanel
 * with a painted header and, when enabled, a bottom-centred background image. Subclasses build
 * their own content and pass it to showMainPanel. That method rebuilds rootPanel on each call: the
 * header is docked north, the content follows, optionally inside a scroll pane, and an optional
 * button panel is docked south. It then packs the dialog and can arrange for a default button to
 * be set when the dialog is shown. createMainPanel and createEmptyButtonPanel are ready-made
 * builders for the content and footer areas.
 */
package solvato;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

public abstract class BaseDialog extends OkCancelDialog {

    /**
     * Named after the runtime subclass and public, so subclasses such as AboutDialog log through
     * it.
     */
    public Logger logger = Logger.getLogger(getClass().getName());
    public JXPanel rootPanel;

    protected JXLabel header;

    /**
     * createBasicGUI runs from the constructor after this initialiser, so it reads true there;
     * subclass field initialisers have not run yet at that point.
     */
    protected boolean showBackgroundImage = true;

    // Listener that sets the default button when the dialog is shown
    protected ComponentAdapter oldComponentListener;

    public BaseDialog() throws HeadlessException {
        super();

        createBasicGUI();
    }

    public BaseDialog(Window owner) throws HeadlessException {
        super(owner);

        createBasicGUI();
    }

    public BaseDialog(Frame _owner) {
        super(_owner);

        createBasicGUI();
    }

    private static final String APPLE_AWT_CONTENT_SCALE_FACTOR = "apple.awt.contentScaleFactor";

    /**
     * Returns 1 when the toolkit has no such desktop property, otherwise the unboxed Float it
     * reports.
     */
    public static float getHiDPIScaleFactor() {
        Float v;
        if ((v = (Float) Toolkit.getDefaultToolkit().getDesktopProperty(APPLE_AWT_CONTENT_SCALE_FACTOR)) == null)
            return 1;
        return v;
    }

    /**
     * Exact comparison: a factor of 2.0 gives true, a missing property (factor 1) gives false.
     */
    public static boolean useHiDPIScaling() {
        return getHiDPIScaleFactor() != 1;
    }

    /**
     * Runs inside each constructor, before any subclass constructor body, so subclasses can rely
     * on rootPanel and header existing.
     */
    public void createBasicGUI() {
        rootPanel = new JXPanel();
        add(rootPanel);

        header = new JXLabel();

        ImagePainter headerBackground;
        headerBackground = new ImagePainter(ImageUtils.loadScaledImage("/res/pics/main/dialog_header_bg.png", true));
        headerBackground.setFillHorizontal(true);

        ImagePainter headerLogo;
        headerLogo = new ImagePainter(ImageUtils.loadScaledImage("/res/pics/main/dialog_header_logo.png", true));
        headerLogo.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
        headerLogo.setInsets(new Insets(0, 0, 0, 14));

        // CompoundPainter paints in array order, so the logo, right-aligned with a 14 px right
        // inset, is drawn over the horizontally stretched background strip.
        Painter[] painters = {headerBackground, headerLogo};
        CompoundPainter headerPainter = new CompoundPainter(painters);

        // Keeps the header at least as large as the background image in pixels, so layout never
        // squeezes it below the image.
        header.setMinimumSize(new Dimension(
                headerBackground.getImage().getWidth(),
                headerBackground.getImage().getHeight()
        ));
        header.setBackgroundPainter(headerPainter);

        rootPanel.setLayout(new FlexMigLayout(
                "insets 20, flowy, hidemode 2  ",
                "[fill,grow]",
                "[fill,grow]"));

        ImagePainter dialogBackground;
        dialogBackground = new ImagePainter(ImageUtils.loadBufferedImage(
                this.getClass().getResource("/res/pics/main/dialog_bg.png")
        ));

        dialogBackground.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        dialogBackground.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);

        if (showBackgroundImage)
            rootPanel.setBackgroundPainter(dialogBackground);
    }


    public boolean isShowBackgroundImage() {
        return showBackgroundImage;
    }

    /**
     * Stores the flag and removes any painter already on rootPanel; the flag is read only in
     * createBasicGUI.
     */
    public void setShowBackgroundImage(boolean showBackgroundImage) {
        this.showBackgroundImage = showBackgroundImage;
        if (rootPanel != null) rootPanel.setBackgroundPainter(null);
    }

    /**
     * Transparent panel with a titled border whose title is a single space.
     */
    protected JXPanel createBorderPanel() {
        JXPanel panel = new JXPanel();
        panel.setBorder(BorderUtils.createTitledBorder((" "), panel));
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Only the footer background is set, stretched in both directions to whatever size the panel
     * gets; callers add their own buttons and layout.
     */
    public JXPanel createEmptyButtonPanel() {
        JXPanel buttonPanel = new JXPanel();

        ImagePainter buttonPanelBackground;
        buttonPanelBackground = new ImagePainter(ImageUtils.loadBufferedImage(
                this.getClass().getResource("/res/pics/main/dialog_footer_bg.png")
        ));
        buttonPanelBackground.setFillHorizontal(true);
        buttonPanelBackground.setFillVertical(true);

        buttonPanel.setBackgroundPainter(buttonPanelBackground);

        return buttonPanel;
    }

    public void showMainPanel(final JComponent mainPanel,
                              JComponent buttonPanel,
                              final JButton defaultButton
    ) {
        // Same as the four-argument form without a scroll pane.
        showMainPanel(mainPanel, buttonPanel, defaultButton, false);
    }

    public void showMainPanel(final JComponent mainPanel,
                              JComponent buttonPanel,
                              final JButton defaultButton,
                              boolean addScrollBar
    ) {
        // Clearing first lets callers swap content by calling again without old components piling
        // up; the header is re-added on every call.
        rootPanel.removeAll();

        rootPanel.add(header, "grow, dock north");

        if (addScrollBar) {
            ScrollPane scrollPane = new ScrollPane(mainPanel);
            // Making both the scroll pane and its viewport non-opaque lets rootPanel's background
            // painter show through behind the content.
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
            rootPanel.add(scrollPane, "grow");
        } else {
            rootPanel.add(mainPanel, "grow");
        }


        if (buttonPanel != null) {
            rootPanel.add(buttonPanel, "grow,dock south");
        }

        // Packing happens after all parts are added, so the size reflects the new content.
        pack();


        // A listener is installed only when a button is given; a null default button leaves any
        // listener from an earlier call in place.
        if (defaultButton != null) {
            // Replace the previous listener so only the latest default button is set on show
            if (oldComponentListener != null) {
                removeComponentListener(oldComponentListener);
            }

            ComponentAdapter listener = new ComponentAdapter() {
                @Override
                public final void componentShown(ComponentEvent e) {
                    // Applied on each componentShown event rather than immediately, so the button
                    // becomes the root pane's default whenever the dialog is shown.
                    getRootPane().setDefaultButton(defaultButton);
                }
            };
            addComponentListener(listener);
            oldComponentListener = listener;
        }
    }

    /**
     * Builds two read-only, transparent HTML panes: the description on top and the detail text
     * inside a panel-bordered box below it, at least 250 px wide with a 20 px gap above. Only the
     * detail pane follows links.
     */
    public JPanel createMainPanel(String descriptionText, String detailText) {
        final JEditorPane descriptionPane = new JEditorPane();
        descriptionPane.setEditable(false);
        descriptionPane.setOpaque(false);
        descriptionPane.setContentType("text/html");
        descriptionPane.setText(descriptionText);

        final JEditorPane detailPanel = new JEditorPane();
        detailPanel.setEditable(false);
        detailPanel.setOpaque(false);
        detailPanel.setContentType("text/html");
        detailPanel.setText(detailText);
        detailPanel.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Hover events (ENTERED, EXITED) are ignored; only an activated link opens its URL
                // through DesktopUtils.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    URL url = e.getURL();
                    DesktopUtils.openUrl(url);
                }
            }
        });

        JPanel detailBorderPanel = new JPanel(new FlexMigLayout("", "[]", "[]"));
        detailBorderPanel.setOpaque(false);
        detailBorderPanel.setBorder(BorderUtils.createPanelBorder(detailBorderPanel));
        detailBorderPanel.add(detailPanel);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new FlexMigLayout(
                "flowy,fill", // layout
                "[grow,fill]",     // column constraints
                "[][][]push"       // row constraints
        ));

        mainPanel.add(descriptionPane, "");
        mainPanel.add(detailBorderPanel, " wmin 250px, grow, gaptop 20");

        return mainPanel;
    }

}
