/*
 * On install, replaces the chooser button's content with a single small arrow button whose click
 * calls showPopupMenu on the installed WidgetChooserButton. The preferred size is derived from the
 * button text. installUI must run before the arrow is clicked, because it sets the container the
 * click listener uses.
 */
package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXButton;

/**
 * UI for the widget chooser button, with a small arrow button that opens its popup menu.
 */
public final class ToolbarButtonUI extends GradientButtonUI {
    static {
        // Assigned once when this class is loaded.
        selectedTextColor = new Color(0xEBBC00);
    }

    private Color toolbarTextColor;
    private JButton arrowButton;
    private WidgetChooserButton container;

    public ToolbarButtonUI() {
        toolbarTextColor = new Color(0x666666);
        final ToolbarButtonUI toolbarButtonUI = this;
        arrowButton = new JXButton() {
            @Override
            public void updateUI() {
                // The arrow's UI is rebuilt on every updateUI call, such as a look-and-feel
                // change, with the toolbar text colour and a 10 by 6 arrow.
                setUI(new RolloverButtonUI(true, new Dimension(10, 6), toolbarButtonUI.toolbarTextColor, new Color(0xBBBBBB), .3f));
            }
        };
        arrowButton.setBorderPainted(false);
        arrowButton.setRolloverEnabled(true);
        arrowButton.setSize(12, 8);
        arrowButton.setPreferredSize(arrowButton.getSize());
        arrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                container.showPopupMenu();
            }
        });
    }

    @Override
    public void installUI(JComponent component) {
        super.installUI(component);
        // Any component other than a WidgetChooserButton fails this cast.
        container = (WidgetChooserButton) component;
        container.setBorder(null);
        // Existing children are removed, so the arrow is the only child after install.
        container.removeAll();
        container.setLayout(new FlexMigLayout("ins 0, hidemode 2", "5:push[min!]5!", "push[]push"));
        container.add(arrowButton, "");
        container.revalidate();
    }

    @Override
    public Dimension getPreferredSize(JComponent component) {
        if (container == null) {
            // Before install there is no text to measure, so zero is reported.
            return new Dimension(0, 0);
        }
        FontMetrics metrics = container.getFontMetrics(container.getFont());
        int stringWidth = SwingUtilities.computeStringWidth(metrics, container.getText());
        // Example: text 60 pixels wide gives 80 by 23; the height is fixed.
        return new Dimension(stringWidth + 20, 23);
    }
}
