/*
 * Repeats pings against a host, each on its own PingThread that is joined at once, until one
 * succeeds or about four seconds have passed; TcpTransport.flush calls it before each chunk it
 * writes.
 */
package com.norvazo.csjlabellib.e.transport;

final class ReachabilityChecker {

    private TcpTransport port = null;

    public ReachabilityChecker(TcpTransport port) {
        this.port = port;
    }

    public final boolean isReachable(String host) {

        boolean isReachable = false;
        int minimumTimeout = 500;
        int maximumTimeout = minimumTimeout;
        int connectRetry = 0;

        long endTime = System.currentTimeMillis() + 4000;
        while (true) {
            isReachable = this.pingHost(host, maximumTimeout);

            connectRetry++;

            if (isReachable) {
                break;
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            // The timeouts for successive attempts are 500, 500, 1000, 2000 and 3000 ms, then 4000
            // ms from then on. The deadline is checked only after an attempt and its 100 ms pause,
            // so at least one ping always runs and the total time can exceed 4000 ms.
            if (connectRetry == 1) {
                maximumTimeout = 500;
            } else if (connectRetry == 2) {
                maximumTimeout = 1000;
            } else if (maximumTimeout < 4000) {
                maximumTimeout = maximumTimeout + 1000;
            }

            if (System.currentTimeMillis() >= endTime) {
                break;
            }
        }

        return isReachable;
    }

    private boolean pingHost(final String host, int timeout) {
        PingThread pingThread = new PingThread(host, timeout);

        pingThread.start();

        try {
            pingThread.join();
        } catch (InterruptedException e) {
        }

        return pingThread.reachable;
    }
}
