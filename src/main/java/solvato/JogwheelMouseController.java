/*
 * Turns mouse gestures on a waveform canvas into deck control. A press picks the channel under the
 * pointer and starts jog mode, a drag feeds its horizontal pixel offset into the jog logic, and
 * the wheel steps the pitch. In jogwheelMovedVinylMode, a deck that was not playing or is not in
 * pitch mode is scratched toward a position derived from the drag distance. Otherwise the drag
 * bends the pitch from the value held at mouse-down. mousePressed must come before any drag, since
 * it sets dragStartX, startPosition and activeWaveform, which the other handlers read.
 */
package solvato;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Jogwheel emulation for left and right mouse buttons on the waveform.
 */
public final class JogwheelMouseController extends PlayerController
        implements MouseListener, MouseMotionListener, MouseWheelListener {
    private final Logger logger = Logger.getLogger(getClass().getName());
    private final Timer seekTimer;
    // --- fields ---
    private final WaveformCanvas waveform;
    /**
     * Channel chosen by the latest press or wheel event; selectWaveformAt also makes it the
     * waveformController.
     */
    private BeatGridLayer activeWaveform;
    /**
     * Shifted by the same amount the pointer is warped at a panel edge, so dragOffset stays
     * continuous across the warp.
     */
    private int dragStartX;
    private long startPosition;
    /**
     * System.nanoTime of the previous scratch step, or -1 when there is none yet; both
     * scratch-mode transitions reset it.
     */
    private double lastTimeNanos = -1;
    private Robot robot;
    private int dragOffset;

    public JogwheelMouseController(final WaveformCanvas panel) {
        waveform = panel;
        try {
            robot = new Robot();
        } catch (AWTException e) {
            logger.log(Level.WARNING, "", e);
        }
        // One-shot 100 ms timer that, when it fires, seeks the active transport to the time the
        // waveform tracks at the current playback point.
        seekTimer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                activeWaveform.getTransport().setPlaybackPosition(
                        activeWaveform.tick(
                                false,
                                panel.getPosition(activeWaveform.getTransport().getPlayerId())));
            }
        });
        seekTimer.setRepeats(false);
    }

    // --- listener interfaces ---

    @Override
    public void mousePressed(MouseEvent e) {
        if (selectWaveformAt(e)) {
            dragStartX = e.getX();
            // Scratch targets are computed as offsets from this scaled start position.
            startPosition = activeWaveform.getTransport().getPlaybackPosition() * 1000L;
            // Control held at press selects the direct pitch path in jogwheelMovedVinylMode.
            getPlayerState().pitchDirty = e.isControlDown();
            startJogwheelMode(isPitchDragEvent(e));
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The modifier state at release is written back only when a player state exists, then jog
        // mode ends.
        if (ps != null) {
            ps.pitchMode = isPitchDragEvent(e);
            ps.pitchDirty = e.isControlDown();
        }
        stopJogwheelMode();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        waveform.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        // Edge warp example: with width 800, start 400 and the pointer reaching x 0, the offset is
        // -400. The pointer then moves to x 798 and dragStartX becomes 1198, so the next event at
        // 797 gives -401.
        dragOffset = e.getX() - dragStartX;
        int moveX = 0;
        if (e.getX() <= 0) {
            moveX += waveform.getWidth() - 2;
        } else if (e.getX() >= waveform.getWidth() - 1) {
            moveX -= waveform.getWidth() - 2;
        }
        if (moveX != 0) {
            // keep the pointer inside the panel while dragging past its edges
            Point point = e.getPoint();
            SwingUtilities.convertPointToScreen(point, waveform);
            robot.mouseMove(point.x + moveX, point.y);
            dragStartX += moveX;
        }
        jogwheelMoved();
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        if (!selectWaveformAt(e)) {
            return;
        }
        // Wheel up raises pitch in fine steps, or coarsely with Shift; wheel down lowers it the
        // same way.
        if (e.getWheelRotation() < 0) {
            if (e.isShiftDown()) {
                ps.deck.pitchControl.coarseIncrease();
            } else {
                ps.deck.pitchControl.increase();
            }
        } else {
            if (e.isShiftDown()) {
                ps.deck.pitchControl.coarseDecrease();
            } else {
                ps.deck.pitchControl.decrease();
            }
        }
    }

    // --- inherited methods ---

    @Override
    protected void jogwheelMovedVinylMode() {
        SoundPlayer sp = ps.deck;
        // A deck with no loaded file is left alone.
        if (sp != null && sp.currentFile == null) {
            return;
        }
        // Scratch branch, taken when the deck was not playing or is not in pitch mode.
        if (!wasPlaying() || !isPitchMode()) {
            if (!isScratchMode()) {
                finishPitchMode();
                startScratchMode();
            }
            double ms = System.nanoTime();
            // The first step after entering scratch mode only records the time, because there is
            // no interval to measure yet.
            if (dragOffset != 0 && lastTimeNanos > 0) {
                // Nanoseconds divided twice by 1000 give milliseconds.
                double timeDiff = (ms - lastTimeNanos) / 1000.0 / 1000.0;
                if (timeDiff > 0 && lastTimeNanos > 0) {
                    final double durationMillis = timeDiff;
                    double timeRatio = -1.0 * waveform.zoom * activeWaveform.zoom * 1000.0;
                    // Example with both zooms at 1 and dragOffset 10: the ratio is -1000, and
                    // -10000 + 0.5 truncates toward zero to -9999. Dragging right therefore moves
                    // the target backwards.
                    long timeOffset = (long) (dragOffset * timeRatio + 0.5);
                    ps.deck.player.setVirtualVelocityViaGotcha(startPosition + timeOffset, durationMillis);
                }
            }
            lastTimeNanos = ms;
            return;
        }
        if (isScratchMode()) {
            finishScratchMode();
        }
        if (dragOffset == 0 || !wasPlaying()) {
            return;
        }
        if (!wasPlaying()) {
            return;
        }
        // Example: mouseDownPitch 100, pitchScale 16, availableSpace 400 and dragOffset 50 give
        // 100 - 2 = 98. A right drag lowers the speed, and results below 0 are clamped to 0.
        double newSpeed = ps.mouseDownPitch - dragOffset * ps.pitchScale / availableSpace;
        if (newSpeed < 0) {
            newSpeed = 0.0;
        }
        // With Control held at press, the pitch control gets newSpeed - 100 and the waveform speed
        // is set directly. Otherwise the dial is selected when the speed rises above the last
        // value, the slider when it falls, and neither changes when they are equal.
        if (ps.pitchDirty) {
            ps.deck.pitchControl.setValueAndFlag(newSpeed - 100.0, false);
            activeWaveform.setSpeed(newSpeed);
        } else {
            setPitchValue(newSpeed);
            if (newSpeed > ps.pitchValue) {
                if (!ps.pitchLockOn) {
                    ps.deck.pitchDial.setSelected(true);
                    ps.pitchLockOn = true;
                    if (ps.pitchLockOff) {
                        ps.deck.pitchSlider.setSelected(false);
                        ps.pitchLockOff = false;
                    }
                }
            } else if (newSpeed < ps.pitchValue && !ps.pitchLockOff) {
                ps.deck.pitchSlider.setSelected(true);
                ps.pitchLockOff = true;
                if (ps.pitchLockOn) {
                    ps.deck.pitchDial.setSelected(false);
                    ps.pitchLockOn = false;
                }
            }
        }
        // Stored so the next step compares against this step's speed.
        ps.pitchValue = newSpeed;
    }

    private static boolean isPitchDragEvent(final MouseEvent e) {
        if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)
                || SwingUtilities.isRightMouseButton(e)) {
            return true;
        }
        return false;
    }

    @Override
    protected void jogwheelMovedCDMode() {

    }

    @Override
    public void startScratchMode() {
        super.startScratchMode();
        // Reset so the first step in the new scratch session only records the time.
        lastTimeNanos = -1;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void finishScratchMode() {
        super.finishScratchMode();
        lastTimeNanos = -1;
    }

    // --- private methods ---

    private boolean selectWaveformAt(final MouseEvent e) {
        // The channel is found from the pointer's y coordinate. A miss, or a channel whose
        // transport has no source, clears ps.deck so the pitch and wheel code see no deck.
        activeWaveform = (BeatGridLayer) waveform.getChannel(e.getY());
        if (activeWaveform != null
                && activeWaveform.getTransport().hasSource()) {
            // Binds the player state to the player that owns this channel's transport.
            getPlayerState().deck = DualPlayerController.getInstance().getPlayer(
                    activeWaveform.getTransport().getPlayerId());
            waveformController = activeWaveform;
            return true;
        } else {
            if (ps != null) {
                ps.deck = null;
            }
        }
        return false;
    }

}
