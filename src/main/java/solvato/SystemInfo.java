package solvato;

import com.solvato.preferences.SystemPreferences;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

/**
 * Collects system and runtime data.
 *
 */
@SuppressWarnings("nls")
public final class SystemInfo {
	/**
	 * The type of the used operating system.
	 */
	public String osName = "?"; //$NON-NLS-1$
	/**
	 * The user's name.
	 */
	public String userName = "?"; //$NON-NLS-1$
	/**
	 * The type of the used JRE.
	 */
	public String javaVersion = "?"; //$NON-NLS-1$
	/**
	 * UM's version.
	 */
	public String appVersion = "?"; //$NON-NLS-1$
	/**
	 * The processor's name.
	 */
	public String processorName = "?"; //$NON-NLS-1$
	/**
	 * The system's language code.
	 */
	public String languageCode = "?"; //$NON-NLS-1$

	/** Maximum amount of memory that the virtual machine will attempt to use, measured in bytes */
	public long maxMemory = -1;
	/** Total amount of memory in the Java virtual machine, measured in bytes */
	public long totalMemory = -1;
	/** Amount of free memory in the Java Virtual Machine, measured in bytes */
	public long freeMemory = -1;


	/**
	 * Filled from NativePlayer.getProductName, and left as "?" if the native library cannot be
	 * linked.
	 */
	public String umlVersion = "?";
	/** either 32 or 64 */
	public String archDataModel = "?";
	public String osArchitecture = "?";

	/**
	 * Only written by formatUptime.
	 */
	private long uptimeMillis = -1;

	/**
	 * Stays -1 unless a caller sets it; the constructor never does.
	 */
	public long startupTime = -1;

	public String hostName = "?";

	public SystemInfo(){
		Runtime runtime = Runtime.getRuntime();

		// JRE
		try{
			maxMemory = runtime.maxMemory();
			totalMemory = runtime.totalMemory();
			freeMemory = runtime.freeMemory();
		} catch (Exception e){
			// ignore
		}

		osName = System.getProperty("os.name");
		userName = System.getProperty("user.name");

		// Java virtual machine / runtime environment
		javaVersion = System.getProperty("java.version");

		appVersion = SystemPreferences.getInstance().getAppVersion();

		// processor
		try{
			processorName = PlayerModel.getInstance().getModelVersion();
		} catch (UnsatisfiedLinkError e){
			e.printStackTrace();
		}

		// language
		languageCode = SystemPreferences.getInstance().getLocale().getLanguage();
		try{
			umlVersion = NativePlayer.getProductName();
		}catch(UnsatisfiedLinkError e){
			e.printStackTrace();
		}

		// "?" when the JVM does not expose this property.
		archDataModel = System.getProperty("sun.arch.data.model", "?");
		osArchitecture = SystemArch.getOsArch();

		try {
			// A failed host lookup leaves the "?" default.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch(Exception e) {}

	}

	public final String formatUptime() {
		// if UM is not initialized (e.g. application is still starting)
		// we will return a simple '-'
		if(StartupController.initEndTime == 0) {
			// initEndTime still being 0 means startup has not finished.
			return "-";
		}
		uptimeMillis = ManagementFactory.getRuntimeMXBean().getUptime();
		// The minutes field is total minutes, not minutes within the hour. For example, 3,725,000
		// ms gives "01:62:05".
		return String.format(
				"%02d:%02d:%02d",
				uptimeMillis / 1000/60/60,
				uptimeMillis / 1000/60,
				(uptimeMillis / 1000) % 60
		);
	}
}
