/*
 * Checks a licence name and key and, when the check fails, starts a timed demo mode. verifyLicence
 * stores both values in static fields and runs checkLicence, which decrypts the key with
 * CryptoLibrary, splits it on '|' and compares a digit-sum checksum and the first name. A failure
 * shows the demo dialog and starts a DemoNagger thread, both only once. That thread later sets the
 * shared demoEnded flag, and after that failures return false without any dialog.
 */
package solvato;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class LicenceChecker 
{
	private static String 	licenceKey 	= null,
							licenceName = null;
	
	public static boolean verifyLicence(String licenceName, String licenceKey)
	{
        // Save licence key & name 
        LicenceChecker.licenceKey = licenceKey; 
        LicenceChecker.licenceName = licenceName;
        
        return checkLicence();
	}
	
	/**
	 * Set by DemoNagger once the demo period has run out; after that, failed checks skip the
	 * dialog.
	 */
	static boolean demoEnded = false;
	
	private static Thread 	demoThread;
	
	static
	{
		System.getProperty("java.version").startsWith("1.6");
	}
	
	private static boolean checkLicence()
		{
			/*
			 *  Expected pattern for the decrypted licence key is as follows:
			 *  
			 *  FIRSTNAME|LASTNAME|CHECKSUM (sum of all digits in both names divided by 3)
			 * 		
			 * */
			
			String[] keySegments = null;
			
			try
			{
				// Decrypt the key
				keySegments = CryptoLibrary.getInstance().decrypt(licenceKey).split("\\|");
				// decrypt returns a key it cannot decrypt unchanged, without the three segments
				if (keySegments.length < 3)
					throw new IllegalArgumentException("Wrong licence number");
			}
			catch (Exception e)
			{
				// Key cannot be decrypted
				System.err.println("Wrong licence number");
				
				if (demoEnded)
					return false;
				
				showDemoDialog();
				
				return false;
			}

			
			
			// Example: first name "a1b2" and last name "34" give digits 1+2+3+4 = 10, and 10/3 = 3
			// by integer division, so the third segment must be 3.
			int keyCheckSum = 0,
				checkSum	= 0;
			
			String  firstName = keySegments[0],
					lastName  = keySegments[1];
			
			// This parse is outside the try, so a non-numeric third segment throws
			// NumberFormatException out of this method.
			keyCheckSum = Integer.valueOf(keySegments[2]);
			
			
			String tempStr = "";
					
			for (int a = 0; a < firstName.length(); a++)
			{
				try
				{
					// Each character is parsed on its own; a character that is not a digit throws
					// and is skipped, so only digits add to the sum.
					tempStr = String.valueOf(firstName.charAt(a));
					checkSum += Integer.valueOf(tempStr);
				}
				catch (NumberFormatException e)
				{}
			}
			
			for (int a = 0; a < lastName.length(); a++)
			{
				try
				{
					tempStr = String.valueOf(lastName.charAt(a));
					checkSum += Integer.valueOf(tempStr);
				}
				catch (NumberFormatException e)
				{}
			}
			
			
			checkSum = checkSum / 3;
			
			if (checkSum != keyCheckSum) 
			{	
				if (demoEnded)
					return false;
				
				showDemoDialog();
				return false;
			}
			else if (!licenceName.equals(firstName))
			{	
				if (demoEnded)
					return false;
				
				showDemoDialog();
				
				return false;
			}
			else
				return true;

		}
	
	
	private static final void showDemoDialog()
	{		
		// Find main frame and show message that the user is using a demo version
		
		Frame masterFrame;
		
		// The first known frame owns the dialogs; when there is none, a new JFrame that is never
		// shown serves as the owner.
		Frame[] frames = JFrame.getFrames();
		
		if (frames != null && frames.length > 0)
		{
			masterFrame = frames[0];
		}
		else
			masterFrame = new JFrame("JAdaptiveMenu DEMO");
		
		// Only the first call starts the nagger thread and shows the modal demo dialog; later
		// calls do nothing.
		if (demoThread == null)
		{
			demoThread = new Thread(new DemoNagger(masterFrame));
			demoThread.start();
	
			JOptionPane.showMessageDialog(masterFrame, 
				    "<html><div style=\"width: 300px;\">You are using a demo version of <strong>JAdaptiveMenu </strong>. Now you can test JAdaptiveMenu for <strong>15 minutes</strong>. After that period, your menus return to the java default behaviour.</div></html>", 
				    "JAdaptiveMenu Demo", 
				    JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
