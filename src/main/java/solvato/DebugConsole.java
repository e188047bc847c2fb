/*
 * Builds the single debugging console window, which sends typed text as a command to the native
 * player and shows the player's answer. Extra buttons send fixed reverse-play commands or resize
 * the main frame. Its bounds come from a child element of DockManager's root element named after
 * the window. The first time, it creates that element and saves the window. Either way, the window
 * is then added to DockManager's opened components.
 */
package solvato;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * This is the debug console. It sends commands to the native player
 * and shows the player's answers.
 *
 */
public final class DebugConsole extends AppIconFrame {

	private static DebugConsole instance;

	/**
	 * <p>Returns the singleton instance.</p>
	 *
	 * @return the singleton
	 */
	public static synchronized DebugConsole getInstance() {
		// The window is created on the first call; synchronization keeps concurrent callers from
		// building two windows.
		if(instance==null) { instance = new DebugConsole(); }
		return instance;
	}

	private AntialiasedTextArea inputArea = null;
	private AntialiasedTextArea outputArea = null;

	/**
	 * Constructor
	 *
	 * @throws HeadlessException
	 */
	private DebugConsole() throws HeadlessException {
		super();

		setTitle("UM Debugging Console");

		// This name is the key of the saved-bounds element read below, so renaming it drops the
		// stored position.
		setName("debugdialog");
		final DebugConsole console = this;
		console.getContentPane().setLayout(new BorderLayout());

		MultiFireButton learnModeB = new MultiFireButton("1024x600");
		learnModeB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// This resizes the main frame, not this console.
				MainFrame.getInstance().setSize(1024,600);
			}
		});

		inputArea = new AntialiasedTextArea(10, 40);
		outputArea = new AntialiasedTextArea(10, 40);
		outputArea.setBackground(ThemeManager.lightGray);
		outputArea.setEditable(false);
		inputArea.setEditable(true);
		inputArea.setEnabled(true);
		inputArea.requestFocus();

		ShortcutMenuItem evalButton = new ShortcutMenuItem("Debug");
		evalButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The whole input text goes out as one command, and the output area is replaced by
				// the answer.
				outputArea.setText( NativePlayer.command(inputArea.getText()) );
				inputArea.requestFocus();
			}
		});

		ShortcutMenuItem seekBackButton = new ShortcutMenuItem("Reverse");
		seekBackButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				outputArea.setText( NativePlayer.command("SetReverse(1,true)") );
				inputArea.requestFocus();
			}
		});

		ShortcutMenuItem seekForwardButton = new ShortcutMenuItem("Forward");
		seekForwardButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				outputArea.setText( NativePlayer.command("SetReverse(1,false)") );
				inputArea.requestFocus();
			}
		});

		JPanel buttonPanel = new JPanel(new FlexMigLayout("", "push[]push", ""));
		buttonPanel.add(learnModeB);
		buttonPanel.add(evalButton);

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(new JScrollPane(inputArea));
		splitPane.setBottomComponent(new JScrollPane(outputArea));

		console.getContentPane().add(splitPane, BorderLayout.CENTER);
		console.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// The two reverse buttons sit on the east and west edges rather than in the button panel.
		console.getContentPane().add(seekBackButton, BorderLayout.EAST);
		console.getContentPane().add(seekForwardButton, BorderLayout.WEST);

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Packing gives the size used on the first opening; after that, setBounds overrides it.
		pack();

		// save position and size into config file
		DockManager wss = DockManager.getInstance();

		// set saved window bounds
		Element child = wss.rootElement;
		// On the first opening no element exists, so it is created and filled from the current
		// window; later openings take the else branch.
		if(null == child.getChild(this.getName())){
			child.addContent(new Element(this.getName()));
			wss.saveWindow(this);
		}else{
			child = child.getChild(this.getName());
			// If a conversion fails, values read before it are kept and the rest stay 0, and the
			// finally block still applies them.
			int x = 0, y = 0, w=0, h=0;
			try{
				x = child.getAttribute("x").getIntValue();
				y = child.getAttribute("y").getIntValue();
				w = child.getAttribute("width").getIntValue();
				h = child.getAttribute("height").getIntValue();
			}catch(DataConversionException e){
				wss.log.log(Level.WARNING, "", e);
			} finally{
				this.setBounds(x,y,w,h);
			}
		}
		wss.openedComponents.add(this);
	}
}
