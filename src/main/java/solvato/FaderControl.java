/*
 * Base class for the mixer's knobs and faders. Each instance listens to its own value changes, so
 * a subclass's stateChanged runs after every setValue, drag or MIDI update. Subclasses supply how
 * the value is saved, shown and sent to the player.
 */
package solvato;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class FaderControl extends SliderBase implements ChangeListener, StatefulControl {

    public FaderControl(NativePlayer nativeplayer) {
        super(nativeplayer);
        toolTipLocation = new Point(0, 0);
        ValuePainterManager.getInstance().registerComponent(this);
        // Because the listener is registered here, subclass constructors that call setValue
        // already reach their own stateChanged.
        addChangeListener(this);
    }

    /** A knob of no player (the master and AGC knobs). */
    public FaderControl() {
        this(null);
    }

    @Override
    public abstract void stateChanged(ChangeEvent changeevent);

    @Override
    public abstract void saveState();

    @Override
    public String getToolTipText() {
        String s = getValueString();
        String s1 = getShortcutString();
        if(s1 != null)
            s = (new StringBuilder(String.valueOf(s))).append(" (").append(s1).append(")").toString();
        return s;
    }

    public void resetValue() {
        setDefaultValue();
    }

    @Override
    public void readState() {
    }

    @Override
    public String getValueString() {
        int i = getValue();
        byte byte0 = 100;
        int j;
        // Shows the offset from 100 with a sign: 130 gives "+30", 100 gives "0" and 70 gives
        // "-30".
        j = i - byte0;
        String s;
        if(j > 0 && j != 0)
            s = String.valueOf((new StringBuilder("+")).append(j).toString());
        else
            s = String.valueOf(j);
        return s;
    }

    @Override
    public Point getToolTipLocation(MouseEvent mouseevent) {
        // The same Point is reused on every call, placed just to the right of the preferred width
        // and 11 pixels down.
        toolTipLocation.x = getPreferredSize().width;
        toolTipLocation.y = 11;
        return toolTipLocation;
    }
    
    private Point toolTipLocation;

    // scales a 7-bit MIDI value onto the fader range
    public final void setMidiValue(int i) {
        int j = rangeSize();
        // Multiplying before dividing keeps integer precision; with a range size of 200, MIDI 64
        // gives 100 and 127 gives 198.
        setValue(i * j / 128);
    }
}
