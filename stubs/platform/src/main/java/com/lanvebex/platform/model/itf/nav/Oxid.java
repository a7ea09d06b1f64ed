/* Stand-in for the host platform's Java API: the identity of an object or connection. */
package com.lanvebex.platform.model.itf.nav;

public final class Oxid {
    private final String physicalid;

    public Oxid(String physicalid) {
        this.physicalid = physicalid;
    }

    public String getPhysicalid() {
        return physicalid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Oxid && ((Oxid) other).physicalid.equals(physicalid);
    }

    @Override
    public int hashCode() {
        return physicalid.hashCode();
    }
}
