package solvato;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents queue that processes all items in background.
 * Items are processed by a single worker thread, one at a time, so GUI is not
 * blocked.
 *
 * @param <T> Type of the object in the background queue
 */
public abstract class BackgroundQueue <T> {
    /**
     * Shared by the worker thread and the subclasses; all access to queue is guarded by
     * synchronizing on queue itself.
     */
    protected Logger logger = Logger.getLogger(getClass().getName());

    protected LinkedList<T> queue = new LinkedList<>();
    protected boolean stopped = false;
    
    private ExecutorService executor;
    
    public BackgroundQueue() {
        // how many threads can we start? (always at least one, at most one)
        int maxThreads = Math.max(Runtime.getRuntime().availableProcessors(), 1);
        // Always exactly one thread: the inner min caps it at 1 and the outer max raises it to 1,
        // so items are processed strictly one at a time.
        int threads = Math.max(1, Math.min(1, maxThreads / 4));
        
        executor = Executors.newFixedThreadPool(threads);
        
        for (int i = 0; i < threads; i++) {
            // The Thread object is only used as a Runnable here; the executor's own pool thread
            // runs it, so it is never started itself.
            Thread th = new Thread() {
                @Override
                public void run() {
                    // Runs for the lifetime of the executor; the stopped flag is never checked in
                    // this loop.
                    while (true) {
                        T next = null;
                        
                        synchronized (queue) {
                            // A single wait guarded by if, not while, so an interrupt or spurious
                            // wakeup can leave the queue empty; peek then returns null and the
                            // loop simply goes round again.
                            if (queue.isEmpty()) {
                                try {
                                    queue.wait();
                                } catch (InterruptedException ex) {
                                    logger.log(Level.WARNING, "", ex);
                                }
                            }
                            
                            // The item is only peeked, not removed, so a producer calling
                            // contains() still sees it while it is processed and will not enqueue
                            // a duplicate behind it.
                            next = queue.peek();
                        }

                        if (next != null) {
                            // Runs outside the lock so producers can keep adding items while a
                            // slow load is in progress.
                            process(next);

                            synchronized (queue) {
                                // Removes by equality, so if a producer re-added an equal item
                                // during processing, that entry is dropped too.
                                queue.remove(next);
                            }
                        }
                    }
                }
            };
            
            executor.execute(th);
        }
    }

    protected abstract void process(T next);
}
