package solvato;

import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;

/**
 * Disables the key bindings on one searchable event and
 * enables them again on another.
 */
@SuppressWarnings("rawtypes")
public final class SearchEventListener implements SearchableListener {
    /**
     * Only IDs 2999 and 3000 are handled; every other event is ignored.
     */
    @Override
    public final void searchableEventFired(SearchableEvent event) {
        if(event.getID() == 2999) {
            // While searching, the global key bindings are disabled so typed keys go to the search
            // field.
            KeyBindingManager.getInstance().disableActions();
        } else if(event.getID() == 3000) {
            KeyBindingManager.getInstance().enableActions();
        }
    }
}
