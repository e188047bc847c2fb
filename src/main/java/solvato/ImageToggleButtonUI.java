/*
 * Turns a toggle button into a pure image button. Up to seven state images are loaded from URLs
 * through SkinImageCache when the UI is installed, and each is handed to the matching icon slot of
 * the button. The URLs must be set through the setters before installDefaults runs, since that is
 * the only place they are read. The button is then fixed to the normal icon's size and stripped of
 * fill, border, margin and focus painting, so only the icons show.
 */
package solvato;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Button UI with complex image content
 */
public class ImageToggleButtonUI extends BasicToggleButtonUI {
    /**
     * Logging
     */
    protected Logger logger = Logger.getLogger (this.getClass ().getName ());

    private static java.awt.Rectangle viewRectangle = new java.awt.Rectangle();
    private static java.awt.Rectangle textRectangle = new java.awt.Rectangle();
    private static java.awt.Rectangle iconRectangle = new java.awt.Rectangle();

    private URL rolloverSelectedUrl;
    /**
     * Protected so the subclass can build its own layers from the same URLs.
     */
    protected URL normalUrl, pressedUrl, selectedUrl, rolloverUrl;
    
    private ImageIcon rolloverSelectedIcon;
    
    private ImageIcon normalIcon, pressedIcon, selectedIcon, rolloverIcon;
    
    protected URL disabledSelectedUrl, disabledUrl;
    
    private ImageIcon disabledSelectedIcon, disabledIcon;
    
    /**
     * Set disabled url
     * @param disabledUrl 
     */
    public final void setDisabledUrl (URL disabledUrl) {
        // Only stored; the icon is loaded the next time installDefaults runs.
        this.disabledUrl = disabledUrl;
    } // setDisabledUrl
    
    /**
     * Set disabled selected url
     * @param disabledSelectedUrl 
     */
    public final void setDisabledSelectedUrl (URL disabledSelectedUrl) {
        this.disabledSelectedUrl = disabledSelectedUrl;
    } // setDisabledSelectedUrl
    
    /**
     * Normal Url
     * @param normalUrl
     */
    public void setNormalUrl (URL normalUrl) {
        // Not final, unlike the disabled and rollover setters, so the subclass can override it.
        this.normalUrl = normalUrl;
    } // setNormalUrl
    
    /**
     * Rollover Url
     * @param rolloverUrl
     */
    public final void setRolloverUrl (URL rolloverUrl) {
        this.rolloverUrl = rolloverUrl;
    } // setRolloverUrl

    /**
     * Pressed Url
     * @param pressedUrl
     */
    public void setPressedUrl (URL pressedUrl) {
        this.pressedUrl = pressedUrl;
    } // setPressedUrl

    /**
     * Rollover Selected Url
     * @param rolloverSelectedUrl
     */
    public final void setRolloverSelectedUrl (URL rolloverSelectedUrl) {
        this.rolloverSelectedUrl = rolloverSelectedUrl;
    } // setRolloverSelectedUrl

    /**
     * Selected Url
     * @param selectedUrl
     */
    public void setSelectedUrl (URL selectedUrl) {
        this.selectedUrl = selectedUrl;
    } // setSelectedUrl
    
    
    /**
     * Calls the cache for every state URL, set or not, and installs each result on the button,
     * replacing any icons it had.
     */
    @Override
    public void installDefaults (AbstractButton button) {
        // Load icons
        this.normalIcon = SkinImageCache.loadIcon (this.normalUrl);
        this.pressedIcon = SkinImageCache.loadIcon (this.pressedUrl);
        this.selectedIcon = SkinImageCache.loadIcon (this.selectedUrl);
        this.disabledSelectedIcon = SkinImageCache.loadIcon (this.disabledSelectedUrl);
        this.disabledIcon = SkinImageCache.loadIcon (this.disabledUrl);
        this.rolloverIcon = SkinImageCache.loadIcon (this.rolloverUrl);
        this.rolloverSelectedIcon = SkinImageCache.loadIcon (this.rolloverSelectedUrl);
        // Add styles
        button.setIcon (this.normalIcon);
        button.setPressedIcon (this.pressedIcon);
        button.setSelectedIcon (this.selectedIcon);
        button.setRolloverIcon (this.rolloverIcon);
        button.setRolloverSelectedIcon (this.rolloverSelectedIcon);
        button.setDisabledIcon (this.disabledIcon);
        button.setDisabledSelectedIcon (this.disabledSelectedIcon);
        // Size according to icons
        if (null != this.normalIcon) {
            // Minimum, maximum and preferred size all equal the normal icon's size, so layouts can
            // neither stretch nor shrink the button; with no normal icon the button keeps its
            // sizes.
            button.setSize (this.normalIcon.getIconWidth (), this.normalIcon.getIconHeight ());
            button.setMinimumSize (button.getSize ());
            button.setMaximumSize (button.getSize ());
            button.setPreferredSize (button.getSize ());
        }
        // Determine rollover state
        if (null != button.getRolloverIcon ()) {
            // Rollover tracking is on only when a rollover icon was installed; a rollover-selected
            // icon on its own does not enable it.
            button.setRolloverEnabled (true);
        } else {
            button.setRolloverEnabled (false);
        } // if
        // more buttun params
        button.setContentAreaFilled (false);
        button.setOpaque (false);
        button.setBorderPainted (false);
        // Zero margin and no fill or border leave the icon as the only visible content.
        button.setMargin( new Insets (0, 0, 0, 0));
    } // installDefaults
    
    @Override
    public void paint (Graphics g, JComponent c) {
        super.paint (g, c);
    } // paint

    /**
     * Left empty so no focus mark is drawn over the images.
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect){
        // No focus painted
    } // paintFocus
    
} // ImageToggleButtonUI
