/*
 * A text field that shows a hint text, in the hint colour and the label font, while it is empty
 * and unfocused. It can also show a reset icon at its right edge that clears the field when
 * clicked. The hint is real document text: hintShown marks that state, getText then reports an
 * empty string, and the document listener ignores edits made while it is set. Focus gain removes
 * the hint, and focus loss or setText(null) brings it back. layoutIcon, getInsets and
 * paintComponent keep the icon's position, the right text inset and the drawing in step.
 */
package solvato;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

public class SearchTextField extends JTextField implements ComponentListener, TextEditor {
    private static Color hintColor = new Color(11645361);
    /**
     * Read once when the class loads, so the look and feel must define Label.font by then, or
     * deriveFont is called on null.
     */
    private static Font hintFont = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);
    private ImageIcon resetIcon;
    /**
     * Created in initialize() from the icon's size, or 16 by 16 without one; layoutIcon() moves it
     * to the right edge.
     */
    protected Rectangle iconBounds;
    protected boolean macStyle;
    protected boolean iconVisible;
    /**
     * One-shot 15-second timer that every user edit restarts; initialize() creates it after
     * attaching the document listener.
     */
    protected Timer clearDelayTimer;
    private boolean iconEnabled;
    /**
     * Created by the first addTextListener call; null means there are no callbacks.
     */
    private ArrayList<TextChangeCallback> textListeners;
    private String hintText;
    /**
     * Foreground restored when the hint is removed; setHintShown only overwrites it while the
     * current colour is not the hint colour.
     */
    private Color savedForeground;
    private Font originalFont;
    boolean hintShown;
    private boolean initialized;
    /**
     * Supplies the actions returned by getUndoModel and getCaretModel; null until initialize()
     * runs.
     */
    private UndoRedoManager hintState;
    // Fired when the reset icon is clicked; never assigned, so it stays null.
    private AbstractAction resetAction;

    @Override
    public final UndoRedoManager.UndoAction getUndoModel() {
        return this.hintState.undoAction;
    }

    @Override
    public final UndoRedoManager.RedoAction getCaretModel() {
        return this.hintState.redoAction;
    }

    public void setLocale(Locale l) {
        super.setLocale(l);
    }

    private void restoreHintIfEmpty() {
        // getText() reports "" while the hint is shown, so a call in that state applies the hint
        // styling and text again.
        if (this.getText().length() <= 0) {
            this.setHintShown(true);
        }

    }

    /**
     * Clears the document first in every case; with no hint text, nothing else changes and the
     * field is simply emptied. Clearing non-empty user text to show the hint still reaches the
     * document listener as a user edit, because hintShown is still false at that moment. Inserting
     * the hint text afterwards is ignored by the listener.
     */
    private void setHintShown(boolean set) {
        super.setText((String)null);
        if (this.hintText != null) {
            this.hintShown = set;
            SearchTextField that = this;
            if (this.hintShown) {
                // Keeps the saved colour from becoming the hint colour: a second call while the
                // hint is shown finds the hint colour and keeps the earlier foreground.
                if (that.originalFont == null || that.getForeground() != null && that.getForeground().getRGB() != hintColor.getRGB()) {
                    that.savedForeground = that.getForeground();
                }

                that.setForeground(hintColor);
                that.setFont(hintFont);
            } else {
                // originalFont is the TextField.font read in initialize(), so a font set on the
                // field in user mode is replaced here.
                that.setForeground(that.savedForeground);
                that.setFont(that.originalFont);
            }

            if (set) {
                super.setText(this.hintText);
            } else {
                super.setText("");
            }

        }
    }

    /**
     * Writes the document directly, without touching hintShown or the styling; while the hint is
     * shown, getText() still returns "" afterwards.
     */
    public final void setRawText(String rawText) {
        super.setText(rawText);
    }

    protected MouseMotionListener createMouseMotionListener() {
        return new MouseMotionAdapter() {
            public final void mouseMoved(MouseEvent e) {
                if (SearchTextField.this.isOverIcon(e)) {
                    SearchTextField.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } else {
                    SearchTextField.this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }

            }
        };
    }

    protected final boolean isOverIcon(MouseEvent e) {
        // Reads iconBounds, so this is valid only after initialize(); with the icon disabled, no
        // point counts as over it.
        return this.iconEnabled && this.iconBounds.contains(e.getPoint());
    }

    protected MouseListener createMouseListener() {
        return new MouseAdapter() {
            public final void mousePressed(MouseEvent e) {
                if (SearchTextField.this.isOverIcon(e)) {
                    // Goes through the overridden setText, so the field ends up empty without the
                    // hint; the hint returns on the next focus loss.
                    SearchTextField.this.setText("");
                    if (SearchTextField.this.resetAction != null) {
                        ActionEvent event = new ActionEvent(SearchTextField.this, (int)System.currentTimeMillis(), "reset");
                        SearchTextField.this.resetAction.actionPerformed(event);
                    }

                    e.consume();
                }

            }
        };
    }

    /**
     * null shows the hint when one is set. Any other value, including "", first leaves hint mode
     * and then becomes the document text. For example, setText("") on a field showing its hint
     * leaves it empty, in normal colours, with no hint.
     */
    public void setText(String text) {
        if (text == null) {
            this.setHintShown(true);
        } else {
            if (this.hintShown) {
                this.setHintShown(false);
            }

            super.setText(text);
        }

    }

    private void updateIconVisible() {
        // When the text equals the hint, iconVisible keeps its old value. Otherwise any non-empty
        // text shows the icon: "a" makes it visible, and "" hides it. While the hint is shown,
        // getText() is "", so the icon is hidden.
        if (this.iconEnabled && !this.getText().equals(this.hintText)) {
            this.iconVisible = this.getText().length() > 0;
        }

    }

    /**
     * A look-and-feel change resets the font and colours, so the hint styling is applied again
     * while the field is empty;
     * before initialize() has run, only the superclass update happens.
     */
    public void updateUI() {
        super.updateUI();
        if (this.initialized) {
            this.restoreHintIfEmpty();
            if (this.macStyle) {
                if (this.isMacSearchField()) {
                    this.putClientProperty("JTextField.variant", "search");
                }
            } else if (this.isMacSearchField()) {
                this.setMinimumSize(new Dimension(-1, 25));
                this.setPreferredSize(new Dimension(-1, 25));
            }

        }
    }

    private boolean isMacSearchField() {
        // Matches the exact SearchField class only, so its subclasses and this class itself get no
        // search-field handling.
        return this.getClass().equals(SearchField.class);
    }

    /**
     * Unlike the other constructors, this one sets initialized before initialize(). The updateUI
     * call at the end of initialize() therefore also restores the hint and applies the mac
     * settings here; elsewhere it only does the superclass update.
     */
    public SearchTextField() {
        new UndoManager();
        this.macStyle = OperatingSystem.isMac();
        this.iconVisible = false;
        this.iconEnabled = false;
        this.hintText = null;
        this.hintShown = false;
        this.initialized = false;
        Logger.getLogger(this.getClass().getName());
        this.initialized = true;
        this.initialize();
    }

    public SearchTextField(String text) {
        super(text);
        new UndoManager();
        this.macStyle = OperatingSystem.isMac();
        this.iconVisible = false;
        this.iconEnabled = false;
        this.hintText = null;
        this.hintShown = false;
        this.initialized = false;
        Logger.getLogger(this.getClass().getName());
        this.initialize();
    }

    /**
     * The hint is stored before initialize(), so an empty initial text shows it at once; the other
     * constructors start with no hint.
     */
    public SearchTextField(String text, String hintText) {
        super(text);
        new UndoManager();
        this.macStyle = OperatingSystem.isMac();
        this.iconVisible = false;
        this.iconEnabled = false;
        this.hintText = null;
        this.hintShown = false;
        this.initialized = false;
        Logger.getLogger(this.getClass().getName());
        this.hintText = hintText;
        this.initialize();
    }

    public SearchTextField(String value, int columns) {
        super(value, columns);
        new UndoManager();
        this.macStyle = OperatingSystem.isMac();
        this.iconVisible = false;
        this.iconEnabled = false;
        this.hintText = null;
        this.hintShown = false;
        this.initialized = false;
        Logger.getLogger(this.getClass().getName());
        this.initialize();
    }

    /**
     * The hint is applied before the document listener is attached, so showing it during
     * construction fires no callbacks. clearDelayTimer exists before any later edit reaches that
     * listener.
     */
    private void initialize() {
        this.setLocale(Locale.getDefault());
        this.hintState = new UndoRedoManager(this);
        SwingHelpers.installEditPopup(this);
        this.originalFont = UIManager.getFont("TextField.font");
        this.setFont(this.originalFont);
        URL url;
        // A missing resource leaves resetIcon null; nothing is painted for the icon, but
        // iconBounds falls back to 16 by 16.
        if ((url = this.getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2b.png")) != null) {
            this.resetIcon = new ImageIcon(url);
        }

        this.iconBounds = new Rectangle(0, 0, this.resetIcon != null ? this.resetIcon.getIconWidth() : 16, this.resetIcon != null ? this.resetIcon.getIconHeight() : 16);
        this.addFocusListener(new FocusListener() {
            public final void focusGained(FocusEvent event) {
                if (SearchTextField.this.hintShown) {
                    SearchTextField.this.setHintShown(false);
                }

            }

            public final void focusLost(FocusEvent event) {
                SearchTextField.this.restoreHintIfEmpty();
            }
        });
        if (this.getText().length() <= 0) {
            this.setHintShown(true);
        }

        this.addMouseMotionListener(this.createMouseMotionListener());
        this.addMouseListener(this.createMouseListener());
        Document doc = this.getDocument();
        doc.addDocumentListener(new DocumentListener() {
            public final void insertUpdate(DocumentEvent documentEvent) {
                // An edit while hintShown is set is the hint being cleared from or written to the
                // document, so it never counts as user input.
                if (!SearchTextField.this.hintShown) {
                    SearchTextField.this.clearDelayTimer.restart();
                    SearchTextField.this.updateIconVisible();
                    if (SearchTextField.this.textListeners != null) {
                        for (TextChangeCallback l : SearchTextField.this.textListeners) {
                            l.runTask();
                        }
                    }
                }

            }

            public final void removeUpdate(DocumentEvent documentEvent) {
                if (!SearchTextField.this.hintShown) {
                    SearchTextField.this.clearDelayTimer.restart();
                    SearchTextField.this.updateIconVisible();
                    if (SearchTextField.this.textListeners != null) {
                        for (TextChangeCallback l : SearchTextField.this.textListeners) {
                            l.runTask();
                        }
                    }
                }

            }

            public final void changedUpdate(DocumentEvent documentEvent) {
                if (!SearchTextField.this.hintShown) {
                    SearchTextField.this.clearDelayTimer.restart();
                    SearchTextField.this.updateIconVisible();
                    if (SearchTextField.this.textListeners != null) {
                        for (TextChangeCallback l : SearchTextField.this.textListeners) {
                            l.runTask();
                        }
                    }
                }

            }
        });
        this.clearDelayTimer = new Timer(15000, new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
            }
        });
        this.clearDelayTimer.setInitialDelay(15000);
        this.clearDelayTimer.setRepeats(false);
        this.addComponentListener(this);
        this.updateUI();
    }

    public void componentResized(ComponentEvent e) {
        this.layoutIcon();
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public final void addTextListener(TextChangeCallback listener) {
        if (this.textListeners == null) {
            this.textListeners = new ArrayList<>(1);
        }

        // Duplicates are kept, so a callback added twice runs twice per edit.
        this.textListeners.add(listener);
    }

    public String getText() {
        return this.hintShown ? "" : super.getText();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A mac-styled SearchField is left entirely to the look and feel; every other field gets
        // the reset icon drawn over its right inset.
        if (this.macStyle && this.isMacSearchField()) {
            super.paintComponent(g);
        } else {
            this.layoutIcon();
            if (this.iconEnabled && this.isEnabled()) {
                if (this.macStyle) {
                    g.setColor(this.getBackground());
                    Insets insets = this.getInsets();
                    // Repaints the right inset with the background before the icon is drawn.
                    // Example: width 200 with insets left 4 and right 24 gives a strip from x 172
                    // that is 26 pixels wide.
                    g.fillRect(this.getWidth() - insets.left - insets.right, insets.top - 1, insets.right + 2, this.getHeight() - insets.top - insets.bottom + 3);
                }

                if (this.iconVisible && this.resetIcon != null) {
                    this.resetIcon.paintIcon(this, g2, this.iconBounds.x, this.iconBounds.y);
                }
            }

        }
    }

    protected void layoutIcon() {
        if (this.iconBounds != null) {
            byte right = 2;
            if (OperatingSystem.isMac()) {
                right = 6;
            }

            int imgMargin;
            if (this.getMargin() != null) {
                imgMargin = this.getMargin().right;
            } else {
                imgMargin = 0;
            }

            // Example: width 200, a right margin of 2 and a 16-pixel icon give x = 200 - 2 - 16 -
            // 2 = 180 off macOS. A height of 24 gives y = 4, centring the icon. The platform is
            // checked here, not macStyle.
            this.iconBounds.x = this.getWidth() - imgMargin - this.iconBounds.width - right;
            this.iconBounds.y = (this.getHeight() - this.iconBounds.height) / 2;
        }

    }

    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Widens the right inset so text stops before the icon: 16 + 8 = 24 pixels when
        // mac-styled, 16 + 5 = 21 otherwise. iconEnabled is false during construction, so
        // iconBounds is not read before it exists.
        if (this.iconEnabled) {
            if (this.macStyle) {
                insets.right = (int)this.iconBounds.getWidth() + 8;
            } else {
                insets.right = (int)this.iconBounds.getWidth() + 5;
            }
        }

        return insets;
    }

    public final void setHintText(String hintText) {
        this.hintText = hintText;
        // If the field is empty or already shows a hint, the new hint appears at once.
        this.restoreHintIfEmpty();
    }

    /**
     * Switches the mac look of the field (search variant and icon inset) on or off.
     */
    public final void setStyled(boolean styled) {
        this.macStyle = styled;
        this.updateUI();
    }

    public final void setIconEnabled(boolean enabled) {
        // Turns the icon on, then recomputes its visibility from the current text.
        this.iconEnabled = true;
        this.updateIconVisible();
    }
}
