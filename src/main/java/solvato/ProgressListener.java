/*
 * The callbacks a download reports through: start, file name, percentage and final success.
 */
package solvato;

public interface ProgressListener
{
    public void updateProgress ( double progress );
    public void setCurrentFileName ( String currentFileName );
    public void onDownloadFinished ( boolean success );
    public void onDownloadStarted ();
}
