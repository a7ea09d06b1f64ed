package com.lanvebex.content.rest.v1.common;

import com.lanvebex.content.rest.v1.services.ParameterizationWebServices;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

/**
*
* Registers the Parameterization REST services.
*
*/
@ApplicationPath("/resources/v1/xENGParameterization")
public class ParameterizationWebServiceModeler extends ModelerBase {

	/**
	 * Specifies the Resources needed for REST V1
	 * 
	 * @return an array containing the ParameterizationWebServices class
	 */
	@Override
	public Class<?>[] getServices() {
		// Only classes listed here are exposed under the application path above, so any new
		// service class must be added to this array.
		return new Class[] { ParameterizationWebServices.class };
	}
}
