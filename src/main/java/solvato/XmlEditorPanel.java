/*
 * Builds an XML editing panel on a JXEditorPane driven by a Bounce XMLEditorKit. The kit provides
 * tag colouring, auto-indentation, tag completion and error highlighting. A folding margin and a
 * line-number margin sit in the scroll pane's row header, and a transparent button bar sits
 * beneath the editor.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.text.LineNumberMargin;
import org.bounce.text.ScrollableEditorPanel;
import org.bounce.text.xml.XMLEditorKit;
import org.bounce.text.xml.XMLFoldingMargin;
import org.jdesktop.swingx.JXEditorPane;

public final class XmlEditorPanel extends JPanel {
	
    final JXEditorPane editor;

    public XmlEditorPanel() {
        editor = new JXEditorPane();

        XMLEditorKit kit = new XMLEditorKit();
        editor.setEditorKit(kit);
        editor.setFont(new Font("Courier", Font.PLAIN, 14));
        // Sets tab stops to four columns in the editor's document.
        editor.getDocument().putProperty("tabSize", new Integer(4));

        kit.setAutoIndentation(true);
        kit.setTagCompletion(true);

        editor.getDocument().putProperty("errorHighlighting", Boolean.valueOf(true));
        // Colours attribute names, element names and attribute values differently, all in bold.
        kit.setStyle("attribute-name",  new Color(150, 0, 0), Font.BOLD);
        kit.setStyle("element-name",  new Color(5, 32, 144), Font.BOLD);
        kit.setStyle("attribute-value",  new Color(85, 168, 77), Font.BOLD);

        ScrollableEditorPanel editorPanel = new ScrollableEditorPanel(editor);
        JScrollPane scrollPane = new JScrollPane(editorPanel);

        JPanel marginPanel = new JPanel(new BorderLayout());

        // The folding margin can fail to build with an IOException; the failure is logged and the
        // editor is still shown with only the line-number margin.
        try {
            marginPanel.add(new XMLFoldingMargin(editor), BorderLayout.EAST);
        }
        catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "", ex);
        }

        marginPanel.add(new LineNumberMargin(editor), BorderLayout.WEST);
        // Placing the margins in the row header keeps them lined up with the text when scrolling
        // vertically, while they stay fixed when scrolling horizontally.
        scrollPane.setRowHeaderView(marginPanel);

        JPanel buttonPanel = new JPanel(new FlexMigLayout("ins 2, flowx", "[]push", "[]"));
        buttonPanel.setOpaque(false);

        MultiFireButton beautifyButton = new MultiFireButton("Beautify Script");
        beautifyButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
            }
        });

        // Stacks the parts vertically with no gaps: the editor row grows to fill the panel, and
        // the button bar keeps its natural height.
        this.setLayout(new FlexMigLayout("ins 0, flowy, gap 0", "[fill,grow]", "[fill,grow][]"));
        this.setOpaque(false);
        this.add(scrollPane, "grow");
        this.add(buttonPanel, "");
    }
}
