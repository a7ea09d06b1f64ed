/*
 * Holds the volume factors that ContentCommonUtilities multiplies values by, the unit texts its
 * switch matches to pick them, and select expressions used in business-object queries.
 */
package com.lanvebex.content.utilities;

public final class Constants {
	public static final double FACTOR_L = 1_000.0;
	/**
	 * Each unit scales FACTOR_L: dL by 10, cL by 100, mL by 1,000.
	 */
	public static final double FACTOR_dL = FACTOR_L * 10.0;
	public static final double FACTOR_cL = FACTOR_L * 100.0;
	public static final double FACTOR_mL = FACTOR_L * 1_000.0;

	public static final String L = "L";
	public static final String dL = "dL";
	public static final String cL = "cL";
	public static final String mL = "mL";

	public static final String RELATIONSHIP_VPMINSTANCE = "VPMInstance";
	public static final String SELECT_PRODUCT_TITLE = "attribute[PLMEntity.V_Name]";
	public static final String SELECT_INSTANCE_TITLE = "attribute[PLMInstance.PLM_ExternalID]";
	public static final String SELECT_PHYSICALID = "physicalid";

}
