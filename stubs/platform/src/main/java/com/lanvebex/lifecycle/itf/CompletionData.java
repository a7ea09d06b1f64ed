/* Stand-in for the host platform's Java API: what the host tells of one object of a lifecycle operation. */
package com.lanvebex.lifecycle.itf;

public class CompletionData {
    private final String objectOrigin;

    /** objectOrigin: Input for an object the user chose, another word for one the operation reached. */
    public CompletionData(String objectOrigin) {
        this.objectOrigin = objectOrigin;
    }

    public String getObjectOrigin() {
        return objectOrigin;
    }
}
