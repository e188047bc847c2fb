/*
 * A fader that sets the native mixdown gain for both channels and stores its position in
 * SystemPreferences. The default value 100 maps to a gain of 1.0.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.event.ChangeEvent;

@SuppressWarnings("serial")
public
final class RecordingGainFader extends FaderControl{

	public RecordingGainFader(MixRecordingPanel owner){
		
		super(null);
		
		this.setMode(1);
		this.loadSkinByPath("master_effects/mixrecording/knob[@id='gain']");
		// Starts at 100, the same value setDefaultValue restores.
		this.setValue(100);
	}

	@Override
	public String getId() {
	
		return ControlId.MASTER_FADER_RECORDING_GAIN.actionName;
	}

	@Override
	public String getDisplayName() {
		
		return ControlId.MASTER_FADER_RECORDING_GAIN.fullKey();
	}
	
    @Override
    public void	 setDefaultValue(){
        
		this.setValue(100);
	}

    @Override
    public void stateChanged(ChangeEvent e) {
    	
    	// value*100/10000 equals value/100, so 100 gives 1.0 and 50 gives 0.5; the same gain goes
    	// to left and right.
    	float gain = (float)(this.getValue()*100)/10000.0f;
    	
    	NativePlayer.setMixDownGain(gain, gain);
    }
    
    @Override
    public String getValueString()
    {
        // Shows the same value/100 ratio through the decibel formatter.
        return SwingInvoker.toDecibelString((double) this.getValue() / 100D);
    }
    
	@Override
	public void readState() {
		
	    this.setValue(SystemPreferences.getInstance().master_getMixRecordingGain());
	}

	@Override
	public void saveState() {

	    SystemPreferences.getInstance().master_setMixRecordingGain(this.getValue());
	}


}
