package solvato;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

/**
 * Watches mdns mic services and detects too many instances of the same name
 *
 *
 */
public final class MdnsAdvertiser implements ServiceListener, ServiceTypeListener {

    /**
     * Service type name
     */
    public static String serviceType = "_ummic._tcp.local.";
    /**
     * Name of micro instance running on remote device
     */
    public String micName;
    /**
     * Multicast DNS object to browse mic services
     */
    public JmDNS jmdns;
    /**
     * Logging object
     */
    public Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Threshold of maximum numbers of mics running over network per instance
     */
    private int maxRemoteInstances;
    /**
     * Threshold of maximum numbers of mics running on same machine per instance
     */
    private int maxLocalInstances;
    /**
     * Info about own service
     */
    public ServiceInfo ownInfo;
    /**
     * Address of local host
     */
    public String localAddress;
    /**
     * Count of all detected remote instances (of same type name)
     */
    private int remoteCount = 1;
    /**
     * Count of all detected local host instances (of same type name)
     */
    private int localCount = 1;
    /**
     * May stay null; notifyListeners then does nothing.
     */
    public ArrayList<MicInstanceListener> listeners;

    /**
     * Creates new instance
     *
     * @param name of instance from settings
     * @param maxRemote max remote instances
     * @param maxLocal max local instances
     */
    public MdnsAdvertiser(String name, int maxRemote, int maxLocal) {
        this.micName = name;
        maxRemoteInstances = maxRemote;
        maxLocalInstances = maxLocal;
    }

    /**
     * A new service was added.
     *
     * @param serviceEvent
     */
    @Override
    public final void serviceAdded(ServiceEvent serviceEvent) {
        System.out.println("serviceAdded-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getInfo() = " + serviceEvent.getInfo());
        serviceEvent.getInfo().equals(ownInfo);
    }

    /**
     * A service was removed.
     *
     * @param serviceEvent
     */
    @Override
    public final void serviceRemoved(ServiceEvent serviceEvent) {
        System.out.println("serviceRemoved-serviceEvent = " + serviceEvent);
    }

    /**
     * A service has been resolved. Its details are available in the Service
     * record.
     *
     * @param serviceEvent
     */
    @Override
    public final void serviceResolved(ServiceEvent serviceEvent) {
        System.out.println("serviceResolved-serviceEvent = " + serviceEvent);
        System.out.println("serviceEvent.getName() = " + serviceEvent.getName());
        // Every resolve triggers a full recount of all services of this type. jmdns and ownInfo
        // must be set before events arrive.
        if (hasTooManyInstances()) {
            notifyListeners(serviceEvent.getInfo());
        }
    }

    /**
     * A new service type was added.
     *
     * @param serviceEvent
     */
    @Override
    public final void serviceTypeAdded(ServiceEvent serviceEvent) {
    }

    /**
     * A new service subtype was added.
     *
     * @param serviceEvent
     */
    @Override
    public final void subTypeForServiceTypeAdded(ServiceEvent serviceEvent) {
    }

    /**
     * Updates counter for local and remote instances
     */
    private boolean hasTooManyInstances() {
        ServiceInfo[] infos = jmdns.list(serviceType);
        if (infos == null) {
            // With no list result, nothing is counted and no listener is told.
            return false;
        }
        // Both counts start at 1 to include this instance. For example, with maxLocal 1, the first
        // other local same-name mic makes localCount 2, which is too many.
        remoteCount = 1;
        localCount = 1;
        for (ServiceInfo info : infos) {

            String itemHost = null;
            String localHost = null;
            try {
                // A service without an address leaves its host null, so it is counted as remote.
                itemHost = info.getInetAddresses()[0].getHostAddress();
            } catch (Exception ex) {
            }
            try {
                localHost = ownInfo.getInetAddresses()[0].getHostAddress();
            } catch (Exception ex) {
            }
            String instance = info.getNiceTextString();
            // Only other services advertising the same mic name are counted.
            if (!info.equals(ownInfo) && instance.equals(micName)) {
                // A service is local only when both hosts are known and equal; otherwise it counts
                // as remote.
                if (localHost != null && itemHost != null && localHost.equals(itemHost)) {
                    localCount++;
                    boolean hasTooMany = localCount > maxLocalInstances;
                    if (hasTooMany) {
                        logger.info(String.format("MIC: %d local instanced detected.", localCount));
                        // Returns at the first limit exceeded, so the counts may be partial.
                        return hasTooMany;
                    }
                } else {
                    remoteCount++;
                    boolean hasTooMany = remoteCount > maxRemoteInstances;
                    if (hasTooMany) {
                        logger.info(String.format("MIC: %d remote instanced detected.", remoteCount));
                        return hasTooMany;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Notifies listeners about failed checking
     *
     * @param info MDNS service info
     */
    private void notifyListeners(ServiceInfo info) {
        // With a null info or no listener list, nothing is sent.
        if (listeners == null || info == null) {
            return;
        }
        info.getNiceTextString();
        // Listeners get no details about the offending service.
        for (MicInstanceListener listener : listeners) {
            listener.onMicChanged();
        }

    }
}
