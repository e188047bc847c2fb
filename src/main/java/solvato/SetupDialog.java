/*
 * A single settings window built on its own AppIconFrame. Nine LinkButtons are each registered
 * with a SettingsPanel under the button's name. Tab-bar clicks are forwarded to actionPerformed
 * with the button as source, and showPage swaps the chosen panel into the lower row, building its
 * GUI on first use. Apply, OK, Cancel, Escape and closing the window all loop over the panels
 * whose GUI exists. Apply and OK then flush SystemPreferences and show a RestartDialog when any
 * panel reports it. The panels map, currentPanel and suppressEvents are shared across these paths.
 */
package solvato;

import com.explodingpixels.macwidgets.PreferencesTabBar;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.MattePainter;

import sun.java2d.SunGraphicsEnvironment;

/**
 * SetupDialog
 * basic dialog for setup panels.
 */
public final class SetupDialog extends JXPanel implements ActionListener {
	
	/**
	 * Holds the singleton built by getInstance.
	 */
	static public SetupDialog instance;

	// navigation
	private MultiFireButton okButton;
	
	// panel with the apply, ok and cancel buttons
    private JComponent buttonPanel;

	// the tabs
	private LinkButton userInterfaceItem;
	private LinkButton fileArchiveItem;
	private LinkButton audioItem;
	private LinkButton mixingItem;
	private LinkButton keymapItem;
	private LinkButton controlItem;
	private LinkButton lightItem;
	private LinkButton videoItem;
	private LinkButton extrasItem;
	
	// pro only message
	static public String proOnlyMessage = Messages.getDefault().getMessage("setup/audio/message[@id='pro_only']", true);

	// panels and buttons for them
	private LinkedHashMap<String, SettingsPanel> panels = new LinkedHashMap<String, SettingsPanel>();
	/**
	 * Keyed like panels, by button name, so showPage can map an id to both the button and its
	 * page.
	 */
	private LinkedHashMap<String, LinkButton> items = new LinkedHashMap<String, LinkButton>();
	
	private Messages settings;
	private PreferencesTabBar tabBar;
	
	/**
	 * The page whose layer is in row 1 of the layout; null until showPage first runs.
	 */
	private SettingsPanel currentPanel;
	
	// owner frame
	public AppIconFrame frame;

	// restart hint dialog
	private RestartDialog helpDialog;
	
	// groups the navigation items
    private ButtonGroup buttonGroup;

	private PreferencesTabBar navigationTabBar;

	/**
	 * Set while showPage switches tabs itself, so that actionPerformed ignores any action that
	 * switch produces.
	 */
	private boolean suppressEvents;

