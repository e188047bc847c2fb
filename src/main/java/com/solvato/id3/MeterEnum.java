/*
 * Lists musical meters, each with an id, a type code, a display name, the text stored in ID3 tags
 * and the beats per bar. Two lookups map an id or an ID3 text back to a constant.
 */
package com.solvato.id3;

import solvato.TrackInfo;

public enum MeterEnum
{
    /**
     * Its id3Value is a single space, so getMeterFromID3Value(" ") returns this constant; -1 marks
     * that it has no numerator.
     */
    METER_DEFAULT(0, 0, "", " ", -1),
    METER_ODD_4_4(1, MeterEnum.TYPE_ODD, "4/4", "4/4", 4),
    METER_EVEN_3_4(2, MeterEnum.TYPE_ODD, "3/4", "3/4", 3),
    METER_ODD_6_8(3, MeterEnum.TYPE_ODD, "6/8", "6/8", 6),
    METER_ODD_2_4(4, MeterEnum.TYPE_ODD, "2/4", "2/4", 2),
    METER_ODD_6_4(5, MeterEnum.TYPE_ODD, "6/4", "6/4", 6),
    METER_EVEN_3_8(6, MeterEnum.TYPE_EVEN, "3/8", "3/8", 3),
    METER_EVEN_5_4(7, MeterEnum.TYPE_EVEN, "5/4", "5/4", 5),
    METER_EVEN_5_8(8, MeterEnum.TYPE_EVEN, "5/8", "5/8", 5),
    METER_EVEN_7_8(9, MeterEnum.TYPE_EVEN, "7/8", "7/8", 7),
    ;


    public static final int TYPE_ODD = 0;
    public static final int TYPE_EVEN = 1;

    public int id, type;
    public String name, id3Value;
    public int numerator;




    private MeterEnum(int anID, int aType, String aName, String aID3Value, int aNumerator)
    {
        this.id = anID;
        this.type = aType;
        this.name = aName;
        this.id3Value = aID3Value;
        this.numerator = aNumerator;
    }

    @Override
    public final String toString()
    {
        return name;
    }

    public static MeterEnum getMeterFromID(int anID)
    {
        for (MeterEnum meter : values())
            if (meter.id == anID) return meter;
        // An unknown id gives null.
        return null;
    }

    public static MeterEnum getMeterFromID3Value(String anID3Value)
    {
        // A null text gives null, while an unmatched one gives TrackInfo.NO_METER. Matching is
        // exact, so "4/4 " with a trailing space finds nothing.
        if (anID3Value == null) return null;
        for (MeterEnum meter : values())
            if (meter.id3Value.equals(anID3Value)) return meter;

        return TrackInfo.NO_METER;
    }
}
