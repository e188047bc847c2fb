/*
 * Provides an undecorated window that holds a GLCanvasView canvas and controls it with the mouse
 * and keyboard. Close and fullscreen buttons are drawn as overlays on the canvas and shown only
 * while the pointer is over it. Presses on them are matched against their computed bounds.
 * Dragging elsewhere moves the window unless it is fullscreen. A double click toggles fullscreen,
 * and a right click opens the setup dialog. Typed characters go to the live-text area, while
 * control keys are passed on to MixerOverlay. The close handler runs when the window is hidden
 * through setVisible(false) or receives a window-closing event.
 */
package solvato;

import com.solvato.jnative.mac.JNativeMacJava7;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.SwingUtilities;

public final class OverlayWindow extends FullscreenWindow implements KeyListener, WindowControl {

    /**
     * Fullscreen state, true between setFullscreen(true) and setFullscreen(false). While it is
     * set, dragging is blocked.
     */
    boolean fullscreen2;
    /**
     * The press point in canvas coordinates, subtracted from the pointer's screen position while
     * dragging so the grabbed point stays under the pointer.
     */
    private Point dragOffset = new Point(0, 0);
    /**
     * Bounds saved on entering fullscreen and restored on leaving. It is null until the first time
     * fullscreen is entered.
     */
    private Rectangle restoreBounds = null;
    private ImageRenderer closeButton;
    private ImageRenderer fullscreenButton;
    private GLCanvasView canvasView;
    private MixerOverlay mixerOverlay;
    private Runnable closeHandler;

    public OverlayWindow() {
    }

    public OverlayWindow(GraphicsConfiguration screen, GLCanvasView view, MixerOverlay overlay) {
        super(screen);

        this.canvasView = view;
        this.mixerOverlay = overlay;

        final OverlayWindow ow = this;

        ow.setUndecorated(true);
        ow.getContentPane().setBackground(Color.BLACK);
        ow.setMinimumSize(new Dimension(320, 240));
        DockManager.getInstance().saveWindow(ow);

        // The fallback component is added for a null view, and the window is then left without
        // the canvas and its buttons.
        if (canvasView == null) {
            ow.add(mixerOverlay.session.createFallbackComponent());
            return;
        }

        Component canvas = this.canvasView.canvas;

        // The buttons become visible on entry and hidden on exit, so they only show while the
        // pointer is over the canvas.
        canvas.addMouseListener(new MouseAdapter() {
            public final void mouseEntered(MouseEvent evt) {
                ow.fullscreenButton.setVisible(true);
                ow.closeButton.setVisible(true);
            }

            public final void mouseExited(MouseEvent evt) {
                ow.fullscreenButton.setVisible(false);
                ow.closeButton.setVisible(false);
            }

            public final void mousePressed(MouseEvent e) {
                dragOffset = e.getPoint();
            }

            public final void mouseClicked(MouseEvent e) {
                // Double left click toggles fullscreen; the right button opens the setup dialog
                // near the window.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
                    ow.toggleFullscreen();
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    SetupDialog.getInstance().showNear(ow);
                } else if (ow.canvasView != null) {
                    ow.canvasView.handleMouse(e);
                }

            }

        });

        canvas.addMouseWheelListener(new MouseWheelListener() {
            public final void mouseWheelMoved(MouseWheelEvent e) {
                if (ow.canvasView != null) {
                    ow.canvasView.handleMouse(e);
                }

            }

        });

