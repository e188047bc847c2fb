/*
 * Singleton modal picker: a JDialog hosting this panel, which on load lays out an OS-specific side
 * image and a card area holding DemoCardPanel. The card's buttons write result as 1 or 2 and
 * dispose the dialog; closing the window leaves result at 0. When the card's loader worker reports
 * task_done, TaskDoneListener shows the card and resizes the dialog to the height of the card's
 * background.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

public class  DemoDialog extends LoadingPanel {
	
	private  static DemoDialog instance;
	LoadingPanel demoCard;
	 String language;
	JDialog dialog;
	JPanel cardPanel;
	CardLayout cardLayout;
	int result = 0;
	private UiDefaultsRegistry resources;
	private JPanel headerPanel;
	StartupController parent;

	static
	{
		Logger.getLogger(DemoDialog.class.getName());
	}

	private DemoDialog(StartupController c)
	{
		parent = c;
		resources = UiDefaultsRegistry.getInstance();
		
	
		// Any language other than German falls back to en, so the resource names built later only
		// end in de or en.
		language = SystemPreferences.getInstance().getLocale().getLanguage();
		if(!language.equals("de")){
			language = "en";
		}
		
		// Without a controller, the dialog is created with no owner window.
		if (c != null)
		{
			dialog = new JDialog(StartupController.getMainWindow());
		
		}
		else
		{
			dialog = new JDialog();
		}

		dialog.setTitle( resources.getString("general/dialogs/jdialog[@id='demo']/title",true));
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setBounds(50, 50, 670, 310);
		// setSize overrides the height given to setBounds, so the dialog is 670 x 440 until the
		// card finishes loading.
		dialog.setSize(670, 440);
		dialog.setResizable(true);
		dialog.setModal(true);

		dialog.setLocationRelativeTo(MainFrame.getInstance());
		startLoading();
		
		dialog.getContentPane().add(this);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dialog.dispose();
			}
		});

	}

	/**
	 * The controller matters only on the first call; later calls ignore it and return the existing
	 * dialog.
	 */
	public static synchronized DemoDialog getInstance(StartupController controller)
	{

		if (instance == null)
		{
			instance = new DemoDialog(controller);
		}

		return instance;
	}

		
	@Override
	protected void loadContent()
	{
		double size[][] =
		{
		{ 163, -1.0 },     // Columns
		{ -1.0 } };        // Rows
		setLayout(new TableLayout(size));
		String imgPath = "/res/pics/main/activation_windows.png";
		// The Windows image is the default and is also used when the system is none of the three
		// that are checked.
		if(!OperatingSystem.isWindows()){
			if(OperatingSystem.isLinux()){
				imgPath = "/res/pics/main/activation_linux.png";
			}else if (OperatingSystem.isMac()){
				imgPath = "/res/pics/main/activation_mac.png";
			}
		}
		System.out.println("getClass().getResource(imgPath) = " + getClass().getResource(imgPath));
		final Image img = Toolkit.getDefaultToolkit().createImage(  getClass().getResource(imgPath) );
		JPanel hp = new BackgroundImagePanel(this,img);

		double data[][] =
		{
		{ -1.0 },                     // Columns
		{ 80, 30, 30 ,30, 30,30,30,30,30} };            // Rows
		hp.setLayout(new TableLayout(data));

		headerPanel = hp;
		add(headerPanel, "0,0");

		JPanel cardPanel = new JPanel();

		cardLayout = new CardLayout();

		cardLayout.setHgap(10);
		cardLayout.setVgap(10);

		cardPanel.setLayout(cardLayout);

		this.cardPanel = cardPanel;

		add(this.cardPanel, "1,0");

		// The card is created only once, so a second load reuses it instead of adding another.
		if (demoCard == null)
		{
			demoCard = new DemoCardPanel(this);
			SwingWorker sw = demoCard.startLoading();
			// This listener resizes the dialog once the worker reports task_done.
			sw.addPropertyChangeListener(new TaskDoneListener(this));
			this.cardPanel.add("card1", demoCard);
			this.cardLayout.addLayoutComponent(demoCard, "card1");

		}
		this.cardLayout.show(cardPanel, "card1");

	}
}
