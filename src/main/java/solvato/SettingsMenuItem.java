/*
 * Builds a popup-menu row as a panel with a title label and a small link. The row is its own mouse
 * listener and a Swing MenuElement. A click on the row or on the link sends an ActionEvent, with
 * the widget panel as its source, to each entry in actionListeners. Highlighting follows two
 * paths: menu-selection changes set the colours directly, while hover sets UIManager colours that
 * the property-change listeners then pass on to the link and the title.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

/**
 * Menu entry for a widget panel, with an optional "(Settings)" link that opens the widget's popup.
 */
public final class SettingsMenuItem extends JXPanel implements MouseListener, MenuElement {
    /**
     * Null until a caller assigns a list; fireActionListeners does nothing while it is null.
     */
    public ArrayList<ActionListener> actionListeners;
    private TextLabel titleLabel;
    private JXHyperlink settingsLink;
    WidgetChooserButton owner;
    WidgetPanel menuEntry;
    /**
     * The background listener compares against this colour by equals to decide when the link uses
     * hoverColor.
     */
    private Color selectedBackground = UIManager.getColor("MenuItem.selectionBackground");
    private Color popupBackground = UIManager.getColor("PopupMenu.background");
    private Color normalColor = Color.gray;
    /**
     * Gray brightened twice, used for the link while the row shows the selection background.
     */
    private Color hoverColor;

    public SettingsMenuItem(final WidgetChooserButton parentButton, final WidgetPanel entry) {
        hoverColor = normalColor.brighter().brighter();
        String title = entry.getName();
        // A null or empty display name falls back to the widget key.
        if (title == null || title.length() <= 0) {
            title = entry.getWidgetKey();
        }
        owner = parentButton;
        JMenuItem parentItem = new JMenuItem(title);

        this.menuEntry = entry;
        this.setBackground(popupBackground);
        this.setLayout(new FlexMigLayout("hidemode 2, insets 3 10 3 10", "[]5:push[]", "[]"));
        titleLabel = new TextLabel(title);
        titleLabel.setOpaque(false);

        settingsLink = new JXHyperlink();
        settingsLink.setFont(settingsLink.getFont().deriveFont(11f));
        settingsLink.setUnclickedColor(Color.gray);
        settingsLink.setClickedColor(Color.gray);
        settingsLink.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The popup opens one pixel below the bottom edge of the owner button, in screen
                // coordinates.
                Point location = owner.getLocationOnScreen();
                location.y += owner.getHeight() + 1;
                menuEntry.showPopupAt(location);
            }
        });
        settingsLink.setOpaque(false);
        settingsLink.setText("(Settings)");
        settingsLink.addMouseListener(this);
        this.add(titleLabel, "cell 0 0");
        this.add(settingsLink, "cell 1 0");
        // Non-collapsible widgets, such as ArtistInfoWidget, get no settings link.
        if (!entry.isCollapsible()) {
            settingsLink.setVisible(false);
        }
        // Every background change, including those from hover, picks the link colour, so the link
        // follows the row's highlight.
        addPropertyChangeListener("background", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                Color newColor = (Color) e.getNewValue();
                if (newColor.equals(selectedBackground)) {
                    settingsLink.setUnclickedColor(hoverColor);
                    settingsLink.setClickedColor(hoverColor);
                } else {
                    settingsLink.setUnclickedColor(normalColor);
                    settingsLink.setClickedColor(normalColor);
                }
            }
        });
        addPropertyChangeListener("foreground", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                Color newColor = (Color) e.getNewValue();
                if (newColor.equals(selectedBackground)) {
                }
                // The title follows the row foreground, which hover sets from the UIManager menu
                // colours.
                titleLabel.setForeground(newColor);
            }
        });
        addMouseListener(this);
    }

    @Override
    public void processMouseEvent(final MouseEvent e, final MenuElement[] path, final MenuSelectionManager manager) {

    }

    @Override
    public void processKeyEvent(final KeyEvent e, final MenuElement[] path, final MenuSelectionManager manager) {

    }

    @Override
    public void menuSelectionChanged(final boolean isIncluded) {
        // The selection path sets white link text, while the hover path sets hoverColor through
        // the background listener.
        if (isIncluded) {
            this.setBackground(selectedBackground);
            settingsLink.setUnclickedColor(Color.white);
            settingsLink.setClickedColor(Color.white);
        } else {
            this.setBackground(popupBackground);
            settingsLink.setUnclickedColor(Color.gray);
            settingsLink.setClickedColor(Color.gray);
        }

    }

    @Override
    public MenuElement[] getSubElements() {
        // Empty, so the menu treats this row as a leaf with no submenu.
        return new MenuElement[0];
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The event id is the current time in milliseconds truncated to int.
        fireActionListeners(new ActionEvent(menuEntry, (int) System.currentTimeMillis(), null));
    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Setting the background here also fires the background listener above.
        this.setBackground(UIManager.getColor("MenuItem.selectionBackground"));
        this.setForeground(UIManager.getColor("MenuItem.selectionForeground"));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        this.setBackground(UIManager.getColor("MenuItem.background"));
        this.setForeground(UIManager.getColor("MenuItem.foreground"));
    }

    /**
     * Listeners are called in list order on the calling thread; an exception from one stops the
     * rest.
     */
    private void fireActionListeners(ActionEvent event) {
        if (actionListeners == null) {
            return;
        }
        for (ActionListener l : actionListeners) {
            l.actionPerformed(event);
        }

    }

}
