/*
 * Startup splash panel, created lazily as a singleton, shown in its own undecorated frame sized to
 * a scaled background image and placed over the native splash or centred on screen. It observes
 * loading: IndexedString updates move the progress bar and post message text to the event thread,
 * and Integer 0 triggers refreshInfo(true). The panel has two states, 0 during startup and 1 after
 * switchToReadyLayout. Only in state 1 can the user close it with a click or with Escape. Enter,
 * or a click on the lower link strip, opens a fixed website.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public final class StartPanel extends JXPanel implements Observer {

	/**
	 * The fixed bar size in pixels; update also uses it to restore a bar that layout has shrunk.
	 */
	private static final Dimension progressBarSize = new Dimension(278,2);
	private static final Color backgroundColor = new Color(0xD0A358);
	private static final Color unhighlightetColor = new Color(0x7C7C7C);

	private static StartPanel instance;

    private AppIconFrame frame;
	
	JLabel versionLabel;
	private JLabel audioEngineLabel;
	JLabel editionLabel;
	JLabel userNameLabel; 
	private JLabel statusLabel; 
	private JProgressBar progressBar;
	JLabel messageLabel;
	private JLabel linkLabel;
	private JLabel badgeLabel;
	private ImagePainter backgroundPainter;
	private Rectangle splashBounds;

	/**
	 * Read by the click and Escape handlers, which close the frame only when this is 1.
	 */
	private int state = 0; // 0=startup, 1=ready

	private StartPanel(){
		// getSplashScreen returns null when no native splash is showing; when there is one, its
		// bounds are reused so this frame covers it.
		SplashScreen splash = SplashScreen.getSplashScreen();

        if (splash != null){
			splashBounds = splash.getBounds();
        }
        
		frame = new AppIconFrame(AppInfoImpl.getInstance().getAppName());
		frame.setUndecorated(true);
        frame.setResizable(false);        
        frame.add(this);
		setBackground(backgroundColor);
		setSize(500, 400);

		backgroundPainter = new ImagePainter();
		backgroundPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
		backgroundPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
		setBackgroundPainter(backgroundPainter);
		
		// This must run after backgroundPainter is set, because layoutWindow loads the image into
		// it and sizes the panel from it.
		layoutWindow();
        frame.setVisible(true);


		// Click to close window
		MouseAdapter listener = new MouseAdapter(){
			// Clicks in state 0 are ignored, so the splash stays up until switchToReadyLayout.
			public void mouseClicked(MouseEvent me){
				if(state == 1) hideWindow();
			}
		};
		addMouseListener(listener);

		// Open Website when ENTER is pressed ...
		getRootPane().getActionMap().put("OPEN", new AbstractAction(){
			public void actionPerformed(ActionEvent ae) {
				openWebsite();
			}
		});
		// Escape closes the frame only in the ready state, the same check the click handler makes.
		getRootPane().getActionMap().put("CLOSE", new AbstractAction(){
			public void actionPerformed(ActionEvent ae) {
				if (state == 1) hideWindow();
			}
		});

		// Register new keyboard combinations (ENTER opens URL)
		getRootPane().getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
			KeyEvent.VK_ENTER, 0, false), "OPEN");
		// WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever child has focus.
		getRootPane().getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
			KeyEvent.VK_ESCAPE, 0, false), "CLOSE");
		
		// Info labels
		versionLabel = new JLabel(" ");
		versionLabel.setOpaque(false);
		versionLabel.setHorizontalAlignment(JLabel.LEFT);
		versionLabel.setFont(ThemeManager.getInstance().boldFont11);
		versionLabel.setForeground(unhighlightetColor);

		audioEngineLabel = new JLabel(" ");
		audioEngineLabel.setOpaque(false);
		audioEngineLabel.setHorizontalAlignment(JLabel.CENTER);
		audioEngineLabel.setFont(ThemeManager.getInstance().boldFont11);
		audioEngineLabel.setForeground(unhighlightetColor);

		editionLabel = new JLabel(" ");
		editionLabel.setOpaque(false);
		editionLabel.setHorizontalAlignment(JLabel.LEFT);
		editionLabel.setFont(ThemeManager.getInstance().boldFont11);
		editionLabel.setForeground(unhighlightetColor);

		userNameLabel = new JLabel(" ");
		userNameLabel.setOpaque(false);
		userNameLabel.setHorizontalAlignment(JLabel.LEFT);
		userNameLabel.setFont(ThemeManager.getInstance().boldFont11);
		userNameLabel.setForeground(unhighlightetColor);

		statusLabel = new JLabel(" ");
		statusLabel.setOpaque(false);
		statusLabel.setHorizontalAlignment(JLabel.LEFT);
		statusLabel.setFont(ThemeManager.getInstance().boldFont11);
		statusLabel.setForeground(unhighlightetColor);

		// Range 0 to 100, and update passes IndexedString.index in directly, so an index of 50
		// fills half the bar.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
		progressBar.setVisible(true);
		progressBar.setOpaque(true);
		progressBar.setBackground(new Color(0xEBEBEB));

		ImageProgressBarUI progressBarUI = new ImageProgressBarUI();
		progressBarUI.inactiveUrl = getClass().getResource("/res/pics/stuff/start_progressbar_inactive_.png");
		progressBarUI.activeUrl = getClass().getResource("/res/pics/stuff/start_progressbar_active_.png");
		progressBar.setUI(progressBarUI);

		messageLabel = new JLabel("");
		messageLabel.setOpaque(false);
		messageLabel.setHorizontalAlignment(JLabel.LEFT);
		messageLabel.setFont(ThemeManager.getInstance().boldFont11);
		messageLabel.setForeground(new Color(0xF2C200));

		linkLabel = new JLabel();
		linkLabel.setOpaque(false);
		linkLabel.setBackground(Color.red);
		linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		linkLabel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent me){
				openWebsite();
			}
		});

		badgeLabel = new JLabel(" ");
		badgeLabel.setBackground(new Color(0xEBBF14));
		badgeLabel.setOpaque(false);
		badgeLabel.setVisible(true);
		
		// Make all components able to drag window frame ...
		new ComponentDragger(messageLabel).install();
		new ComponentDragger(userNameLabel).install();
		new ComponentDragger(versionLabel).install();
		new ComponentDragger(editionLabel).install();
		new ComponentDragger(statusLabel).install();
		new ComponentDragger(progressBar).install();
		new ComponentDragger(linkLabel).install();

		setLayout(new FlexMigLayout("hidemode 2", "[]", "[]"));
		add(userNameLabel,"x 265, y 173, w 228");
		add(statusLabel,"x 265, y 186, w 228");
		add(editionLabel,"x 265, y 232, w 228");

		add(progressBar,"x 265, y 210, w "+progressBarSize.width+"!, h "+progressBarSize.height+"!");
		// The 2-pixel bar at y 210 and the message at y 211 share a band; switchToReadyLayout
		// hides the message and moves edition and version into that area.
		add(messageLabel,"x 265, y 211, w 310!, h 21");

		add(versionLabel,"x 265, y 244, w 228");
		// The link label spans the full 500-pixel width from y 294 down, so a click anywhere in
		// that strip opens the website.
		add(linkLabel,"x 0, y 294, w 500, h 130");

		doLayout();
	}

	/**
	 * Synchronized so that concurrent first calls build only one panel; the first call also shows
	 * the frame, because the constructor does.
	 */
	public static synchronized StartPanel getInstance(){
		if (instance == null){
			instance = new StartPanel();
		}
		return instance;
	}

	/**
	 * Any failure while opening the browser is printed and answered with an information dialog
	 * naming the site.
	 */
	public static void openWebsite(){
		try {
			DesktopUtils.openUrl(new URL("http://www.vendor.example/index.php?uma=1"));
		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(SwingHelper.getFocusedFrame(),
			"Could not open web browser. Go to www.vendor.example please.", SystemPreferences.getInstance().getAppNameAndVersion(), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reloads and rescales the background and repositions the frame before bringing it forward.
	 */
	public final void showWindow(){
        if (frame != null){
			layoutWindow();
            frame.setVisible(true);
            frame.toFront();
        }
	}

	/**
	 * Disposes the frame rather than just hiding it; showWindow can display it again.
	 */
	public final void hideWindow(){
        if (frame != null){
            frame.dispose();
        }
	}

	/**
	 * Loads the scaled background, sizes the panel to it, then places the frame. Example: a
	 * 500x400 image on a 1920x1080 screen with no native splash gives bounds (710, 340, 500, 400).
	 */
	private void layoutWindow(){
		BufferedImage image = ImageUtils.loadScaledImage("/res/pics/main/splash_start.png", true);
		backgroundPainter.setImage(image);

		setPreferredSize(
			new Dimension(backgroundPainter.getImage().getWidth(),
			backgroundPainter.getImage().getHeight())
		);

		// The centred bounds are cached in splashBounds, so later calls keep the first position
		// even if the image size changes.
		if (splashBounds == null){
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			if (toolkit != null){
				Dimension size = toolkit.getScreenSize();
				if (size != null && size.width>0 && size.height>0){
					splashBounds = new Rectangle(getPreferredSize());
					splashBounds.x = (size.width - splashBounds.width)/2;
					splashBounds.y = (size.height - splashBounds.height)/2;
				}
			}
		}

		if (splashBounds != null){
			frame.setBounds(splashBounds);
		} else {
			// Used when no screen size is available: AWT centres the frame instead.
			frame.setSize(getPreferredSize());
			frame.setLocationRelativeTo(null);
		}
	}

	public static void noOp(){}

	/**
	 * Sets state 1, hides the message line and re-adds the edition and version labels higher up
	 * with fixed heights.
	 */
	public final void switchToReadyLayout(boolean showLink){
		state = 1;
		
		messageLabel.setVisible(false);
		// The constraints change through remove and re-add, because add is where constraints are
		// given.
		remove(editionLabel);
		remove(versionLabel);

		add(editionLabel,"x 265, y 208, w 228, h 30");
		add(versionLabel,"x 265, y 222, w 227, h 30");
		
		revalidate();
		doLayout();
		
		frame.setVisible(true);
	}

    /**
     * @param demo TRUE for demo, FALSE for full version
     */
	public final void refreshInfo(final Boolean demo){

        // Every label update is posted to the event thread, so callers such as update may call
        // this from any thread.
        SwingInvoker.runOnEdt( new Runnable(){
			public void run(){
				versionLabel.setText(("Version "+AppInfoImpl.getInstance().getFullVersion()).toUpperCase());
				audioEngineLabel.setText("AudioEngine: ".concat(PlayerModel.getInstance().getModelVersion()));
				editionLabel.setText(NativePlayer.getProductName().toUpperCase());

				badgeLabel.setOpaque(true);
				badgeLabel.setVisible(true);

				// A null demo leaves the status blank. Otherwise a purchase ID that matches the
				// current product blanks it, demo true shows DEMO VERSION, and false shows the
				// registered purchase-ID property.
				if (demo != null){
					long pid = SystemPreferences.getInstance().getPurchaseID();

					if (AppLauncherCheck.isCurrentProduct(pid)){
						setStatusText("");
					} else {
						if (demo.booleanValue()){
							setStatusText("DEMO VERSION");

						} else {
							// The property key is stored encrypted and is decrypted before the
							// lookup.
							setStatusText(NativePlayer.getProperty2(CryptoLibrary.getInstance().decrypt(RegistrationField.PURCHASE_ID.lookupKey)));
						}
					}
				} else {
					setStatusText("");
				}

				// This runs for every value of demo, so the user name is refreshed even when the
				// status is blank.
				userNameLabel.setText(NativePlayer.getProperty2(CryptoLibrary.getInstance().decrypt(RegistrationField.REGNAME.lookupKey)).toUpperCase());
				StartPanel.noOp();
			}
		});
	}
	
	public final void setStatusText(String text){
		// text must be non-null, since toUpperCase is called on it.
		statusLabel.setText(text.toUpperCase());
	}

	@Override
	public final void update(Graphics g){
		paint(g);
	}

	/**
	 * Example: IndexedString(40, "Loading") sets the bar to 40, restores its size, shows it and
	 * posts the text. Index 0 only sets the value. Integer 0 calls refreshInfo(true), and other
	 * arguments are ignored.
	 */
	@Override
	public final void update(Observable o, Object arg){
		if (arg instanceof IndexedString){
			IndexedString in = (IndexedString)arg;
			progressBar.setValue(in.index);

			if (in.index > 0){
				// Restores the 278x2 size if layout left the bar smaller in either direction.
				if (progressBar.getWidth() < progressBarSize.width || progressBar.getHeight() < progressBarSize.height){
					progressBar.setSize(progressBarSize);
				}
				progressBar.setVisible(true);
			}
			SwingInvoker.runOnEdt(new StatusTextUpdater(this, in.text));
		} else if (arg instanceof Integer && (Integer)arg == 0){
			refreshInfo(true);
		}
	}
}
