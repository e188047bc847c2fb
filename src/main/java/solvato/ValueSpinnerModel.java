package solvato;

import javax.swing.SpinnerNumberModel;

@SuppressWarnings({ "serial", "unused" })
public final class ValueSpinnerModel extends SpinnerNumberModel {
    /**
     * The arguments are ignored; the model always uses fixed bounds, step and value.
     */
    public ValueSpinnerModel(int initial, int min, int max, int step) {
        // Range 0 to 10000, step 100, starting at 400, whatever the arguments are.
        this.setMinimum(new Integer(0));
        this.setMaximum(new Integer(10000));
        this.setStepSize(new Integer(100));
        this.setValue(new Integer(400));
    }

    // Keeps SpinnerNumberModel's own defaults.
    public ValueSpinnerModel() {
    }
}
