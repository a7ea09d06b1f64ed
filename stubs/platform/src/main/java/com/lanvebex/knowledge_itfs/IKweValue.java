/* Stand-in for the host platform's Java API: a knowledge value. */
package com.lanvebex.knowledge_itfs;

public interface IKweValue {
    String asString();
}
