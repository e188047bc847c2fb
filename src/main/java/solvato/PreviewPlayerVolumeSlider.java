/*
 * Sets the preview player's volume. Fader changes go to the player as the slider value divided by
 * ten, and readState and saveState copy the volume from and to the preferences.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 * A fader used to adjust the volume of the preview player.
 */
public final class PreviewPlayerVolumeSlider extends VolumeFader
{
    private PlaybackEngine owner;
    private SystemPreferences preferences3;
    
    
    public PreviewPlayerVolumeSlider(PlaybackEngine voyager) {
        
        // The engine must also be a NativePlayer, or this cast throws ClassCastException during
        // construction.
        super((NativePlayer) voyager, "filearchive/previewplayer");
        
        owner = voyager;
        setOrientation(JSlider.HORIZONTAL);
        
        loadSkinByPath("filearchive/previewplayer/slider[@id='volume']"); 
    
        skin = Skin.getInstance();
        preferences3 = SystemPreferences.getInstance();
        ValuePainterManager valuePainterManager = ValuePainterManager.getInstance();
        if (this instanceof StatefulControl) {
            if (this instanceof JSlider) {
                removeChangeListener(valuePainterManager);
            }
            else System.out.println("ValuePainterManager: Can not register " + getClass().getName());
        }
        else System.out.println("ValuePainterManager: " + getClass().getName() + " does not implement UMSwingComponent");
        // updateUI does nothing until the skin field is set, so it is called again here after skin
        // has been assigned.
        updateUI();
    }
    
    /**
     * Passes the volume on to the player.
     */
    public final void stateChanged(ChangeEvent event) {
        
        int value = getValue();
        
        // Integer division drops the remainder, so a slider value of 57 sends 5, and values from 0
        // to 9 all send 0.
        owner.setMonitorVolume(value / 10);
    }
    
    public final void updateUI() {
        
        if (skin != null) super.updateUI();
    }

    
    public final void readState() {
        
        setVolume(preferences3.getPreviewPlayerVolume());
    }

    public final void saveState() {
        
        preferences3.setPreviewPlayerVolume(getVolume());
    }
}
