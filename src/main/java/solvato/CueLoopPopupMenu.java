/*
 * Builds a popup menu for one SoundPlayer that holds eight numbered cue point slots and eight loop
 * range slots, each with load, save and delete items, plus a repeat toggle and a restore-position
 * toggle. The slot items are created with empty labels. Their labels and enabled states are
 * rebuilt from the FileArchive data for the player's current file each time the menu opens, and
 * again while it is visible whenever a player event of type 11 (cue) or 34 (loop) arrives. Slot
 * items send commands of the form name.index to actionPerformed. It parses the index, reads or
 * writes the player and the archive, and then dispatches the matching event so that any open menu
 * refreshes.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import solvato.WaveformSearchSlider.Marker;

/**
 * Popup menu with the cue point and loop range actions of a sound player.
 */
public final class CueLoopPopupMenu extends ContextPopupMenu implements ActionListener, PopupMenuListener,
        PlayerStateListener
{
    /**
     * Supplies currentFile, the player position and loop bounds, and the loop buttons used by
     * every action.
     */
    private SoundPlayer soundPlayer;

    /**
     * Each submenu gets eight items, and item i of the load, save and delete menus always refers
     * to slot i, which the update loops rely on.
     */
    private JMenu loadCueMenu, saveCueMenu, deleteCueMenu;

    private JMenu loadLoopMenu, saveLoopMenu, deleteLoopMenu;

    private JCheckBoxMenuItem repeatItem, restorePositionItem;

    /**
     * Resolves the localized labels for the submenus and toggles.
     */
    private UiDefaultsRegistry translations;

    /**
     * Creates a new cue and loop popup menu instance.
     * 
     * @param soundPlayer the sound player that should handle popup actions
     * @param playerType <code>3</code> omits the cue point items, <code>0</code> omits the loop range items
     */
    public CueLoopPopupMenu(SoundPlayer soundPlayer, int playerType)
    {
        this(soundPlayer, playerType, null);
    }

    /**
     * Creates a new cue and loop popup menu instance that starts with an item for removing the given marker.
     * 
     * @param soundPlayer the sound player that should handle popup actions
     * @param marker the cue point or loop range marker to offer for removal
     */
    public CueLoopPopupMenu(SoundPlayer soundPlayer, Marker marker)
    {
        // Passing -1 makes the private constructor add both the cue group and the loop group, with
        // a separator between them.
        this(soundPlayer, -1, marker);
    }

    /**
     * With playerType 3 only the loop items are added, and with 0 only the cue items; any other
     * value adds both. For example, 1 adds both without a separator and -1 adds both with one.
     */
    private CueLoopPopupMenu(SoundPlayer soundPlayer, int playerType, Marker marker)
    {
        String clazz = getClass().getName();
        Logger.getLogger(clazz);

        translations = UiDefaultsRegistry.getInstance();

        this.soundPlayer = soundPlayer;

        String name = "soundplayer/b_cue/popupmenu/jmenu[@id='load_cue_point']/label";
        loadCueMenu = new JMenu(translations.getMessage(name, true));
        saveCueMenu = new JMenu(translations.getMessage("soundplayer/b_cue/popupmenu/jmenu[@id='save_cue_point']/label", true));
        deleteCueMenu = new JMenu(translations.getMessage("soundplayer/b_cue/popupmenu/jmenu[@id='delete_cue_point']/label", true));
        loadLoopMenu = new JMenu(translations.getMessage("soundplayer/b_loop/popupmenu/jmenu[@id='load_loop_range']/label", true));
        saveLoopMenu = new JMenu(translations.getMessage("soundplayer/b_loop/popupmenu/jmenu[@id='save_loop_range']/label", true));
        deleteLoopMenu = new JMenu(translations.getMessage("soundplayer/b_loop/popupmenu/jmenu[@id='delete_loop_range']/label", true));
        repeatItem = new JCheckBoxMenuItem(translations.getMessage("soundplayer/b_loop/popupmenu/jmenuitem[@id='repeat']/label", true));
        restorePositionItem = new JCheckBoxMenuItem(translations.getMessage("soundplayer/b_loop/popupmenu/jmenuitem[@id='restore_position']/label", true));

        JMenuItem deleteItem = null;

        // marker kind 0 is a cue point, 3 a loop range
        if (marker != null && marker.kind == 0)
        {
            // Reuses the delete submenu's label, and its command goes through the same delete
            // branch of actionPerformed as the submenu items.
            deleteItem = new JMenuItem(deleteCueMenu.getText());
            deleteItem.setActionCommand("delete_cue_point." + marker.cueIndex);
        }
        else if (marker != null && marker.kind == 3)
        {
            deleteItem = new JMenuItem(deleteLoopMenu.getText());
            deleteItem.setActionCommand("delete_loop_range." + marker.cueIndex);
        }

        // The removal item and its separator appear only when the marker kind is 0 or 3.
        if (deleteItem != null)
        {
            deleteItem.addActionListener(this);
            deleteItem.setMnemonic(KeyEvent.VK_D);
            add(deleteItem);
            addSeparator();
        }

        if (playerType != 3)
            addCuePointItems();

        if (playerType < 0)
            addSeparator();

        if (playerType != 0)
        {
            addLoopRangeItems();
        }

        // Lets popupMenuWillBecomeVisible fill in the empty slot labels before the menu is shown.
        addPopupMenuListener(this);

        try
        {
            // Registers for player events so an open menu can refresh after a save or delete; a
            // PrioException only prints a trace and the menu still works without live updates.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        }
        catch (PrioException e1)
        {
            e1.printStackTrace();
        }
    }

    private void addCuePointItems()
    {
        // Builds eight slots numbered 0 to 7; the visible labels say CUE 1 to CUE 8.
        for (int i = 0; i < 8; i++)
        {
            JMenuItem loadItem = new JMenuItem();
            // Gives a command such as load_cue_point.2, whose suffix after the first dot
            // actionPerformed parses as the slot index; the text stays empty until updateCueMenu
            // runs.
            loadItem.setActionCommand("load_cue_point" + '.' + i);
            loadItem.addActionListener(this);
            // Mnemonic keys 1 to 8 match the slot numbers shown to the user.
            loadItem.setMnemonic(KeyEvent.VK_1 + i);
            loadCueMenu.add(loadItem);

            JMenuItem saveItem = new JMenuItem();
            saveItem.setActionCommand("save_cue_point" + '.' + i);
            saveItem.addActionListener(this);
            saveItem.setMnemonic(KeyEvent.VK_1 + i);
            saveCueMenu.add(saveItem);

            JMenuItem deleteItem = new JMenuItem();
            deleteItem.setActionCommand("delete_cue_point" + '.' + i);
            deleteItem.addActionListener(this);
            deleteItem.setMnemonic(KeyEvent.VK_1 + i);
            deleteCueMenu.add(deleteItem);
        }

        loadCueMenu.addActionListener(this);
        loadCueMenu.setMnemonic(KeyEvent.VK_C);
        add(loadCueMenu);
        saveCueMenu.addActionListener(this);
        saveCueMenu.setMnemonic(KeyEvent.VK_S);
        add(saveCueMenu);
        deleteCueMenu.addActionListener(this);
        add(deleteCueMenu);
    }

    private void addLoopRangeItems()
    {
        for (int i = 0; i < 8; i++)
        {
            JMenuItem loadItem = new JMenuItem();
            loadItem.setActionCommand("load_loop_range" + '.' + i);
            loadItem.addActionListener(this);
            loadItem.setMnemonic(KeyEvent.VK_1 + i);
            loadLoopMenu.add(loadItem);

            JMenuItem saveItem = new JMenuItem();
            saveItem.setActionCommand("save_loop_range" + '.' + i);
            saveItem.addActionListener(this);
            saveItem.setMnemonic(KeyEvent.VK_1 + i);
            saveLoopMenu.add(saveItem);

            JMenuItem deleteItem = new JMenuItem();
            deleteItem.setActionCommand("delete_loop_range" + '.' + i);
            deleteItem.addActionListener(this);
            deleteItem.setMnemonic(KeyEvent.VK_1 + i);
            deleteLoopMenu.add(deleteItem);
        }

        loadLoopMenu.addActionListener(this);
        loadLoopMenu.setMnemonic(KeyEvent.VK_L);
        add(loadLoopMenu);
        saveLoopMenu.addActionListener(this);
        add(saveLoopMenu);
        deleteLoopMenu.addActionListener(this);
        add(deleteLoopMenu);
        addSeparator();

        // Its command has no dot suffix, so actionPerformed handles it before parsing an index.
        repeatItem.setActionCommand("repeat");
        repeatItem.addActionListener(this);
        repeatItem.setMnemonic(KeyEvent.VK_R);
        add(repeatItem);

        addSeparator();
        restorePositionItem.setActionCommand("restore_position");
        // Starts from the stored preference, and the change listener writes the check state back
        // on every model change. No action listener is added, so this item never reaches
        // actionPerformed.
        restorePositionItem.setSelected(SystemPreferences.getInstance().sp_isRestorePositionAfterLoop());
        restorePositionItem.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                SystemPreferences.getInstance().sp_setRestorePositionAfterLoop(restorePositionItem.isSelected());
            }
        });
        add(restorePositionItem);
    }

    private void updateCueMenu()
    {
        if (loadCueMenu == null) // cue menu not being used
            return;

        // The map is keyed by the slot index with Long millisecond values, and a null map leaves
        // every slot empty.
        HashMap cueMap = FileArchive.getInstance().lazyLoadCuePoints(soundPlayer.currentFile);
        boolean cuesDisabled = true;

        for (int i = 0; i < loadCueMenu.getItemCount(); i++)
        {
            boolean enabled = false;
            String s = "CUE " + (i + 1);
            Long cue = null;

            // A slot counts as set only when it holds a non-negative time. For example, slot 2
            // holding 5000 is labelled "CUE 3: 00:05:00" and enabled.
            if (cueMap != null && (cue = (Long) cueMap.get(i)) != null && cue >= 0)
            {
                s += ": " + formatTime(cue.longValue());
                enabled = true;
                // Becomes false once any slot is valid, which enables the whole load and delete
                // submenus.
                cuesDisabled &= !enabled;
            }

            loadCueMenu.getItem(i).setEnabled(enabled);
            loadCueMenu.getItem(i).setText(s);
            deleteCueMenu.getItem(i).setEnabled(enabled);
            deleteCueMenu.getItem(i).setText(s);
            // Save items stay enabled per slot and show the current content, so an occupied slot
            // can be overwritten.
            saveCueMenu.getItem(i).setText(s);
        }

        loadCueMenu.setEnabled(!cuesDisabled);
        deleteCueMenu.setEnabled(!cuesDisabled);
        // Saving needs a playback position, so the save submenu is disabled while the position is
        // negative.
        saveCueMenu.setEnabled(soundPlayer.player.getPlaybackPosition() >= 0);
    }

    private void updateLoopMenu()
    {
        if (loadLoopMenu == null) // loop menu not being used
            return;

        HashMap loopMap = FileArchive.getInstance().lazyLoadLoopRanges(soundPlayer.currentFile);
        boolean loopsDisabled = true;

        for (int i = 0; i < loadLoopMenu.getItemCount(); i++)
        {
            boolean enabled = false;
            String s = "Loop " + (i + 1);
            long[] loops = null;

            // A slot needs at least two values with 0 <= start < end. For example, {2000, 1000}
            // stays a disabled plain "Loop n".
            if (loopMap != null && (loops = (long[]) loopMap.get(i)) != null && loops.length > 1 && loops[0] >= 0
                    && loops[0] < loops[1])
            {
                s += ": " + formatLoopRange(loops);
                enabled = true;
                loopsDisabled &= !enabled;
            }

            loadLoopMenu.getItem(i).setEnabled(enabled);
            loadLoopMenu.getItem(i).setText(s);
            deleteLoopMenu.getItem(i).setEnabled(enabled);
            deleteLoopMenu.getItem(i).setText(s);
            saveLoopMenu.getItem(i).setText(s);
        }

        loadLoopMenu.setEnabled(!loopsDisabled);
        deleteLoopMenu.setEnabled(!loopsDisabled);
        // Saving needs a live loop whose start lies before its end.
        saveLoopMenu.setEnabled(soundPlayer.player.getLoopStart() >= 0 && soundPlayer.player.getLoopStart() < soundPlayer.player.getLoopEnd());
    }

    /**
     * Formats the specified time to a displayable string, in the format <i>minutes:seconds:hundredths</i>.
     * 
     * @param time time, in milliseconds
     * @return formatted time, or an empty string for a negative time
     */
    public static String formatTime(long time)
    {
        if (time < 0)
            return "";

        // Minutes are not wrapped into hours. For example, 125340 ms gives 2, 125 % 60 = 5 and
        // 12534 % 100 = 34, so "02:05:34", and 3600000 ms gives "60:00:00".
        return String.format("%02d:%02d:%02d", time / 60000L, time / 1000 % 60, time / 10 % 100);
    }

    /**
     * Formats the specified time range {@link String} for display.
     * 
     * @param loopRange not null
     * @return the start time, followed by the end time if it lies after the start, or an empty string for an invalid
     *         range
     */
    public static String formatLoopRange(long[] loopRange)
    {
        // For example, {-1, -1}, which is what a deleted slot stores, formats as an empty string.
        if (loopRange.length < 2 || loopRange[0] < 0)
            return "";

        // When the end does not lie after the start, only the start is shown. For example, {1000,
        // 500} gives "00:01:00".
        if (loopRange[1] <= loopRange[0])
            return String.format("%02d:%02d:%02d", loopRange[0] / 60000L, loopRange[0] / 1000 % 60, loopRange[0] / 10 % 100);

        // Joins both times with an en dash. For example, {0, 90000} gives "00:00:00 – 01:30:00".
        return String.format("%02d:%02d:%02d \u2013 %02d:%02d:%02d", loopRange[0] / 60000L, loopRange[0] / 1000 % 60,
                loopRange[0] / 10 % 100, loopRange[1] / 60000L, loopRange[1] / 1000 % 60, loopRange[1] / 10 % 100);
    }

    /**
     * Currently detects item selection events only.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String c = e.getActionCommand();

        // This check must come before the index parsing below, since "repeat" has no dot and
        // parseInt would throw on it.
        if (c.equals("repeat"))
        {
            SoundPlayer sp = soundPlayer;
            boolean sel = repeatItem.isSelected();

            // Clears any active cue set and loop first, so unchecking repeat just ends the loop.
            if (sp.cueSetButton.isSelected())
                sp.cueSetButton.setSelected(false);

            if (sp.loopOutButton.isSelected())
                sp.loopOutButton.setSelected(false);

            if (sel)
            {
                KaraokeSinger t = sp.currentFile;

                if (t != null)
                {
                    long in = t.getSilenceBeginning();
                    long out = t.getEndTime();

                    // A negative silence start is clamped to 0. The loop then spans from the first
                    // sound to the end time, covering the whole track.
                    if (in < 0)
                        in = 0;

                    sp.loopInButton.seekTo(in);
                    sp.loopOutButton.enableAt(Long.valueOf(out));
                }
            }

            return;
        }

        KaraokeSinger track = soundPlayer.currentFile;
        // Takes the text after the first dot, so "save_cue_point.3" yields 3 and
        // "delete_cue_point.-1" yields -1.
        int index = Integer.parseInt(c.substring(c.indexOf('.') + 1));

        if (c.startsWith("save_cue_point") || c.startsWith("delete_cue_point"))
        {
            long time = -1;

            // A delete keeps time at -1, and a save uses the current playback position.
            if (!c.startsWith("delete_cue_point"))
                time = soundPlayer.player.getPlaybackPosition();

            // A negative index sets the player's live cue point instead of a stored slot; the -1
            // from a delete becomes 0.
            if (index < 0)
                soundPlayer.player.cuePoint = time < 0 ? 0 : time;
            else if (c.startsWith("delete_cue_point"))
                soundPlayer.deleteCuePoint(track, index);
            else if (c.startsWith("save_cue_point"))
            {
                // A failed archive write is only logged, and the events below are still
                // dispatched.
                if (!FileArchive.getInstance().addCuePoint(track, index, time))
                {
                    soundPlayer.logger.warning("Couldn't save cue point " + time + " for file " + track);
                }

                // Event type 11 makes visible menus rerun updateCueMenu; the file event carries
                // the saved time.
                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(soundPlayer, 11, index, track));
                PlayerEventDispatcher.getInstance().dispatchFileEvent(new TimedFileEvent(soundPlayer, track, index, time));
            }

            // let interested parties know
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(soundPlayer, 11, index, track));

            return;
        }
        else if (c.startsWith("save_loop_range") || c.startsWith("delete_loop_range"))
        {
            long in = -1;
            long out = -1;

            // A delete keeps both ends at -1, and a save takes the player's current loop bounds.
            if (!c.startsWith("delete_loop_range"))
            {
                in = soundPlayer.player.getLoopStart();
                out = soundPlayer.player.getLoopEnd();
            }

            // A negative index only clears the cue set or loop button. Otherwise addLoopPoint
            // stores the bounds, and for a delete it stores -1 and -1, which updateLoopMenu shows
            // as an empty slot.
            if (index < 0)
            {
                if (soundPlayer.cueSetButton.isSelected())
                    soundPlayer.cueSetButton.setSelected(false);
                else if (soundPlayer.loopOutButton.isSelected())
                    soundPlayer.loopOutButton.setSelected(false);
            }
            else
                FileArchive.getInstance().addLoopPoint(track, index, in, out);

            // Event type 34 makes visible menus rerun updateLoopMenu.
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(soundPlayer, 34, index, track));

            return;
        }
        else if (c.startsWith("load_loop_range"))
        {
            // Only loads a slot that the current track actually has.
            if (track != null && track.getLoopRanges() != null && track.getLoopRanges().containsKey(index))
                soundPlayer.setLoopRange(track.getLoopRange(index));

            return;
        }
        else if (track != null)
        {
            // Of the commands this menu builds, only load_cue_point.N reaches this branch, and it
            // seeks to that stored cue.
            long time = track.getCuePoint(index);
            soundPlayer.seekTo(time, false);
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // void method
    }

    /**
     * Refreshes menu items.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Rebuilds the labels at every opening, since the slot items are created without text.
        updateCueMenu();
        updateLoopMenu();

        boolean repeat = false;

        if (soundPlayer.currentFile != null)
        {
            long in = soundPlayer.currentFile.getSilenceBeginning();
            long out = soundPlayer.currentFile.getEndTime();

            if (in < 0)
                in = 0;

            // Repeat shows as checked only when a loop is active and covers the whole track. For
            // example, with the silence start clamped to 0 and an end time of 180000, a loop from
            // 0 to 180000 qualifies.
            repeat = soundPlayer.loopOutButton.isSelected() && soundPlayer.player.getLoopStart() <= in
                    && soundPlayer.player.getLoopEnd() >= out;
        }

        repeatItem.setSelected(repeat);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        // void method
    }

    @Override
    public void playerStateChanged(PlayerEvent e)
    {
        // A hidden menu skips the update; popupMenuWillBecomeVisible refreshes it when it is next
        // shown.
        if (!isVisible())
            return;

        if (e.type == 34)
            updateLoopMenu();
        else if (e.type == 11)
            updateCueMenu();

        return;
    }

    @Override
    public void playerStateChangedNew(SearchListener l)
    {
        // void method
    }
}
