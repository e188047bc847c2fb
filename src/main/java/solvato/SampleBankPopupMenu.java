package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Menu of the sampler's menu button: one entry per sample bank of the {@link SamplePackRepository};
 * choosing one loads that bank into the sampler. The bank that is loaded is checked.
 */
public final class SampleBankPopupMenu extends ContextPopupMenu implements PopupMenuListener {

    private static SampleBankPopupMenu instance;

    /**
     * The sampler the chosen bank is loaded into.
     */
    public SamplePlayerWidgetPanel sampler;

    /**
     * One menu is shared by every sampler. Each call points it at the given sampler, so a chosen
     * entry loads into the sampler that opened the menu last.
     */
    public static synchronized SampleBankPopupMenu getInstance(SamplePlayerWidgetPanel sampler) {
        if (instance == null) {
            instance = new SampleBankPopupMenu();
        }
        instance.sampler = sampler;
        return instance;
    }

    private SampleBankPopupMenu() {
        addPopupMenuListener(this);
    }

    /**
     * The entries are built each time the menu opens, so they follow the current bank.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Drops the entries of the previous opening before adding one entry per bank.
        removeAll();
        for (final SampleBank bank : SamplePackRepository.getInstance().getPacks()) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(bank.getName());
            item.setToolTipText(bank.getDescription());
            // The check compares identity, so only the very bank object the sampler holds is
            // checked, not an equal bank read again from file.
            item.setSelected(sampler != null && sampler.sampleBank == bank);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // With no sampler set, choosing an entry does nothing.
                    if (sampler != null) {
                        sampler.loadSampleBank(bank);
                    }
                }
            });
            add(item);
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