        canvas.addMouseMotionListener(new MouseMotionAdapter() {
            // hovered remembers the last icon raised to 0.95 opacity so it can be dimmed back to
            // 0.7 when the pointer leaves it. overButton stops a drag that starts on a button.
            private ImageRenderer hovered = null;
            private boolean overButton = false;

            public final void mouseMoved(MouseEvent e) {
                ImageRenderer icon;
                if ((icon = OverlayWindow.findButtonAt(ow, e)) != null) {
                    this.overButton = true;
                    ow.canvasView.setCanvasCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    icon.setOpacity(0.95F);
                    this.hovered = icon;
                } else {
                    this.overButton = false;
                    ow.canvasView.setCanvasCursor(Cursor.getDefaultCursor());
                    if (this.hovered != null) {
                        this.hovered.setOpacity(0.7F);
                    }
                }

            }

            // For example, a press at (100, 50) in the canvas with the pointer at (600, 400) on
            // screen puts the window at (500, 350).
            public final void mouseDragged(MouseEvent e) {
                if (!this.overButton && !ow.fullscreen2) {
                    Point p;
                    (p = e.getLocationOnScreen()).x -= dragOffset.x;
                    p.y -= dragOffset.y;
                    ow.setLocation(p);
                }

            }

        });
        // The same handler is registered on the canvas, the window and its content pane, so keys
        // are handled whichever of the three has the focus.
        this.canvasView.canvas.addKeyListener(this);
        this.addKeyListener(this);
        this.getContentPane().addKeyListener(this);
        this.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                ow.fireClosed();
            }

        });
        this.add(this.canvasView.canvas, "Center");
        GLCanvasView host = this.canvasView;
        URL imageUrl = this.getClass().getResource("/res/pics/icons/icon-close-32x32.png");
        // The close icon sits at a fixed 20-pixel inset from the top-left corner. Each call
        // overwrites and returns the renderer's own bounds object.
        this.closeButton = new ImageRenderer(imageUrl, host.canvas) {
            public final Rectangle getBoundsAt(int canvasWidth, int canvasHeight) {
                Point pos = new Point();
                pos.x = 20;
                pos.y = 20;
                this.bounds.setSize((int) this.width, (int) this.height);
                this.bounds.setLocation(pos);
                return this.bounds;
            }
        };
        this.closeButton.setOpacity(0.7F);
        this.closeButton.setTint(Color.white);
        this.closeButton.setClickListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Hiding goes through the setVisible override, which also runs the close handler.
                ow.setVisible(false);
            }

        });
        imageUrl = this.getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png");
        this.fullscreenButton = new ImageRenderer(imageUrl, host.canvas) {
            public final Rectangle getBoundsAt(int canvasWidth, int canvasHeight) {
                Point pos = new Point();
                // Right-aligned with a 20-pixel margin. For example, a 640-pixel canvas and a
                // 32-pixel icon give x = 588.
                pos.x = canvasWidth - (int) this.width - 20;
                pos.y = 20;
                this.bounds.setSize((int) this.width, (int) this.height);
                this.bounds.setLocation(pos);
                return this.bounds;
            }
        };
        this.fullscreenButton.setTint(Color.white);
        this.fullscreenButton.setOpacity(0.7F);
        this.fullscreenButton.setClickListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ow.toggleFullscreen();
            }

        });
        // Registers both icons with the view. findButtonAt below then matches clicks against their
        // bounds.
        host.addOverlay(this.closeButton);
        host.addOverlay(this.fullscreenButton);
        // Button clicks are acted on at press time. The same press also reaches the first
        // listener, which records dragOffset.
        host.canvas.addMouseListener(new MouseAdapter() {
            public final void mousePressed(MouseEvent e) {
                ImageRenderer _icon;
                if ((_icon = OverlayWindow.findButtonAt(ow, e)) != null) {
                    ActionListener clickListener = _icon.getClickListener();
                    if (clickListener != null) {
                        // The event id is the current time cast to int, and the command string is
                        // the icon's image URL.
                        clickListener.actionPerformed(new ActionEvent(
                                _icon, (int) System.currentTimeMillis(), _icon.imageUrl.toString()));
                    }
                }

            }

        });
    }

    /**
     * Hiding the window here runs the close handler, so the close button also deselects the undock
     * model through MixerOverlay.
     */
    public final void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            this.fireClosed();
        }

    }

    private void fireClosed() {
        if (this.closeHandler != null) {
            this.closeHandler.run();
        }

    }

    public final void keyTyped(KeyEvent e) {
        // Accepts printable chars only: those below a space and DEL (127) are skipped. Backspace,
        // Enter and Delete are handled in keyPressed instead.
        if (e.getKeyChar() >= ' ' && e.getKeyChar() != 127) {
            VideoSettingsPanel.getInstance().getLivetextPanel()

                    .textArea.setText(VideoSettingsPanel.getInstance().getLivetextPanel()

                            .textArea.getText() + e.getKeyChar());
            e.consume();
        }

    }

    public final void keyPressed(KeyEvent e) {
        // Backspace, Enter, Escape and Delete act without modifiers. Minus, zero, B, D and plus
        // act only with Ctrl or Meta, and Shift makes the offset step 10. Escape leaves fullscreen
        // and restores the default cursor.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_BACK_SPACE:
                MixerOverlay.deleteLastChar();
                e.consume();
                break;
            case KeyEvent.VK_ENTER:
                this.mixerOverlay.pressEnter(e.isAltDown());
                e.consume();
                break;
            case KeyEvent.VK_ESCAPE:
                this.mixerOverlay.setCursorHidden(false);
                e.consume();
                break;
            case KeyEvent.VK_MINUS:
            case KeyEvent.VK_SUBTRACT:
                if (e.isControlDown() || e.isMetaDown()) {
                    this.mixerOverlay.volumeDown(e.isShiftDown());
                    e.consume();
                }
                break;
            case KeyEvent.VK_0:
            case KeyEvent.VK_NUMPAD0:
                if (e.isControlDown() || e.isMetaDown()) {
                    this.mixerOverlay.view.resetOffsets();
                    e.consume();
                }
                break;
            case KeyEvent.VK_B:
                if (e.isControlDown() || e.isMetaDown()) {
                    MixerOverlay.toggleBeatEffect();
                    e.consume();
                }
                break;
            case KeyEvent.VK_D:
                if (e.isControlDown() || e.isMetaDown()) {
                    this.mixerOverlay.toggleSession();
                    e.consume();
                }
                break;
            case KeyEvent.VK_ADD:
                if (e.isControlDown() || e.isMetaDown()) {
                    this.mixerOverlay.volumeUp(e.isShiftDown());
                    e.consume();
                }
                break;
            case KeyEvent.VK_DELETE:
                MixerOverlay.clearText();
                e.consume();
                break;
            // Case order does not affect matching, so this default still lets VK_PLUS match.
            // VK_PLUS is the last case and needs no break.
            default:
                break;
            case KeyEvent.VK_PLUS:
                if (e.isControlDown() || e.isMetaDown()) {
                    this.mixerOverlay.volumeUp(e.isShiftDown());
                    e.consume();
                }
        }

    }

    public final void keyReleased(KeyEvent e) {
    }

    public final void setCloseHandler(Runnable r) {
        this.closeHandler = r;
    }

    public final void toggleFullscreen() {
        this.setFullscreen(!this.fullscreen2);
    }

    public final boolean isFullscreen() {
        return this.fullscreen2;
    }

    /**
     * On the Mac the dock is hidden while fullscreen is on and shown again when it is turned off.
     */
    public final void setFullscreen(boolean b) {
        if (OperatingSystem.isMac()) {
            JNativeMacJava7.HideDock(b);
        }

        if (b) {
            // The window covers the bounds of the screen it is on, with its width one pixel wider.
            // The current bounds are saved first for restoring.
            Rectangle bounds = this.getGraphicsConfiguration().getBounds();
            this.restoreBounds = this.getBounds();
            this.setLocation(bounds.x, bounds.y);
            this.setSize(bounds.width + 1, bounds.height);
        } else if (this.restoreBounds != null) {
            // The saved bounds are changed in place. The origin is clamped to 0 and the size
            // raised to the 320x240 minimum, so (-50, 10, 200, 300) becomes (0, 10, 320, 300).
            if (this.restoreBounds.x < 0) this.restoreBounds.x = 0;
            if (this.restoreBounds.y < 0) this.restoreBounds.y = 0;
            if (this.restoreBounds.width < this.getMinimumSize().width) this.restoreBounds.width = this.getMinimumSize().width;
            if (this.restoreBounds.height < this.getMinimumSize().height) this.restoreBounds.height = this.getMinimumSize().height;

            this.setBounds(this.restoreBounds);
        }

        this.fullscreen2 = b;
    }

    private static ImageRenderer findButtonAt(OverlayWindow ow, MouseEvent e) {
        // The close button is tested first, so it wins where the two overlap. On a 60-pixel canvas
        // with 32-pixel icons, the fullscreen icon starts at x = 8 and overlaps the close icon at
        // 20 to 52.
        if (ow.closeButton.getBoundsAt(ow.canvasView.canvas.getWidth(), ow.canvasView.canvas.getHeight()).contains(e.getPoint())) {
            return ow.closeButton;
        } else {
            return ow.fullscreenButton.getBoundsAt(ow.canvasView.canvas.getWidth(), ow.canvasView.canvas.getHeight()).contains(e.getPoint()) ? ow.fullscreenButton : null;
        }
    }

}
