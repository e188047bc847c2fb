/*
 * Radio button whose constructors all run init, making it non-focusable with a five-pixel gap
 * between icon and text. Painting adds theme rendering hints when system preferences ask for
 * antialiasing, and the tooltip carries an optional shortcut. The StatefulControl methods keep no
 * state: readState and saveState return at once, and getValueString returns an empty string.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class RadioButton extends JRadioButton implements StatefulControl {

    protected String shortcutString;   

    public RadioButton() {
        super();
        init();
    }

    /**
     * Called from each constructor after the superclass one, so a subclass override runs before
     * that subclass's own field initialisers.
     */
    protected void init() {
        this.setFocusable(false);
        setIconTextGap(5);
    }

    public RadioButton(Icon icon) {
        super(icon);
        init();
    }

    public RadioButton(Action action) {
        super(action);
        init();
    }

    public RadioButton(String text) {
        super(text);
        init();
    }

    public RadioButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public RadioButton(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }

    public RadioButton(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public RadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // The hints go onto the Graphics before the superclass paints, so they apply to the text
        // and icon it draws.
        if (SystemPreferences.getInstance().isAntialiased()) {
            g2.addRenderingHints(ThemeManager.getInstance().renderingHints);
        }
        super.paintComponent(g2);
    }

    @Override
    public String getShortcutString() {
        return shortcutString;
    }

    public void setShortcutString(String shortcutString) {
        this.shortcutString = shortcutString;
    }

    @Override
    public String getToolTipText() {
        // The shortcut is appended only when both a tooltip and a shortcut are set.
        String tip = super.getToolTipText();
        if (tip == null || shortcutString == null) {
            return tip;
        }
        // Example: tooltip Bold and shortcut Ctrl+B give Bold(Ctrl+B), with no space before the
        // parenthesis.
        return tip + "(" + shortcutString + ")";

    }

    @Override
    public void readState() {
        return;
    }

    @Override
    public void saveState() {
        return;
    }

    public void setTextWrapped(String txt) {
        // Prefixing html makes Swing render the text as HTML inside a full-width div. The text is
        // inserted without escaping.
        txt =
                "<html><div style=\"width:100%;\">" + txt + "</div></html>";
        this.setText(txt);
    }

    @Override
    public String getValueString() {
        return "";
    }
}
