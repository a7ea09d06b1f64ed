/* Stand-in for the host platform's Java API: one parameter of a parameterization handler. */
package com.matrixone.vplm.ParameterizationInfrastructure;

public interface IXPParameter {
    String[] getArguments();

    String[] getArgumentsLabels();

    boolean isConflictual(IXPParameter parameter);

    int setArguments(String[] arguments);
}
