/*
 * Settings of one sample-player slot: file path, slot number, name, volume, speed, length and
 * playback flags, kept by plain setters and registered for XML under the alias "slot". Only
 * setLoop also forwards its value to NativePlayer for this slot number. getName falls back to the
 * file's base name when no name is set.
 */
package solvato;

import com.thoughtworks.xstream.XStream;

import java.io.File;

public class SampleSlot {
    private String sampleFile;
    private boolean loop = false;
    private int slotNr;
    private boolean directPlay = false;
    private boolean rePlay = false;
    /**
     * Starts at 100. setVolume stores any int unchanged.
     */
    private int volume = 100;
    private boolean fadeOutOnStop = false;
    private boolean playOver = false;
    /**
     * Stays at -1 until setLength is called.
     */
    private long length = -1;
    private String name;
    private int slotSpeed;

    @Override
    public String toString() {
        return slotNr + ": " + sampleFile;
    }

    public SampleSlot() {
    }

    public SampleSlot(int slotNr) {
        this.slotNr = slotNr;
    }

    public String getSampleFile() {
        return sampleFile;
    }

    public void setSampleFile(String sampleFile) {
        this.sampleFile = sampleFile;
    }

    public void setSampleFile(File sampleFile) {
        // Stores the absolute path, so the slot does not depend on the working directory later. A
        // null File throws here.
        this.sampleFile = sampleFile.getAbsolutePath();
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;

        // Sent to the native player at once, keyed by slot number, so the number must already be
        // set. The no-arg constructor leaves it at 0.
        NativePlayer.setSampleLoop(getSlotNr(), loop);
    }

    public int getSlotNr() {
        return slotNr;
    }

    public boolean isDirectPlay() {
        return directPlay;
    }

    public void setDirectPlay(boolean directPlay) {
        this.directPlay = directPlay;
    }

    public boolean isRePlay() {
        return rePlay;
    }

    public void setRePlay(boolean rePlay) {
        this.rePlay = rePlay;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSlotSpeed() {
        return slotSpeed;
    }

    public void setSpeed(int speed) {
        this.slotSpeed = speed;
    }

    public void setFadeOutOnStop(boolean fadeOutOnStop) {
    	this.fadeOutOnStop = fadeOutOnStop;
    }

    public boolean isFadeOutOnStop() {
    	return fadeOutOnStop;
    }

    public boolean isPlayOver() {
    	return playOver;
    }

    public void setPlayOver(boolean playOver) {
    	this.playOver = playOver;
    }

    public long getLength() {
    	return length;
    }

    public void setLength(long length) {
    	this.length = length;
    }

    public static void setXStreamAlias(XStream xs) {
        xs.alias("slot", SampleSlot.class);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // With no name and a path ending in "beam.mp3", this returns "beam.mp3". With neither a
        // name nor a file, it returns null.
        if (name == null && getSampleFile() != null) {
            return new File(getSampleFile()).getName();
        }
        return name;
    }
}
