/* Stand-in for the host platform's Java API: a deployable administration option. */
package com.lanvebex.ootbConfiguration.deployment.itf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOtbParameter {
    int initParameter(Context context, IOtbParameterArgs args) throws MatrixException;

    int deployParameter(Context context, IOtbParameterArgs args) throws MatrixException;
}
