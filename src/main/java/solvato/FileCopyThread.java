/*
 * Background thread that copies each non-null source file into a target folder under its own name
 * and reports progress through PropertyChangeSupport. It first sums all source lengths, then
 * copies each file in transferTo chunks. After every chunk it fires evt.progress with a
 * ProgressEvent of bytes done, total bytes and estimated remaining milliseconds. evt.task_done
 * follows at the end, even after cancelling. Setting the public cancelled field stops before the
 * next file or chunk; a file whose copy throws is logged and skipped.
 */
package solvato;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FileCopyThread extends Thread
{
	private File[] sources;
	private File target;
	public PropertyChangeSupport changes;
	private Logger logger = Logger.getLogger(getClass().getName());
	private long totalBytes = 0L;
	private long bytesCopied = 0L;
	private long startTime;
	/**
	 * Receives one total-time estimate per chunk; its rms() value smooths the remaining-time
	 * figure.
	 */
	private RmsBuffer rmsBuffer;
	/**
	 * Chunk size in bytes passed to copyChunked: 1048576 = 1024 × 1024.
	 */
	private final long TIME_BUFFER_COPY = 1048576L;
	public boolean cancelled;

	public FileCopyThread(File[] sourceFiles, File targetDir)
	{
		this.sources = sourceFiles;
		this.target = targetDir;
		this.rmsBuffer = new RmsBuffer(2);
		this.changes = new PropertyChangeSupport(this);

		// The target folder, with any missing parents, is created up front so each
		// FileOutputStream can be opened inside it.
		if (!this.target.exists())
		{
			this.target.mkdirs();
		}
	}

	public final void run()
	{
		// The total is summed before any copying, so every progress event can report a fraction of
		// the whole batch.
		for (File source : this.sources)
		{
			if (source != null)
			{
				this.totalBytes += source.length();
			}
		}

		this.startTime = System.currentTimeMillis();

		BufferUtils helper = new BufferUtils(false);
		helper.begin();

		for (File source : this.sources)
		{
			if (this.cancelled)
				break;

			if (source == null)
				continue;

			// An existing file of the same name in the target is overwritten, because
			// FileOutputStream truncates it.
			File targetFile = new File(this.target, source.getName());
			File sourceFile = source;

			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;

			FileChannel inputChannel = null;
			FileChannel outputChannel = null;
			try
			{
				inputStream = new FileInputStream(sourceFile);
				outputStream = new FileOutputStream(targetFile);

				inputChannel = inputStream.getChannel();
				outputChannel = outputStream.getChannel();

				copyChunked(inputChannel, outputChannel, sourceFile.length(), TIME_BUFFER_COPY);

			}
			catch (Exception e)
			{
				this.logger.log(Level.WARNING, "", e);
			}
			finally
			{
				// Closing a channel from a file stream also closes that stream. Each close is
				// guarded separately, so a failure on one still closes the other.
				if (inputChannel != null)
				{
					try
					{
						inputChannel.close();
					}
					catch (IOException ioException2)
					{
						this.logger.log(Level.WARNING, "", ioException2);
					}
				}
				if (outputChannel != null)
				{
					try
					{
						outputChannel.close();
					}
					catch (IOException ioException3)
					{
						this.logger.log(Level.WARNING, "", ioException3);
					}
				}
			}
		}
		helper.end(">");
		this.changes.firePropertyChange("evt.task_done", false, true);
	}

	private void copyChunked(FileChannel inputChannel, ByteChannel outputChannel, long size, long chunkSize) throws IOException
	{

		long count = 0L;
		while (count < size)
		{
			if (this.cancelled)
				break;

			// The last chunk is cut to what remains; for example, a 2.5 MiB file is copied as 1, 1
			// and 0.5 MiB. transferTo may move fewer bytes, so count advances by what was actually
			// copied.
			long chunk = Math.min(chunkSize, size - count);

			long copied = inputChannel.transferTo(count, chunk, outputChannel);
			this.bytesCopied += copied;

			count += copied;

			long duration = System.currentTimeMillis() - this.startTime;
			// Projects the total time from elapsed time and the fraction copied. For example, 4 s
			// for 25 % of the bytes gives 16 s; subtracting the elapsed time leaves a remaining
			// estimate of 12 s.
			long estimatedMilGesamt = (duration * this.totalBytes / this.bytesCopied);

			this.rmsBuffer.push(estimatedMilGesamt);
			long estimatedRestmillis = (long) (this.rmsBuffer.rms() - duration);

			ProgressEvent event = new ProgressEvent(this.bytesCopied, this.totalBytes, estimatedRestmillis);
			this.changes.firePropertyChange("evt.progress", null, event);
		}
	}
}
