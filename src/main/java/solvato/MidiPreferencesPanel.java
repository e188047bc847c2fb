/*
 * Builds a settings card that holds a vertical list of MIDI slot rows. The constructor lays out an
 * inner list panel and, depending on a native feature check, places it either inside a notice or
 * inside a transparent, borderless scroll pane. addRow then appends rows to that list and scrolls
 * down to the newest one.
 */
package solvato;

import com.solvato.preferences.midi.MidiPreferences;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public final class MidiPreferencesPanel
    extends CardPanel
{
    final JPanel listPanel;
    public final MidiPreferences preferences;

    /**
     * Kept in the same order as the rows in listPanel, and each row's index is the size of this
     * list at the moment the row was created.
     */
    public ArrayList<MidiSlotPanel> rows = new ArrayList<MidiSlotPanel>();

    public MidiPreferencesPanel(MidiSetupPage mainSetupPage)
    {
        super(mainSetupPage);

        UiDefaultsRegistry.getDefaults();
        Logger logger = Logger.getLogger(this.getClass().getName());

        preferences = MidiPreferences.getInstance();

        NativePlayer.isFeatureAvailable(4);

        listPanel = new JPanel();
        listPanel.setOpaque(false);
        listPanel.setLayout(new FlexMigLayout("insets 0, hidemode 2, flowy", "[fill,grow]", "[]"));

        this.setLayout(new FlexMigLayout("ins 0", "[grow,fill]", "[grow,fill]"));

        if (!NativePlayer.isFeatureAvailable(4))
        {
            this.add(new ProOnlyNotice(listPanel).layer, "grow");
        }
        else
        {
            scrollPane = new ScrollPane(listPanel);
            scrollPane.setOpaque(false);
            scrollPane.getViewport().setOpaque(false);
            scrollPane.setBorder(null);
            scrollPane.getViewport().setBorder(null);
            this.add(scrollPane, "grow");
        }
    }

    private ScrollPane scrollPane;

    public final void addRow()
    {
        // The index is the count before the add, so successive rows get 0, 1, 2 and so on.
        MidiSlotPanel row = new MidiSlotPanel(rows.size(), this);
        row.refreshDeviceList();
        rows.add(row);
        listPanel.add(row);

        // The first row added is marked not removable, and every later row is marked removable.
        if (rows.size() > 1)
        {
            row.setRemovable(true);
        }
        else
        {
            row.setRemovable(false);
        }

        // The row is added to an already laid-out panel, so revalidate and repaint are needed for
        // it to appear.
        listPanel.revalidate();
        listPanel.repaint();

        // Relies on the scroll pane, which the constructor creates only when the feature check
        // passes; jumping the bar to its maximum and requesting the bottom rectangle brings the
        // new row into view.
        JScrollBar verticalBar = scrollPane.getVerticalScrollBar();
        verticalBar.setValue(verticalBar.getMaximum());
        scrollPane.scrollRectToVisible(new Rectangle(0, listPanel.getHeight(), listPanel.getWidth(), listPanel.getHeight()));
    }

}
