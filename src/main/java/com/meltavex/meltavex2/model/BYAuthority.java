package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * A role the server grants the user (e.g. ROLE_USER), valid from and until the given times (0 = open).
 */
public class BYAuthority implements Serializable {

    private String authority;
    private long validFrom;
    private long validUntil;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }
}
