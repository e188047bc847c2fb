/*
 * Base MIDI mapping action: a Swing AbstractAction whose settings are bound to a "simpleaction"
 * XML element through JAXB field access, with UMSimpleActionAdapter as its type adapter. The
 * settings cover id, player, lock and replacement sub-actions, swap, rotary, jog wheel, direction
 * and relative options. Optional settings are held as wrapper types, so a missing attribute stays
 * null and each getter maps null to a fixed default. The actionPerformed versions here only print
 * a warning, and subclasses supply the real handling.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.midi_learn.util.UMSimpleActionAdapter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import solvato.DualPlayerController;
import solvato.SoundPlayer;

@XmlRootElement(name = "simpleaction")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapter(UMSimpleActionAdapter.class)
@XmlType(propOrder = {"id", "playerID", "replacementAction", "lockactionList", "swapData1Data2", "swapSpeed", "rotaryMaxValue", "jogwheelTouchable", "directionForward", "relativeFactor"})
public class SimpleAction extends AbstractAction {
    @XmlElement(name = "lockaction", required = false, type = LockAction.class)
    @XmlElementWrapper(name = "lockactionlist")
    public ArrayList<LockAction> lockactionList = null;
    @XmlAttribute(name = "playerID", required = true)
    public int playerID = -1;
    @XmlAttribute(name = "state", required = false)
    protected Integer state = null;
    @XmlAttribute(name = "relative", required = false)
    protected Boolean relative = null;
    @XmlElement(name = "replacementaction", required = false, type = ReplacementAction.class)
    private ReplacementAction replacementAction;
    @XmlAttribute(name = "swapData1Data2", required = false)
    private Boolean swapData1Data2 = null;
    @XmlAttribute(name = "swapSpeed", required = false)
    private Boolean swapSpeed = null;
    @XmlAttribute(name = "rotaryMaxValue", required = false)
    private Integer rotaryMaxValue = null;
    @XmlAttribute(name = "jogwheelTouchable", required = false)
    private Boolean jogwheelTouchable = null;
    @XmlAttribute(name = "directionForward", required = false)
    private Boolean directionForward = null;
    @XmlAttribute(name = "actionID", required = true)
    private String id;
    @XmlAttribute(name = "relativeFactor", required = false)
    private Double relativeFactor = null;

    public SimpleAction(String id) {
        this.id = id;
    }

    public SimpleAction() {
    }

    // Looks the player up by id in the DualPlayerController singleton; the parameter selects the
    // player, not the playerID field.
    public SoundPlayer getSoundPlayerPanel(int playerID) {
        DualPlayerController pc = DualPlayerController.getInstance();
        SoundPlayer soundPlayer = pc.getPlayer(playerID);
        return soundPlayer;
    }

    public String getId() {
        return id;
    }

    public void setId(String actionID) {
        this.id = actionID;
    }


    // Only prints a warning that names the runtime class.
    public void actionPerformed(int actionState) {
        System.out.println("Do not use!!!:  class: " + getClass());

    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.getId();
    }

    public void actionPerformed(ActionEvent e) {
        System.out.println("do not use!!!: class: " + getClass());

    }

    // Delegates to AbstractAction.clone, which gives a shallow copy, so the lock list and the
    // replacement action are shared with the original.
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ReplacementAction getReplacementAction() {
        return replacementAction;
    }

    public void setReplacementAction(ReplacementAction replacementAction) {
        this.replacementAction = replacementAction;
    }

    // Creates and keeps an empty list on the first call, so callers can add to the result directly
    // and never get null.
    public ArrayList<LockAction> getLockactionList() {
        if (lockactionList == null) {
            lockactionList = new ArrayList<LockAction>();
        }
        return lockactionList;
    }

    public void setLockactionList(ArrayList<LockAction> lockactionList) {
        this.lockactionList = lockactionList;
    }

    public boolean isSwapData1Data2() {
        if (swapData1Data2 == null) {
            return false;
        } else {
            return swapData1Data2;
        }
    }

    public void setSwapData1Data2(boolean swapData1Data2) {
        this.swapData1Data2 = swapData1Data2;
    }

    public boolean isSwapSpeed() {
        if (swapSpeed == null) {
            return false;
        } else {
            return swapSpeed;
        }
    }

    public void setSwapSpeed(boolean swapSpeed) {
        this.swapSpeed = swapSpeed;
    }


    public boolean isJogwheelTouchable() {
        if (jogwheelTouchable == null) {
            return false;
        } else {
            return jogwheelTouchable;
        }
    }

    public void setJogwheelTouchable(boolean jogwheelTouchable) {
        this.jogwheelTouchable = jogwheelTouchable;
    }

    // Unlike the other flags, a missing direction defaults to true.
    public boolean isDirectionForward() {
        if (directionForward == null) {
            return true;
        } else {
            return directionForward;
        }
    }

    public void setDirectionForward(boolean directionForward) {
        this.directionForward = directionForward;
    }

    // Falls back to 400 when the attribute was not given.
    public int getRotaryMaxValue() {
        if (rotaryMaxValue == null) {
            return 400;
        } else {
            return rotaryMaxValue;
        }
    }

    public void setRotaryMaxValue(int rotaryMaxValue) {
        this.rotaryMaxValue = rotaryMaxValue;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public int getState() {
        if (this.state == null) {
            return -1;
        } else {
            return state;
        }
    }

    // Any value other than -1 also prints the direction, id and state to standard output before it
    // is stored.
    public void setState(int state) {
        if (state != -1) {
            System.out.println("isDirectionForward() = " + isDirectionForward());
            System.out.println("getId() = " + getId());
            System.out.println("state = " + state);
        }
        this.state = state;
    }

    // Chooses between the relative and absolute calculations in UMSliderAction_new.calcValue, and
    // gives false when unset.
    public boolean isRelative() {
        if (relative == null) {
            return false;
        } else {
            return relative;
        }
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    // Gives 0.0 when unset, so the relative step in UMSliderAction_new.calcRelativeValue then
    // depends only on speed.
    public double getRelativeFactor() {
        if (relativeFactor == null) {
            return 0.0;
        } else {
            return relativeFactor;
        }
    }

    public void setRelativeFactor(double relativeFactor) {
        this.relativeFactor = relativeFactor;
    }
}
