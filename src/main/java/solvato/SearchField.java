package solvato;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.plaf.TextUI;

/**
 * Search text box
 */
public class SearchField extends SearchTextField
{
    /**
     * Search icon displayed on the left
     */
    private ImageIcon searchIcon;

    /**
     * Icon with a little arrow on it. Used to indicate that it has a menu
     */
    private ImageIcon arrowIcon;

    /**
     * Currently active image icon will display either the search or arrow icon
     */
    private ImageIcon currentIcon = null;

    /**
     * Location to display the icon
     */
    private Rectangle searchIconBounds;

    /**
     * Default hint text (if there is no subject)
     */
    private static String defaultHint = "Search...";

    /**
     * Default color for hint text
     */
    private Color hintTextColor = new Color(0x999999);

    /**
     * Current hint text
     */
    private String currentHint = "";

    /**
     * Popup menu to show when the icon is clicked
     */
    protected JPopupMenu popupMenu;

    /**
     * Currently selected item from the popup menu
     */
    private JMenuItem selectedItem;

    /**
     * Has the component been initialized yet? Cannot update UI until then
     */
    private boolean ready = false;

    /**
     * Whether the hint text is currently visible
     */
    private boolean showingHint = false;

    
    /**
     * Note: Add listeners to this object with the addTextListener method of the parent class, which
     * guarantees that the text has been updated when they run.
     */
    public SearchField()
    {
        super();
        
        Logger.getLogger(getClass().getName());
        
        // Set the ready status. Now when calls are made to updateUI() it will update the UI
        this.ready = true;
        
        final SearchField self = this;

        if (!self.macStyle)
            self.setIconEnabled(true);

        self.getForeground();

        // Load the search icon
        final URL searchIconUrl = self.getClass().getResource("/com/solvato/gui/res/pics/search_icon2.png");
        // A missing resource leaves the icon null; paintComponent then fills a magenta box.
        if (searchIconUrl != null)
        {
            self.searchIcon = new ImageIcon(searchIconUrl);
            self.currentIcon = self.searchIcon;
        }

        // Load the arrow search icon
        final URL arrowIconUrl = self.getClass().getResource("/com/solvato/gui/res/pics/search_icon2_arrow.png");
        if (arrowIconUrl != null)
            self.arrowIcon = new ImageIcon(arrowIconUrl);

        // Determine the area for the icon
        self.searchIconBounds = new Rectangle(1, 1, self.searchIcon != null ? self.searchIcon.getIconWidth() : 16, self.searchIcon != null ? self.searchIcon.getIconHeight() : 16);

        // Mac style uses the native search field, so the custom popup and cursor handling are
        // skipped.
        if (!self.macStyle)
        {
            // Add a mouse listener to trigger the popup menu
            self.addMouseListener(this.createMouseListener());

            // Add a mouse motion listener so that we can track mouse movement
            self.addMouseMotionListener(this.updateIconVisible());
        }

        // Hide the hint while the text box has focus
        self.addFocusListener(new FocusListener()
        {
            @Override
            public final void focusGained(FocusEvent event)
            {
                if (self.showingHint)
                    self.setHintShown(false);
                // Restarting the delay timer on focus or text change puts off its next run.
                self.clearDelayTimer.restart();
            }

            @Override
            public final void focusLost(FocusEvent event)
            {
                // Show the hint again
                if (self.getText().length() <= 0)
                    self.setHintShown(true);
            }
        });
        // Add a listener for when the text changes
        self.addTextListener(new TextChangeCallback()
        {
            @Override
            public final void runTask()
            {
                self.firePropertyChange("text_changed", null, self.getText());
                self.clearDelayTimer.restart();
                // The clear icon shows only while there is text that is not the default hint.
                if (!self.macStyle && !self.getText().equals(defaultHint))
                    self.iconVisible = (self.getText().length() > 0);
            }
        });

        new SearchAction(self);
        
        // The hint starts shown because the field starts empty.
        self.setHintShown(true);

        self.updateUI();
    }

    /**
     * Is the hint text shown?
     * 
     * @param show
     */
    private void setHintShown(boolean show)
    {
        // The selected menu item's text becomes the hint; with no selection the current hint is
        // kept.
        if (this.selectedItem != null)
            this.currentHint = this.selectedItem.getText();
        if (this.currentHint == null || this.currentHint.isEmpty())
            this.currentHint = defaultHint;
        if (show)
        {
            this.showingHint = true;
            this.repaint();
        }
        else
        {
            this.showingHint = false;
            this.repaint();
        }
    }

    /**
     * Create the mouse listener for the icon
     * 
     * @return Mouse listener
     */
    @Override
    protected final MouseListener createMouseListener()
    {
        final MouseAdapter a = new MouseAdapter()
        {
            @Override
            public final void mousePressed(MouseEvent e)
            {
                // A click on the left icon opens the popup; a click on the clear icon empties the
                // field.
                if (searchIconBounds.contains(e.getPoint()))
                {
                    firePropertyChange("search.icon_pressed", null, e);
                    if (popupMenu != null)
                        popupMenu.show(SearchField.this, e.getX(), e.getY());
                    e.consume();
                }
                else if (isOverIcon(e))
                {
                    SearchField.this.setText("");
                    e.consume();
                }
            }
        };
        return a;
    }

