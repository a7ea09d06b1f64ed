/* Stand-in for the host platform's Java API: base of the parameters; a parameter class needs a public constructor without arguments. */
package com.matrixone.vplm.ParameterizationInfrastructure;

public abstract class XPParameterBase implements IXPParameter {
}
