/*
 * Builds the visualization settings card from four bordered groups: general switches with the
 * lock-mode picker, the visual selector, the blurb selector, and the frame-rate and video-buffer
 * sliders. Each control writes its changes straight into the SystemPreferences singleton, and the
 * visual and blurb choices are also applied at once through VisualManager and BlurbController.
 * Listeners are registered first and the stored values are loaded last, so loading a value fires
 * the same listener a user change would, writing it back and possibly triggering previews. The
 * buffer slider's range comes from the native Gotcha system and the free heap at construction
 * time.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.visualization.Visual;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.Gotcha;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * Video settings of SolvaTo. Features the visualisation window, blurb
 * options and generic video properties
 * 
 */
public final class VisualizationSettingsPanel extends CardPanel {
	private final SystemPreferences preferences;
	
	private ThemedComboBox blurbCombo;
	private ThemedComboBox visualCombo;
	private JSlider fpsSlider;
	private JSlider bufferSlider;
	
	private JPanel visualPanel;
	private JPanel blurbPanel;
	
	private ThemedCheckBox visualEnabledBox;
	private ThemedCheckBox blurbEnabledBox;
	private ThemedCheckBox alwaysNoCoverBox;
	private ThemedComboBox lockModeCombo;
    
	public VisualizationSettingsPanel() {
		super();
		Logger.getLogger(getClass().getName());
		this.preferences = SystemPreferences.getInstance();

		final VisualizationSettingsPanel self = this;
		
		this.setOpaque(false);
		// Each plain check box starts from its stored flag and writes its selection back on every
		// item change.
		final ThemedCheckBox contextSharingBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("contextsharing"), preferences.isContextSharing());
		contextSharingBox.setFocusable (true);
		contextSharingBox.setOpaque(false);
		contextSharingBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setContextSharing(contextSharingBox.isSelected());
			}
		});
		
		final ThemedCheckBox blendingBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("blending"), preferences.isBlendingEnabled());
		blendingBox.setOpaque(false);
		blendingBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setBlendingEnabled(blendingBox
						.isSelected());
			}
		});
		final ThemedCheckBox tilingBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("tiling"), preferences.isVideoTilingEnabled());
		tilingBox.setOpaque(false);
		tilingBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setVideoTilingEnabled(tilingBox
						.isSelected());
			}
		});
		
		final ThemedCheckBox beatEffectBox = new ThemedCheckBox(
			VideoSettingsPanel.localize("beateffect"), preferences.isBeatEffectEnabled());
		beatEffectBox.setOpaque(false);
		beatEffectBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setBeatEffectEnabled(beatEffectBox
					.isSelected());
			}
		});
				
		// The visual and blurb boxes take their text from Messages, and they get their selected
		// state only at the end of the constructor.
		visualEnabledBox = new ThemedCheckBox();
        Messages.getInstance().localize(visualEnabledBox,                
        		"video/visualisation/jcheckbox[@id='enable_visualisation']");
        visualEnabledBox.setOpaque(false);
        visualEnabledBox.addItemListener(new ItemListener(){
            public final void itemStateChanged(final ItemEvent event){
                preferences.setVisualizationEnabled(visualEnabledBox.isSelected());
            }
        });
		visualCombo = new ThemedComboBox();			
		visualCombo.setFocusable (true);
		visualCombo.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				// A selection change also fires a DESELECTED event for the old item, and only
				// SELECTED is handled here. Non-Visual items are skipped. While visualization is
				// unchecked, nothing is stored or applied, so picking a visual with the box off
				// leaves the stored visual unchanged.
				if (itemevent.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					if (self.visualCombo.getSelectedItem() instanceof Visual) {
						if (visualEnabledBox.isSelected()) {
							Visual v = (Visual) visualCombo.getSelectedItem();
		                    preferences.setVisual(v);
	
		                    VisualManager.getInstance().setVisual(v, true);
						}
				   }
				}
			}
		});

		MultiFireButton refreshVisualButton = new MultiFireButton("Refresh");
        Messages.getInstance().localizeAction(refreshVisualButton,
                    "general/jbutton[@id='refresh']");

		refreshVisualButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				// The selection is restored by position, not by item, so if the reloaded list's
				// order changes, a different visual ends up selected; an old index of -1 clears
				// the selection.
				int selected = visualCombo.getSelectedIndex();
				visualCombo.setModel(new ListComboBoxModel(
						VisualRepository.getInstance().loadAllVisuals()));
				visualCombo.setSelectedIndex(selected);
			}
		});

		visualPanel = new JPanel();
        visualPanel.setOpaque(false);
		visualPanel.setBorder(BorderUtils.createTitledBorder(
				VideoSettingsPanel.localize("visualisation/message[@id='title']"), visualPanel));
		visualPanel.setLayout(new FlexMigLayout("ins 0",
				"[fill,grow][]", "[][]"));
	
		visualPanel.add(visualEnabledBox, "spanx 2");
		visualPanel.add(visualCombo, "grow,newline, wmin 10, gapleft 4");
		visualPanel.add(refreshVisualButton);

		blurbEnabledBox = new ThemedCheckBox();
        Messages.getInstance().localize(blurbEnabledBox,                
        		"video/blurb/jcheckbox[@id='enable_blurb']");
        blurbEnabledBox.setFocusable (true);
        blurbEnabledBox.setOpaque(false);
        blurbEnabledBox.addItemListener(new ItemListener(){
            public final void itemStateChanged(final ItemEvent event){
                preferences.setBlurbEnabled(blurbEnabledBox.isSelected());
				// Enabling saves whichever blurb the combo shows, which may be null if the list is
				// empty. It then previews that blurb with the current track of the player returned
				// by pickPlayer(false), or with demo strings when none is returned. Disabling only
				// stores the flag.
				if (blurbEnabledBox.isSelected()) {
                    Blurb b = (Blurb) blurbCombo.getSelectedItem();
                    preferences.setBlurb(b);
                    BlurbController.getInstance().notifyListeners();
					SoundPlayer player = DualPlayerController.getInstance().pickPlayer (false);
					if (player != null) {
						BlurbController.getInstance().show(player.currentFile.getArtist(),player.currentFile.getTitle());
					} else {
						BlurbController.getInstance().show("Demo Artist","Demo Title");
					}
				}
            }
        });
        
		alwaysNoCoverBox  = new ThemedCheckBox();
        Messages.getInstance().localize(alwaysNoCoverBox,                
        		"video/blurb/jcheckbox[@id='alwaysnocover']");
        alwaysNoCoverBox.setFocusable (true);
        alwaysNoCoverBox.setOpaque(false);
        alwaysNoCoverBox.addItemListener(new ItemListener(){
            public final void itemStateChanged(final ItemEvent event){
            	preferences.setAlwaysNoCover(alwaysNoCoverBox.isSelected());
            }
        });
        
		blurbCombo = new ThemedComboBox();
		blurbCombo.setFocusable (true);
		blurbCombo.setSelectedItem(preferences.getBlurb());
		blurbCombo.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				// Follows the same preview path as the enable box, but runs whenever a Blurb is
				// selected, whether or not blurbs are enabled.
				if (itemevent.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
					if (self.blurbCombo.getSelectedItem() instanceof Blurb) {
                        Blurb b = (Blurb) blurbCombo.getSelectedItem();
                        preferences.setBlurb(b);
                        BlurbController.getInstance().notifyListeners();
                        SoundPlayer player = DualPlayerController.getInstance().pickPlayer (false);
                        if (player != null) {
                            BlurbController.getInstance().show(player.currentFile.getArtist(),player.currentFile.getTitle());
                        } else {
                            BlurbController.getInstance().show("Demo Artist","Demo Title");
                        }
				   }
				}
			}
		});

		MultiFireButton refreshBlurbButton = new MultiFireButton("Refresh");
        Messages.getInstance().localizeAction(refreshBlurbButton,
                    "general/jbutton[@id='refresh']");

        refreshBlurbButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionevent) {
				int selected = blurbCombo.getSelectedIndex();
				// Reloads all blurbs and reselects by the old index, as the visual refresh does.
				blurbCombo.setModel(new ListComboBoxModel(BlurbLoader.getInstance().getAllBlurbs()));
				blurbCombo.setSelectedIndex(selected);
			}
		});
        
		blurbPanel = new JPanel();
        blurbPanel.setOpaque(false);
		blurbPanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("blurb/message[@id='title']"), blurbPanel));
		blurbPanel.setLayout(new FlexMigLayout("ins 0, gap 4",
				"[fill,grow][]", "[][]"));
		
        blurbPanel.add (blurbEnabledBox, "spanx 2");
        blurbPanel.add (alwaysNoCoverBox, "newline,spanx 2");
        blurbPanel.add(blurbCombo, "grow,newline, wmin 10, gapleft 4");
        blurbPanel.add(refreshBlurbButton);
		
        // The box is the inverse of the lock flag: checked means the crossfader is unlocked, and
        // auto-mix is enabled only while it is unlocked.
        final ThemedCheckBox crossfaderBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("crossfader"), !preferences.isCrossfaderLocked());
        crossfaderBox.setOpaque(false);
		final ThemedCheckBox autoMixBox = new ThemedCheckBox(
				VideoSettingsPanel.localize("automix"), preferences.isAutoMixing());
		autoMixBox.setEnabled(!preferences.isCrossfaderLocked());
		autoMixBox.setOpaque(false);
		crossfaderBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setCrossfaderLocked(!crossfaderBox.isSelected());
				preferences.setAutoMixing(preferences.isAutoMixing());
				autoMixBox.setEnabled(!preferences.isCrossfaderLocked());
			}
		});
		autoMixBox.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent itemevent) {
				preferences.setAutoMixing(autoMixBox.isSelected());
			}
		});

		// LockMode.toString supplies the localized entries shown in the combo.
		lockModeCombo = new ThemedComboBox(LockMode.getAll());
		lockModeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Runs for both the deselect and the select event of a single change. Each run
				// reads the current item, so the same mode is stored twice.
				LockMode lm = (LockMode) lockModeCombo.getSelectedItem();
				preferences.setLockMode(lm);				
			}
		});
		TextLabel lockLabel = new TextLabel(VideoSettingsPanel.localize("lock/title"));
		lockLabel.setLabelFor(lockModeCombo);
		
		final JPanel generalPanel = new JPanel(new FlexMigLayout(
				"flowx, ins 0, gap 4", "[][fill, grow]", "[]"));
		generalPanel.setBorder(BorderUtils.createTitledBorder(VideoSettingsPanel.localize("general"), generalPanel));
		generalPanel.setOpaque(false);
		generalPanel.add(crossfaderBox,"spanx 2");
		generalPanel.add(autoMixBox,"spanx 2,newline");
		generalPanel.add(blendingBox,"spanx 2,newline");
		generalPanel.add(contextSharingBox,"spanx 2,newline");
        generalPanel.add(tilingBox,"spanx 2,newline");
        generalPanel.add(beatEffectBox,"spanx 2,newline");
        generalPanel.add(lockLabel, "newline, gapleft 4, gapright 4");
        generalPanel.add(lockModeCombo, "growx 0");
		
		// Sets the frame rate from 10 to 60, snapping to whole steps, with labels every 5.
		fpsSlider = new JSlider(10, 60);
		fpsSlider.setFocusable (true);
		fpsSlider.setOpaque(false);
		fpsSlider.setMajorTickSpacing(5);
		fpsSlider.setMinorTickSpacing(1);
		fpsSlider.setSnapToTicks(true);
		fpsSlider.setPaintTicks(true);
		fpsSlider.setPaintLabels(true);
		fpsSlider.addChangeListener(new ChangeListener() {
			public final void stateChanged(final ChangeEvent changeevent) {
					// Every value is stored at once, including the one set while loading.
					preferences.setMaximumFPS(fpsSlider.getValue());
			}
		});
		
		final JPanel fpsPanel = new JPanel(new FlexMigLayout("fillx, flowy, insets 0",
				"[fill, grow]", "[]"));
		fpsPanel.setBorder(BorderUtils.createTitledBorder(
				VideoSettingsPanel.localize("fps"), generalPanel));
		fpsPanel.setOpaque(false);
		fpsPanel.add(fpsSlider);

        Runtime runtime = Runtime.getRuntime();

        // The range falls back to 64 and 128 if the native buffer query throws.
        int min = 64;
		int max = 128;
		
		try {
			min = (int) Gotcha.GetGotchaSystemInstance().getMinimalVideoImageBufferSize();
			// The upper bound is the free heap in whole MiB (by integer division) plus the current
			// buffer size. For example, with 300 MiB free and a current buffer size of 128, the
			// slider ends at 428. freeMemory reflects the heap only at this moment.
			max = (int) (runtime.freeMemory() / 1024 / 1024 + Gotcha.GetGotchaSystemInstance().getVideoImageBufferSize());
		} catch (GException e) {
			e.printStackTrace();
		}
		

		bufferSlider = new JSlider(min, max);
		bufferSlider.setFocusable (true);
		bufferSlider.setOpaque(false);
		// This uses integer division: a range of 64 to 128 gives major ticks every 6, and a range
		// under 10 gives 0.
		bufferSlider.setMajorTickSpacing((max-min)/10);
		bufferSlider.setMinorTickSpacing(1);
		bufferSlider.setSnapToTicks (true);
		bufferSlider.setPaintTicks (true);
		bufferSlider.setPaintLabels(true);
		bufferSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				JSlider source = (JSlider)e.getSource();
				// Acts only when the drag ends. needMessage is taken before the value is stored,
				// so the help dialog opens only for a real change, and it is started on a separate
				// thread.
				if (!source.getValueIsAdjusting()) {
					boolean needMessage = preferences.getMaximumVideoBuffer() != bufferSlider.getValue();
					preferences.setMaximumVideoBuffer(bufferSlider.getValue());
					if (needMessage) {
						Thread t2 = new Thread (new Runnable() {
							public void run() {
								SetupDialog.getInstance().showHelp();
							}
						});
						t2.start();
						
					}
				}
			}
			
		});
		final JPanel memPanel = new JPanel(new FlexMigLayout("fillx, flowy, insets 0",
				"[fill, grow]", "[]"));
		memPanel.setBorder(BorderUtils.createTitledBorder(
				VideoSettingsPanel.localize("memory"), generalPanel));
		memPanel.setOpaque(false);
		memPanel.add(bufferSlider);
		// Four rows: the general group spans both columns, then the visual and blurb groups sit
		// side by side, then the frame-rate and memory sliders.
		this.setLayout(new FlexMigLayout(
				"insets 0 0 0 0, flowx",
				"[fill,grow][fill, grow]",
				"[top][fill,grow][][]"));
        this.add(generalPanel,"newline,spanx 2");
        this.add(visualPanel,"newline,grow");
        this.add(blurbPanel,"grow");
        this.add(fpsPanel,"newline");
        this.add(memPanel);

		// Loading runs after all listeners exist, so each setter below fires as a user change
		// would and writes the value back.
		lockModeCombo.setSelectedItem(preferences.getLockMode());
        // This is set before the visual list loads, so the selection that follows applies the
        // visual only when visualization is on.
        visualEnabledBox.setSelected(preferences.isVisualizationEnabled());
		visualCombo.setModel(new ListComboBoxModel(VisualRepository.getInstance().loadAllVisuals()));
		visualCombo.setSelectedItem(preferences.getVisual());

		// The combo is filled before the enable box is set, so a stored enabled flag finds the
		// stored blurb already selected when its listener previews it.
		blurbCombo.setModel(new ListComboBoxModel(BlurbLoader.getInstance().getAllBlurbs()));
		blurbCombo.setSelectedItem(preferences.getBlurb());
        blurbEnabledBox.setSelected(preferences.isBlurbEnabled());
        alwaysNoCoverBox.setSelected(preferences.isIsAlwaysNoCover());
		fpsSlider.setValue(preferences.getMaximumFPS());
		// If the stored buffer lies outside the slider range, the value is clamped. The listener
		// then sees a difference, stores the clamped value and opens the help dialog; an in-range
		// value stores nothing new.
		bufferSlider.setValue(preferences.getMaximumVideoBuffer());

	}

}
