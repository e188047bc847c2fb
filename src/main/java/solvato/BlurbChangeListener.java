/*
 * Callback that BlurbController.notifyListeners invokes on every listener in its list.
 */
package solvato;

public interface BlurbChangeListener {

    public void onBlurbChanged();
}
