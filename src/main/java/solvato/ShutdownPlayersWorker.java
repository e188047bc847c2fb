/*
 * Background shutdown step for the two players. It publishes a localized status label and starts
 * one shutdown thread per player in a shared ThreadGroup. It then waits for a GroupShutdownTask
 * thread, frees both players, saves their state and saves the wait list table's hidden columns.
 * Any exception in these steps is logged, and the method still returns its completion string.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.logging.Level;

import javax.swing.SwingWorker;

final class ShutdownPlayersWorker extends SwingWorker<Object, Object> {
    private UiDefaultsRegistry languageProvider;
    private MainFrame.ShutdownWorker owner;



    ShutdownPlayersWorker(MainFrame.ShutdownWorker owner, UiDefaultsRegistry languageProvider) {
        this.owner = owner;
        this.languageProvider = languageProvider;
    }

    @Override
    protected final Object doInBackground() throws Exception {
        UiDefaultsRegistry provider = languageProvider;
        String key = "main/shutdown_dialog/label[@id='shutdown_solvato']";
        String label = provider.getString(key, true);
        // publish queues the label for process() on the event dispatch thread while this method
        // keeps running.
        publish(new Object[] { label });
        try {
            DualPlayerController playerController = MainFrame.instance.content.decks;
            // The brake-on-quit preference is read once and passed to both player threads, so both
            // stop the same way.
            boolean brakePlayersOnQuit = SystemPreferences.getInstance().sp_isBrakePlayersOnQuit();
            DualPlayerController players = playerController;
            // Both player threads join this one group, which is then handed to the
            // GroupShutdownTask.
            ThreadGroup group = new ThreadGroup("Shutdown SoundPlayer");
            Player1ShutdownThread player1Thread = new Player1ShutdownThread(players, group, "shutdown player 1 thread",
                    brakePlayersOnQuit);
            player1Thread.start();
            
            Player2ShutdownThread player2Thread = new Player2ShutdownThread(players, group, "shutdown player 2 thread",
                    brakePlayersOnQuit);
            player2Thread.start();
            
            Thread thread = new Thread(new GroupShutdownTask(players, group));
            thread.start();
            // join returns after 20000 ms even if the task is still running, so freeing and saving
            // begin after at most 20 seconds of waiting.
            thread.join(20000L);
    
            DualPlayerController controller1 = DualPlayerController.getInstance();
            controller1.player1.freePlayer();
    
            DualPlayerController controller2 = DualPlayerController.getInstance();
            controller2.player2.freePlayer();
    
            MainFrame.instance.logger2.info("Freeing player 1...");
            DualPlayerController controller3 = MainFrame.instance.content.decks;
            controller3.logger.info("Saving State...");
            controller3.player1.saveState();
            controller3.player2.saveState();
            WaitListWidget waitList = WidgetRegistry.getInstance().waitListWidget;
            WaitListPanel playlistPanel = waitList.waitListView;
            playlistPanel.playlistTable.saveHiddenColumns();
        } catch (Exception e) {
            MainFrame.instance.logger2.log(Level.WARNING, "", e);
        }
        return "Shutdown Players done.";
    }
}
