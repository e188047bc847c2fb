/*
 * Dialog owned by the main frame that shows an icon, an HTML message, a progress bar with a reset
 * button, and a status line. Activating the "cmd:headlineTask()" link in the HTML pane runs
 * linkCallback. The reset button runs ResetSearchAction, which reads resetCallback and detailText
 * and sets resetRequested here. While the pointer is over the reset button, the status label is
 * swapped for a label showing the headline, and the swap stays in place once a reset has been
 * requested. ok disposes the dialog.
 */
package solvato;

import java.awt.Color;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends OkCancelDialog {

	private ImageIcon icon;

	private String headline = "";
	private ProgressBar progressSlider;
	public JEditorPane htmlPane;
	CloseButton resetButton;
	private TextLabel defaultLabel;
	TextLabel hoverLabel;
	public Runnable resetCallback;
	String detailText;
	public boolean resetRequested = false;
	public Runnable linkCallback;
	
	private final Logger logger = Logger.getLogger(getClass().getName());
	@SuppressWarnings("unused")
	private final ResourceBundle bundle = ResourceBundle.getBundle("com.solvato.gui.res.i18n.ProgressDialog");
	
	/**
	 * Initializes the dialog, sets up all components
	 */
	public ProgressDialog() throws HeadlessException {
		
		// Loads the default icon from the classpath.
		this(new ImageIcon(ProgressDialog.class.getResource("/com/solvato/gui/res/pics/icon-files.png")));
	}
	
	/**
	 * Initializes the dialog, sets up all components
	 */
	private ProgressDialog(ImageIcon ic) throws HeadlessException {
		
		super(MainFrame.getInstance());
		icon = ic;
		setBackground(new Color(0xFFFFFF));
		getContentPane().setBackground(getBackground());
		
		TextLabel iconLabel = new TextLabel(icon);

		htmlPane = new JEditorPane();
		htmlPane.setContentType("text/html");
		htmlPane.addHyperlinkListener(new HyperlinkListener() {
			public final void hyperlinkUpdate(final HyperlinkEvent event) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
					String eLink = event.getDescription();
					// Only a link with exactly this description runs the callback; every other
					// activated link is ignored.
					if (eLink.equals("cmd:headlineTask()")) {
						if (linkCallback != null) linkCallback.run();
					}
				}
			}});
		// The pane stays editable until setHtml runs. JEditorPane's HTML kit delivers link
		// activations only when the pane is not editable, so the link works only after setHtml.
		htmlPane.setEditable(true);
		htmlPane.setOpaque(false);
		defaultLabel = new TextLabel(" ");
		defaultLabel.setFont(defaultLabel.getFont().deriveFont(Font.PLAIN, 9.0f));
		hoverLabel = new TextLabel(headline);
		hoverLabel.setFont(defaultLabel.getFont());
		hoverLabel.setVisible(false);
		resetButton = new CloseButton();
		resetButton.addMouseListener(new MouseAdapter() {
    		public final void mouseEntered(MouseEvent me) {
    			setHovered(true);
    		}
    		public final void mouseExited(MouseEvent me) {
    			// Once a reset has been requested, the hover label stays visible, so the detail
    			// text that ResetSearchAction puts into it remains shown.
    			if (!resetRequested) setHovered(false);
    		}
		});
		resetButton.setAction(new ResetSearchAction(this, "", new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/reset_search_icon2c.png"))));
		progressSlider = new ProgressBar(0, 100);
		progressSlider.putClientProperty("JComponent.sizeVariant", "mini");
		
		// There are three columns: the icon, the growing content and the reset button. hidemode 3
		// lets whichever of the two labels sharing cell 1 2 is hidden take no space.
		this.setLayout(new MigLayout("fill, ins 8 10 10 10, w :400:,hidemode 3", "[][fill,grow][]", "[][][]8:push"));
		this.add(iconLabel, "cell 0 0, spany 3,grow,top, gapright 13");
		this.add(htmlPane, "cell 1 0, spanx 2");
		this.add(progressSlider, "cell 1 1, grow, gaptop 4");
		this.add(resetButton, "cell 2 1, gapleft 3, gaptop 1");
		this.add(defaultLabel, "cell 1 2, gapright 20");
		this.add(hoverLabel, "cell 1 2, gapright 20");
		pack();
		setLocationRelativeTo(null);
		setResizable(false);
	}
	
	public final void setHovered(boolean hovered) {
		defaultLabel.setVisible(!hovered);
		hoverLabel.setVisible(hovered);
	}

	public final void setProgress(ProgressEvent pe0) {
		// The percentage is computed in floating point and then truncated, so 30 of 120 gives 25.0
		// and then 25.
		double prog = 100.d * pe0.processed / pe0.total;
		int prgI = (int)prog;
		progressSlider.setValue(prgI);
	}
	
	public final void setHeadline(String headline0, String detailText) {
		headline = headline0;
		// The detail text is not shown here; ResetSearchAction moves it into the hover label after
		// a reset.
		this.detailText = detailText;
		if (hoverLabel != null) hoverLabel.setText(headline0);
	}
	
	public final void setHtml(String html0) {
		// Editing is switched on while the text is replaced and then switched off, which keeps the
		// message read-only and lets its links fire.
		htmlPane.setEditable(true);
		// Wraps the caller's HTML in a div styled as 11pt sans-serif.
		String html = String.format("<style>div{font-family:sans-serif;font-size:11pt;}</style><div>%s</div>", html0);
		htmlPane.setText(html);
		htmlPane.setEditable(false);
	}

	public final void setStatus(String status0) {
		defaultLabel.setText(status0);
	}

	public void cancel() {
	}

	public void ok() {
		dispose();
	}
}
