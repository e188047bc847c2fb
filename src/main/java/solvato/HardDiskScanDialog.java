/*
 * Shows an indeterminate bar while a disk scan runs, with value labels for directories scanned and
 * files found that the scanning code fills through public fields. The cancel button, the window
 * close box and the dialog's cancel() all go through cancelScan. cancelScan sets cancelled,
 * notifies the ScanCallback when one was given and disposes the dialog. dispose first removes the
 * progress bar's UI delegate and then runs the normal window disposal.
 */
package solvato;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class HardDiskScanDialog extends OkCancelDialog {
	
	public boolean cancelled = false;
	public TextLabel filesFoundLabel;
	public TextLabel dirsScannedLabel;
	private ScanCallback listener;
	private JProgressBar scanBar;
	
	/**
	 * Creates a new instance of <code>HardDiskScanDialog</code>.
	 */
	public HardDiskScanDialog() throws HeadlessException {
		buildUi();
	}
	
	/**
	 * Creates a new instance of <code>HardDiskScanDialog</code>.
	 */
	public HardDiskScanDialog(JFrame owner, ScanCallback listener) {
		super(owner);
		this.listener = listener;
		buildUi();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelScan();
			}
		});
        setLocationRelativeTo(null);
	}
	
	private void buildUi() {
		setTitle(Messages.getInstance().getString("general/dialogs/dialog[@id='harddisk_scanning']/title", true));
		JPanel panel = new JPanel();
		// The rows hold the message, a spacer, the scan bar, a spacer, two caption/value rows, a
		// spacer and the cancel button.
		double[][] sizes = new double[][]{{-1.0}, {-2.0, 20,
                                                               -2.0, 20, -2.0, -2.0, 20,
                                                               -2.0}};
		panel.setLayout(new TableLayoutManager(sizes));
		String mainMessage = Messages.getInstance().getString("general/dialogs/dialog[@id='harddisk_scanning']/message[@id='main_message']", true);
		TextLabel label = new TextLabel(mainMessage);
		panel.add(label, "0,0");
		
		scanBar = new JProgressBar(JProgressBar.HORIZONTAL);
		scanBar.setName("ScanningHarddiskDialog.pb");
		scanBar.setIndeterminate(true);
		panel.add(scanBar, "0,2");

		// Each caption/value row has a caption, a 10px gap and a value column that takes the
		// remaining width. The same sizes array is reused for both rows.
		sizes = new double[][]{{-2.0, 10, -1.0}, {-2.0}};
		JPanel subPanel = new JPanel(new TableLayoutManager(sizes));
		String lbl = Messages.getInstance().getString("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='dirs_scanned']", true);
		TextLabel label2 = new TextLabel(lbl);
		dirsScannedLabel = new TextLabel("");
		subPanel.add(label2, "0,0");
		subPanel.add(dirsScannedLabel, "2,0");
		panel.add(subPanel, "0,4");
		

		subPanel = new JPanel(new TableLayoutManager(sizes));
		lbl = Messages.getInstance().getString("general/dialogs/dialog[@id='harddisk_scanning']/jlabel[@id='files_found']", true);
		label2 = new TextLabel(lbl);
		filesFoundLabel = new TextLabel("");
		subPanel.add(label2, "0,0");
		subPanel.add(filesFoundLabel, "2,0");
		panel.add(subPanel, "0,5");

		ShortcutMenuItem button = new ShortcutMenuItem();
		Messages.getInstance().localize(button, "general/jbutton[@id='cancel']");
		button.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				cancelScan();
			}
		});
		panel.add(button, "0,7");
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.add(panel);
		this.pack();
	}
	
	private void cancelScan() {
		cancelled = true;
		// The listener is null when the no-argument constructor was used, hence the check.
		if (listener != null) listener.cancel();
		dispose();
	}
	
	public final void dispose() {
		try {
			// Turning off indeterminate mode and uninstalling the UI stops the bar's animation.
			// scanBar is cleared once its UI is removed, so a later dispose skips this block.
			if (scanBar != null) {
				scanBar.setIndeterminate(false);
				if (scanBar.getUI() != null) {
					scanBar.setVisible(false);
					scanBar.getUI().uninstallUI(scanBar);
					scanBar = null;
				}
			}
		} catch (Exception ex) {
			// A failure here is only logged, so super.dispose still runs.
			logger.log(Level.WARNING, "", ex);
		}
		super.dispose();
	}

	/**
	 * Routes the dialog's cancel action to cancelScan, so the scan callback is notified as well.
	 */
	public final void cancel() {
		cancelScan();
	}
	
	public final void ok() {
	}

}
