/*
 * Builds a settings card for editing keyboard shortcuts and adds it to the settings
 * sub-navigation. setupUI creates the card once, with a key mapping table and buttons to learn a
 * key, clear a shortcut, reset, import and export, each editing the table's model or going through
 * KeyBindingManager. In learn mode one shared KeyAdapter is attached to the panel, the toggle and
 * the table, and the next non-modifier key release is written into the selected cell. applyChanges
 * ends learn mode, installs the table's mappings as the active input map, then refreshes the file
 * archive preview keystroke and the shortcut overlay.
 */
package solvato;

import com.solvato.main.controls.KeyMappingDAO;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The key mapping setup panel.
 */
public final class KeyMappingSetupPanel extends SettingsPanel {
	/**
	 * Created only on the first setupUI call; its null check makes later calls reuse the same card
	 * and listeners.
	 */
	private CardPanel keyMappingPanel;
	private StyledComponent keymappingNavButton;
	
    /**
     * Null until setupUI runs; applyChanges checks for null, but getModel and the button listeners
     * assume it exists.
     */
    KeyMappingTable keyTable;
    /**
     * One instance shared by three components, so the toggle's deselect branch removes exactly
     * what its select branch added.
     */
    KeyAdapter keyListener;
    /**
     * cancelChanges uses this without a null check, so setupUI must have run before it.
     */
    SkinnableToggleButton learnToggle;

    private UiDefaultsRegistry settings;
	private ShortcutMenuItem noShortcutButton;
    
    /**
     * Only looks up the registry here; all components are built later in setupUI.
     */
    public KeyMappingSetupPanel() {
        super();
        Logger.getLogger(this.getClass().getName());
        
        settings = UiDefaultsRegistry.getInstance();
    }
    
