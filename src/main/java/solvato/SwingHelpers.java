/*
 * Static Swing helpers: localized edit-menu labels, Windows theme and button checks, listener
 * reordering, font changes, screen lookup and a ready-made edit popup for a TextEditor. The labels
 * map is filled once when the class loads and is read by installEditPopup, so its keys must match
 * the action commands used there.
 */
package solvato;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * Swing related support.
 * 
 */
public class SwingHelpers
{
    // =====================================================================================
    // Fields section
    // =====================================================================================

    public static HashMap<String, String> labels;

    // =====================================================================================
    // Constructor section
    // =====================================================================================

    static
    {
        Logger.getLogger(SwingHelpers.class.getName());
        // Chosen once from the default locale at class load: German gets German text and every
        // other language gets English, and later locale changes have no effect. The map is public
        // and mutable, so callers may replace entries before installEditPopup runs.
        labels = new HashMap<String, String>();

        // set default labels
        if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage()))
        {

            labels.put("undo", "Rückgängig");
            labels.put("redo", "Wiederholen");
            labels.put("copy", "Kopieren");
            labels.put("cut", "Ausschneiden");
            labels.put("insert", "Einfügen");
            labels.put("delete", "Löschen");
            labels.put("select_all", "Alles markieren");
        }
        else
        {
            labels.put("undo", "Undo");
            labels.put("redo", "Redo");
            labels.put("copy", "Copy");
            labels.put("cut", "Cut");
            labels.put("insert", "Insert");
            labels.put("delete", "Delete");
            labels.put("select_all", "Select All");
        }
    }

    // =====================================================================================
    // Method section
    // =====================================================================================

    /**
     * Checks whether the Windows look and feel is used without an active XP style theme.
     * 
     * @return true if we are. false otherwise.
     */
    public static boolean usesClassicTheme()
    {
        boolean res = false;
        LookAndFeel laf = UIManager.getLookAndFeel();
        // Only the Windows look and feel counts, and its classic subclass is excluded by class
        // name, so any other look and feel returns false.
        if (laf instanceof WindowsLookAndFeel && !(laf.getClass().getName().endsWith("WindowsClassicLookAndFeel")))
        {
            // The swing.noxp system property, set to any value, makes the result true.
            if (System.getProperty("swing.noxp") != null)
                res = true;
            else
            {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                // A missing desktop property is null, which Boolean.TRUE.equals treats as no
                // active theme, giving true.
                boolean xpStyleOn = Boolean.TRUE.equals(toolkit.getDesktopProperty("win.xpstyle.themeActive"));
                res = !xpStyleOn;
            }
        }
        return res;
    }

    public static void prependMouseListener(Component comp, MouseListener listener)
    {
        // Removing every listener and re-adding the old ones after the new one puts the new
        // listener first in registration order and keeps the rest in their order.
        MouseListener[] oldListeners = comp.getMouseListeners();
        for (final MouseListener l : oldListeners)
        {
            comp.removeMouseListener(l);
        }
        comp.addMouseListener(listener);
        for (final MouseListener l : oldListeners)
        {
            comp.addMouseListener(l);
        }

    }

    /**
     * Sets a 24 point font for specified component.
     * 
     * @param component a component
     * @param pointSize not used
     */
    public static void setLargeFont(Component component, float pointSize)
    {
        // Without a font there is nothing to derive from, so the component is left alone.
        if (component.getFont() == null)
        {
            return;
        }

        // Always 24 points whatever pointSize says; deriveFont(float) keeps the family and style.
        component.setFont(component.getFont().deriveFont(24.0F));
    }

    public static void applyFont(final Component component, final float fontSize, final int fontStyle)
    {
        // A null component or font makes this a no-op.
        if (component == null || component.getFont() == null)
        {
            return;
        }
        // Replaces both style and size, for example Font.BOLD at 14f.
        component.setFont(component.getFont().deriveFont(fontStyle, fontSize));
    }

    /**
     * Find the Graphic Configuration for a component
     * 
     * @param retainPrevious not used
     * @param component The Component to find the Graphics Configuration for
     * @return The Graphics Configuration of the screen containing the center of the component, or null if none
     *         was found
     */
    public static GraphicsConfiguration findGraphicsConfiguration(boolean retainPrevious, Container component)
    {
        GraphicsConfiguration config = null;

        GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

        // Figure out where the component currently is
        if (gd != null && gd.length > 0)
        {
            // getBounds is in the parent's coordinates; for a top-level window these are screen
            // coordinates.
            Rectangle location = component.getBounds();

            // Loop through all Graphics Devices this environment knows of
            for (GraphicsDevice device : gd)
            {
                GraphicsConfiguration gc = device.getDefaultConfiguration();
                Rectangle r = gc.getBounds();

                // If we find the center of the component in this graphics
                // devices bounds, we set the configuration accordingly
                if (r.contains(location.getCenterX(), location.getCenterY()))
                {
                    config = gc;
                    break;
                }
            }
        }
        return config;
    }

    /**
     * Returns true if the button is null or its UI comes from the Windows look and feel package.
     */
    public static boolean isWindowsButton(AbstractButton ab)
    {
        // A null button is treated as a Windows button.
        if (ab == null)
            return true;
        ButtonUI bui = ab.getUI();
        if (bui == null)
            return false;

        // An exact package match, so UI classes in subpackages or in other packages do not count.
        String nm = bui.getClass().getPackage().getName();
        return nm.equals("com.sun.java.swing.plaf.windows");
    }

    /**
     * Installs edit popup menu.
     * 
     * @param editor an editor
     */
    public static void installEditPopup(final TextEditor editor)
    {
        final ActionListener listener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Undo, and any command not listed here, do nothing in this listener.
                if (e.getActionCommand().equals("undo"))
                {

                }
                else if (e.getActionCommand().equals("copy"))
                {
                    editor.copy();
                }
                else if (e.getActionCommand().equals("cut"))
                {
                    editor.cut();
                }
                else if (e.getActionCommand().equals("delete"))
                {
                    // Replacing the selection with an empty string deletes it.
                    editor.replaceSelection("");
                }
                else if (e.getActionCommand().equals("insert"))
                {
                    editor.paste();
                }
                else if (e.getActionCommand().equals("select_all"))
                {
                    editor.selectAll();
                }
            }
        };

        // create menu
        JPopupMenu menu = new JPopupMenu();
        JMenuItem undo = new JMenuItem(labels.get("undo"));
        undo.setActionCommand("undo");
        // setAction also registers the action as a listener and reconfigures the item from the
        // action's properties, which can replace the text and command set just above; the shared
        // listener then runs as well.
        undo.setAction(editor.getUndoModel());
        undo.addActionListener(listener);

        JMenuItem redo = new JMenuItem(labels.get("redo"));
        redo.setActionCommand("redo");
        // The same applies to redo, with the action returned by getCaretModel.
        redo.setAction(editor.getCaretModel());
        redo.addActionListener(listener);

        JMenuItem cut = new JMenuItem(labels.get("cut"));
        cut.setActionCommand("cut");
        cut.addActionListener(listener);

        JMenuItem copy = new JMenuItem(labels.get("copy"));
        copy.setActionCommand("copy");
        copy.addActionListener(listener);

        JMenuItem insert = new JMenuItem(labels.get("insert"));
        insert.setActionCommand("insert");
        insert.addActionListener(listener);

        JMenuItem delete = new JMenuItem(labels.get("delete"));
        delete.setActionCommand("delete");
        delete.addActionListener(listener);

        JMenuItem selectAll = new JMenuItem(labels.get("select_all"));
        selectAll.setActionCommand("select_all");
        selectAll.addActionListener(listener);

        // Menu order is undo and redo, then cut, copy, insert and delete, then select all, with
        // separators between the groups.
        menu.add(undo);
        menu.add(redo);
        menu.addSeparator();
        menu.add(cut);
        menu.add(copy);
        menu.add(insert);
        menu.add(delete);
        menu.addSeparator();
        menu.add(selectAll);

        menu.setInheritsPopupMenu(true);

        // set menu for editor
        editor.setComponentPopupMenu(menu);
    }
}
