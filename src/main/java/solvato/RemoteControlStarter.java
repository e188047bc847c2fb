/*
 * Starts the remote-control service on its own thread and then runs any given callbacks. If the
 * service is not running, it scans up to 100 ports from the current port, starts the WebSocket
 * server on the first free one and marks the service running. It then registers a ZeroConf service
 * with a name from preferences, an id and the full app version. A shutdown hook stops ZeroConf
 * when the JVM exits.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.logging.Level;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.JmmDNSImpl;

public final class RemoteControlStarter extends Thread
{

    private Runnable[] runnables;
    private RemoteControlService owner;

    public RemoteControlStarter(RemoteControlService owner, Runnable[] runnables)
    {
        this.owner = owner;
        this.runnables = runnables;

    }

    @Override
    public final void run()
    {

        if (owner.isRunning() == false)
        {
            // get next free port
            Integer freePort = null;
            // With port 8025 this checks 8025 through 8124, and the first free port wins.
            for (int i = owner.port; i < (owner.port + 100); i++)
            {
                if (RemoteControlService.isPortFree(i))
                {
                    freePort = i;
                    break;
                }
            }
            // Because port is static, this also sets RemoteControlService.port, which the ZeroConf
            // registration below advertises.
            owner.port = freePort;
            InetSocketAddress address = new InetSocketAddress(owner.port);
            owner.log.info(String.format("Starting RemoteControl on socket address %s and port %d", address, owner.port));
            owner.server = new RemoteControlServer(this.owner, address);
            try
            {

                owner.log.info(String.format("Starting RemoteControlServer on port %d", owner.port));
                owner.server.start();
                System.out.println("started");
                owner.log.info("UMRemoteControl service started...");
                // Running is set only after server.start returns, so a start that throws leaves it
                // false and skips the ZeroConf setup and the hook.
                owner.setRunning(true);

                // start MDNS service
                ZeroConfManager zmanager = ZeroConfManager.getInstance();
                zmanager.logger.info("Starting ZeroConfig service...");
                try
                {
                    zmanager.jmdns = JmDNS.create();
                    zmanager.serviceName = SystemPreferences.getInstance().getRemoteControlName();
                    zmanager.serviceInfo = ServiceInfo.create(ZeroConfManager.serviceType, zmanager.serviceName, RemoteControlService.port, ZeroConfManager.serviceDisplayName);
                    HashMap<String, String> properties = new HashMap<String, String>();
                    // The id is the current milliseconds, a dash, and a number from 0 to 99. For
                    // example, a random value giving 1234.56 becomes 34.56 after % 100 and is cast
                    // to 34.
                    properties.put("id", System.currentTimeMillis() + "-" + (int) (Math.random() * 10000.0 % 100.0));
                    properties.put("name", zmanager.serviceName);
                    properties.put("version", AppInfoImpl.getInstance().getFullVersion());
                    zmanager.serviceInfo.setText(properties);
                    zmanager.jmmDns = new JmmDNSImpl();
                    // The topology listener is attached to the multi-interface JmmDNS instance,
                    // while registration below uses the single JmDNS instance created above.
                    zmanager.jmmDns.addNetworkTopologyListener(new ZeroConfTopologyListener(zmanager));
                    zmanager.jmdns.registerService(zmanager.serviceInfo);
                    zmanager.logger.info("ZeroConf service started.");
                }
                catch (IOException ex)
                {
                    zmanager.logger.log(Level.WARNING, "", ex);
                }

                // stop the ZeroConf service on shutdown
                StopServiceTask serviceTask = new StopServiceTask(zmanager);
                Thread shutdownThread = new Thread(serviceTask);
                // A new hook is added on every successful start, so repeated starts in one JVM
                // register several hooks.
                Runtime.getRuntime().addShutdownHook(shutdownThread);

            }
            catch (Exception ex)
            {

                // Exceptions from starting the server are logged here. ZeroConf IOExceptions are
                // handled separately above, so the server can run without being advertised.
                owner.log.log(Level.WARNING, "", ex);
            }
        }

        // run any callback runnables
        if (runnables != null)
        {
            // Callbacks run in array order after the startup attempt, including when the service
            // was already running.
            for (Runnable runnable : runnables)
            {
                runnable.run();
            }
        }
    }
}
