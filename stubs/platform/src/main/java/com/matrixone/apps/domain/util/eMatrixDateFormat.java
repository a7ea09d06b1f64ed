/* Stand-in for the host platform's Java API: the platform's date form. */
package com.matrixone.apps.domain.util;

import standin.Store;

public final class eMatrixDateFormat {
    private eMatrixDateFormat() {
    }

    public static String getEMatrixDateFormat() {
        return Store.DATE_FORMAT;
    }
}
