package com.solvato.musicsharing.clientserver.client;

import java.io.File;

/**
 * interface for for callbacks from the components, who are receiving files from the server and would like to get some status informations
 *
 */
public interface FileReceiver_IF {
	
	/**
	 * this is the method which is called before the file transfer starts
	 * It gives an indication of the location where to look
	 * @param localFile
	 * @param fileSize
	 */
	public void started(File localFile, long fileSize);
	
	/**
	 * This is the routine which is called periodical to indicate that the file transfer is still in progress
	 * @param localFile
	 * @param receiveBytes
	 * @param fileSize
	 */
	public void inProgress(File localFile, long receiveBytes, long fileSize);

	/**
	 * This routine is called, if the transfer is completed successful. 
	 * @param localFile
	 */
	public void completed(File localFile);
	
	/**
	 * This routine indicates, that the transfer has been aborted or something was wrong
	 * @param localFile
	 * @param e
	 */
	public void aborted(File localFile, Exception e);
}