    private MouseMotionAdapter updateIconVisible()
    {
        final MouseMotionAdapter a = new MouseMotionAdapter()
        {
            @Override
            public final void mouseMoved(MouseEvent e)
            {
                // The arrow cursor over either icon shows it is clickable rather than text.
                if (searchIconBounds.contains(e.getPoint()) || isOverIcon(e))
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                else
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
        };
        return a;
    }

    @Override
    public Insets getInsets()
    {
        if (macStyle)
        {
            return super.getInsets();
        }
        else
        {
            // The left inset leaves room for the search icon plus 10 pixels; the right one for the
            // clear icon plus 8, e.g. 16 and 16 give 26 and 24.
            final Insets ins = new Insets(0, (int)(10 + searchIconBounds.getWidth()), 0, (int)iconBounds.getWidth() + 8);
            return ins;
        }
    }

    /**
     * Returns the popup menu shown when the icon is clicked.
     */
    public final JPopupMenu initialize()
    {
        return popupMenu;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // Paint the field using a Graphics2D object
        final Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (macStyle)
        {
            if (showingHint)
            {
                g2.setColor(hintTextColor);
                // Mac and custom styles use different text offsets, 31,19 and 28,17.
                g2.drawString(currentHint, 31, 19);
            }
        }
        else
        {
            // Paint the outer border
            g2.setColor(new Color(0x848484));
            // Three stacked rounded rectangles, each a pixel lower and a bit smaller, give a gray
            // edge and white fill.
            g2.fillRoundRect(0, 0, getWidth() - 3, getHeight() - 3, 23, 23);
            // Paint a border
            g2.setColor(new Color(0xD8D8D8));
            g2.fillRoundRect(0, 1, getWidth() - 3, getHeight() - 4, 22, 22);
            // Paint the interior contents
            g2.setColor(Color.WHITE);
            g2.fillRoundRect(0, 2, getWidth() - 4, getHeight() - 5, 21, 21);
            // Paint the icon
            if (currentIcon != null)
                currentIcon.paintIcon(this, g, searchIconBounds.x, searchIconBounds.y);
            else
            {
                g.setColor(Color.MAGENTA);
                g.fillRect(searchIconBounds.x, searchIconBounds.y, searchIconBounds.width, searchIconBounds.height);
            }
            // Draw the hint text
            if (showingHint)
            {
                g2.setColor(hintTextColor);
                g2.drawString(currentHint, 28, 17);
            }
            // Painted again so the text and caret land above the custom background.
            super.paintComponent(g2);
        }
    }

    /**
     * Set the popup menu to display when the icon is clicked
     * 
     * @param menu Menu to set
     */
    public final void setPopupMenu(JPopupMenu menu)
    {
        // Set the popup menu
        this.popupMenu = menu;

        // Show the arrow icon instead of the magnifying search icon
        this.currentIcon = arrowIcon;

        // Set the icon bounds
        this.searchIconBounds = new Rectangle(1, 1, currentIcon != null ? currentIcon.getIconWidth() : 16, currentIcon != null ? currentIcon.getIconHeight() : 16);

        // Let the mac set the popup
        if (macStyle)
            this.putClientProperty("JTextField.Search.FindPopup", menu);

        // Assumes menu is not null. Selecting an item changes the hint, hidden while the field has
        // focus.
        for (MenuElement e : this.popupMenu.getSubElements())
        {
            if (e instanceof JMenuItem)
            {
                final JMenuItem item = (JMenuItem)e;
                item.addItemListener(new ItemListener()
                {
                    @Override
                    public final void itemStateChanged(ItemEvent e)
                    {
                        if (e.getStateChange() == ItemEvent.SELECTED)
                        {
                            // Get the currently selected menu item
                            selectedItem = item;

                            // Set the hint text
                            if (!hasFocus())
                                setHintShown(true);
                            else
                                setHintShown(false);
                        }
                    }
                });
            }
        }

        this.repaint();
    }

    @Override
    public void setUI(TextUI ui)
    {
        // In mac style the first UI stays in place, so look-and-feel changes do not override the
        // native search field.
        if (macStyle && getUI() != null)
            return;
        super.setUI(ui);
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        // The superclass constructor calls updateUI before fields are set up, so the rest waits
        // for ready.
        if (!ready)
            return;

        if (macStyle)
        {
            this.putClientProperty("JTextField.variant", "search");
            this.putClientProperty("Quaqua.TextField.style", "search");
        }
        else
        {
            // A -1 width leaves the width to the layout while the height stays fixed at 25.
            this.setMinimumSize(new Dimension(-1, 25));
            this.setPreferredSize(new Dimension(-1, 25));
            this.layoutIcon();
            this.setOpaque(false);
            this.setBorder(null);
        }
    }

    /**
     * Positions the clear button and the search icon
     */
    @Override
    protected final void layoutIcon()
    {
        if (macStyle)
        {
            this.iconBounds.x = this.getWidth() - this.getMargin().right - iconBounds.width - 6;
            // Centered vertically, e.g. height 25 and icon 16 gives y 4.
            this.iconBounds.y = (this.getHeight() - iconBounds.height) / 2;
        }
        else
        {
            this.iconBounds.x = this.getWidth() - this.getMargin().right - iconBounds.width - 5;
            this.iconBounds.y = (this.getHeight() - iconBounds.height) / 2;
        }
        if (this.searchIconBounds != null)
        {
            this.searchIconBounds.x = 5;
            // Centered with a one-pixel drop, e.g. height 25 gives (25 - 16) / 2 + 1 = 5.
            this.searchIconBounds.y = (this.getHeight() - (this.searchIcon != null ? this.searchIcon.getIconHeight() : 16)) / 2 + 1;
        }
    }

    @Override
    protected final MouseMotionListener createMouseMotionListener()
    {
        return this.updateIconVisible();
    }
}
