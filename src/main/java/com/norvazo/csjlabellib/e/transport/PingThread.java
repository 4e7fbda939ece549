/*
 * Worker thread that calls InetAddress.isReachable on the host with the given timeout in
 * milliseconds; any exception, such as an unresolvable name, leaves reachable false for the caller
 * to read after join.
 */
package com.norvazo.csjlabellib.e.transport;

import java.net.InetAddress;

final class PingThread extends Thread {
    public volatile boolean reachable;

    private int timeout;
    private String host;

    public PingThread(String host, int timeout) {
        this.host = host;
        this.timeout = timeout;
        this.reachable = false;
    }

    @Override
    public final void run() {

        try {
            this.reachable = InetAddress.getByName(this.host).isReachable(this.timeout);
        } catch (Exception e) {
            this.reachable = false;
        }
    }
}
