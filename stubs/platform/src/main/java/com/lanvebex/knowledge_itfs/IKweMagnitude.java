/* Stand-in for the host platform's Java API: a magnitude (dimension) and its units. */
package com.lanvebex.knowledge_itfs;

public interface IKweMagnitude {
    IKweUnit[] getUnits();
}
