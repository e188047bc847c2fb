/*
 * Holds one detected beat as a position in milliseconds, with optional score, salience and
 * first-beat data. The seconds-based constructor and setter round to the nearest millisecond. Only
 * the position is persisted, as the XML attribute "pos".
 */
package com.solvato.model.pn;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class BeatEvent {

    @XStreamAlias("pos")
    @XStreamAsAttribute
    private long keyDown;    // beat position in milliseconds
    /**
     * The transient modifier makes XStream skip this field and the next two, despite their alias
     * annotations, so only keyDown is serialized.
     */
    @XStreamAlias("score")
    @XStreamAsAttribute
    private transient double scoreBeat;
    @XStreamAlias("salience")
    @XStreamAsAttribute
    private transient double salience;
    @XStreamAlias("firstBeat")
    @XStreamAsAttribute
    private transient boolean firstBeat;
    public transient boolean debug = false;

    public BeatEvent() {
    }
    
    public BeatEvent(long keyDown) {
        this.keyDown = keyDown;
    }
    
    public BeatEvent(double seconds) {
        // Rounds to the nearest millisecond by adding 0.5 before the truncating cast, e.g. 1.2345
        // s gives 1234.5 + 0.5 = 1235.0, stored as 1235.
        keyDown = (long)(seconds * 1000.0 + 0.5);
    }

    public BeatEvent(long keyDown, double salience, double scoreBeat) {
        this.keyDown = keyDown;
        this.salience = salience;
        this.scoreBeat = scoreBeat;
    }

    public long getKeyDown() {
        return keyDown;
    }

    public void setKeyDown(long keyDown) {
        this.keyDown = keyDown;
    }

    public void setKeyDown(double seconds) {
        // Uses the same rounding as the seconds constructor, so 0.0004 s becomes 0 ms and 0.0005 s
        // becomes 1 ms.
        setKeyDown((long)(seconds * 1000.0 + 0.5));
    }

    public double getScoreBeat() {
        return scoreBeat;
    }

    public void setScoreBeat(double scoreBeat) {
        this.scoreBeat = scoreBeat;
    }

    public double getSalience() {
        return salience;
    }

    public void setSalience(double salience) {
        this.salience = salience;
    }

    public boolean isFirstBeat() {
        return firstBeat;
    }

    public void setFirstBeat(boolean firstBeat) {
        this.firstBeat = firstBeat;
    }
    
    @Override
    public String toString() {
        // Leaves out firstBeat and debug, so two events differing only in those fields print the
        // same.
        return new StringBuilder("Time: ").append(getKeyDown()).append("ms")
                .append(" | score: ").append(scoreBeat)
                .append(" | salience: ").append(salience)
                .toString();
    }
}
