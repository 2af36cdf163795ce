/*
 * Holds one domain name and the IP addresses it resolved to. equals and hashCode use only the
 * domain, so two records for the same domain with different address lists count as equal. The DNS
 * cache relies on this to replace an older entry for a domain with a newer one.
 */
package com.netease.mam.agent.instrumentation;

import java.util.ArrayList;
import java.util.List;

public class DnsRecord {
    private String domain;
    private List<String> ips;

    public DnsRecord(String domain) {
        this.domain = domain;
        this.ips = new ArrayList<>(5);
    }

    /**
     * Compares each stored address with ip.equals, so a null ip returns false on an empty list and
     * throws NullPointerException on any other.
     */
    public boolean containsIp(String ip) {
        for (String oldIp : this.ips) {
            if (ip.equals(oldIp)) {
                return true;
            }
        }
        return false;
    }

    public String getDomain() {
        return domain;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DnsRecord) {
            DnsRecord other = (DnsRecord) o;
            return this.domain.equals(other.domain);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return this.domain.hashCode();
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void addIp(String ip) {
        this.ips.add(ip);
    }

    public List<String> getIps() {
        return ips;
    }
}
