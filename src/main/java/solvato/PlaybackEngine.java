package solvato;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Observable;
import java.util.logging.Logger;

import model.VideoFrameInfo;

/**
 * Abstract base for the playback engines; concrete players implement the
 * abstract operations.
 */
public abstract class PlaybackEngine extends Observable {
    
    /**
     * Static, so setting it affects every engine at once.
     */
    public static boolean debugEnabled = false;
    public static Logger logger = Logger.getLogger(PlaybackEngine.class.getName());
    
    public boolean eqHighKilled = false;
    public boolean eqMidKilled = false;
    public boolean eqLowKilled = false;
    /**
     * Last loop points known to this base class. setLoopStart and setLoopEnd hand the other stored
     * point to setLoopPoints unchanged; nothing in this class assigns these fields, so an engine
     * must store accepted points itself.
     */
    public long loopStart = 0, loopEnd = 0;
    
    /**
     * Observers hear of changes only where a subclass calls setChanged before notifyObservers, as
     * Observable requires.
     */
    public PlaybackEngine() {
    }
    
    /**
     * Depends on getPath returning null while no source is loaded.
     */
    public boolean hasSource() {
        return(this.getPath() != null);
    }
    
    @Override
    public String toString() {
        // For example, an engine with player id 2 prints as "Player 2".
        return("Player " + this.getPlayerId());
    }

    abstract public void shutdownEngine();
    abstract public void frameSearchBackward(boolean smallStep);
    abstract public void frameSearchForward(boolean smallStep);
    abstract public void endFrameSearch();
    abstract public long getCuePoint();
    abstract public void setCuePoint(long cuePoint);
    abstract public File getFile();
    abstract public String getPath();
    abstract public long getFileLength();
    abstract public IntBuffer getLevels();
    abstract public int getOutputVolume();
    abstract public void setOutputVolume(int volume);
    abstract public void setMonitorVolume(int volume);    
    abstract public double getPitchPercent();
    abstract public int getPlayerId();
    abstract public float getPositionPercent();
    abstract public void setPositionPercent(float percent);
    abstract public long getPlaybackPosition();
    abstract public void setPlaybackPosition(long position);
    abstract public long getElapsedPlayTime();
    abstract public void reset();
    abstract public boolean isFrameSearching();
    abstract public boolean isLooping();
    abstract public boolean isPaused();
    abstract public boolean isPlaying();
    abstract public long loadFile(File file);
    abstract public long loadPath(String path);
    abstract public void setOutputMuted(boolean muted);
    abstract public void setMonitorMuted(boolean muted);
    abstract public void togglePause();
    abstract public void setPaused(boolean paused);
    abstract public void setPitchPercent(double percent);
    abstract public void setPitchShift(double percent);
    abstract public void pitchBendDown(double step);
    abstract public void pitchBendUp(double step);
    abstract public long play();
    abstract public void reload();
    abstract public void setCompressor(boolean enabled, float threshold, float ratio, float attack, float release, float makeupGain, float knee);
    abstract public void cueAtFrameSearchPosition();
    abstract public void setEcho(boolean enabled, double delay, double decay, double dryWetMix);
    abstract public boolean setLoopEnabled(boolean enabled, boolean clear);    
    abstract public boolean setLoopPoints(long from, long to);
    abstract public void setMainSoundcard(int soundcard);
    abstract public void setMonitorSoundcard(int soundcard);
    abstract public void setPositionPercent(float percent, boolean sync);
    abstract public void setInputSoundcard(int soundcard);
    abstract public boolean setVirtualVinylEnabled(boolean enabled);  
    abstract public double getVinylVelocity();
    abstract public boolean setVinylVelocity(double velocity);
    abstract public void stopPlayer();
    
    public final long getLoopStart() {
        return loopStart;
    }
    
    /**
     * Keeps loopEnd; the result is whatever setLoopPoints reports, so an invalid start can be
     * refused there.
     */
    public final boolean setLoopStart(long position) {
        return setLoopPoints(position, loopEnd);
    }
    
    public final long getLoopEnd() {
        return loopEnd;
    }
    
    /**
     * Keeps loopStart; same rule as setLoopStart.
     */
    public final boolean setLoopEnd(long position) {
        return setLoopPoints(loopStart, position);        
    }
    
    abstract public void setTempoPercent(double percent);

    public abstract double getTempoPercent();

    public abstract long unload();

    public abstract VideoFrameInfo getVideoFrameInfo();

    public abstract long setImageBuffer(int index, ByteBuffer buffer);

}
