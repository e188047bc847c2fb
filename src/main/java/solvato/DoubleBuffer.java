package solvato;

/**
 * Buffer to store and request for values
 */
public final class DoubleBuffer<E> {
    /**
     * The items
     */
    public E [] items;
    /**
     * Count items
     */
    int count = 0;
    
    /**
     * Every slot is filled with a Double of zero, so valueClass must accept a Double or the store
     * fails.
     */
    public DoubleBuffer (int size, Class<E> valueClass) {
        // Create buffer
        this.items  = (E[]) java.lang.reflect.Array.newInstance (valueClass, size);
        // And fill with zeros
        for (int i = 0; i < size; i++) {
            items [i] = (E) new Double (0.0f);
        } // for
    } // constructor
} // DoubleBuffer
