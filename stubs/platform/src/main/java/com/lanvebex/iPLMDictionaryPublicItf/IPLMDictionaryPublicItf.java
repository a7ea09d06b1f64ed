/* Stand-in for the host platform's Java API: the dictionary; a name it does not hold answers null. */
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionaryPublicItf {
    IPLMDictionaryPublicClassItf getClass(Context context, String name);

    IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name);

    IPLMDictionaryPublicClassItf getRelationClass(Context context, String name, boolean withParents);
}
