/* Stand-in for the host platform's Java API: the knowledge dictionary; a name it does not hold answers null. */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Context context, String name);

    IKweMagnitude findMagnitude(Context context, String name);
}
