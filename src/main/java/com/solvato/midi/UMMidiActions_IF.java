/*
 * Empty marker type for MIDI action enums, so input maps can bind any of them.
 */
package com.solvato.midi;

public interface UMMidiActions_IF {
}
