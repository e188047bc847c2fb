/*
 * Shows this process's CPU usage in a large label inside its own window and can also log it. The
 * constructor builds the window and controls, then starts two background loops. One samples CPU
 * through Sigar every refresh interval and pushes the value to the label on the Swing event
 * thread. The other logs the latest sample every log interval while the checkbox is ticked. A
 * toggle starts a separate thread that loads and rescales an image thousands of times, creating
 * load to watch.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.hyperic.sigar.ProcCpu;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * Provides means to display the process's CPU usage.
 * See the log file to gather more exact performance data.
 */
public final class PerformanceMonitorPanel extends JPanel {
	
	private AppIconFrame	frame;
	private TextLabel		percentLabel;
	private Sigar			sigar;
	SkinnableToggleButton	startToggle;
	private boolean			started			= false;
	private boolean			finished		= false;
	private Thread			monitorThread;
	/**
	 * The toggle sets this to end the load thread early; the load thread also sets it itself after
	 * its 10000 passes.
	 */
	boolean					stopRequested	= false;
	/**
	 * The logging thread reads this before each sleep, so a new value applies from its next wait
	 * onward.
	 */
	private long			logIntervalMillis	= 5000L;
	private long			refreshIntervalMillis	= 1000L;
	private ThemedCheckBox	logCheckBox;
	
	private Logger	logger	= Logger.getLogger(getClass().getName());
	private NumericSpinner	logIntervalSpinner;
	private NumericSpinner	refreshSpinner;
	/**
	 * Holds the latest sample; the sampling thread writes it and the logging thread reads it.
	 */
	private double			cpuPercent		= 0;

