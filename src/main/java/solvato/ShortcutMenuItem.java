/*
 * Button-based menu item that derives a shortcut label from the key stroke KeyBindingManager holds
 * for actionKey and appends that label to its tooltip. The label is built once and then cached;
 * while no stroke is bound, every tooltip query repeats the lookup. The StatefulControl methods
 * keep no state.
 */
package solvato;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class ShortcutMenuItem extends MultiFireButton implements StatefulControl {
    private String shortcut = null;
    public String actionKey;

    /**
     * Only this constructor makes the item non-focusable.
     */
    public ShortcutMenuItem() {
        super();
        setFocusable(false);
    }

    public ShortcutMenuItem(final Action a) {
        super(a);
    }

    public ShortcutMenuItem(final String text) {
        super(text);
    }

    public ShortcutMenuItem(final Icon icon) {
        super(icon);
    }

    public ShortcutMenuItem(final String text, final Icon icon) {
        super(text, icon);
    }

    public ShortcutMenuItem(final String text, final String key) {
        super();
        actionKey = key;
        UiDefaultsRegistry.getInstance().register(this, text);
    }

    @Override
    public String getShortcutString() {
        if (shortcut == null) {
            final KeyBindingManager mgr = KeyBindingManager.getInstance();
            final KeyStroke stroke = mgr.findKeyStroke(actionKey);
            if (stroke != null) {
                final ShortcutMenuItem thiz = ShortcutMenuItem.this;
                thiz.shortcut = KeyEvent.getKeyText(stroke.getKeyCode());
                final String mod = KeyEvent.getKeyModifiersText(stroke.getModifiers());
                // Example: on an English locale, a stroke for S with the Ctrl modifier gives
                // "Ctrl+S"; with no modifiers mod is empty and the text is "+S".
                thiz.shortcut = mod + "+" + thiz.shortcut;
                // shortcut is already non-null at this point, so the getToolTipText override
                // returns the plain tooltip instead of re-entering this method; a tooltip "Save"
                // becomes "Save (Ctrl+S)".
                this.setToolTipText(getToolTipText() + " (" + shortcut + ")");
            }
        }
        return this.shortcut;
    }

    public void setShortcutString(final String shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public String getToolTipText() {
        if (shortcut == null) {
            getShortcutString();
        }

        return super.getToolTipText();
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    @Override
    public String getValueString() {
        return "";
    }
}
