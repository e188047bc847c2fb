package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fixed pool with one endless worker per CPU core that takes FileIndexTasks from a shared queue
 * guarded by its own monitor.
 */
public final class IndexWorkerPool
{
	private static IndexWorkerPool									instance;
	// threads
	public Queue<FileIndexTask>										tasks	= new LinkedList<FileIndexTask>();
	Logger													logger	= Logger.getLogger(getClass().getName());
	// ThreadPool
	private ExecutorService		executor;
	private boolean															running	= false;
	
	// singleton getInstance method
	public static IndexWorkerPool getInstance()
	{
		if (instance == null)
			instance = new IndexWorkerPool();
		return instance;
	}
	
	// private constructor
	private IndexWorkerPool()
	{
		// determine number of available CPU cores
		int processors = Runtime.getRuntime().availableProcessors();
		// Guarantees at least one worker.
		processors = Math.max(processors, 1);
		logger.info(String.format("Using %d cores for lucene search", processors));
		
		executor = Executors.newFixedThreadPool(processors);
		
		for (int i = 0; i < processors; i++)
		{
			Thread worker = new Thread()
			{
				@Override
				public final void run()
				{
					while (true)
					{
						FileIndexTask task = null;
						
						synchronized (tasks)
						{
							// An if rather than a loop: after a wake-up poll() may return null,
							// which the null check below skips.
							if (tasks.isEmpty())
							{
								try
								{
									tasks.wait();
								}
								catch (InterruptedException e)
								{
									logger.log(Level.WARNING, "", e);
								}
							}
							task = tasks.poll();
						} // end synchronized
							// task processing done outside of the
							// synchronized block so that other
							// threads can acquire a lock on tasks
							// when they are woken up
						if (task != null)
						{
							// do the indexing task
							processTask(task);
						}
					}
				}
			};
			executor.execute(worker);
		}
	}
	
	// this method specifies what to do with each file
	static void processTask(FileIndexTask t)
	{
		// add file to index
		if (t.action == 0)
		{
			TrackSearchIndex.getInstance().addFile(t.file, false);
		}
		else if
		// file attribute is modified
		(t.action == 1)
		{
			// A change is handled as remove then add, so the entry is replaced rather than added
			// twice.
			TrackSearchIndex.getInstance().removeFile(t.file, false);
			TrackSearchIndex.getInstance().addFile(t.file, false);
		}
		else if
		// remove file from index
		(t.action == 2)
		{
			TrackSearchIndex.getInstance().removeFile(t.file, false);
		}
	}
	
	/**
	 * Runs the queued tasks on the caller's thread, alongside the workers.
	 */
	public final void processPending() // just synchronously work off the queued tasks
	{
		FileIndexTask t;
		while ((t = pollTask()) != null)
		{
			processTask(t);
		}
	}
	
	private FileIndexTask pollTask()
	{
		synchronized (tasks)
		{
			return tasks.poll();
		}
	}
	
	// public enqueue method adds tasks to the queue and notifies the worker pool to
	// run
	public final void enqueue(FileIndexTask task)
	{
		synchronized (tasks)
		{
			tasks.offer(task);
			// Wakes one waiting worker per task queued.
			tasks.notify();
		}
	}
}
