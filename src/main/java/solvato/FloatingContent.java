package solvato;

import java.awt.Point;

import org.jdesktop.swingx.JXPanel;

/**
 * Common class for things than can float over other content.
 */
public abstract class FloatingContent extends JXPanel {

    /** 
     * The point offset from inner content border to shadow drop of content
     * for centrering panel.
     */
    public Point offset = new Point(0, 0);
}
