/*
 * Copies a group of archive files, with its nested groups, into a target directory on its own
 * thread and reports progress to PropertyChangeSupport listeners. run first sums the sizes of all
 * files listed for the source group, then copyFolder recreates each group as a directory named
 * after it and copies its files through copyChannel, which fires a progress event with a smoothed
 * remaining-time estimate after each chunk. Setting the public cancelled flag stops copying
 * between chunks and between files, and a done event is fired at the end either way. Events fire
 * on this thread, not the Swing event thread.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FileCopyTask extends Thread {
    
    private TrackGroup source;
    private File targetDir;
    
    private long bytesCopied = 0l;
    private long totalBytes = 0l;
    
    private long startTime;
    
    private RmsBuffer rateEstimator;
    
    public boolean cancelled;
    public PropertyChangeSupport changeSupport;
    
    private Logger logger = Logger.getLogger(getClass().getName());
    
    public FileCopyTask(TrackGroup source, File targetDir) {
        this.source = source;
        this.targetDir = targetDir;
      rateEstimator = new RmsBuffer(2);
        
        this.changeSupport = new PropertyChangeSupport(this);
        
        // The target directory is created at construction, before the thread starts.
        if (!this.targetDir.exists()) {
            this.targetDir.mkdirs();
        }
        
    }
    
    private void copyFolder(File targetDir, TrackGroup folder) {
        
        ArrayList<UMFileArchiveFile> files = FileArchive.getInstance().getFiles(folder, false);
        
        File newTarget = new File(targetDir, folder.getName());
        // The result is ignored, so an existing directory is reused.
        newTarget.mkdir();
        
        for (UMFileArchiveFile entry : files) {
            // Cancelling stops this file loop, but the subgroup loop below still runs, so their
            // directories are created and receive no files.
            if (cancelled)
                break;
            
            File sourceFile = entry.getPath();
            
            if (sourceFile != null) {
                
                File copiedFile = new File(newTarget, sourceFile.getName());
                
                FileChannel in = null;
                FileChannel out = null;
                FileInputStream instream = null;
                FileOutputStream outstream = null;
                
                try {
                    instream = new FileInputStream(sourceFile);
                    outstream = new FileOutputStream(copiedFile);
                    in = instream.getChannel();
                    out = outstream.getChannel();
                    
                    // copy with 1MB blocks...
                    final long chunkSize = 1024 * 1024;
                    
                    // A failure on one file is logged and the loop goes on to the next, possibly
                    // leaving a partial copy behind.
                    copyChannel(in, out, sourceFile.length(), chunkSize);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                } finally {
                    // Each channel and stream is closed on its own, so a failure closing one does
                    // not skip the others.
                    if (in != null)
                        try {
                        in.close();
                    } catch (IOException ie) {
                        logger.log(Level.WARNING, "", ie);
                    }
                    if (out != null)
                        try {
                        out.close();
                    } catch (IOException ie) {
                        logger.log(Level.WARNING, "", ie);
                    }
                    if (instream != null)
                        try {
                        instream.close();
                    } catch (IOException ie) {
                        logger.log(Level.WARNING, "", ie);
                    }
                    if (outstream != null)
                        try {
                        outstream.close();
                    } catch (IOException ie) {
                        logger.log(Level.WARNING, "", ie);
                    }
                    
                }
                
            }
        }
        
        // Subgroups are copied depth first into the directory just made for this group.
        for (int i = 0; i < folder.size(); i++) {
            TrackGroup subfolder = (TrackGroup) folder.getItem(i);
            copyFolder(newTarget, subfolder);
        }
        
    }
    
    @Override
    public final void run() {
        
        startTime = System.currentTimeMillis();
        
        BufferUtils b = new BufferUtils(false);
        b.start();
        
        // totalBytes is the denominator of every progress event, so it must be complete before
        // copying begins; files without a path add nothing.
        ArrayList<UMFileArchiveFile> allFiles = FileArchive.getInstance().getFiles(source, true);
        
        for (UMFileArchiveFile file : allFiles) {
            UMFileArchiveFile t = file;
            if (t != null && t.getPath() != null) {
                totalBytes += t.getPath().length();
            }
        }
        
        copyFolder(targetDir, source);
        
        b.stop(">");
        
        // Fired after copying ends, also when cancelled; false and true differ, so listeners are
        // always notified.
        changeSupport.firePropertyChange("evt.task_done", false, true);
    }
    
    private void copyChannel(FileChannel srcChannel, ByteChannel destChannel, long size, long chunkSize) throws IOException {
        
        long pos = 0l;
        
        while (pos < size) {
            if (cancelled)
                break;
            
            // Each transfer asks for at most 1 MiB; transferTo may move fewer bytes, so pos
            // advances only by what it returned.
            long bytes2Copy = Math.min(1024 * 1024, size - pos);
            // This local holds the bytes of one chunk and is added to the field of the same name,
            // the running total.
            long bytesCopied = srcChannel.transferTo(pos, bytes2Copy, destChannel);
            this.bytesCopied += bytesCopied;
            pos += bytesCopied;
            
            long elapsed = System.currentTimeMillis() - startTime;
            // Projects total time from the rate so far: 2000 ms elapsed with 25 MB of 100 MB
            // copied gives 2000 * 100 / 25 = 8000 ms.
            long estTotalMs = elapsed * this.totalBytes / this.bytesCopied;
      rateEstimator.push(estTotalMs);
      // The projection is smoothed through the buffer, then elapsed time is subtracted so the
      // event carries remaining time; if rms() yields 8000 at 2000 ms elapsed, 6000 ms is
      // reported.
      estTotalMs = (long) (rateEstimator.rms() - elapsed);
            
            ProgressEvent e = new ProgressEvent(this.bytesCopied, this.totalBytes, estTotalMs);
            // With a null old value, each event reaches the listeners.
            changeSupport.firePropertyChange("evt.progress", null, e);
        }
    }
}
