/* Stand-in for the host platform's Java API: attributes added to a knowledge context. */
package com.lanvebex.knowledge_itfs;

public interface IKweDynamicAttributes {
    void addAttribute(String name, IKweType type);
}
