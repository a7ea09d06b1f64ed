/* Stand-in for the host platform's Java API: a knowledge failure. */
package com.lanvebex.knowledge_itfs;

public class PLMKweException extends Exception {
    private static final long serialVersionUID = 1L;

    public PLMKweException(String message) {
        super(message);
    }
}
