/*
 * Holds the process-wide mDNS state for advertising the remote-control service: the fixed service
 * type and names, plus a JmDNS and a JmmDNS handle that other code sets through the public fields.
 * getInstance creates the single instance on first use. stop unregisters services only when
 * serviceInfo is set, closes each handle, and nulls it, so a second call just logs its start
 * message.
 */
package solvato;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.JmmDNSImpl;

/**
 * ZeroConf service management.
 */
public final class ZeroConfManager {
    public static String serviceType;
    public static String serviceName;
    public static String serviceDisplayName;

    static {
        // DNS-SD form: service type, then protocol, then the local domain.
        serviceType = "_solvato-remotecontrol._tcp.local.";
        serviceName = "SolvaTo";
        serviceDisplayName = "SolvaTo RemoteControl";
    }

    public JmDNS jmdns;
    public JmmDNSImpl jmmDns;
    public ServiceInfo serviceInfo;
    public String registeredName;
    public Logger logger;
    public static ZeroConfManager instance;

    private ZeroConfManager() {
        logger = Logger.getLogger(getClass().getName());
    }

    public void stop() {
        logger.info("Stopping ZeroConfig service...");
        try {

            if (jmdns != null) {
                if (serviceInfo != null) {
                    jmdns.unregisterAllServices();
                }
                // A failed close is logged and the handle is still dropped.
                try {
                    jmdns.close();
                } catch (final Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
                jmdns = null;
                logger.info("ZeroConf service stopped");
            }
            if (jmmDns != null) {
                if (serviceInfo != null) {
                    jmmDns.unregisterAllServices();
                }
                try {
                    jmmDns.close();
                } catch (final Exception e) {
                    logger.log(Level.WARNING, "", e);
                }
                jmmDns = null;
                logger.info("ZeroConf service stopped");
            }
        } catch (final Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public static ZeroConfManager getInstance() {
        if (instance == null) {
            instance = new ZeroConfManager();
        }
        return instance;
    }
}
