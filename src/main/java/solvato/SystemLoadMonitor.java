package solvato;

/**
 * Settings for system load monitoring.
 */
public final class SystemLoadMonitor {
    // 20 milliseconds limit to gather data for system load monitoring
    private double threshold = 20000000;
    /**
     * The cast requires the platform's extended OperatingSystemMXBean.
     */
    private com.sun.management.OperatingSystemMXBean osBean = (com.sun.management.OperatingSystemMXBean) 
            java.lang.management.ManagementFactory.getOperatingSystemMXBean();
    
    private long lastSample = 0;
    /**
     * Constructor
     * @param milliseconds ignored
     */
    public SystemLoadMonitor (double milliseconds) {
        // The argument is ignored; the threshold is always 500000000.
        threshold = 500000000;
    } // constructor
} // SystemLoadMonitor
