/* Stand-in for the host platform's Java API: a knowledge context whose values a rule reads and writes. */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweInstance {
    IKweValue getValue(Context context, String name);
}
