/* Stand-in for the host platform's Java API: makes knowledge values. */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweValueFactory {
    IKweValue createString(Context context, String value);
}
