/*
 * A toggle button that reads its colours from the look and feel's checkbox keys when created. It
 * adds the shared rendering hints when the look and feel asks for antialiasing, and it can become
 * an icon-only skinned button sized exactly to its icon. It also offers a selection change that
 * can bypass item listeners, a toggle that reports the new state, and synthetic mouse press and
 * release events. The skinned flag set by setIsSkinnedButton changes how setOpaque behaves from
 * then on.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class SkinnableToggleButton extends JToggleButton {
    /**
     * Every constructor reads these colours from UIManager. Nothing here refreshes them after a
     * look-and-feel change, and a missing key leaves the field null.
     */
    protected Color toggleButtonBGC_on;
    protected Color toggleButtonFGC_on;
    protected Color toggleButtonFGC;
    protected Color toggleButtonBGC;
    protected Color toggleButtonFGC_focus;
    protected String componentparams;
    /**
     * Set once by setIsSkinnedButton and never cleared; it stops setOpaque from forcing opacity.
     */
    private boolean skinnedButton;

    public SkinnableToggleButton() {
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(Action a) {
        super(a);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(String text) {
        super(text);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(Icon icon) {
        super(icon);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(String text, Icon icon) {
        super(text, icon);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(String text, boolean selected) {
        super(text, selected);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public SkinnableToggleButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        this.toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
        this.toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
        this.toggleButtonFGC = UIManager.getColor("checkbox.fgc");
        this.toggleButtonBGC = UIManager.getColor("checkbox.bgc");
        this.toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
        this.skinnedButton = false;
    }

    public String getComponentparams() {
        return this.componentparams;
    }

    public void setComponentparams(String componentparams) {
        this.componentparams = componentparams;
    }

    public Color getToggleButtonBGC() {
        return this.toggleButtonBGC;
    }

    public void setToggleButtonBGC(Color toggleButtonBGC) {
        this.toggleButtonBGC = toggleButtonBGC;
    }

    public Color getToggleButtonBGC_on() {
        return this.toggleButtonBGC_on;
    }

    public void setToggleButtonBGC_on(Color toggleButtonBGC_on) {
        this.toggleButtonBGC_on = toggleButtonBGC_on;
    }

    public Color getToggleButtonFGC() {
        return this.toggleButtonFGC;
    }

    public void setToggleButtonFGC(Color toggleButtonFGC) {
        this.toggleButtonFGC = toggleButtonFGC;
    }

    public Color getToggleButtonFGC_focus() {
        return this.toggleButtonFGC_focus;
    }

    public void setToggleButtonFGC_focus(Color toggleButtonFGC_focus) {
        this.toggleButtonFGC_focus = toggleButtonFGC_focus;
    }

    public Color getToggleButtonFGC_on() {
        return this.toggleButtonFGC_on;
    }

    public void setToggleButtonFGC_on(Color toggleButtonFGC_on) {
        this.toggleButtonFGC_on = toggleButtonFGC_on;
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        if (UIManager.getBoolean("um.antialiased")) {
            // The hints stay on the graphics passed in, so the look and feel's painting below uses
            // them.
            g2.addRenderingHints(UiRenderingConfig.renderingHints);
        }

        super.paintComponent(g2);
    }

    /**
     * Paints with the superclass code only, skipping the hint step in paintComponent.
     */
    public void paintComponentOriginal(Graphics2D g2) {
        super.paintComponent(g2);
    }

    /**
     * The flag is set even without an icon; only an icon makes the button unfilled, borderless and
     * pinned to the icon's size. Example: a 24 by 24 icon fixes size, preferred, minimum and
     * maximum size at 24 by 24 with zero margins. Call this after the icon is set, because later
     * icon changes do not resize the button.
     */
    public void setIsSkinnedButton() {
        this.skinnedButton = true;
        Icon icon = this.getIcon();
        if (icon != null) {
            this.setContentAreaFilled(false);
            this.setBorderPainted(false);
            Dimension pd = new Dimension(icon.getIconWidth(), icon.getIconHeight());
            this.setSize(pd);
            this.setPreferredSize(pd);
            this.setMinimumSize(pd);
            this.setMaximumSize(pd);
            this.setMargin(new Insets(0, 0, 0, 0));
        }
    }

    // When suppressListeners is set, the item listeners are detached while the state changes.
    public void setSelected(boolean b, boolean suppressListeners) {
        // Taken before removal so that the same item listeners are re-added afterwards in the same
        // order. Change listeners are not detached and still see the new state.
        ItemListener[] itemListeners = this.getItemListeners();
        if (suppressListeners) {
            for (ItemListener itemListener : itemListeners) {
                this.removeItemListener(itemListener);
            }
        }

        this.setSelected(b);
        if (suppressListeners) {
            for (ItemListener itemListener : itemListeners) {
                this.addItemListener(itemListener);
            }
        }

    }

    public boolean toggle() {
        // Goes through setSelected, so every listener fires; returns the state after the change.
        this.setSelected(!this.isSelected());
        return this.isSelected();
    }

    public void setOpaque(boolean isOpaque) {
        // With the classic Windows theme on a Windows-styled button, a request for transparency
        // becomes opaque unless the button is skinned; every other request passes through
        // unchanged.
        if (!isOpaque && SwingHelpers.usesClassicTheme() && SwingHelpers.isWindowsButton(this) && !this.skinnedButton) {
            isOpaque = true;
        }

        super.setOpaque(isOpaque);
    }

    public void simulateButtonDown() {
        // The event goes straight to this button's mouse listeners through processMouseEvent, not
        // through the event queue, as one left-button press at (1, 1). Pair it with
        // simulateButtonUp so listeners see both halves of a click.
        this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    public void simulateButtonUp() {
        // Release counterpart at the same point, closing the press started by simulateButtonDown.
        this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
    }
}
