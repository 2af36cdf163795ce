/*
 * Mutable, serializable pair of refer and scm strings, with null-safe equality, a matching hash
 * and a "refer,scm" string form.
 */
package com.netease.cloudmusic.utils.flowpath;

import java.io.Serializable;

public class ReferScmPair implements Serializable {

    private static final long serialVersionUID = 5021081334729977888L;
    private String refer;
    private String scm;

    public ReferScmPair(String _refer, String _scm) {
        this.refer = _refer;
        this.scm = _scm;
    }

    /**
     * Two nulls compare equal; null and non-null compare unequal.
     */
    private boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equals(str2);
        }
    }

    public String getRefer() {

        return refer;
    }

    /**
     * Both fields feed equals and hashCode, so changing a pair while it is a set member or map key
     * breaks later lookups.
     */
    public void setReferAndScm(String _refer, String _scm) {
        this.refer = _refer;
        this.scm = _scm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof ReferScmPair) {
            ReferScmPair other = (ReferScmPair) o;
            return (equalsNullSafe(refer, other.getRefer())) && (equalsNullSafe(scm, other.getScm()));
        }
        return false;
    }

    public String getScm() {
        return scm;
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, with null counted as 0. ("a","b") and ("b","a") hash alike, but
        // equals still tells them apart.
        return (refer == null ? 0 : refer.hashCode()) ^ (scm == null ? 0 : scm.hashCode());
    }

    @Override
    public String toString() {
        // Example: refer "x" with scm null gives "x,0".
        return (refer == null ? "0" : refer)+","+(scm==null?"0":scm);
    }
}
