/*
 * Builds the demo-start dialog: a localized HTML message whose activated links open in the desktop
 * browser, above three buttons for start, purchase and activate. The start button goes through
 * ok(), which disposes the dialog and then sends the after-start app request with the main window.
 * Purchase opens the purchase website, and activate shows the main frame's dialog. cancel() has an
 * empty body.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXPanel;

/**
 * Dialog shown when the demo version starts.
 * <p/>
 */
public final class DemoStartDialog extends BaseDialog {

	private MultiFireButton testButton; 
	private MultiFireButton activateButton;
	private MultiFireButton purchaseButton;

	private JPanel contentPanel;

	private Messages translations = UiDefaultsRegistry.getMessages();

	/**
	 * Does nothing
	 */
	@Override
	public final void cancel() {
	}

	@Override
	public final void ok() {
		// Disposal comes first, so the dialog is gone before the after-start request is sent.
		dispose();
		AppRequestClient.getInstance().sendAppRequest(RequestType.REQUEST_TYPE_AFTER_START_URL, MainFrame.getMainWindow());
	}

	/**
	 * Standard Constructor.
	 * 
	 * @param parent the parent
	 * @throws HeadlessException the headless exception
	 */
	public DemoStartDialog(Window parent) throws HeadlessException {
		super(parent);
		// Captured so that the anonymous start listener can call ok() on this dialog.
		final DemoStartDialog dialog=this;
		super.createBasicGUI();

		final JEditorPane text = new JEditorPane();
		text.setEditable(false);
		text.setOpaque(false);
		text.setContentType("text/html");
		// The text/html content type set above lets the translated message, wrapped in themed
		// HTML, render with its links.
		text.setText(ThemeManager.getInstance().wrapInHtml(translations.getString("general/dialogs/jdialog[@id='demo_start']/message[@id='headline']",true)));

		text.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public final void hyperlinkUpdate(HyperlinkEvent e) {
				// Only ACTIVATED events open the URL; entered and exited hover events are ignored.
				if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
					DesktopUtils.openUrl(e.getURL());
				}
			}
		});

		final JXHyperlink websiteLink = new JXHyperlink();
		websiteLink.setText(SystemPreferences.getInstance().getAppWebsite());
		websiteLink.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				try {
					// The website string is parsed into a URL on each click; a malformed value is
					// logged as a warning and nothing is opened.
					DesktopUtils.openUrl(new URL(SystemPreferences.getInstance().getAppWebsite()));
				} catch (MalformedURLException e1) {
					logger.log(Level.WARNING, "", e1);
				}
			}
		});

		testButton=new MultiFireButton("Test");
		testButton.setOpaque(false);
		testButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Starting the demo goes through ok(), so it disposes the dialog and sends the
				// request in that order.
				dialog.ok();
			}
		});
		translations.translateButton(testButton, "general/jbutton[@id='start']");
	
		purchaseButton=new MultiFireButton("Purchase");
		purchaseButton.setOpaque(false);
		purchaseButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			      MainFrame.getInstance().openPurchaseWebsite();
			}
		});
		translations.translateButton(purchaseButton, "general/jbutton[@id='purchase']");
		
		activateButton=new MultiFireButton("Activate");
		activateButton.setOpaque(false);
		activateButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				System.out.println("Swing_HC.getTopFrame() = "+MainFrame.getMainWindow());
		          MainFrame.getInstance().showDialog();
			}
		});
		translations.translateButton(activateButton, "general/jbutton[@id='activate']");

		// Three auto-sized columns with no insets; the 20-pixel right gap separates start from
		// purchase and activate.
		JXPanel buttonPanel = new JXPanel(new FlexMigLayout("ins 0","[][][]","[]"));
		buttonPanel.setOpaque(false);		
		buttonPanel.add(testButton,"gapright 20");
		buttonPanel.add(purchaseButton,"");
		buttonPanel.add(activateButton,"");

		contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setBorder(BorderUtils.createTitledBorder(" ", contentPanel));
		// Vertical flow that fills the width; the trailing push row keeps the message and buttons
		// at the top when the dialog is taller.
		contentPanel.setLayout(new FlexMigLayout("flowy,fill","[grow,fill]","[][][]push"));
		contentPanel.add(text,"");
		
		contentPanel.add(buttonPanel,"grow, gaptop 20, left");
		
		JXPanel buttons=createEmptyButtonPanel();
		// The standard button area stays empty because all three actions sit inside the content
		// panel.
		showMainPanel(contentPanel, buttons,testButton);
		// pack() right after this resizes the dialog to its preferred size, replacing the 300x300.
		setSize(300,300);
		pack();
		setLocationRelativeTo(MainFrame.getMainWindow());
	}

}
