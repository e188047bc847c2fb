/*
 * Holds a lock flag and an optional duration for an action, read from and written to a
 * "lockaction" XML element. updateLockStateChangedTime turns the duration into an absolute
 * deadline that is kept only in memory.
 */
package com.solvato.midi.midi_learn.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lockaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class LockAction extends SimpleAction {
    public LockAction() {
    }

    public LockAction(String actionID) {
        super(actionID);
    }
    @XmlAttribute(name = "locked", required = true)
    private boolean locked = false;
    @XmlAttribute(name = "lockDuration", required = false)
    private int lockDuration = -1;
    /**
     * Marked transient, so JAXB field access skips it and it only lasts for the running session.
     */
    transient long lockStateChangedTime = -1;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLockDuration() {
        return lockDuration;
    }

    public void setLockDuration(int lockDuration) {
        this.lockDuration = lockDuration;
    }

    public long getLockStateChangedTime() {
        return lockStateChangedTime;
    }

    /**
     * Stores the current milliseconds plus the duration, so 10000 + 500 gives 10500; a negative
     * duration stores -1 instead.
     */
    public void updateLockStateChangedTime() {
        long changedTime = System.currentTimeMillis();
        if (getLockDuration() >= 0) {
            changedTime += getLockDuration();
        } else {
            changedTime = -1;
        }

        this.lockStateChangedTime = changedTime;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        String otherId = ((LockAction) other).getId();
        if ((otherId != null) && otherId.equals(getId())) {
            return true;
        }
        return false;
    }
}