	public PerformanceMonitorPanel() {
		frame = new AppIconFrame("Performance Monitor");
		frame.setSize(400, 300);
		// Inside the main application, closing only disposes this window; when the panel runs on
		// its own, closing ends the program.
		if (MainFrame.instance != null) {
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		} else {
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		percentLabel = new TextLabel();
		percentLabel.setFont(percentLabel.getFont().deriveFont(Font.BOLD, 30f));
		setLayout(new FlexMigLayout("", "push[]push", "push[]push"));
		add(percentLabel);
		
		/*
		 * Start Toggle
		 */
		startToggle = new SkinnableToggleButton("Start Process");
		// Selecting starts a fresh load thread. Deselecting only raises stopRequested, which the
		// running thread checks at the top of each pass.
		startToggle.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (startToggle.isSelected()) {
					stopRequested = false;
					
					monitorThread = new Thread() {
						@Override
						public void run() {
							// Runs up to 10000 passes; each one requests a scaled copy of the
							// splash image at a random size, then sleeps 1 ms.
							for (int i = 10000; i > 0; i--) {
								if (stopRequested) {
									break;
								}
								ImageIcon icon = new ImageIcon(
										getClass().getResource("/res/pics/main/splash_start.png"));
								
								// Gives a value from 1 to 10000. The product lies in [0, 100000),
								// the remainder in [0, 10000), truncation to int gives 0 to 9999,
								// and one is added.
								int width = (int) ((Math.random() * 100000) % 10000) + 1;
								int height = (int) ((Math.random() * 100000) % 10000) + 1;
								icon.getImage()
										.getScaledInstance(width, height, Image.SCALE_DEFAULT);
								try {
									Thread.sleep(1);
								} catch (InterruptedException exc) {
									exc.printStackTrace();
								}
								
							}
							// Resets the toggle when the loop ends on its own, so the button
							// matches the stopped state.
							stopRequested = true;
							startToggle.setSelected(false, true);
							startToggle.setText("Start Process");
						}
					};
					monitorThread.start();
					startToggle.setSelected(true, true);
					startToggle.setText("Stop Process");
				} else {
					stopRequested = true;
					startToggle.setSelected(false, true);
					startToggle.setText("Start Process");
				}
			}
		});
		
		JPanel startPanel = new JPanel(new FlexMigLayout("", "push[]push", "push[]push"));
		startPanel.add(startToggle, "");
		
		/*
		 * Log CheckBox
		 */
		logCheckBox = new ThemedCheckBox("Log CPU Usage");
		logCheckBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only stores the preference; the logging thread reads the checkbox itself on each
				// pass.
				SystemPreferences.getInstance().debug_setLogCPUUSage(logCheckBox.isSelected());
			}
		});
		
		/*
		 * Log Intervall
		 */
		TextLabel logIntervalTitleLabel = new TextLabel("Log Intervall");
		logIntervalSpinner = new NumericSpinner(new SpinnerNumberModel(SystemPreferences
				.getInstance().debug_getCPUUsageLogIntervall(), 1.0, 100000.0, 100.0));
		logIntervalSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				// If getValueInteger fails, the exception is swallowed, leaving both the
				// preference and logIntervalMillis unchanged.
				try {
					int value = logIntervalSpinner.getValueInteger();
					SystemPreferences.getInstance().debug_setCPUUsageLogIntervall(value);
					logIntervalMillis = value;
				} catch (Exception exc) {}
			}
		});
		
		/*
		 * Refresh Spinner
		 */
		TextLabel refreshTitleLabel = new TextLabel("Refresh Intervall");
		refreshSpinner = new NumericSpinner(new SpinnerNumberModel(SystemPreferences.getInstance()
				.debug_getCPUUsageLogIntervall(), 1.0, 100000.0, 100.0));
		refreshSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				try {
					// Same handling as the log spinner, but this value sets the sampling thread's
					// sleep.
					int value = refreshSpinner.getValueInteger();
					SystemPreferences.getInstance().debug_setCPUUsageRefreshIntervall(value);
					refreshIntervalMillis = value;
				} catch (Exception exc) {}
			}
		});
		
		JPanel settingsPanel = new JPanel(new FlexMigLayout("flowx",
				"10:push[][]30::[][]10:push", "[]"));
		settingsPanel.add(logCheckBox, "spanx 4");
		settingsPanel.add(logIntervalTitleLabel, "newline");
		settingsPanel.add(logIntervalSpinner, "wmin 80");
		settingsPanel.add(refreshTitleLabel, "");
		settingsPanel.add(refreshSpinner, "wmin 80");
		add(settingsPanel, "dock north");
		

		// some settings
		logCheckBox.setSelected(SystemPreferences.getInstance().debug_isLogCPUUsage());
		logIntervalSpinner.setValue(SystemPreferences.getInstance().debug_getCPUUsageLogIntervall());
		

		frame.add(this);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);


		/////////////
		// CPU Usage
		/////////////
		sigar = new Sigar();
		// PID of this JVM, so only this process's own CPU use is sampled.
		final long pid = sigar.getPid();
		// Report CPU percentage
		Thread thread2 = new Thread() {
			@Override
			public void run() {
				while (finished == false) {
					try {
						ProcCpu procCpu = sigar.getProcCpu(pid);
						// The sample is multiplied by 100 for display: 0.237 becomes 23.7. It is
						// then passed to SwingInvoker.roundTo with 0 and cast to int for the
						// label.
						cpuPercent = (procCpu.getPercent() * 100);
						cpuPercent = SwingInvoker.roundTo(cpuPercent, 0);
						showPercent((int)cpuPercent);
					} catch (SigarException e) {
						logger.log(Level.WARNING, "", e);
					}
					
					try {
						// The sleep length is re-read on each pass, so a spinner change applies
						// from the next cycle.
						sleep(refreshIntervalMillis);
					} catch (InterruptedException e1) {
						logger.log(Level.WARNING, "", e1);
					}
				}
			}
		};
		thread2.start();
		
		// Writes the latest stored sample at each log interval while the checkbox is ticked; this
		// thread never samples CPU itself.
		Thread logThread = new Thread() {
			@Override
			public void run() {
				while (finished == false) {
					if (logCheckBox.isSelected()) {
						logger.info(String.format("CPU Usage: %d %%", (int) cpuPercent));
					}
					try {
						sleep(logIntervalMillis);
					} catch (InterruptedException e1) {
						logger.log(Level.WARNING, "", e1);
					}
				}
			}
		};
		logThread.start();

		// Shows 0 % until the first sample arrives.
		showPercent(0);
	}

	/**
	 * Shows the percent of cpu usage.
	 * @param percent The percentage of cpu usage.
	 */
	private void showPercent(final int percent) {

		// This is called from the sampling thread, so the label update is queued onto the Swing
		// event thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				percentLabel.setText(percent + " %");
			}
		});
	}
}
