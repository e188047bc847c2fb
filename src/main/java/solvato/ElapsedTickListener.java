/*
 * Tick handler for MidiRecorderPanel's memory monitor: on each tick it shows the current memory
 * use and the growth since the monitor started, then clicks player1's search field.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ElapsedTickListener implements ActionListener
{
    ElapsedTickListener(MidiRecorderPanel recorder) {
        panel = recorder;
    }

    private MidiRecorderPanel panel;

    /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        MemoryStats stats;
        panel.currentLabel.setText(String.format("current: %s", panel.memoryStats.memoryUsage()));
        TextLabel diffLabel = panel.diffLabel;
        Object[] args = new Object[1];
        stats = panel.memoryStats;
        // maxBytes is reused for the current total heap, and usedBytes is that total minus free
        // memory.
        stats.maxBytes = Runtime.getRuntime().totalMemory();
        stats.usedBytes = stats.maxBytes - Runtime.getRuntime().freeMemory();
        long usedDiff = stats.usedBytes - stats.minBytes;
        // Growth is used bytes minus the baseline that startMemoryMonitor stored, divided by 1024;
        // e.g. 52,000,000 - 50,000,000 = 2,000,000 gives 1953. The args array fills the single %s
        // as varargs.
        args[0] = String.format("%s MB", stats.formatter.format(usedDiff / 1024));
        diffLabel.setText(String.format("diff: %s", args));
        DualPlayerController controller;
        SoundPlayer player;
        player = (controller = DualPlayerController.getInstance()).player1;
        player.searchField.doClick();
    }
}
