/*
 * SpectrumView preset using the DOWN direction, so no mirroring is applied.
 */
package com.solvato.jukebox.waitlist.view;

import solvato.LevelMeter;

public class SpectrumViewDown extends SpectrumView {

    public SpectrumViewDown() {
        super(LevelMeter.Direction.DOWN);
    }

}
