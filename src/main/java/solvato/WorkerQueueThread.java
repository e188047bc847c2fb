package solvato;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Runs queued SwingWorkers one at a time, in enqueue order.
 */
public class WorkerQueueThread extends Thread
{
	private LinkedList<SwingWorker> workerQueue;
	private boolean running = false;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Creates and starts a new WorkerQueueThread instance.
	 * 
	 */
	protected WorkerQueueThread()
	{
		workerQueue = new LinkedList<SwingWorker>();

		running = true;
		// Starting in the constructor makes the thread run before a subclass constructor finishes.
		this.start();
	}

	/**
	 * Retrieves the next worker in the queue, if there is none wait
	 * until one has been added. Once a worker has been retrieves it
	 * will be executed.
	 */
	@Override
	public void run()
	{
		while (running)
		{
			SwingWorker worker = null;

			synchronized (workerQueue)
			{
				// A single wait without a loop; after an interrupt or spurious wakeup poll returns
				// null.
				if (workerQueue.isEmpty())
				{
					try
					{
						workerQueue.wait();
					}
					catch (InterruptedException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}

				// A null worker throws at execute, which is caught and logged below.
				worker = workerQueue.poll();
			}

			try
			{
				worker.execute();
				// Blocking on get keeps the next worker from starting before this one finishes.
				worker.get();
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
			catch (Throwable e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * Adds a new queue entry to this queue and notifies the processor thread that we have
	 * a new entry.
	 * 
	 * @param worker
	 */
	public final void enqueue(SwingWorker worker)
	{
		synchronized (workerQueue)
		{
			workerQueue.offer(worker);
			// Called under the queue lock, as notify requires.
			workerQueue.notify(); // wakes the wait() above
		}
	}
}
