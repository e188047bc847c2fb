/*
 * SpectrumView preset using the UP direction, which makes the parent mirror it vertically.
 */
package com.solvato.jukebox.waitlist.view;

import solvato.LevelMeter;

public class SpectrumViewUp extends SpectrumView {

    public SpectrumViewUp() {
        super(LevelMeter.Direction.UP);
    }

}
