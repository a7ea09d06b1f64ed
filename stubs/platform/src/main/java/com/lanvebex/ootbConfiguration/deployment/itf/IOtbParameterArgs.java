/* Stand-in for the host platform's Java API: what the host hands an administration option: its id and arguments. */
package com.lanvebex.ootbConfiguration.deployment.itf;

public interface IOtbParameterArgs {
    String getParameterID();

    String[] getArgumentsNames();

    String getArgument(String name);

    /** True when the argument's value is true. */
    boolean isChecked(String name);
}
