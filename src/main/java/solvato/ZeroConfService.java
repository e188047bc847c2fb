package solvato;

import java.util.logging.Logger;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Singleton service that handles the ZeroConfig service.
 */
public final class ZeroConfService {

    /**
     * Instance of the JmDNS objects.
     */
    public JmDNS jmDNS;

    /**
     * Name registered by the ZeroConf service.
     */
    public String registeredName;

    /**
     * Type of the ZeroConf service.
     */
    public static String SERVICE_TYPE = "_sharebox3._tcp.local.";

    /**
     * Name of the ZeroConf service.
     */
    public static String SERVICE_NAME = "ShareBox";

    /**
     * Description of the ZeroConf service.
     */
    public static String SERVICE_DESCRIPTION =
            "ShareBox file transfer service";

    /**
     * Singleton instance of the service.
     */
    private static ZeroConfService instance;

    /**
     * A ZeroConf service is used to detect the ShareBox when it is started.
     */
    public ServiceInfo serviceInfo;

    /**
     * Logger.
     */
    public Logger logger = Logger.getLogger( getClass().getName() );

    /**
     * Private constructor for Singleton pattern.
     */
    private ZeroConfService( ) {
    }

    /**
     * @return Returns the singleton instance of the ZeroConfService.
     */
    public static ZeroConfService getInstance( ) {
        // Created on first use and reused afterwards. Because it is reused, jmDNS, serviceInfo and
        // registeredName carry over between server starts, and the first registered name is kept.
        if ( instance==null ) {
            instance = new ZeroConfService();
        }
        return instance;
    }

}