    @Override
    protected SubNavigation createSubnavi() {
    	keymappingNavButton = new StyledComponent("keymapping", settings.getText("setup/keymap/l_keymapping",true));
    	// The listener reads keyMappingPanel when clicked, not when registered, so it still works
    	// although the card is created later in setupUI.
    	keymappingNavButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	        	setCardPanel(keyMappingPanel);
			}
		});
    	SubNavigation ret = super.createSubnavi();
    	ret.addItem(keymappingNavButton);
    	return ret;
    }

    @Override
    protected void setupUI() {
    	// Captured so the anonymous listeners below can reach this panel's fields, since this
    	// inside them means the listener.
    	final KeyMappingSetupPanel y = this;
    	
    	super.setupUI();
    	
    	if( keyMappingPanel == null ) {
    		// keymapping card panel
    		keyMappingPanel = new CardPanel(this);

    		// create keymapping table and listeners
	        keyTable = new KeyMappingTable();
	        keyListener = new KeyAdapter() {
	            @Override
	            public void keyReleased( KeyEvent e ) {
	                // Modifier keys alone are ignored, so for Ctrl+S the shortcut is recorded when
	                // S is released, not when Ctrl is.
	                if( e.getKeyCode() != KeyEvent.VK_CONTROL &&
	                		e.getKeyCode() != KeyEvent.VK_SHIFT &&
	                		e.getKeyCode() != KeyEvent.VK_ALT &&
	                		e.getKeyCode() != KeyEvent.VK_ALT_GRAPH) {
	                	// The write uses model indexes because the table is sortable and a view
	                	// row can differ from its model row; the view row is kept to reselect the
	                	// same line afterwards.
	                	int rowModel = y.keyTable.getSelectedModelRow();
	                	int colModel = y.keyTable.getSelectedModelColumn();
	                    int row = y.keyTable.getSelectedRow();
	                    y.keyTable.model.setValueAt( e, rowModel, colModel );
	                    y.keyTable.setRowSelectionInterval(row,row);
	                    // Deselecting ends learning after one key, and the item listener then
	                    // detaches the key listener.
	                    y.learnToggle.setSelected( false );
	                }
	            }
	        };
	        learnToggle = new SkinnableToggleButton();
	        settings.bind(learnToggle, "setup/keymap/jbutton[@id='learn']");
	        learnToggle.addItemListener( new ItemListener() {
	            @Override
	            public void itemStateChanged( ItemEvent e ) {
	                // Added to all three components so the key is caught whichever of them has
	                // focus.
	                if( e.getStateChange() == ItemEvent.SELECTED ) {
	                    y.addKeyListener( y.keyListener );
	                    y.learnToggle.addKeyListener( y.keyListener );
	                    y.keyTable.addKeyListener( y.keyListener );
	                }
	                else {
	                    y.removeKeyListener( y.keyListener );
	                    y.learnToggle.removeKeyListener( y.keyListener );
	                    y.keyTable.removeKeyListener( y.keyListener );
	                }
	            }
	        });
	        learnToggle.setFont(UIManager.getFont("Button.font"));
	        
	        // create remaining buttons
	        noShortcutButton = new ShortcutMenuItem("No Shortcut");
	        settings.bind(noShortcutButton, "setup/keymap/jbutton[@id='no_shortcut']");
	        noShortcutButton.addActionListener( new ActionListener() {
	            @Override
	            public void actionPerformed( ActionEvent e ) {
                	int rowModel = y.keyTable.getSelectedModelRow();
                	int colModel = y.keyTable.getSelectedModelColumn();
                    int row = y.keyTable.getSelectedRow();
	            	
	                // Writing null into the selected cell clears that shortcut.
	                y.keyTable.model.setValueAt( null, rowModel, colModel );
	                y.keyTable.setRowSelectionInterval(row,row);
	            }
	        });
	
	        ShortcutMenuItem resetButton = new ShortcutMenuItem();
	        settings.bind(resetButton, "setup/keymap/jbutton[@id='reset']");
	        resetButton.addActionListener( new ActionListener() {
	            @Override
	            public void actionPerformed( ActionEvent e ) {
	                // Passes null to applyInputMap and then reloads the table model, so the table
	                // shows whatever mappings the manager holds afterwards.
	                KeyBindingManager.getInstance().applyInputMap(null);
	                y.getModel().reload();
	            }
	        });
	
	        ShortcutMenuItem importButton = new ShortcutMenuItem();
	        settings.bind(importButton, "setup/keymap/jbutton[@id='import']");
	        importButton.addActionListener( new ActionListener() {
	            @Override
	            public void actionPerformed( ActionEvent e ) {
	                FileDialogState dialogState = FileDialogState.getInstance();
	                FileChooser fileChooser = new FileChooser(SwingHelper.getFocusedFrame(), dialogState.lastDirectory, false, false);
	                                
	                fileChooser.setDialogTitle(dialogState.resources.getText("setup/keymap/fc_import/jlabel[@id='fc_title']/text", true));
	                fileChooser.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.UKM.filter});
	                fileChooser.setSelectionMode(0);
	                
	                fileChooser.setApproveButtonText(dialogState.resources.getText("setup/keymap/fc_import/jbutton[@id='import']/text", true));
	                fileChooser.setApproveButtonToolTipText(dialogState.resources.getText("setup/keymap/fc_import/jbutton[@id='import']/tt", true));
	                
	                // The returned array is only checked for null; the file actually used is the
	                // chooser's selectedFile, so a null selection loads nothing.
	                File[] selection = fileChooser.openFiles();
	                File selectedFile = null;
	                if(selection != null) {
	                	selectedFile = fileChooser.selectedFile; 
	                }
	                
	                if (selectedFile != null && selectedFile.exists()) {
	                    KeyBindingManager.getInstance().loadAndApply(selectedFile);
	                    
	                    // Reloads the model, signals a full data change and repaints so the table
	                    // shows the loaded mappings; the file is then remembered as the last user
	                    // key mapping.
	                    y.keyTable.model.reload();
	                    y.keyTable.model.fireTableDataChanged();
	                    y.keyTable.repaint();
	                    
	                    SystemPreferences.getInstance().setLastUserKeyMapping( selectedFile );
	                }
	            }
	        });
	
	        // create export button
	        ShortcutMenuItem exportButton = new ShortcutMenuItem();
	        settings.bind(exportButton, "setup/keymap/jbutton[@id='export']");
	        exportButton.addActionListener( new ActionListener() {
	            @Override
	            public void actionPerformed( ActionEvent e ) {
	                
	                // A null result means no file was chosen and nothing is written.
	                File selectedFile = KeyMappingExportChooser.getInstance().chooseExportFile();
	                
	                if( selectedFile != null ) {
	                	KeyMappingTableModel model = y.getModel();
	                    // Saves the model's current mappings, including edits not yet applied with
	                    // applyChanges.
	                    KeyBindingManager.getInstance().saveKeyMapping( model.mappings, selectedFile);
	                    SystemPreferences.getInstance().setLastUserKeyMapping( selectedFile );
	                }
	            }
	        });
	              
	        
	        // Three columns with the third pushed right; the first row grows and holds the table
	        // across all columns, row two holds the learn toggle and import, row three reset,
	        // clear and export.
	        keyMappingPanel.setLayout(new FlexMigLayout("insets 0 0 0 0",
	        		"[fill][fill]push[fill]",
	        		"[fill,grow][][]"));
	        keyMappingPanel.add(new ScrollPane( keyTable ), "cell 0 0, span 3 0,grow");
	        keyMappingPanel.add(learnToggle, "cell 0 1, span 2 0");
	        keyMappingPanel.add(resetButton, "cell 0 2");
	        keyMappingPanel.add(noShortcutButton, "cell 1 2");
	        keyMappingPanel.add(importButton, "cell 2 1");
	        keyMappingPanel.add(exportButton, "cell 2 2");
	        // enable the panel depending on feature availability
	        keyMappingPanel.setEnabled(NativePlayer.isFeatureAvailable(4));
    	}
    	// Shows the key mapping card on every setupUI call through the listener set in
    	// createSubnavi, which must have run first or this button is null.
    	keymappingNavButton.doClick();
    }

    @Override
    public boolean applyChanges() {
        // cancel learn mode
        if( learnToggle != null ) {
            // Deselecting first detaches the learn listener, so no key press is recorded after the
            // changes are applied.
            learnToggle.setSelected(false);
        }
        // apply the edited mappings to the input maps
        if( keyTable != null ) {
	        KeyBindingManager manager = KeyBindingManager.getInstance();
	        KeyMappingDAO mappings = keyTable.model.mappings;
	        // The table's own mapping object is handed to the manager and converted into the input
	        // map that is applied.
	        manager.keyMapping = mappings;
	        manager.applyInputMap( manager.createInputMap(mappings) );
        }
        
        // refresh preview player key stroke in file archive
        FileArchiveTable faTable = 
        	FileArchivePanel.getInstance()
        	.getFileArchiveTable();
        // Stores the keystroke bound to the previewTrack action in the archive table's ancestor
        // input map, so it follows the newly applied mappings.
        SystemPreferences.getInstance()
        	.fa_setPreviewPlayerKeyStroke(
        		FileArchiveTable.findKeyStroke(
        				faTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT),
        				"previewTrack"));
        
        // refreshShortcuts is called with true before and false after the overlay refresh, which
        // runs only when the glass pane is a ShortcutOverlay.
        SystemPreferences.refreshShortcuts(true);
        MainFrame mw = MainFrame.getInstance();
        JPanel pane = mw.glassLayer.getGlassPane();
        
        ShortcutOverlay scutOl = null;
        // refresh shortcut overlay
        if(pane instanceof ShortcutOverlay) {
        	scutOl = (ShortcutOverlay) pane;
        	scutOl.refresh();
        }
        SystemPreferences.refreshShortcuts(false);
        // Returns false on every path.
        return false;
    }

    @Override
    public void cancelChanges() {
        // Only leaves learn mode; edits already made in the table model are not undone here.
        learnToggle.setSelected( false );
    }

    @Override
    public void showIt() {
        
    }

    @Override
    public void readState() {
        
    }

    // table model of the key mapping table
    KeyMappingTableModel getModel() {
        // Requires setupUI to have created keyTable.
        return (KeyMappingTableModel) keyTable.getModel();
    }
}
