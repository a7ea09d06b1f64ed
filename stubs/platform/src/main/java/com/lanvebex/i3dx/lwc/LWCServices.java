/* Stand-in for the host platform's Java API: user facts, which are only logged here. */
package com.lanvebex.i3dx.lwc;

import java.util.List;

import matrix.db.Context;

public final class LWCServices {
    private LWCServices() {
    }

    public static void beginUserfact(Context context, String fact, String info) {
        System.out.println("user fact " + fact + " begins for " + context.getUser());
    }

    public static void logEvents(Context context, List<LWCEvent> events) {
        events.forEach(e -> System.out.println("user fact event: " + e));
    }

    public static void endUserfact(Context context) {
        System.out.println("user fact ends for " + context.getUser());
    }
}
