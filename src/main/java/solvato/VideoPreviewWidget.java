/*
 * Widget panel that shows two video preview canvases side by side above a footer of buttons. The
 * screens come from VideoRenderer, and both canvases send their mouse events to this widget. A
 * double left click opens the mixer overlay, while other presses and all wheel events are
 * forwarded to the left screen only. The preferences button in the footer opens the setup dialog
 * when the user has the right to edit preferences.
 */
package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.WidgetChooserFooterPreferencesButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

/**
 * Widget for videos.
 */
public final class VideoPreviewWidget extends WidgetPanel implements MouseListener, MouseWheelListener {

    private VideoScreen leftScreen;
    private VideoScreen rightScreen;

    public VideoPreviewWidget() {
        VideoRenderer.getInstance().createFallbackComponent();
        VideoRenderer.getInstance().createFallbackComponent();
        // createPanel can return null, so each later use of a screen is guarded.
        leftScreen = VideoRenderer.getInstance().createPanel(VideoScreen.Mode.FIRST, 1, GLCanvasView.class);
        rightScreen = VideoRenderer.getInstance().createPanel(VideoScreen.Mode.SECOND, 1, GLCanvasView.class);

        if (leftScreen != null) {
            // Both canvases report to this widget, but the handlers below forward only to
            // leftScreen.
            leftScreen.getCanvas().addMouseListener(this);
            leftScreen.getCanvas().addMouseWheelListener(this);
        }
        if (rightScreen != null) {
            rightScreen.getCanvas().addMouseListener(this);
            rightScreen.getCanvas().addMouseWheelListener(this);
        }

        // Inside the anonymous classes below, this would mean the anonymous instance, so the
        // widget is reached through this local.
        VideoPreviewWidget widget = this;

        // Two equal growing columns that wrap after two cells. The first row holds the screens and
        // grows; the second row, with grow 0, holds the footer with no gap above it.
        setLayout(new FlexMigLayout("gap 0, insets 0 0 0 0, wrap 2", "[fill, grow][fill, grow]", "[fill, grow]0![fill, grow 0]")); // NOI18N

        setOpaque(false);
        // A zero preferred size, together with the wmin 0 and hmin 0 constraints, lets the layout
        // shrink the canvases as far as needed.
        setPreferredSize(new Dimension(0, 0)); // makes all screens variable size.
        if (leftScreen != null) {
            add(leftScreen.getCanvas(), "wmin 0,hmin 0"); // NOI18N
        }
        if (rightScreen != null) {
            add(rightScreen.getCanvas(), "wmin 0,hmin 0"); // NOI18N
        }

        JXPanel panel = createBackgroundPanel();

        // The button's action calls showPopupAt with null, which opens the setup dialog when
        // permitted.
        WidgetChooserFooterPreferencesButton prefsCombobox; (prefsCombobox = new WidgetChooserFooterPreferencesButton() {

            @Override
            public final String getId() {
                return ControlId.WIDGET_BUTTON_MENU_VIDEO.actionName;
            }

            @Override
            public final String getDisplayName() {
                return (ControlId.WIDGET_BUTTON_MENU_VIDEO.fullKey());
            }

        }).addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                widget.showPopupAt(null);
            }
        });

        // Stored on the widget's expandButton field as well as added to the footer.
        widget.expandButton = new ExpandToggle(widget) {

            @Override
            public final String getId() {
                return ControlId.WIDGET_BUTTON_EXPAND_VIDEO.actionName;
            }

            @Override
            public final String getDisplayName() {
                return ControlId.WIDGET_BUTTON_EXPAND_VIDEO.fullKey();
            }
        };

        // Four columns: push keeps preferences and expand on the left and lock and undock on the
        // right, and the -1! gaps overlap neighbouring buttons by one pixel.
        panel.setLayout(new FlexMigLayout("gap 0, insets 0 0 0 0", "0![]-1![]push[]-1![]0!", "[]")); // NOI18N

        panel.add(prefsCombobox);
        panel.add(widget.expandButton);
        panel.add(VideoMixWidget.createLockButton());
        panel.add(VideoMixWidget.createUndockButton());

        // Spans both columns so the footer runs under both screens.
        add(panel, "span 2"); // NOI18N
    }

    @Override
    public final String getWidgetKey() {
        return "videospreview"; //NOI18N
    }

    @Override
    public final String getName() {
        // Uses the localized name when it is present and not empty, otherwise the English
        // fallback.
        Messages loc = UiDefaultsRegistry.getLocalizer();
        String keyValue = "widgetchooser/message[@id='video_preview']", valuePlural = loc.getString(keyValue, true); //NOI18N

        if (valuePlural != null && valuePlural.length() > 0) {
            return valuePlural;
        }
        return ("Video previews"); //NOI18N
    }

    /**
     * Returns whether this widget can be collapsed.
     *
     * @return false
     */
    @Override
    public final boolean isCollapsible() {
        return false;
    }

    /**
     * Brings up the preferences panel for video screens, if the current user's
     * role permits it.
     *
     * @param where the button is clicked.
     */
    @Override
    public final void showPopupAt(Point where) {
        // Without the EDIT_PREFERENCES right nothing happens, and the where argument is never
        // used.
        if (UserManager.getInstance().isPermitted(UserRightsEnum.EDIT_PREFERENCES)) {
            SetupDialog.getInstance().showNear(this);
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // The double click is detected on press; it is consumed and not forwarded to the screen.
        if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() > 1)) {
            MixerOverlay.getInstance().setVisible(true);
            e.consume();
        } else if (leftScreen != null) {
            leftScreen.handleMouse(e);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel events from either canvas also go to the left screen.
        if (leftScreen != null) {
            leftScreen.handleMouse(e);
        }
    }

    @Override
    public final void initWidget() {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void refresh() {
    }
}
