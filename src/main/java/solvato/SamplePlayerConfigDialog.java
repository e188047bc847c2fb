/*
 * Abstract panel that builds its own always-on-top dialog, parented on the first open frame, and
 * puts itself inside it above an OK/Cancel row. Subclasses supply the content through
 * createContentPanel and fill it in buildContent. The OK button calls onConfirm. Cancel and
 * closing the window call onCancel. Each of these then disposes the dialog. The dialog's ok hook
 * calls onApply and leaves the dialog open.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

/**
 * A configuration dialog.
 */
public abstract class SamplePlayerConfigDialog extends JXPanel {
	
	private JDialog dialog;
	public Messages skin;
	public SystemPreferences preferences;
	public JPanel buttonPanel;
	
	/**
	 * Subclass field initialisers run only after this constructor ends, so createContentPanel and
	 * buildContent cannot rely on them.
	 */
	public SamplePlayerConfigDialog() {
		
		Logger.getLogger(getClass().getName());
		this.skin = Messages.getInstance();
		this.preferences = SystemPreferences.getInstance();
		
		// Parent frame
		Frame mainframe = JFrame.getFrames()[0];
		
		// Dialog
		OperatingSystem.isMac();
		// mainframe is the first entry of JFrame.getFrames, so at least one frame must exist
		// before construction or the array access throws. The cancel override disposes the dialog;
		// ok only applies.
		dialog = new BaseDialog(mainframe) {
			public void cancel() {
				onCancel();
				dialog.dispose();
			}
			public void ok() {
				onApply();
			}		
		};
		
		dialog.getRootPane().putClientProperty("Window.style", "small");
		
		// Closing through the window's close control is handled as a cancel.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
				dialog.dispose();
			}
		});			
		// showAt later replaces this centred location with the given point.
		dialog.setLocationRelativeTo(null);
		
		// This size is replaced when setVisible calls pack.
		dialog.setSize(270, 200);
		
		dialog.setAlwaysOnTop(true);
		// The panel itself becomes the dialog's content.
		dialog.add(this);
		
		dialog.setTitle(skin.getText("middleconsole/sampleplayer/dialog[@id='sampleplayer_configuration']/title", true));
							
		// Create content panel
		JPanel contentPanel = createContentPanel();
		// Not opaque, so the panel's background shows through behind the content.
		contentPanel.setOpaque(false);

		// Panel
		setLayout(new FlexMigLayout("inset 2 2 2 2, flowy, hidemode 2", "[fill,grow]", "[][]"));
		// With flowy, components stack vertically, so the content sits above the button row.
		add(contentPanel, "");		

		// Dialog panel
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		
		// Create buttons (OK/Cancel)
		ShortcutMenuItem okButton = new ShortcutMenuItem() {
			@Override
			public void updateUI() {
				OperatingSystem.isMac();
				super.updateUI();
			}
		};
		skin.applyButtonSkin(okButton, "general/jbutton[@id='ok']");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				// OK confirms and closes; onApply is not called on this path.
				onConfirm();
				dialog.dispose();
			}
		});
		okButton.setDefaultCapable(true);
		ShortcutMenuItem cancelButton = new ShortcutMenuItem() {
			@Override
			public void updateUI() {
				OperatingSystem.isMac();
				super.updateUI();
			}
		};
		skin.applyButtonSkin(cancelButton, "general/jbutton[@id='cancel']");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				onCancel();
				dialog.dispose();
			}	
		});
		
		buttonPanel.setLayout(new FlexMigLayout("insets 0 0 0 0", "push[]push", "[]"));
		// Both buttons are placed in the same cell, 0 0, of the button row.
		buttonPanel.add(okButton, "tag ok, cell 0 0");	
		buttonPanel.add(cancelButton, "tag cancel, cell 0 0");
		// The button row goes to row 3 of the panel, below the content.
		add(buttonPanel, "cell 0 3");
			
		// Runs last, after the content panel and buttons have been added.
		buildContent();
		
	}
		
	public abstract JPanel createContentPanel();
		
	public abstract void buildContent();
	
	public abstract void onConfirm();
	
	public abstract void onApply();
	
	public abstract void onCancel();

	/**
	 * The location is set before showing, and the pack in setVisible keeps it.
	 */
	public final void showAt(Point p, boolean visible) {		
		dialog.setLocation(p);
		setVisible(visible);		
	}

	/**
	 * Showing or hiding the panel also packs the dialog and shows or hides it. Hiding does not
	 * dispose the dialog, so it can be shown again.
	 */
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);		
		dialog.pack();
		dialog.setVisible(visible);
	}

}
