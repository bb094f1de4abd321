package com.dx168.framework.dxsocket;

/**
 * Where and how the client connects; heartbeat and readTimeout are in seconds.
 */
public class Configuration {
    /**
     * All fields are final, so a Configuration never changes after construction; other host, port
     * or timings need a new instance.
     */
    private final String host;
    private final int port;
    private final boolean useSSL;
    private final int heartbeat;
    private final int readTimeout;

    /**
     * A heartbeat of 0 or less turns the heartbeat off; readTimeout is the time a request waits for
     * its answer.
     */
    public Configuration(String host, int port, boolean useSSL, int heartbeat, int readTimeout) {
        this.host = host;
        this.port = port;
        this.useSSL = useSSL;
        this.heartbeat = heartbeat;
        this.readTimeout = readTimeout;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isUseSSL() {
        return useSSL;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
