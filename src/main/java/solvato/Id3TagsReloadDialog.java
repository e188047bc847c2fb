/*
 * Progress dialog for a given number of files, using the reload_id3tags_dialog messages. It shows
 * a heading with the total, directory and file labels that the caller sets through public fields,
 * and two bars, of which setProgress drives the lower one with a "done/total" caption. The caller
 * checks cancelled after each step. The cancel item and the window close box set that flag and
 * dispose the dialog, which also closes itself at 100 percent.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public final class Id3TagsReloadDialog extends JDialog {
	
	public boolean cancelled = false;
	private JProgressBar progressBar1;
	private int total;
	public TextLabel fileLabel;
	public TextLabel dirLabel;
	private JProgressBar progressBar2;
	private String countFormat;
	public String fileText;
	public String dirText;
	
	/**
	 * Creates a new instance of <code>Id3TagsReloadDialog</code>.
	 */
	public Id3TagsReloadDialog(JFrame owner, int total) {
		super(owner);
		this.total = total;
		// A total of zero or less cancels the dialog at once and builds no components.
		if (this.total <= 0) {
			cancel();
			this.setLocationRelativeTo(owner);
			return;
		}
		setTitle(Messages.getInstance().getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/title", true));
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		double[][] sizes = new double[][]{{-1.0}, {-2.0, 10,
                                                               -2.0, -2.0, 22, 22, 10}};
		TableLayoutManager layout = new TableLayoutManager(sizes);
		layout.setGap(2);
		panel.setLayout(layout);
		String canceledByUser = Messages.getInstance().getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_x_files']", true);
		// The "$1" placeholder in the localized heading receives the total number of files.
		canceledByUser = canceledByUser.replace("$1", String.valueOf(total));
		TextLabel label = new TextLabel(canceledByUser);
		panel.add(label, "0,0");

		dirLabel = new TextLabel();
		panel.add(dirLabel, "0,2");
		fileLabel = new TextLabel();
		panel.add(fileLabel, "0,3");
		{
			progressBar1 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
			progressBar1.setStringPainted(true);
			panel.add(progressBar1, "0,4");
		}
		{
			progressBar2 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
			progressBar2.setStringPainted(true);
			panel.add(progressBar2, "0,5");
		}
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.add(panel, BorderLayout.CENTER);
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
		countFormat = Messages.getInstance().getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='x_files_analyzed']", true);
		fileText = Messages.getInstance().getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_file']", true);
		dirText = Messages.getInstance().getString("general/dialogs/dialog[@id='reload_id3tags_dialog']/jlabel[@id='analyzing_dir']", true);
		// Sets the lower bar to 0 with the caption "0/total".
		setProgress(0);
		this.addWindowListener(new WindowAdapter() {
			public final void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		
        this.setLocationRelativeTo(owner);
	}
	
	private void cancel() {
		cancelled = true;
		dispose();
	}
	
	public final void setProgress(int value) {
		// With 7 of 14 files the lower bar is set to 700 / 14 = 50, and the caption's $1 becomes
		// "7/14".
		int v = (value * 100) / total;
		progressBar2.setValue(v);
		String countFinal = countFormat.replace("$1", String.valueOf(value).concat("/").concat(String.valueOf(total)));
		progressBar2.setString(countFinal);
		// The dialog closes itself once value reaches total.
		if (v >= 100) dispose();
	}

}