    /**
     * Creates the setup dialog
     */
    private SetupDialog() throws HeadlessException {
        super();
        
        Logger.getLogger(getClass().getName());
        
        suppressEvents = false;
        
		// query settings
		this.settings = Messages.getInstance();
		
		// init GUI
        frame = new AppIconFrame(settings.getMessage("setup/frame/title", true));
        // Closing is left to the windowClosing listener below, so pending changes are cancelled
        // before dispose.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.add(this);
        
        // escape cancels the dialog
        InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
        // Bound in the WHEN_FOCUSED map, so Escape only works while this panel itself holds focus.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getActionMap().put("cancel", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same cancel path as the Cancel button and windowClosing: only panels whose GUI
				// was built have changes to drop.
				for (SettingsPanel panel : panels.values()) {
					if (panel.isGuiCreated()) {
						panel.cancelChanges();					
					}
				}
				frame.dispose();
			}});
        
        // create buttongroup
        buttonGroup = new ButtonGroup();
        
        // add items
        userInterfaceItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='userinterface']/text", true), "userinterface");
        userInterfaceItem.addActionListener(this);
        userInterfaceItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_gui.png")));
        audioItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='audio']/text", true), "audio");
        audioItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_audio.png")));
        audioItem.addActionListener(this);
        mixingItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='mixing']/text", true), "mixing");
        mixingItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_mixing.png")));
        mixingItem.addActionListener(this);
        fileArchiveItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='filearchive']/text", true), "filearchive");
        fileArchiveItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_skinning.png")));
        fileArchiveItem.addActionListener(this);
        keymapItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='keymap']/text", true), "keymapping");
        keymapItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_keyboard.png")));
        keymapItem.addActionListener(this);
        controlItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='control']/text", true), "control");
        controlItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_midi.png")));
        controlItem.addActionListener(this);
        lightItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='lightcontroller']/text", true), "light");
        lightItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_light.png")));
        lightItem.addActionListener(this);
        // Unlike the other items, this one uses fixed text rather than a message lookup and gets
        // no icon.
        videoItem = new LinkButton("Video", "video");
        videoItem.addActionListener(this);
        extrasItem = new LinkButton(settings.getMessage("setup/navigation/button[@id='extras']/text", true), "extras");
        extrasItem.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/item_extras.png")));
        extrasItem.addActionListener(this);
        
        // setup panels
        registerItem(userInterfaceItem, new SetupPanel(SetupDialog.this));
        registerItem(audioItem, new AudioSetupPanel(SetupDialog.this));
        registerItem(mixingItem, new MixingSettingsPage());
        registerItem(fileArchiveItem, new FileArchiveSetupPanel());
        registerItem(keymapItem, new KeyMappingSetupPanel());
        registerItem(controlItem, new MidiSetupPage());
        registerItem(lightItem, new LightControllerSetupPanel(this));
        // The video page is the shared VideoSettingsPanel instance, not a new one.
        registerItem(videoItem, VideoSettingsPanel.getInstance());
        registerItem(extrasItem, new ExtrasSetupPage(SetupDialog.this));
        
		// navigation panel
		JXPanel navigation = new JXPanel();
		// The push constraints center the button row horizontally.
		navigation.setLayout(new FlexMigLayout("ins 5", "push[]push", "[]"));
        if (!OperatingSystem.isMac()) {
    		MattePainter matte = new MattePainter(new Color(0xA7A7A7));
    		navigation.setOpaque(true);
        	navigation.setBackgroundPainter(matte);
        }

    	// buttons
		ShortcutMenuItem applyButton;
		applyButton = settings.createButton("general/jbutton[@id='apply']");
		applyButton.setOpaque(false);
		applyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				// Becomes true if any built panel's applyChanges returns true, and then the
				// restart hint is shown; the window stays open after Apply.
				boolean newStartupDir = false;				
				// apply changes of panels
				for (SettingsPanel panel : panels.values()) {
					if (panel.isGuiCreated()) {
						if (panel.applyChanges()) {
							newStartupDir = true;
						}
					}
				}
				
				// save settings of the settings sections changed...
				SystemPreferences.getInstance().flush();

				if (newStartupDir) {
					// shown help frame
					showHelp();
				}

			}
			
		});
        
        okButton = settings.createButton("general/jbutton[@id='ok']");
		okButton.setOpaque(false);
        okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				boolean newStartupDir = false;				
				// apply changes of panels
				for (SettingsPanel panel : panels.values()) {
					if (panel.isGuiCreated()) {
						if (panel.applyChanges()) {
							newStartupDir = true;
						}
					}
				}

				// save settings of the settings sections changed...
				SystemPreferences.getInstance().flush();

				// The setup window closes before the restart hint appears.
				frame.dispose();
				
				if (newStartupDir) {
					// shown help frame
					showHelp();
				}
			}
			
		});
		ShortcutMenuItem cancelButton;
        cancelButton = settings.createButton("general/jbutton[@id='cancel']");
		cancelButton.setOpaque(false);
        cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				for (SettingsPanel panel : panels.values()) {
					if (panel.isGuiCreated()) {
						panel.cancelChanges();					
					}
				}
				frame.dispose();
			}
			
		});
    	// All three share cell 0 0; the apply/ok/cancel tags let the layout arrange them as dialog
    	// buttons.
    	navigation.add(applyButton, "cell 0 0,tag apply");
    	navigation.add(okButton, "cell 0 0,tag ok");
    	navigation.add(cancelButton, "cell 0 0,tag cancel");
		buttonPanel = navigation;

	  	// menu and tabBar
	  	navigationTabBar = new PreferencesTabBar();
	  	// Lets the window be dragged by the tab bar.
	  	navigationTabBar.installWindowDraggerOnWindow(frame);
		// Tabs are added in a different order than registration (audio first). Each listener sets
		// the event source to the matching LinkButton, so the cast in actionPerformed holds and
		// getName gives the page id. Tab titles are the button texts, which showPage later passes
		// to showTab.
		navigationTabBar.addTab(audioItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_audio.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(audioItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(userInterfaceItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_gui.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(userInterfaceItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(fileArchiveItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_filearchive.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(fileArchiveItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(mixingItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_mixing.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(mixingItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(keymapItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_keyboard.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(keymapItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(controlItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_midi.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(controlItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(videoItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_skinning.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(videoItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(lightItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_light.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(lightItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		navigationTabBar.addTab(extrasItem.getText(), new ImageIcon(getClass().getResource("/res/pics/setup/item_extras.png")), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				e.setSource(extrasItem);
				SetupDialog.this.actionPerformed(e);
			}
		});
		tabBar = navigationTabBar;
        
        if (OperatingSystem.isMac()) {
			// mac os root pane
			SwingInvoker.enableBrushedMetal(frame.getRootPane());
        }

    	// layout
    	setLayout(new FlexMigLayout(" insets 0,flowy, gap 0", "[fill,grow]", "[]0![fill,grow]"));

    	// add content
        add(tabBar.getComponent(), "cell 0 0, wmin 10");
        add(buttonPanel, "dock south");
     
        // create window
        frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        // Window close takes the same cancel path as Escape and the Cancel button.
        frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
	            // We're closing -- clean up
				for (SettingsPanel panel : panels.values()) {
					if (panel.isGuiCreated()) {
						panel.cancelChanges();
					}
				}
	            frame.dispose();

			}
        	
        });
        // Centered on screen here; show later re-centers relative to the main frame when one
        // exists.
        frame.setSize(790, 660);
    	frame.setLocationRelativeTo(null);
    }
    
    /**
     * gets the SetupDialog object
     * 
     * @return the single instance
     */
    synchronized static public SetupDialog getInstance() {
    	// Synchronized so two callers can't each build a window.
    	if (instance == null) {
    		instance = new SetupDialog();
    	}
    	
    	return instance;
    }
    
    /**
     * links the button
     * @param button
     * @param panel
     */
    private void registerItem(LinkButton button, SettingsPanel panel) {
    	// A second button with the same name would replace the first in both maps.
    	panels.put(button.getName(), panel);
    	items.put(button.getName(), button);
    	buttonGroup.add(button);
    }
    
    /**
     * loads the settings state
     */
    public void loadState() {
    	// read settings state for all visible panels
		for (SettingsPanel panel : panels.values()) {
            if (panel.isGuiCreated()) {
               panel.readState();
            }
        }   
    }
    
	/**
	 * The RestartDialog is created on first use and reused afterwards.
	 */
	public void showHelp() {
		// create dialog
		if (helpDialog == null) {
			helpDialog = new RestartDialog();
		}
		helpDialog.setVisible(true);
	}

	/**
     * called when a navigation item is selected
     * @param e
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
    	// called if any of the menu items are called
    	LinkButton item = (LinkButton)e.getSource();
		// Drops the action while showPage is switching tabs, so showPage is not re-entered.
		if (!suppressEvents) {
			showPage(item.getName(), null);
		}
    }

	/**
	 * An id with no registered button, such as a stale stored id, returns without any change.
	 * Otherwise the id is stored as the last main page, the page's layer replaces the previous one
	 * in row 1, and the frame is packed before the page is shown. A page without a GUI is built
	 * through initGUI, and the runnable reads its state, packs, shows it and only then selects the
	 * sub item. A page already built selects the sub item first.
	 */
	private void showPage(String id, final String subNaviItemId) {
        LinkButton item = items.get(id);
        if (item == null) {
            return;
        }

        suppressEvents = true;
        tabBar.showTab(item.getText());
        suppressEvents = false;

        final SettingsPanel page = panels.get(id);
        if (page == null) {
            return;
        }

        // set it
        SystemPreferences.getInstance().setSetupMainNaviItemID(id);
        
        // replace setup panel
        if (page != null) {
        	// Reopening the current page skips the swap but still packs, shows it and selects the
        	// sub item.
        	if (page != currentPanel) {

        		if (currentPanel != null) {
                    remove(currentPanel.getLayer());
                }
        		currentPanel = page;
        		add(currentPanel.getLayer(), "cell 0 1,grow, hmin 10");
                revalidate();
                repaint();
        	}
        	
        } else {

            return;
        }
        
        // readState is deferred to the runnable, so an unbuilt page never reads state before its
        // GUI exists.
        if (!page.isGuiCreated()) {
            Runnable runnable;
            
            runnable = new Runnable() {

                public void run() {
                    page.readState();
                    frame.pack();
                    page.showIt();

                    // update layout
                    currentPanel.setCardPanel(null);
                    
                    if (subNaviItemId != null) {
                        page.showSubNaviItem(subNaviItemId);
                    }
                }
            };
            page.initGUI(runnable);
        } else {           
            if (subNaviItemId != null) {
                page.showSubNaviItem(subNaviItemId);
            }

            // make it visible
            frame.pack();
            page.showIt();
            
            // update layout
            currentPanel.setCardPanel(null);
        }
        
    }
	
	/**
	 * Needs currentPanel, which is set only after showPage has shown a page.
	 */
	public void refreshLayout() {
		frame.pack();
		currentPanel.setCardPanel(null);
	}
    
	/**
	 * The frame becomes visible before a page is chosen. A null id reopens the page last stored by
	 * showPage.
	 */
	public void show(String id, String subNaviItemId) {
		if (MainFrame.instance != null) {
    		frame.setLocationRelativeTo(SwingInvoker.getMainFrame());
    	} else {
    		frame.setLocationRelativeTo(null);
    	}
		
		// make the frame visible
		frame.setVisible(true);

		if (id == null) {
			id = SystemPreferences.getInstance().getSetupMainNaviItemID();
		}

		showPage(id, subNaviItemId);
		
	}
	
	/**
	 * Shows the dialog
	 */
	public void showNear(Container container) {
		// prepare dialog
		show("video", null);

		// check if in region
		GraphicsConfiguration gc = VideoRenderer.getTargetGraphicsConfiguration(false);
		if (gc != null) {
	        // Usable bounds of the screen that VideoRenderer targets; if that returns null, no
	        // repositioning happens.
	        Rectangle bounds = SunGraphicsEnvironment.getUsableBounds(gc.getDevice());
	        
	    	// recheck bounds of this window
	    	if (!bounds.contains(frame.getBounds().getCenterX(), frame.getBounds().getCenterY())) {
	    		// Centers the frame on that screen when its center lies outside. For example,
	    		// bounds x=1920, width=1920 and a 790-wide frame give x = 1920 + 565 = 2485.
	    		frame.setLocation(bounds.x + (bounds.width - frame.getWidth())/2, bounds.y + (bounds.height - frame.getHeight())/2);
	    	}
	    	
			if (container != null) {
				if (container.isShowing()) {
					Point loc = container.getLocationOnScreen();
				 	if (frame.getBounds().intersects(loc.x, loc.y, container.getWidth(), container.getHeight())) {
				 		// The frame moves below the container if it fits, measured against
				 		// bounds.height. For example, container y=100, height 50, frame 660 and
				 		// height 1080 give 810 ≤ 1080, so y becomes 150. Otherwise it moves above
				 		// when loc.y ≥ 660, and otherwise it stays; x never changes.
				 		if (loc.y + container.getHeight() + frame.getHeight() <= bounds.height) {
				 			frame.setLocation(frame.getX(), loc.y + container.getHeight());
				 		} else if (loc.y >= frame.getHeight()) {
				 			frame.setLocation(frame.getX(), loc.y - frame.getHeight());
				 		}
				 	}
				}				
			}
		}
	}

}
