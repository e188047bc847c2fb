/*
 * Concrete progress dialog that shows a title, a message, a progress bar and a cancel control for
 * a SwingWorker. Each constructor stores title and message before calling initDialog, because
 * initDialog calls buildContent. buildContent reads both fields, and it must also create
 * progressBar before the superclass sets it indeterminate.
 */
package solvato;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class SpreadProgressDialog extends AbstractProgressDialog {

	private String title, message;
	
	public SpreadProgressDialog(SwingWorker worker, String title, String message) throws HeadlessException {
		super(worker);

		this.title = title;
		this.message=message;

		initDialog();
	}


	public SpreadProgressDialog(SwingWorker worker, Window owner, String title, String message) {
		super(worker, owner);
		
		this.title = title;
		this.message=message;
		
		initDialog();
		
	}

	
	@Override
	protected final void buildContent() {

		setTitle(title);

		// build the content: one column; rows for message, progress bar and cancel button
		JPanel panel = new JPanel();
		double sizes[][] = { {-1.0}, 
				{-2.0, 20, -2.0, 20, -2.0, -1.0}};
		panel.setLayout(new TableLayout(sizes));
		
		TextLabel messageLabel = new TextLabel(message);
		// The constraint strings name column 0 and rows 0, 2 and 4; the other rows sit between and
		// below them.
		panel.add(messageLabel, "0,0");
		
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setIndeterminate(true);
		panel.add(progressBar, "0,2");
		
		ShortcutMenuItem cancelMenuItem = new ShortcutMenuItem();
		Messages.getInstance().localize(cancelMenuItem, "general/jbutton[@id='cancel']");

		cancelMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// closeDialog only disposes the dialog unless a subclass overrides it.
				closeDialog();
			}
		});
		
		panel.add(cancelMenuItem, "0,4");
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		add(panel);
		pack();
		
	}

	/**
	 * ok and cancel are empty; closing goes through the cancel control and closeDialog instead.
	 */
	@Override
	public void cancel() {}

	@Override
	public void ok() {}

	
	
}
