/* Stand-in for the host platform's Java API: business rules; the store holds none. */
package com.lanvebex.knowledge_itfs;

import com.lanvebex.i3dx.lwc.LWCKweKernelObjectWrapper;

import matrix.db.Context;

public interface IKweBRServices {
    IKweInstance generateContext(Context context, String name, String openingId, String user, String role, String project,
            String organization);

    /** 0 or more when a rule is attached to the opening for the type, negative otherwise. */
    int hasOpening(Context context, String openingId, IKweType type, IKweInstance ruleContext);

    int executeRuleService(Context context, String openingId, LWCKweKernelObjectWrapper object, IKweInstance ruleContext);
}
