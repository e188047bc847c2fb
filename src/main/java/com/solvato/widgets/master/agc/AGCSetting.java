/*
 * Holds one set of automatic gain control values (compressor and normalizer parameters plus gain),
 * with five named presets, CSV conversion, and file load and save handed to AgcSettingStore. A
 * setting made from a name starts as a copy of DEFAULT, and fromCsv builds on that, so any field
 * it cannot read keeps the default value.
 */
package com.solvato.widgets.master.agc;

import java.io.File;

import solvato.AgcSettingStore;

public class AGCSetting {
    /**
     * The presets are shared instances with public fields, so changing a field of one is seen by
     * every holder of that preset.
     */
    public static AGCSetting LOUNGE = new AGCSetting("Lounge", 10f, 100f, -7f, 10f, 5000f, 0.01f, 50f, 1f);
    public static AGCSetting DJ = new AGCSetting("DJ", 10f, 100f, -15f, 15f, 5000f, 0.01f, 50f, 1f);
    public static AGCSetting PARTY = new AGCSetting("Party", 10f, 200f, -12f, 15f, 5000f, 0.01f, 50f, 1f);
    public static AGCSetting OFFICE = new AGCSetting("Office", 10f, 100f, -10f, 15f, 10000f, 0.01f, 50f, 1f);
    public static AGCSetting RADIO = new AGCSetting("Radio", 10f, 120f, -10f, 15f, 5000f, 0.01f, 50f, 1f);

    public static final AGCSetting[] PRESETS = new AGCSetting[] {
            LOUNGE, DJ, PARTY, OFFICE, RADIO
    };
    /**
     * The presets use the full constructor, which never reads DEFAULT. The name constructor copies
     * whatever DEFAULT refers to when it runs, and needs this line to have run first, since
     * copying a null DEFAULT throws.
     */
    public static AGCSetting DEFAULT = PARTY;

    public String name;
    public float compressorAttack;
    public float compressorRelease;
    public float compressorThreshold;
    public float compressorMakeup;
    public float normalizerFadeTime;
    public float normalizerThreshold;
    public float normalizerMaxAmp;
    public float gain;

    public AGCSetting(String name) {
        this(DEFAULT);
        this.name = name;
    }

    private AGCSetting(AGCSetting clone) {
        this(
                clone.name,
                clone.compressorAttack,
                clone.compressorRelease,
                clone.compressorThreshold,
                clone.compressorMakeup,
                clone.normalizerFadeTime,
                clone.normalizerThreshold,
                clone.normalizerMaxAmp,
                clone.gain
        );
    }

    private AGCSetting(String name, float compressorAttack, float compressorRelease, float compressorThreshold, float compressorMakeup, float normalizerFadeTime, float normalizerThreshold, float normalizerMaxAmp, float gain) {
        this.name = name;
        this.compressorAttack = compressorAttack;
        this.compressorRelease = compressorRelease;
        this.compressorThreshold = compressorThreshold;
        this.compressorMakeup = compressorMakeup;
        this.normalizerFadeTime = normalizerFadeTime;
        this.normalizerThreshold = normalizerThreshold;
        this.normalizerMaxAmp = normalizerMaxAmp;
        this.gain = gain;
    }

    /**
     * Compares every value except name, so two settings with different names but the same values
     * are equal. normalizerThreshold is compared after scaling by 1000 and rounding, so 0.0096 and
     * 0.0104 both become 10 and match; the other floats must match exactly.
     */
    public boolean equals(Object that) {
        if (that instanceof AGCSetting) {
            AGCSetting other = (AGCSetting)that;
            if (
                    compressorAttack == other.compressorAttack &&
                    compressorRelease == other.compressorRelease &&
                    compressorThreshold == other.compressorThreshold &&
                    compressorMakeup == other.compressorMakeup &&
                    normalizerFadeTime == other.normalizerFadeTime &&
                    Math.round(normalizerThreshold * 1000) == Math.round(other.normalizerThreshold * 1000) && // compared at a resolution of 1/1000
                    normalizerMaxAmp == other.normalizerMaxAmp &&
                    gain == other.gain
            ) {
                return true;
            } else {
                return false;
            }
        } else {
            // Object.equals is identity, so null or any object of another type gives false.
            return super.equals(that);
        }
    }

    public static boolean saveToFile(File file, AGCSetting settings) {
        return AgcSettingStore.getInstance().save(file, settings);
    }

    public static AGCSetting loadFromFile(File file) {
        return AgcSettingStore.getInstance().load(file);
    }

    /**
     * The field order here differs from the constructor's and must stay in step with the indexes
     * in fromCsv; PARTY yields 0.01,5000.0,1.0,50.0,-12.0,10.0,200.0,15.0.
     */
    public final String toCsv() {
        return normalizerThreshold
        + "," + normalizerFadeTime
        + "," + gain
        + "," + normalizerMaxAmp
        + "," + compressorThreshold
        + "," + compressorAttack
        + "," + compressorRelease
        + "," + compressorMakeup
        ;
    }

    public static AGCSetting fromCsv(String input) {
        // Starts from the DEFAULT values under the name Unknown, since the name is not part of the
        // CSV; null or empty input returns that copy unchanged.
        AGCSetting result = new AGCSetting("Unknown");
        if (input != null && input.length() > 0) {
            String values[] = input.split(",");
            for (int i = values.length - 1; i >= 0; i--) {
                try {
                    // Each position sets its own field, so the backward loop order does not
                    // matter. An entry that fails to parse, including an empty one, keeps the
                    // default, and positions past 7 are ignored; for 0.02,,2 only
                    // normalizerThreshold and gain change.
                    float value = Float.parseFloat(values[i]);
                    switch (i) {
                        case 0:
                            result.normalizerThreshold = value;
                            break;
                        case 1:
                            result.normalizerFadeTime = value;
                            break;
                        case 2:
                            result.gain = value;
                            break;
                        case 3:
                            result.normalizerMaxAmp = value;
                            break;
                        case 4:
                            result.compressorThreshold = value;
                            break;
                        case 5:
                            result.compressorAttack = value;
                            break;
                        case 6:
                            result.compressorRelease = value;
                            break;
                        case 7:
                            result.compressorMakeup = value;
                            break;
                    }
                } catch (NumberFormatException ignored) {;}
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }

}
