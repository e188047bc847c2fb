/*
 * Table row model whose label property is created lazily and returned by toString. Its string
 * properties are transient, so they are not written when the row is serialized.
 */
package solvato;

import java.io.Serializable;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;

public final class TrackRow implements Serializable {
    public transient SimpleStringProperty name = null;
    private transient SimpleStringProperty label = null;
    public transient SimpleStringProperty description;
    public transient SimpleStringProperty bpm;
    public transient SimpleStringProperty key;

    public TrackRow() {
        new SimpleIntegerProperty(-1);
        new SimpleLongProperty();
        description = null;
        new SimpleIntegerProperty(0);
        new SimpleLongProperty();
    }
    
    public final String getLabel() {
        // Created on first access; a fresh property holds null, so getLabel and toString return
        // null until a value is set.
        if (label == null) {
            label = new SimpleStringProperty();
        }
        
        return label.get();
    }
    
    @Override
    public final String toString() {
        return getLabel();
    }
};
