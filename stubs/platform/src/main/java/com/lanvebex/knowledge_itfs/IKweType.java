/* Stand-in for the host platform's Java API: a knowledge type. */
package com.lanvebex.knowledge_itfs;

public interface IKweType {
    String getName();

    IKweType[] listSupportedTypes();
}
