/*
 * Keeps one shared, bounded queue of LockAction entries and answers whether an incoming message's
 * action is currently locked. New entries arrive through addLockActionList, which feeds each one
 * into modifyLockActionList. A repeating Swing timer calls the same method with null every 30 ms
 * to drop expired entries. Changes to the queue are guarded by the ReentrantLock.
 * addLockActionList and isActionLocked also synchronize on the instance, which is a separate
 * monitor.
 */
package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.LockAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Timer;

public class LockedActionManager {

    public static LockedActionManager instance = null;
    private final ArrayBlockingQueue<LockAction> actionList;
    private final Timer lockActionTimer;
    ReentrantLock lock = new ReentrantLock();

    /**
     * The method is synchronized so that two first calls at the same time still create only one
     * instance.
     */
    public static synchronized LockedActionManager getInstance() {
        if (instance == null) {
            instance = new LockedActionManager();
        }
        return instance;
    }

    private LockedActionManager() {
        // The capacity is fixed at 100 entries. ArrayBlockingQueue.add throws
        // IllegalStateException when all 100 are in use.
        actionList = new ArrayBlockingQueue<LockAction>(100);
        Collections.synchronizedCollection(actionList);

        // A javax.swing.Timer fires on the Swing event dispatch thread, so timed cleanup runs
        // there.
        lockActionTimer = new Timer(30, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                updateLockActionList();
            }
        });

        // start periodic cleanup of expired locks
        lockActionTimer.setRepeats(true);
        lockActionTimer.setDelay(30);
        // With an initial delay of 0, restart runs the first cleanup at once, then again every 30
        // ms.
        lockActionTimer.setInitialDelay(0);
        lockActionTimer.restart();
    }

    private void updateLockActionList() {
        // Null means there is nothing to add, so this call only removes expired entries.
        modifyLockActionList(null);
    }

    /**
     * Adds an entry (if given) and drops expired or released ones. A call with an entry waits for
     * the lock; a cleanup-only call uses tryLock and does nothing while another holds the lock.
     */
    public void modifyLockActionList(LockAction lockAction) {
        // A caller with an entry blocks until it holds the lock. The short-circuit on the next
        // line then skips tryLock, so the lock is held once and released once in finally.
        if (lockAction != null) {
            lock.lock();
        }
        // For cleanup-only calls, tryLock returns false while another thread holds the lock. That
        // timer tick is skipped and the next one tries again.
        if (lockAction != null || lock.tryLock()) {
            try {
                String unlockID = null;
                if (lockAction != null) {
                    actionList.add(lockAction);
                    // An entry that is not locked works as an unlock request. Its ID marks every
                    // queued entry with the same ID for removal, including the one just added.
                    if (lockAction.isLocked() == false) {
                        unlockID = lockAction.getId();
                    }
                }

                ArrayList<LockAction> removeLockActionList = new ArrayList<LockAction>();
                //update list of locked actions
                for (LockAction actionLocked : actionList) {
                    long lockStateChangedTime = actionLocked.getLockStateChangedTime();
                    // An entry expires once its change time is positive and already past in epoch
                    // milliseconds. A time of 0 or less never expires by time. For example, a time
                    // of now+500 stays until the first pass after 500 ms, which comes at most
                    // about 30 ms later.
                    if ((lockStateChangedTime > 0 && (System.currentTimeMillis() > lockStateChangedTime)) ||
                            (unlockID != null && actionLocked.getId().equals(unlockID))) {
                        removeLockActionList.add(actionLocked);
                    }
                }

                //delete old locked timers from list
                actionList.removeAll(removeLockActionList);

            } finally {
                lock.unlock();
            }

        }
    }

    /**
     * Entries are applied in list order. An unlocked entry later in the list therefore clears an
     * earlier lock with the same ID. A null list is ignored.
     */
    public synchronized void addLockActionList(ArrayList<LockAction> actionList) {
        if (actionList == null) {
            return;
        }

        for (LockAction lockAction : actionList) {
            modifyLockActionList(lockAction);
        }
    }

    public synchronized boolean isActionLocked(MidiMessageObject_IN message) {

        boolean isLocked = false;
        // A null message, action or action ID counts as not locked.
        if (message == null || message.getAction() == null || message.getAction().getId() == null) {
            return isLocked;
        }
        //Check for locked actions
        for (LockAction lockAction : actionList) {
            System.out.println("lockAction = " + lockAction.getId());
            System.out.println("message.getAction().getId() = " + message.getAction().getId());

            // Entries match on ID alone. Any queued entry with the action's ID makes the message
            // locked.
            isLocked = lockAction.getId().equals(message.getAction().getId());
            if (isLocked) {
                return true;
            }
        }
        return false;
    }
}
