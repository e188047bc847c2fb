/*
 * Edits one sample-player slot in a small dialog. Choosing a slot in sampleCombo makes it the
 * current slot and copies its file, name, flags, volume and speed into the controls. The volume
 * and speed sliders write to that slot and notify the widget panel at once. The name, the sample
 * path and the check boxes reach the slot only in applySettings, which OK runs. Cancel, Escape and
 * closing the window only dispose the dialog, so slider changes already made stay in the slot. The
 * load button hands file selection to SampleFileSearchTask, which returns its result through
 * applySampleFile.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SamplePlayerDialog extends JPanel {

	private SkinnableCheckBox fadeOutCheckBox;

	private SkinnableCheckBox directPlayCheckBox;
    /**
     * Editable slot name, copied into the slot by applySettings.
     */
    SearchTextField slotNameField;
    /**
     * Read-only display of the pending sample's file name, with its full path as tooltip, or the
     * no-sample text.
     */
    SearchTextField sampleNameLabel;
    ThemedComboBox sampleCombo;
    /**
     * Widget panel that loads samples and applies slot settings. Volume changes reach it only when
     * it is non-null, but applySettings calls it without a null check, so OK needs it set.
     */
    SamplePlayerWidgetPanel slotListener;
    /**
     * Pending sample path for the current slot, where null means no sample. It can differ from the
     * slot's own file until applySettings copies it across.
     */
    String samplePath;
    /**
     * Window hosting this panel; OK, Cancel, Escape and window closing each dispose it.
     */
    JDialog dialog;
    /**
     * Slot being edited, set by the combo listener. The slider listeners and applySettings
     * dereference it, so a slot must be selected before they run.
     */
    SampleSlot slot;
    private SkinnedTickSlider volumeSlider;
    private SkinnedTickSlider speedSlider;
    private Messages textLookup;
    /**
     * Localized text shown in the name label and the name field when there is no usable sample.
     */
    private String noSampleText;
    
    /**
     * Loaded once for the class by the static block; the slider listeners strip trailing colons
     * from these before appending the value.
     */
    private static String volumeLabelText;
    private static String speedLabelText;
    
    private SkinnableCheckBox playOverCheckBox;
    
    private SkinnableCheckBox loopCheckBox;


	private SkinnableCheckBox rePlayCheckBox;

	static {
		Messages messages = Messages.getInstance();
		volumeLabelText = messages.getText("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text",true);
		speedLabelText = messages.getText("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text",true);
	}
    
    /**
     * Builds every control, wires its listeners, lays them out in one column and adds this panel
     * to the dialog. The dialog is not shown here and no slot is chosen yet.
     */
    public SamplePlayerDialog(JFrame parent, SamplePlayerWidgetPanel sampleplayerwidget) {
        Logger logger = Logger.getLogger(getClass().getName());
        boolean isMacOsx = OperatingSystem.isMac();
        
        // These hooks mirror the OK and Cancel buttons below: ok applies the edits and then
        // disposes, while cancel only disposes.
        dialog = new BaseDialog(parent) {

			@Override
        	public final void ok() {
        		applySettings();
            	dialog.dispose();
        	}
        	
            @Override
			public final void cancel() {
				dialog.dispose();
			}
		};
        dialog.getRootPane().putClientProperty("Window.style", "small");
        // Closing the window only disposes it, like cancel; applySettings is not run.
        dialog.addWindowListener(new WindowAdapter() {
        	@Override
            public final void windowClosing(WindowEvent windowevent) {
        		dialog.dispose();
            }
        });

        dialog.setLocationRelativeTo(null);
        dialog.setSize(270, 200);
        slotListener = sampleplayerwidget;
        textLookup = Messages.getInstance();
        SystemPreferences systemPreferences = SystemPreferences.getInstance();
		
        noSampleText = textLookup.getText("middleconsole/sampleplayer/jlabel[@id='no_sample']", true);
        
        // Kept so the anonymous load listener can pass this panel on, because inside the listener
        // this refers to the listener.
        final SamplePlayerDialog self = this;
        
        sampleCombo = new ThemedComboBox() {
        
        	@Override
            public final void updateUI() {
                super.updateUI();                
            }
        };
        sampleCombo.addActionListener(new ActionListener() {
			
			public final void actionPerformed(ActionEvent actionevent) {
                try {
	                    // A null selection, or an item of another type, throws here and the catch
	                    // below drops it, leaving the previous slot and controls in place.
	                    SlotListItem item = (SlotListItem)sampleCombo.getSelectedItem();
	                   	SampleSlot selectedSlot = item.slot;
	                    slot = selectedSlot;
	                    
	                    // Slot numbers are zero-based, so slot 0 appears in the title as 1.
	                    dialog.setTitle(textLookup.getText("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='title']", true) + " " + (slot.getSlotNr() + 1));
	                    
	                    final String file = slot.getSampleFile();
						// samplePath follows the selected slot's own file, even when that file is
						// missing or null.
						samplePath = file;
						// With no file only the label changes; slotNameField keeps whatever it
						// showed before.
						if (file == null) {
                        	sampleNameLabel.setText(noSampleText);
                        } else {
	                        File file2 = new File(file);
	                        // A path that no longer exists on disk is shown as no sample in both
	                        // fields, though samplePath still holds it.
	                        if (file2.exists()) {
		                        sampleNameLabel.setToolTipText(file);
		                        samplePath = file;
								sampleNameLabel.setText(file2.getName());
								slotNameField.setText(slot.getName());
	                        } else {
	                        	sampleNameLabel.setText(noSampleText);
	                        	slotNameField.setText(noSampleText);
	                        }
                        }
	                    directPlayCheckBox.setSelected(slot.isDirectPlay());
	                    
	                    rePlayCheckBox.setSelected(slot.isRePlay());
	                    
	                    loopCheckBox.setSelected(slot.isLoop());
	                    
	                    // Setting the sliders can fire their change listeners, which write the
	                    // same values back to the slot, notify the widget and refresh the labels.
	                    volumeSlider.setValue(slot.getVolume());
	                    
	                    speedSlider.setValue(slot.getSlotSpeed());
	                    
	                    fadeOutCheckBox.setSelected(slot.isFadeOutOnStop());
	                    
	                    playOverCheckBox.setSelected(slot.isPlayOver());
	
                } catch (Exception e) {
                    // ignored
                }
            }
        });
            
        sampleNameLabel = new SearchTextField() {

        	@Override
            public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
            }
        };
        // Read-only, so the sample changes only through the load and empty buttons.
        sampleNameLabel.setEditable(false);
        
        ShortcutMenuItem loadButton = new ShortcutMenuItem() {

        	@Override
            public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
            }
        };
        textLookup.bindButton(loadButton, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");

        // The file chooser runs in a SwingWorker; the chosen file reaches this panel through
        // applySampleFile in done().
        loadButton.addActionListener(new ActionListener() {
			
			public final void actionPerformed(ActionEvent actionevent) {
					// A new worker is made for each click, because a SwingWorker can run only
					// once.
					SampleFileSearchTask sampleFileSearchTask;
					(sampleFileSearchTask = new SampleFileSearchTask(self)).execute();
            }
        });

        ShortcutMenuItem emptyButton = new ShortcutMenuItem() {

        	@Override
            public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
            }
        };
        textLookup.bindButton(emptyButton, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='empty']");

        emptyButton.addActionListener(new ActionListener() {
			
			public final void actionPerformed(ActionEvent actionevent) {
					// Emptying is only pending: samplePath becomes null, and applySettings later
					// clears the slot's file and reloads the slot.
					samplePath = null;
					sampleNameLabel.setText(noSampleText);
					slotNameField.setText(noSampleText);	
            }
        });

        JPanel samplePanel = new JPanel();
        samplePanel.setOpaque(false);
        // Two equal growing columns: the name label spans both on the first row, and load and
        // empty share the second row.
        FlexMigLayout hoptionSamplePanelLayout = new FlexMigLayout("ins 0", "[fill,grow][fill,grow]", "[][]");
        samplePanel.setLayout(hoptionSamplePanelLayout);
        samplePanel.add(sampleNameLabel, "cell 0 0, span 2 0, grow");
        samplePanel.add(loadButton, "cell 0 1,grow");
        samplePanel.add(emptyButton, "cell 1 1,grow");
        
        TextLabel nameLabel = new TextLabel("Name") {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
         
        slotNameField = new SearchTextField() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        slotNameField.setEditable(true);
        // Preferred width of 13 columns.
        slotNameField.setColumns(13);
            
        loopCheckBox = new SkinnableCheckBox() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(loopCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='loop']");
        loopCheckBox.setOpaque(false);
            
        directPlayCheckBox = new SkinnableCheckBox() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(directPlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='direct_play']");
        directPlayCheckBox.setOpaque(false);
        
        rePlayCheckBox = new SkinnableCheckBox() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(rePlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='re_play']");
        rePlayCheckBox.setOpaque(false);
        
        fadeOutCheckBox = new SkinnableCheckBox() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(fadeOutCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='fade_out']");
        fadeOutCheckBox.setOpaque(false);

        playOverCheckBox = new SkinnableCheckBox() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(playOverCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='playover']");
        playOverCheckBox.setOpaque(false);
        
        final TextLabel volumeLabel = new TextLabel() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(volumeLabel, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']");
        
        // Volume runs from 0 to 100. saveState and readState are empty, so the slider keeps no
        // state of its own and its value comes from the selected slot.
        volumeSlider = new SkinnedTickSlider(null,0,100) {
        	
    		@Override
    		public void saveState() {}

    		@Override
    		public void readState() {}
    		

    		@Override
    		public final String getToolTipText() {
    			return getValueString();
    		}
        	@Override
        	public String getValueString() {
        		return String.valueOf(getValue())+'%';
        	}
        	@Override
        	public final void updateUI() {
        		boolean flag = OperatingSystem.isMac();
        		super.updateUI();
        	}
			@Override
			public String getId() {
				return ControlId.SAMPLEPLAYER_FADER_VOLUME.actionName;
			}
			@Override
			public String getDisplayName() {
				return ControlId.SAMPLEPLAYER_FADER_VOLUME.fullKey();
			}
        };
        volumeSlider.setOrientation(JSlider.HORIZONTAL);
        volumeSlider.setOpaque(false);
        volumeSlider.setFocusable(false);
        volumeSlider.disableValueTooltip(false);
        
        volumeSlider.setPaintLabels(false);
        volumeSlider.setPaintTicks(false);
        volumeSlider.setPaintTrack(true);
        volumeSlider.setMinorTickSpacing(1);
        volumeSlider.setMajorTickSpacing(5);
        volumeSlider.setOpaque(false);
        
        // Live update: the slot and the widget get each new volume at once, without waiting for
        // OK.
        volumeSlider.addChangeListener(new ChangeListener() {
			
            public final void stateChanged(ChangeEvent changeevent) {
                int i = volumeSlider.getValue();
                slot.setVolume(i);
                if (slotListener != null) {
                    slotListener.setSampleVolume(slot, i);
                }
                // Trailing colons and spaces are stripped from the localized text before one colon
                // is added back, so a text of "Volume :" with value 75 becomes "Volume: 75%".
                volumeLabel.setText(volumeLabelText.replaceFirst("\\s*:+\\s*$", "")+": "+volumeSlider.getValueString());
            }
        });
        
        final TextLabel speedLabel = new TextLabel() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bind(speedLabel, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']");
            
        // Speed runs from -100 to 100, with 0 as neutral; the range and the 0 are set again
        // explicitly below.
        speedSlider = new SkinnedTickSlider(null, -100, 100) {
        	@Override
			public void saveState() {}

			@Override
			public void readState() {}
			
			@Override
			public final String getValueString() {
				// Signed whole percent, so 25 gives +25%, -10 gives -10% and 0 gives +0%.
				return String.format("%+.0f", (double) getValue())+'%';
			}

			@Override
    		public final String getToolTipText() {
    			// The tooltip shows the bare number, without sign or percent, unlike the label.
    			return String.valueOf(getValue());
    		}
        	
        	@Override
        	public final void updateUI() {
        		boolean flag = OperatingSystem.isMac();
        		super.updateUI();
        	}
			@Override
			public String getId() {
				return ControlId.SAMPLEPLAYER_FADER_SPEED.actionName;
			}
			@Override
			public String getDisplayName() {
				return ControlId.SAMPLEPLAYER_FADER_SPEED.fullKey();
			}
        };
        speedSlider.setMinimum(-100);
        speedSlider.setMaximum(100);
        // This runs before the change listener is attached, so it does not touch any slot.
        speedSlider.setValue(0);
        speedSlider.setOpaque(false);
        speedSlider.setFocusable(false);
        speedSlider.disableValueTooltip(false);
        speedSlider.setPaintLabels(false);
        speedSlider.setPaintTicks(false);
        speedSlider.setPaintTrack(true);
        speedSlider.setMinorTickSpacing(1);
        speedSlider.setMajorTickSpacing(5);
        // Like volume, speed goes to the slot as soon as the slider moves.
        speedSlider.addChangeListener(new ChangeListener() {
			
            public final void stateChanged(ChangeEvent changeevent) {
                int i = speedSlider.getValue();
                slot.setSpeed(i);
                if (slotListener != null) {
                    SamplePlayerWidgetPanel.setSlotVolume(slot, i);
                }
                speedLabel.setText(speedLabelText.replaceFirst("\\s*:+\\s*$", "")+": "+speedSlider.getValueString());
            }
        });
            
        MultiFireButton resetSpeedButton = new MultiFireButton() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bindButton(resetSpeedButton, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='reset_speed']");
        resetSpeedButton.addActionListener(new ActionListener() {
			
            public final void actionPerformed(ActionEvent actionevent) {
                // This goes through the slider's listener, so the slot's speed becomes 0 and the
                // label updates.
                speedSlider.setValue(0);
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        
        ShortcutMenuItem okButton = new ShortcutMenuItem() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bindButton(okButton, "general/jbutton[@id='ok']");
        okButton.addActionListener(new ActionListener() {
			
				// Same as BaseDialog.ok above: apply first, then dispose.
				public final void actionPerformed(ActionEvent actionevent) {
	                applySettings();
	            	dialog.dispose();
            }
        });
        // Allows this button to serve as the root pane's default button.
        okButton.setDefaultCapable(true);

        buttonPanel.add(okButton);
            
        ShortcutMenuItem cancelButton = new ShortcutMenuItem() {

			@Override
        	public final void updateUI() {
                boolean flag = OperatingSystem.isMac();
                super.updateUI();
        	}
        };
        textLookup.bindButton(cancelButton, "general/jbutton[@id='cancel']");
        cancelButton.addActionListener(new ActionListener() {
			
        	public final void actionPerformed(ActionEvent actionevent) {
        		dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);
            
        // One column, so each add below starts a new row from top to bottom.
        FlexMigLayout hoptionLayout = new FlexMigLayout("flowy", "[fill,grow]", "[]");
        setLayout(hoptionLayout);
        
        add(sampleCombo, "spanx 2, gapbottom 10");
        add(samplePanel, "gapbottom 5,grow");
        add(nameLabel, "");
        add(slotNameField, "grow");
        add(loopCheckBox, "");
        add(directPlayCheckBox, "");
        add(rePlayCheckBox, "");
        add(fadeOutCheckBox, "");
        add(playOverCheckBox, "");
        add(volumeLabel, "");
        add(volumeSlider, "grow");
        add(speedLabel, "");
        add(speedSlider, "grow , ");
        add(resetSpeedButton, "width pref! , center");
        add(buttonPanel, "grow");
        
        String cancel = "cancel";
        // With WHEN_FOCUSED, Escape closes the dialog only while this panel itself has keyboard
        // focus.
        InputMap map = getInputMap(WHEN_FOCUSED);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
        getActionMap().put(cancel, new AbstractAction() {
			
			public final void actionPerformed(ActionEvent e) {
				
				dialog.dispose();
			}
		});
        OperatingSystem.isMac();
        // The dialog holds only this panel, which fills it with no insets.
        dialog.setLayout(new FlexMigLayout("ins 0, fill", "[grow,fill]", "[grow,fill]"));
        dialog.add(this,"grow");
    }

    /**
     * Copies the pending edits into the slot, then lets the widget panel apply the slot; both slot
     * and slotListener must be set.
     */
    void applySettings() {
		
		slot.setLoop(loopCheckBox.isSelected());
		slot.setDirectPlay(directPlayCheckBox.isSelected());
		slot.setRePlay(rePlayCheckBox.isSelected());
		slot.setFadeOutOnStop(fadeOutCheckBox.isSelected());
		slot.setPlayOver(playOverCheckBox.isSelected());
		
		slot.setName(slotNameField.getText());
		
		// The sample is set and reloaded only when samplePath is null or differs from the slot's
		// file. Emptying a slot gives null, so setSampleFile(null) and loadSample run; an
		// unchanged path skips reloading.
		if (samplePath == null || !samplePath.equals(slot.getSampleFile())) { 
			slot.setSampleFile(samplePath);
			slotListener.loadSample(slot);
		}
		
		// Runs on every OK, so the flags and the name take effect even when the sample was not
		// reloaded.
		slotListener.controls.applySlot(slot);
	}

	/**
	 * Called from SampleFileSearchTask.done on the event thread. It only updates the pending path
	 * and the fields, replacing the slot name with the file name; the slot itself changes on OK.
	 */
	static void applySampleFile(SamplePlayerDialog dialog, File file) {
		dialog.samplePath = file.getAbsolutePath();
		dialog.sampleNameLabel.setText(file.getName());
		dialog.sampleNameLabel.setToolTipText(file.getAbsolutePath());
		dialog.slotNameField.setText(file.getName());
	}
    
}
