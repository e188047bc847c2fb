/*
 * A single instance links a video panel from VideoRenderer to the window that displays it. It also
 * turns key commands from that window into changes on the panel, the live-text area of
 * VideoSettingsPanel, the renderer's frame-time flag and a preference. The constructor picks the
 * window type from the kind of panel created. It wires the window's close handler so that closing
 * deselects VideoMixWidget.undockModel, and setVisible keeps that model in step.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public final class MixerOverlay { static MixerOverlay instance;
    final VideoScreen view;
    WindowControl overlay;
    VideoRenderer session;
    GraphicsConfiguration graphicsConfig;

    private MixerOverlay(GraphicsConfiguration gc) {
        this.graphicsConfig = gc;
        this.session = VideoRenderer.getInstance();
        // The created panel decides the window type below. A null panel or a GLCanvasView gets an
        // OverlayWindow, which adds a fallback component for null, and a GLWindowView gets a
        // VideoWindow.
        this.view = this.session.createPanel(3, GLCanvasView.class);

        if (this.view == null || (this.view instanceof GLCanvasView)) {
            this.overlay = new OverlayWindow(gc, (GLCanvasView) this.view, this);
        } else if (this.view != null && (this.view instanceof GLWindowView)) {
            this.overlay = new VideoWindow((GLWindowView) this.view, this);
        }

        this.overlay.setSize(640, 480);
        this.overlay.setAlwaysOnTop(true);
        this.overlay.setCloseHandler(new Runnable() {
            @Override
            public final void run() {
                VideoMixWidget.undockModel.setSelected(false);
            }
        });

    }

    public static MixerOverlay getInstance() {
        if (instance == null)
            instance = new MixerOverlay(VideoRenderer.getTargetGraphicsConfiguration(true));
        // Each call re-enables the window and makes it focusable again, not only the first call
        // that creates it.
        if (!instance.overlay.isEnabled())
            instance.overlay.setEnabled(true);
        if (!instance.overlay.isFocusable())
            instance.overlay.setFocusable(true);

        return instance;
    }

    public final void setVisible(boolean show) {
        // Turning always-on-top on and off together with visibility keeps a hidden window from
        // staying topmost.
        this.overlay.setVisible(show);
        overlay.setAlwaysOnTop(show);
        session.updatePanelVisibility();
        VideoMixWidget.undockModel.setSelected(show);
    }

    public final boolean isCursorHidden() {
        // Cursor hiding and fullscreen share one state: the cursor counts as hidden exactly while
        // the window is fullscreen.
        return this.overlay.isFullscreen();
    }

    public final void setCursorHidden(boolean b) {
        this.overlay.setFullscreen(b);

        if (b) {
            VideoScreen v = this.view;

            // The image takes the size the toolkit suggests for a 3x3 cursor, which may be larger.
            // Only its top-left 3x3 pixels are drawn, and the rest stays transparent.
            Dimension dim = Toolkit.getDefaultToolkit().getBestCursorSize(3, 3);

            BufferedImage img = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(dim.width, dim.height, Transparency.BITMASK);

            Graphics2D g = (Graphics2D) img.getGraphics();
            g.setBackground(new Color(0, true));

            g.clearRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.BLACK);
            // The two black bars draw a plus sign across the 3x3 corner, and the white pixel then
            // covers its centre.
            g.fillRect(1, 0, 1, 3);
            g.fillRect(0, 1, 3, 1);
            g.setColor(Color.WHITE);
            g.fillRect(1, 1, 1, 1);
            g.fillRect(1, 1, 1, 1);

            // The hot spot (1, 1) is the centre of that plus sign.
            Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(1, 1), "transparentCursor");

            v.setCanvasCursor(transparentCursor);
        } else {
            this.view.setCanvasCursor(Cursor.getDefaultCursor());
        }
    }

    public final void pressEnter(boolean alt) {
        // Alt+Enter toggles fullscreen. A plain Enter adds a newline to the live text only when
        // the text is not empty.
        if (alt) {
            this.setCursorHidden(!this.isCursorHidden());
        } else if (VideoSettingsPanel.getInstance().getLivetextPanel()

                .textArea.getText().length() > 0) {
            VideoSettingsPanel.getInstance().getLivetextPanel()

                    .textArea.setText(VideoSettingsPanel.getInstance().getLivetextPanel()

                            .textArea.getText() + '\n');
        }

    }

    public final void volumeUp(boolean shift) {
        // Shift multiplies the step by ten, so the offset moves by 10 instead of 1.
        this.view.adjustOffset(shift ? 10 : 1);
    }

    public final void volumeDown(boolean shift) {
        this.view.adjustOffset(shift ? -10 : -1);
    }

    public static void clearText() {
        VideoSettingsPanel.getInstance().getLivetextPanel()

                .textArea.setText("");
    }

    public static void deleteLastChar() {
        String text = VideoSettingsPanel.getInstance().getLivetextPanel()

                .textArea.getText();
        // Removes one char from the end, and empty text is left as it is.
        if (text.length() > 0) {
            VideoSettingsPanel.getInstance().getLivetextPanel()

                    .textArea.setText(text.substring(0, text.length() - 1));
        }

    }

    public final void toggleSession() {
        // Flips the renderer's recordFrameTimes flag, which OverlayWindow triggers with Ctrl or
        // Meta plus D.
        this.session.recordFrameTimes = !this.session.recordFrameTimes;
    }

    public static void toggleBeatEffect() {
        SystemPreferences.getInstance().setBeatEffectEnabled(
                !SystemPreferences.getInstance().isBeatEffectEnabled()
        );
    }

}
