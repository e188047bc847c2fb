/*
 * Shows a one-button hint dialog with a localized, themed HTML message; activated links in it open
 * in the desktop browser. The OK button calls ok(), which delegates to cancel(), so OK and cancel
 * both end in dispose().
 */
package solvato;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;

public final class PioneerHintDialog extends BaseDialog {

	private JPanel contentPanel;
	private Messages translations=UiDefaultsRegistry.getMessages();
	private MultiFireButton okButton;

	
	/**
	 * Instantiates a new PioneerHintDialog.
	 * 
	 * @param parent the parent
	 */
	public PioneerHintDialog(final Frame parent){
		super(parent);

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);

		JEditorPane info = new JEditorPane();
		info.setEditable(false);
		info.setOpaque(false);
		info.setContentType("text/html");
		
		info.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public final void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activation opens the link; hover events are ignored.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					DesktopUtils.openUrl(e.getURL());
				}
			}
		});

		// The message and the title both come from the pioneer hint translation keys.
		info.setText(ThemeManager.getInstance().wrapInHtml(translations.getString("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/message[@id='headline']",true)));
		setTitle(translations.getString("general/dialogs/jdialog[@id='pioneer_ddj_sx_hint']/title",true));
		
		okButton=new MultiFireButton("Ok");
		okButton.setOpaque(false);
		okButton.addActionListener(new ActionListener(){			
			@Override
			public final void actionPerformed(ActionEvent e){
				ok();
			}
		});
		translations.translateButton(okButton, "general/jbutton[@id='ok']");
	
		contentPanel.setLayout(new FlexMigLayout("flowy,fill","[grow,fill]","[][][]push"));
		// MigLayout min:pref:max form, so ":400:" gives the message pane a preferred width of 400
		// pixels and the HTML wraps there.
		contentPanel.add(info,"w :400:, grow");

		JXPanel okButtonPanel=createEmptyButtonPanel();
		
		okButtonPanel.add(okButton,"");
		
		// OK sits in the standard button panel, unlike the demo dialog's inline buttons.
		showMainPanel(contentPanel, okButtonPanel,okButton);
		
		pack();
		// A null argument centers the dialog on the screen instead of on the parent frame.
		setLocationRelativeTo(null);
		
	}


	/**
	 * Cancel.
	 */
	@Override
	public final void cancel() {
		dispose();
	}


	/**
	 * Ok.
	 */
	@Override
	public final void ok() {
		// Delegates to cancel, so both paths share the single dispose call.
		cancel();
	}

}
