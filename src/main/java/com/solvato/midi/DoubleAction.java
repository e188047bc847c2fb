/*
 * Holds a pair of UMMidiActions_IF actions behind getters and setters. It does not run either
 * action itself.
 */
package com.solvato.midi;

public class DoubleAction implements UMMidiActions_IF {

    /**
     * id, name and actionGroup are public and never set in this class, so they stay null until a
     * caller assigns them.
     */
    public String id;
    public String name;
    public UMMidiActionGroups actionGroup;
    private UMMidiActions_IF action1;
    private UMMidiActions_IF action2;

    public DoubleAction(UMMidiActions_IF action1, UMMidiActions_IF action2) {
        this.action1 = action1;
        this.action2 = action2;
    }

    public UMMidiActions_IF getAction1() {
        return action1;
    }

    public void setAction1(UMMidiActions_IF action1) {
        this.action1 = action1;
    }

    public UMMidiActions_IF getAction2() {
        return action2;
    }

    public void setAction2(UMMidiActions_IF action2) {
        this.action2 = action2;
    }
}
