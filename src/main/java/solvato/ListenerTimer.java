package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

/**
 * Timer zum der aktualiserung von UI elementen (oder anderen) . 
 *
 * @implSpec Einfacher swing timer
 * @implSpec Itz in 50ms intervall.
 */
public final class ListenerTimer implements ActionListener {

    private static ListenerTimer instance;
    private LinkedList listeners = new LinkedList();
    javax.swing.Timer timer;
    private int interval = 50;

    public synchronized static ListenerTimer getInstance() {
        if (instance == null) {
            instance = new ListenerTimer();
        }
        return instance;
    }

    private ListenerTimer() {
        timer = new javax.swing.Timer(interval, this);
        timer.setCoalesce(true);
        if (!timer.isRunning()) {
            timer.start();
        }
    }



    public void actionPerformed(ActionEvent e) {
        // The loop is index-based over a LinkedList, so each get walks the list; the cost is
        // quadratic in the number of listeners.
        for (int i = 0; i < listeners.size(); i++) {
            ((ActionListener) listeners.get(i)).actionPerformed(e);
        }
    }
}; // Klass end
