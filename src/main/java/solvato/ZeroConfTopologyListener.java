package solvato;

import java.io.IOException;
import java.util.logging.Level;

import javax.jmdns.NetworkTopologyEvent;
import javax.jmdns.NetworkTopologyListener;

/**
 * Keeps the owner's service registered on each address that JmDNS reports, and withdraws it when
 * an address goes away.
 */
public final class ZeroConfTopologyListener implements NetworkTopologyListener {
    private ZeroConfManager owner;

    public ZeroConfTopologyListener(final ZeroConfManager callerObject) {
        owner = callerObject;
    }

    @Override
    public void inetAddressAdded(NetworkTopologyEvent event) {
        owner.logger.info("inetAddressAdded = " + event);
        try {
            // we have a valid new address, let's refresh our service
            event.getDNS().registerService(owner.serviceInfo);
        } catch (final IOException ex) {
            // A failed registration is logged and not rethrown into the JmDNS event callback.
            owner.logger.log(Level.WARNING, "", ex);
        }
    }

    @Override
    public void inetAddressRemoved(NetworkTopologyEvent event) {
        owner.logger.info("inetAddressRemoved = " + event);
        // Withdraws the service from an interface that went away.
        event.getDNS().unregisterService(owner.serviceInfo);
    }

}
