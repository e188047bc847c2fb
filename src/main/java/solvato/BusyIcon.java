/*
 * Animated busy spinner usable as a Swing Icon: a BusyPainter draws 12 points in a square of size
 * pixels. A repeating Swing Timer advances the painter's frame about every 67 ms once
 * setRunning(true) starts it. Each paintIcon records the region it drew in a RepaintRequest. Each
 * tick moves to the next frame, repaints only that last recorded region and then discards it, so
 * the animation advances on screen only while the component keeps painting the icon.
 */
package solvato;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.swingx.painter.BusyPainter;

public final class BusyIcon implements ActionListener, Icon {

    private BusyPainter busyPainter;

    private Timer timer;
    private RepaintRequest lastRepaint;

    private int size;

    public final void setRunning(boolean running) {
        if (running) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    public BusyIcon() {
        this(16);
    }

    public BusyIcon(int _size) {
        size = _size;
        busyPainter = new BusyPainter(size);

        busyPainter.setPoints(12);
        busyPainter.setPaintCentered(true);
        // Integer division: the default size 16 gives bars 5 px long and 2 px thick.
        busyPainter.setPointShape(new Rectangle2D.Double(0, 0, size / 3, 2));

        // 67 ms is about 15 frames per second; zero initial delay makes the first tick happen
        // right after start, and coalescing is off so each tick fires.
        timer = new Timer(67, this);
        timer.setRepeats(true);
        timer.setInitialDelay(0);
        timer.setCoalesce(false);
    }


    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // Both x and y are translated, matching the region recorded in the repaint request.
        g.translate(x, y);

        // After translating, the painter draws at the local origin in a size by size square.
        busyPainter.paint((Graphics2D) g, c, size, size);

        if (c != null) {
            // Only the latest paint location is kept, so when the icon is painted at several
            // places between ticks only the last is repainted.
            lastRepaint = new RepaintRequest(c, x, y, size, size);
        }

        g.translate(-x, -y);
    }

    @Override
    public final int getIconWidth() {
        return size;
    }

    @Override
    public final int getIconHeight() {
        return size;
    }

    /**
     * Synchronized on the icon; the repaint is requested within 65 ms, under one timer period.
     */
    private synchronized void flushRepaint() {
        if (lastRepaint != null) {
            lastRepaint.target.repaint(
                    65,
                    lastRepaint.x,
                    lastRepaint.y,
                    lastRepaint.width,
                    lastRepaint.height
            );

            // Cleared so a tick with no paint since the previous one requests nothing.
            lastRepaint = null;
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int frame = busyPainter.getFrame();

        frame++;
        // Wraps around the point count: with 12 points, frame 11 becomes 12 % 12 = 0.
        frame = frame % busyPainter.getPoints();

        busyPainter.setFrame(frame);
        flushRepaint();
    }

    /**
     * Stores all the parameters of a repaint request so this can be done
     * (later) when we wish and do not have to be dependent on the update
     * running.
     */
    final class RepaintRequest {

        public int x;
        public int y;
        public int width;
        public int height;

        public Component target;

        private int hash;

        /**
         * When the icon is painted by a renderer inside a CellRendererPane, the coordinates are
         * converted into the component found by findRepaintTarget, and that component becomes the
         * repaint target.
         */
        public RepaintRequest(Component _target, int _x, int _y, int _width, int _height) {
            Component backup;
            if (_target != (backup = findRepaintTarget(_target))) {
                Point converted = SwingUtilities.convertPoint(_target, _x, _y, backup);

                _target = backup;
                _x = converted.x;
                _y = converted.y;
            }

            target = _target;
            x = _x;
            y = _y;
            width = _width;
            height = _height;

            // Derived from x, y and the target only, so requests that are equal also share a hash
            // code.
            hash = (x + "," + y + ":" + target.hashCode()).hashCode();
        }

        /**
         * Finds the nearest CellRendererPane ancestor and recurses from that pane's parent, so
         * nested renderers resolve to the first component with no such ancestor; input is returned
         * unchanged when there is none.
         */
        private Component findRepaintTarget(Component input) {
            Component target = SwingUtilities.getAncestorOfClass(
                    CellRendererPane.class, input
            );

            if (target != null && target != input && target.getParent() != null) {
                return findRepaintTarget(target.getParent());
            } else {
                return input;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RepaintRequest)) {
                return false;
            }

            RepaintRequest suspect = (RepaintRequest) o;
            // Target is compared by identity, the other fields by value.
            return suspect.target == target
                    && suspect.x == x
                    && suspect.y == y
                    && suspect.width == width
                    && suspect.height == height;
        }

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public String toString() {
            return "Repaint(" + target.getClass().getName()
                    + "@" + x + "," + y + " "
                    + width + "x" + height
                    + ")";
        }
    }

}
