/*
 * Builds the file archive settings page: a sub-navigation with three or four section buttons, each
 * creating its card on the first click and then showing that card. The backup button is added only
 * when the native player reports a private cloud client or server feature. applyChanges asks every
 * card created so far to save its state and reports whether any save returned true; cards never
 * opened stay null and are skipped. setupUI depends on createSubnavi having already assigned
 * generalButton, because it clicks that button to open the first section.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import model.playernative.gotcha.GFeature;

public final class FileArchiveSetupPanel extends SettingsPanel {

    private StyledComponent generalButton;
    private StyledComponent pathsButton;

    private FileArchiveGeneralCard generalPanel;
    private FileArchivePathsCard pathsPanel;
    private FileArchiveBackupCard backupPanel;
    private FileArchivePrivateCloudCard privateCloudPanel;
    private StyledComponent privateCloudButton;
    private StyledComponent backupButton;

    private DefaultTextLookup textLookup;

    public FileArchiveSetupPanel() {
        Logger.getLogger(getClass().getName());
        this.textLookup = DefaultTextLookup.getInstance();
        SystemPreferences.getInstance();
    }

    @Override
	public boolean applyChanges() {
        // Every created card gets to save, even after an earlier one returned true; the flag only
        // records whether any of them did.
        boolean something = false;
        
        // Null here means the section was never opened, so there is nothing to save.
        if (generalPanel != null) {
            if (generalPanel.getController().saveState()) {
                something = true;                
            }
        }
        if (pathsPanel != null) {
        	if (pathsPanel.getController().saveState()) {
        		something = true;                
        	}
        }
        if (backupPanel != null) {
        	if (backupPanel.getController().saveState()) {
        		something = true;                
        	}
        }        
        if (privateCloudPanel != null) {
        	if (privateCloudPanel.getController().saveState())  {
        		something = true;                
        	}
        }        
        return something;
    }

    @Override
	public void cancelChanges() {
    }

    @Override
	public void readState() {
    }

    @Override
	protected SubNavigation createSubnavi() {

        generalButton = new StyledComponent(
                "filearchive_general",
                textLookup.translate("setup/filearchive/section[@id='general']/jlabel[@id='headline']/text", true)
                );
        // The card is created once and reused on later clicks, so its edits survive switching
        // between sections until applyChanges.
        generalButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                if (generalPanel == null) {
                    generalPanel = new FileArchiveGeneralCard();                    
                }
                setCardPanel(generalPanel.getCardModel());
            }
        });
        pathsButton = new StyledComponent(
                "filearchive_paths",
                textLookup.translate("setup/filearchive/section[@id='paths']/jlabel[@id='headline']/text", true)
                );
        pathsButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                if (pathsPanel == null) {
                    pathsPanel = new FileArchivePathsCard();                    
                }
                setCardPanel(pathsPanel.getCardModel());
            }
        });
        backupButton = new StyledComponent(
                "filearchive_backup",
                textLookup.translate("setup/filearchive/section[@id='backup']/jlabel[@id='headline']/text", true)
        );
        backupButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (backupPanel == null) {
                	backupPanel = new FileArchiveBackupCard();
                }
                setCardPanel(backupPanel.getCardModel());
            }
        });
        privateCloudButton = new StyledComponent(
                "filearchive_paths",
                textLookup.translate("setup/filearchive/section[@id='private_cloud']/jlabel[@id='headline']/text", true)
                );
        // With neither private cloud feature available, the button shows the network headline
        // instead of the private cloud headline; the button is still added below.
        if (!NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) &&
        	!NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
        	privateCloudButton.setText(textLookup.translate("setup/filearchive/section[@id='private_cloud']/jlabel[@id='network_headline']/text", true));
        }
        privateCloudButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                if (privateCloudPanel == null) {
                    privateCloudPanel = new FileArchivePrivateCloudCard();                    
                }
                setCardPanel(privateCloudPanel.getCardModel());
            }
        });

        // Items are added in display order: general, paths, backup only with a private cloud
        // feature, then private cloud.
        SubNavigation subnavi = super.createSubnavi();
        	subnavi.addItem(generalButton);
        	subnavi.addItem(pathsButton);
        	if (NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT.swigValue()) ||
                	NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue())) {
        		subnavi.addItem(backupButton);        		
        	}
            subnavi.addItem(privateCloudButton);
        	NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue());

        return subnavi;
    }

    @Override
	public void showIt() {
    }

    @Override
	protected void setupUI() {
        super.setupUI();
        // The simulated click runs the general listener, which creates the general card and shows
        // it as the first section.
        generalButton.doClick();
    }
}
