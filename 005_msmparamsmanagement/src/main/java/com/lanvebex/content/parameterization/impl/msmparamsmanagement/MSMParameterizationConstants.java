/*
 * Shared string constants for MSM parameterization, including the key used to look up each
 * parameter's argument value.
 */
package com.lanvebex.content.parameterization.impl.msmparamsmanagement;

/**
 * Constants for MSM deployment/parameterization
 */
public class MSMParameterizationConstants {

	public static final String MSM_EXPRESSION_DEFAULT_CLASSIFICATION = "MSM_Default_Classification";

	public static final String CONSTANT_KEY_ARGUMENT = "Argument";
}
