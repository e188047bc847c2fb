/*
 * Shows progress while a known number of files is analyzed: a heading with the count, labels for
 * the current directory and file, and a count bar captioned "done/total". The analyzing code calls
 * setProgress after each file and can poll either the cancelled field or the one-slot cancelFlag
 * buffer. Pressing the cancel item or closing the window sets both and disposes the dialog.
 * AnalyzingFilesUpdater fills the directory and file labels through the package-private fields,
 * and the dialog closes itself once progress reaches 100 percent.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.IntBuffer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class AnalyzingFilesDialog extends JDialog {
	
	/**
	 * Holds 0 while work continues and is set to 1 by cancel(), so code that holds this buffer can
	 * see the cancel request.
	 */
	public IntBuffer cancelFlag = null;
	public boolean cancelled = false;
	public JProgressBar progressBar;
	private int fileCount;
	TextLabel fileLabel;
	private JProgressBar countProgressBar;
	private String countFormat;
	String fileText;
	TextLabel dirLabel;
	String dirText;
	
	public AnalyzingFilesDialog(Frame owner, int fileCount) {
		super(owner);
		cancelFlag = SwingInvoker.allocateIntBuffer(1);
		cancelFlag.put(0, 0);
		cancelled = false;
		this.fileCount = fileCount;
		// With no files to analyze, the dialog cancels itself at once and builds no components, so
		// callers find cancelled already true.
		if (fileCount <= 0) {
			cancel();
			this.setLocationRelativeTo(owner);
			return;
		}
		setTitle(Messages.getInstance().getString("general/dialogs/dialog[@id='analyzing_files']/title", true));
		JPanel panel = new JPanel();
		// One column whose rows hold the heading, a 10px spacer, the directory label, the file
		// label, two 22px bar rows and a bottom spacer.
		double[][] sizes = new double[][]{{-1.0}, {-2.0, 10,
                                                               -2.0, -2.0, 22, 22, 10}};
		TableLayoutManager layout = new TableLayoutManager(sizes);
		layout.setGap(2);
		panel.setLayout(layout);
		String canceledByUser = Messages.getInstance().getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_x_files']", true);
		// The "$1" placeholder in the localized heading receives the file count, so 12 files puts
		// "12" into the sentence.
		canceledByUser = canceledByUser.replace("$1", String.valueOf(fileCount));
		TextLabel label = new TextLabel(canceledByUser);
		panel.add(label, "0,0");
		
		dirLabel = new TextLabel();
		panel.add(dirLabel, "0,2");
		fileLabel = new TextLabel();
		panel.add(fileLabel, "0,3");
		{
			progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
			progressBar.setStringPainted(true);
			panel.add(progressBar, "0,4");
		}
		{
			countProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
			countProgressBar.setStringPainted(true);
			panel.add(countProgressBar, "0,5");
		}
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.add(panel);
		panel = new JPanel();
		ShortcutMenuItem cancel = new ShortcutMenuItem();
		Messages.getInstance().localize(cancel, "general/jbutton[@id='cancel']");
		cancel.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		panel.add(cancel);
		this.add(panel, BorderLayout.SOUTH);
		this.setSize(500, 188);
		countFormat = Messages.getInstance().getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='x_files_analyzed']", true);
		fileText = Messages.getInstance().getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_file']", true);
		dirText = Messages.getInstance().getString("general/dialogs/dialog[@id='analyzing_files']/jlabel[@id='analyzing_dir']", true);
		// Shows the count bar at 0, or hides it when only one file is being analyzed.
		setProgress(0);
		this.addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		
        this.setLocationRelativeTo(owner);
	}
	
	private void cancel() {
		cancelFlag.put(0, 1);
		cancelled = true;
		dispose();
	}
	
	public final void setProgress(final int value) {
		// The percentage is an integer, so 3 of 8 files gives 300 / 8 = 37. It is computed outside
		// the EDT task so that the dispose check below uses the same value.
		final int v = (value * 100) / fileCount;
		SwingInvoker.runOnEdt(new Runnable() {
			public final void run() {
				// A count bar adds nothing for a single file, so it stays hidden unless there are
				// at least two.
				countProgressBar.setVisible(fileCount > 1);
				if (fileCount > 1) {
					countProgressBar.setValue(v);
					String countFinal = countFormat.replace("$1", String.valueOf(value).concat("/").concat(String.valueOf(fileCount)));
					countProgressBar.setString(countFinal);
				}
			}
		});
		// At 8 of 8 the percentage is 100 and the dialog closes itself.
		if (v >= 100) dispose();
	}

}
