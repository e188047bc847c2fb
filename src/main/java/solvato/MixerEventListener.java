/*
 * Marker listener type for mixer events; it declares no methods.
 */
package solvato;

import java.util.EventListener;

public interface MixerEventListener extends EventListener {

}
