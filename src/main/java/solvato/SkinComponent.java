package solvato;

import java.awt.Point;

/*
 * Bean for a skin component.
 */
public class SkinComponent {
    /**
     * The id of the skin component.
     */
    public String identifier;
    /**
     * Position of the component
     */
    public Point location;
    /**
     * Size of the component
     */
    public java.awt.Dimension size;
    /**
     * The label
     */
    public String label = null;
    /**
     * The tooltip
     */
    public String tooltip = null;
    /**
     * The color。
     */
    public java.awt.Color background = null;
    /**
     * Inset for images。
     */
    public java.awt.Insets padding = new java.awt.Insets (10, 10, 10, 10);
    /**
     * Is this item visible?
     */
    public boolean visible = true;
    /**
     * Button text
     */
    public String text = "";
    /**
     * Enable button
     */
    public Boolean enabled = null;

    /**
     * The identifier is the only value set here; location and size stay null until assigned.
     */
    public SkinComponent (String identifier) {
        this.identifier = identifier;
    } // constructor

    public SkinComponent () {
    } // constructor
    
    @Override
    public String toString() {
        // Location and size print as null when unset.
        return "ID: " + this.identifier + " Location:" + this.location + " - Size: " + this.size;
    } // toString
} // SkinComponent
