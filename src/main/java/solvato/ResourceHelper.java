/*
 * Builds a GUID-like identifier when constructed by joining the local host string, the current
 * time in milliseconds and a random long with colons. That string is hashed with MD5 and kept as
 * 32 lowercase hex digits. toString upper-cases them and splits them 8-4-4-4-12 with hyphens. The
 * random long comes either from a shared Random seeded once from SecureRandom or directly from
 * SecureRandom.
 */
package solvato;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for generating GUIDs. The GUID is the MD5 hash of the local
 * host, the current time and a random number.
 */
public final class ResourceHelper
{
	private String 			seed 		= "", 
							digest 		= "";
	private static Random 	random;
	private static SecureRandom secureRandom;
	private static String 	hostAddress; 
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	static
	{
		secureRandom = new SecureRandom();
		long seed = secureRandom.nextLong();
		random = new Random(seed);
		
		try 
		{ 
			// If the local host cannot be resolved, hostAddress stays null and the seed string
			// begins with "null".
			hostAddress = InetAddress.getLocalHost().toString();
		} 
		catch (UnknownHostException e) {}
	}
		
	public ResourceHelper()
	{
		generate(false);
	}
	
	public ResourceHelper(boolean secure)
	{
		generate(true);
	}
	
	
	private void generate(boolean useSecureRandom)
	{
		MessageDigest md = null;
		
		StringBuffer sb = new StringBuffer(64);
		
		try { 
			md = MessageDigest.getInstance("MD5"); 
		}
		catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, md stays null, the later update throws, that is logged, and
			// digest stays empty.
			logger.log(Level.WARNING, "", e);
		}
		
		try
		{
			long tmp_time 	= System.currentTimeMillis();
			long rand 		= 0;
			
			if (useSecureRandom)
				rand = secureRandom.nextLong();
			else
				rand = random.nextLong();

			 sb.append(hostAddress);
			 sb.append(":");
			 sb.append(Long.toString(tmp_time));
			 sb.append(":");
			 sb.append(Long.toString(rand));
			 
			 seed = sb.toString();
			 
			 md.update(seed.getBytes());
			 byte[] digest = md.digest();


	         // Create hex string
	         sb = new StringBuffer(32);
	         for (int a = 0; a < digest.length; a++) 
	         {
	           // Masking with 0xFF turns the signed byte into 0-255, and a zero is added below 16,
	           // so each byte gives exactly two hex digits: byte -1 becomes "ff" and byte 10
	           // becomes "0a".
	           int b = digest[a] & 0xFF;
	           if(b < 0x10) sb.append('0');
	           sb.append(Integer.toHexString(b));
	         }
	         
	         this.digest = sb.toString();
			
		}catch(Exception e){
			logger.log(Level.WARNING, "", e);
		}
	}
	
	@Override
	public final String toString() 
	{
		// Special format: for example:: ADC9A99C-054C-FE25-2FAC-BF5DCA8A1E48

		String str = digest.toUpperCase();
		
		StringBuffer sb = new StringBuffer();
		
		// The 32 hex digits are split into groups of 8, 4, 4 and 4, followed by the last 12.
		sb.append(str.substring(0, 8));
		sb.append("-");
		sb.append(str.substring(8, 12));
		sb.append("-");
		sb.append(str.substring(12, 16));
		sb.append("-");
		sb.append(str.substring(16, 20));
		sb.append("-");
		sb.append(str.substring(20));

		return sb.toString();
	}
}
