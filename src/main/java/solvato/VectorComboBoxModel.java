/*
 * Combo box model built from an array or a Vector, which is passed to DefaultComboBoxModel and
 * also kept in items; the no-argument constructor leaves items null.
 */
package solvato;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public final class VectorComboBoxModel extends DefaultComboBoxModel {

    Vector<?> items;

    public VectorComboBoxModel() {
    }

    public VectorComboBoxModel(Object[] objs) {
        this(toVector(objs));
    }

    private static Vector toVector(Object[] obj) {
        // Capacity is reserved up front, then elements are appended in array order.
        Vector v = new Vector();
        v.ensureCapacity(obj.length);
        for (Object item : obj) {
            v.addElement(item);
        }
        return v;
    }

    public VectorComboBoxModel(Vector<?> v) {
        super(v);
        items = v;
    }

}
