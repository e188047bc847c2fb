/*
 * Plain holder of the host, port and mount a broadcast streams to, filled in by MixlrClient.
 */
package solvato;

public final class StreamServer {
    public String host;
    public Integer port;
    public String mount;
    
    public final String toString() {
        return String.format("Host: %s, Port: %d, Mount:%s", this.host, this.port, this.mount);
    }
}
