package lib.net.httpdns.probe.ping;

/**
 * A way to measure the round trip to a host: its time in milliseconds, or -1.
 */
public abstract class Pinger {
    public abstract int ping(String host);

    /** How much its result counts against the other pingers'. */
    public abstract int getWeight();

    public abstract boolean isAvailable();
}
