/*
 * Settings page for choosing the light controller type: a combo box picks the type and
 * selectController swaps that type's editor into the row below. buildPanel creates the widgets
 * once and puts them in a container; without native feature 4 they sit behind a pro-only notice.
 * readState loads the saved controller into the combo and the editor, and cancelChanges only
 * rereads that state. applyChanges stores the combo selection and initializes the editor, but only
 * when feature 4 is available.
 */
package solvato;

import com.solvato.options.LightControllerRenderer;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public final class LightControllerSetupPanel extends SettingsPanel {

    private ThemedComboBox controllerCombo;
    private BasePanel currentEditor;
    private StyledComponent lightControllerButton;
	private CardPanel controlsPanel;
	private SetupDialog parent;
    private DefaultTextLookup textLookup;
    private CardPanel container;

    public LightControllerSetupPanel(SetupDialog parent) {
        Logger.getLogger(getClass().getName());
        this.parent = parent;
        this.textLookup = DefaultTextLookup.getInstance();
	}
    

    @Override
	public void cancelChanges() {
        readState();
    }

    
    @Override
    public void showIt() {

    }
    
    @Override
    protected void setupUI() {
        super.setupUI();
        buildPanel();
        // buildPanel has already run here, so the listener's own buildPanel call returns early and
        // container is ready to show.
        lightControllerButton.doClick();
    }
    
    @Override
	protected SubNavigation createSubnavi() {

        lightControllerButton = new StyledComponent("lightcontroller", "LightController");
        textLookup.bind(lightControllerButton, "setup/lightcontroller/jlabel[@id='headline_lightcontroller']");

        lightControllerButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                buildPanel();
                setCardPanel(container);
            }
        });

        SubNavigation subnavi = super.createSubnavi();
        	subnavi.addItem(lightControllerButton);

        return subnavi;
      }
    
    
    private void buildPanel() {
        // do it only if not already done...
        if (controlsPanel != null) {
            return;
        }
        controlsPanel = new CardPanel(this);
        JXPanel controllerForm = new JXPanel(new FlexMigLayout("insets 0,fill", "[grow]", "[]"));
        controllerForm.setOpaque(false);

        controllerForm.setBorder( BorderUtils.createTitledBorder(textLookup.translate("setup/lightcontroller/jlabel[@id='headline_lightcontroller']/text",true),controllerForm) );
               

        // On Mac the Aqua combo UI is set again after every updateUI, such as a look-and-feel
        // change.
        this.controllerCombo = new ThemedComboBox(LightControllerType.getAll()) {
            @Override
            public void updateUI() {
                super.updateUI();
                if (OperatingSystem.isMac()) {
                    setUI(new AquaComboBoxUI());
                }
            }
        };
        // Any selection change, including setSelectedItem in readState, swaps in a new editor at
        // once.
        controllerCombo.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                selectController((LightControllerType) controllerCombo.getSelectedItem());
            }
        });
        
        controllerCombo.setRenderer(new LightControllerRenderer());
        controllerForm.add(controllerCombo, "grow");

        // Two rows: the combo form in cell 0 0 and the current editor, added later, in cell 0 1.
        controlsPanel.setLayout(new FlexMigLayout("insets 0, flowy", "[fill,grow]", "[][]"));
        controlsPanel.add(controllerForm, "cell 0 0, grow");

        container = new CardPanel(this);
        container.setLayout(new FlexMigLayout("ins 0,fill","[grow,fill]","[grow,fill]"));
    	if (!NativePlayer.isFeatureAvailable(4)) {
    		ProOnlyNotice layer = new ProOnlyNotice(controlsPanel);
    		container.add(layer.layer,"grow");    		
    	} else {
    		container.add(controlsPanel,"grow");        		
    	}
    }

    /**
     * Removes the previous editor first so only one editor sits in cell 0 1; a null controller
     * removes it but leaves it in currentEditor, while a null editor clears currentEditor.
     */
    private void selectController(LightControllerType controller) {
        if (currentEditor != null) {
            controlsPanel.remove(currentEditor);
        }

        if (controller != null) {
            currentEditor = controller.createEditor();
            if (currentEditor != null) {
                controlsPanel.add(currentEditor, "cell 0 1,grow");
                currentEditor.setEnabled(!NativePlayer.isFeatureAvailable(4));
                currentEditor.refresh();
            }
        }
        controlsPanel.revalidate();
        // Sets the dialog frame's height to fit the editor that was swapped in.
        parent.frame.packHeight();
    }

    /**
     * Needs buildPanel to have run, since controllerCombo and controlsPanel are created there; the
     * combo is enabled only when feature 4 is available.
     */
    @Override
    public void readState() {
    	if(!NativePlayer.isFeatureAvailable(4))
    		controllerCombo.setEnabled(false);
    	else
    		controllerCombo.setEnabled(true);
    	lightControllerButton.setSelected(true);
        controllerCombo.setSelectedItem(SystemPreferences.getInstance().getLightController());
        selectController(SystemPreferences.getInstance().getLightController());
    }

    @Override
	public boolean applyChanges() {
    	if(NativePlayer.isFeatureAvailable(4)) {
	        SystemPreferences.getInstance().setLightController((LightControllerType) controllerCombo.getSelectedItem());
	        if (currentEditor != null) {
	            currentEditor.initialize();
	        }
    	}
        // Returns false whether or not anything was stored.
        return false;
    }
}
