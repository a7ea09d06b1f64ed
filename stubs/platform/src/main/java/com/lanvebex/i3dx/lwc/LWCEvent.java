/* Stand-in for the host platform's Java API: an event of a user fact. */
package com.lanvebex.i3dx.lwc;

public class LWCEvent {
    private final String physicalId, type, event;

    public LWCEvent(String physicalId, String logicalId, String majorId, String type, boolean isNew, String event, String info) {
        this.physicalId = physicalId;
        this.type = type;
        this.event = event;
    }

    @Override
    public String toString() {
        return event + " " + type + " " + physicalId;
    }
}
