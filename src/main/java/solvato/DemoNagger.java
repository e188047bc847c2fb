/*
 * Runnable that counts minutes by sleeping one minute per loop and, once 15 have passed, sets the
 * shared LicenceChecker.demoEnded flag and shows the end-of-demo dialog over the given frame.
 */
package solvato;

import java.awt.Frame;

import javax.swing.JOptionPane;

final class DemoNagger implements Runnable 
{
	private Frame 	masterFrame; 
	private String 	message;
	private int 	minutesElapsed 	= 0; // Minutes are counted
	
	DemoNagger(Frame masterFrame)
	{
		this.masterFrame = masterFrame;
		
		this.minutesElapsed = 0;
		
		message = "The demo period of JAdaptiveMenu is over. Please get a licence.";
	}
	
	public final void run()
	{
		// The loop ends after the flag is set, so the dialog appears once; an interrupted sleep
		// still counts as a minute.
		while (!LicenceChecker.demoEnded)
		{
			if (minutesElapsed >= 15)
			{
				LicenceChecker.demoEnded = true;
				
				JOptionPane.showMessageDialog(masterFrame, 
					    message, 
					    "JAdaptiveMenu Demo", 
					    JOptionPane.INFORMATION_MESSAGE);
				
			}
			
			try { 
				Thread.sleep(1000 * 60);
			}
			catch (InterruptedException e) {}
			
			// Increase by one minute
			minutesElapsed++;
		}
	}
}
