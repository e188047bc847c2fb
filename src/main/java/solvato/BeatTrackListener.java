/*
 * Declares a callback that receives beat events with a pixel scale, the play state and visible
 * time bounds.
 */
package solvato;

import com.solvato.model.pn.BeatEvent;

import java.util.ArrayList;

public interface BeatTrackListener
{
    public void onBeats(ArrayList<BeatEvent> beats, double scaleInPixels, boolean isPlaying, double lowerVisibleLimitInSeconds, double upperVisibleLimitInSeconds);
}
