/*
 * Note editor panel with a textured background, drag and drop of tracks and files, and a
 * right-click menu. While the editor has focus, key bindings are switched off through
 * KeyBindingManager. A one-shot 15-second timer, restarted on focus and on every edit, then moves
 * focus backward. Losing focus stops the timer and switches the bindings back on. The note field
 * holds the Note that NotesWidget loads into and saves from.
 */
package solvato;

import com.solvato.widgets.noteblock.Note;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXEditorPane;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

public final class NotesPanel extends JXPanel implements Scrollable {

    /**
     * Tracks the viewport width, so lines wrap and no horizontal scrolling is needed. The height
     * follows the text, so the editor scrolls vertically.
     */
    class NoteTextEditor extends JXEditorPane implements Scrollable {

        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }
    JXEditorPane editor;
    /**
     * Base color of the page, also shaded to 95% for the texture.
     */
    private static Color BACKGROUND_COLOR = new Color(0xF2D9A7);
    private JXPanel contentPanel;
    Note note;

    /**
     * The outer panel does not stretch to the viewport width.
     */
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }
    private Timer focusTimer;

    public NotesPanel() {

        Logger log = Logger.getLogger(getClass().getName());
        Skin skin = Skin.getInstance();

        // Fires 15 seconds after the last restart, and moves focus only while the main frame has a
        // focus owner.
        focusTimer = new Timer(15000, new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                if (MainFrame.getInstance().getFocusOwner() != null) {
                    transferFocusBackward();
                }
            }
        });

        focusTimer.setInitialDelay(15000);
        focusTimer.setRepeats(false);

        setBackgroundPainter(new MattePainter(new Color(0x333333)));
        setLayout(new FlexMigLayout("insets 0, fill", "[grow]", "[grow]"));


        contentPanel = new JXPanel();
        editor = new NoteTextEditor() {

            // Reapplies the 14-point font and transparency each time the UI is updated, so the
            // painted page shows through.
            public void updateUI() {
                super.updateUI();
                setFont(getFont().deriveFont(14f));
                setOpaque(false);
            }
        };


        editor.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent focusEvent) {
                // Bindings stay off for as long as the editor keeps focus; focusLost switches them
                // back on.
                KeyBindingManager.getInstance().disableActions();
                focusTimer.restart();

            }

            public void focusLost(FocusEvent focusEvent) {
                focusTimer.stop();
                KeyBindingManager.getInstance().enableActions();

            }
        });

        editor.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent documentEvent) {
                // Every document change made while the editor has focus also disables actions and
                // pushes the focus timeout back.
                if (editor.isFocusOwner()) {
                    KeyBindingManager.getInstance().disableActions();
                    focusTimer.restart();
                }
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                if (editor.isFocusOwner()) {
                    KeyBindingManager.getInstance().disableActions();
                    focusTimer.restart();
                }
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                if (editor.isFocusOwner()) {
                    KeyBindingManager.getInstance().disableActions();
                    focusTimer.restart();
                }
            }
        });

        // Drags out of the editor and drops into it go through one handler. The same handler is
        // set on the scroll pane below, so drops on the scroll pane are handled too.
        editor.setDragEnabled(true);

        final NoteTransferHandler noteHandler = new NoteTransferHandler(this);
        editor.setTransferHandler(noteHandler);

        // The top inset equals one line height of the editor font, so the text starts one line
        // below the top edge.
        FontMetrics fm = editor.getFontMetrics(editor.getFont());
        int h = fm.getHeight();


        contentPanel.setLayout(new FlexMigLayout("insets " + h + " 20 10 10, fill", "[grow]", "[grow]"));

        final ScrollPane scrollPane = new ScrollPane(editor) {

            public void updateUI() {
                super.updateUI();
                setOpaque(false);
                setBorder(null);
                getViewport().setOpaque(false);
            }
        };

        scrollPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // A click anywhere on the scroll pane gives the editor focus.
                editor.requestFocus();
            }

            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                if (SwingUtilities.isRightMouseButton(mouseEvent)) {
                    // The single shared NotesMenu opens at the mouse point inside the scroll pane.
                    NotesMenu.getInstance(NotesPanel.this).show(scrollPane, mouseEvent.getX(), mouseEvent.getY());
                }
            }
        });

        scrollPane.setTransferHandler(noteHandler);
        contentPanel.add(scrollPane, "grow, hmin 0, wmin 0");

        TextureMattePainter tp = new TextureMattePainter(BACKGROUND_COLOR, ColorUtils.scaleColor(BACKGROUND_COLOR, .95d), 10);

        AbstractPainter ap = new AbstractPainter() {

            @Override
            protected void doPaint(Graphics2D g, Object o, int width, int height) {
                g.setColor(new Color(0xE1AE51));
                // Draws the vertical margin line near x = 10 over the full height.
                g.drawLine(10, 0, 11, height);
            }
        };

        Painter<?> b = new RectanglePainter(BACKGROUND_COLOR, BACKGROUND_COLOR);

        // Painted in this order: solid fill, then texture, then the margin line on top.
        CompoundPainter<Object> cp = new CompoundPainter<Object>(b, tp, ap);

        contentPanel.setBackgroundPainter(cp);

        add(contentPanel, "grow , wmin 0");

        note = new Note();

    }

    public void appendText(String text) {

        // Existing text is trimmed before appending, so "a\n\n" plus "b" gives "a\nb". Text that
        // is empty or only whitespace is replaced by the new line.
        String s = editor.getText().trim();
        if (!s.isEmpty()) {
            s += "\n" + text;
            editor.setText(s);

        } else {
            editor.setText(text);
        }


    }
}
