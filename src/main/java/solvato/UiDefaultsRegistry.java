package solvato;

import javax.swing.UIManager;

/**
 * Lazily created singleton that creates menu items
 * configured from resource keys.
 */
@SuppressWarnings("serial")
public final class UiDefaultsRegistry extends Messages {
    private static UiDefaultsRegistry instance;

    /**
     * Lazily creates the singleton.
     */
    public static UiDefaultsRegistry getInstance() {
        // Not synchronized, so the first calls from two threads can create two instances.
        if (instance == null) {
            // The result is discarded; the call only touches the UI defaults before the first
            // instance is built.
            UIManager.getDefaults().getDefaultLocale();
            instance = new UiDefaultsRegistry();
        }

        return instance;
    }

    /**
     * @param key resource key used to configure the item
     * @return the new menu item
     */
    public final ShortcutMenuItem createEntry(String key) {
        // A new item on every call; callers own it.
        ShortcutMenuItem item = new ShortcutMenuItem();
        configureItem(item, key);
        return item;
    }
}
