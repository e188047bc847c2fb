package solvato;

import javax.swing.ListModel;

/**
 * List model that reports whether loading has finished.
 */
public interface SelectableListModel extends ListModel {
    /**
     * @return whether the model has finished loading
     */
    boolean isLoaded();
}
