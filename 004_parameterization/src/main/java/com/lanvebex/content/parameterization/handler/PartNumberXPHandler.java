/*
 * Connects the platform parameterization framework to part-number settings: read, getData, reset
 * and store go straight to the base class with this handler passed in. After a successful base
 * deploy, deploy turns each deployed parameter's label and argument pairs into a JSON object and
 * hands the list, under the ExpressionList key, to the part-number service as admin properties.
 * storeAndDeploy and resetAndDeploy chain reset, store and deploy in that order.
 * getStoredAndDeployedParameters reports deployed and not-yet-deployed parameters together, each
 * tagged with a Deployed flag.
 */
package com.lanvebex.content.parameterization.handler;

import com.lanvebex.content.parameterization.constants.ParamPartNumberConstants;
import com.lanvebex.content.parameterization.factory.ParamPartNumberFactory;
import com.lanvebex.content.parameterization.services.IParamPartNumber;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;

@SuppressWarnings("nls")
public final class PartNumberXPHandler extends XPHandlerBase
{
    public PartNumberXPHandler()
    {
        super();
    }

    /**
     * The stored context is what getContext returns in deploy, where it is passed to the factory
     * and to setAdminProperties.
     */
    public PartNumberXPHandler(final Context i_Ctx)
    {
        super();
        setContext(i_Ctx);
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase#deploy()
     */
    @Override
    public final int deploy()
    {
        try
        {
            // The base deploy runs first, so getDeployedParameters below returns what it has just
            // deployed; if it fails, the admin properties are left as they are and 1 is returned.
            if (super.deploy(this) != 0)
            {
                return 1;
            }
            IXPParameter[] iXPParameters = getDeployedParameters();
            JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
            for (int i = 0; i < iXPParameters.length; i++)
            {
                IXPParameter iXPParameter = iXPParameters[i];
                String[] keys = iXPParameter.getArgumentsLabels();
                String[] values = iXPParameter.getArguments();
                JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
                // The labels drive this loop, so an argument with no label is dropped and a label
                // with no argument gets an empty string; with 10 labels and 8 arguments, the last
                // two keys map to "".
                for (int j = 0; j < keys.length; j++)
                {
                    String value = "";
                    if (j < values.length)
                    {
                        value = values[j];
                    }
                    // A null argument value makes the JSON builder throw, and the catch below
                    // turns that into return code 1.
                    objectBuilder.add(keys[j], value);
                }
                arrayBuilder.add(objectBuilder.build());
            }
            JsonObjectBuilder adminPropertiesBuilder = Json.createObjectBuilder();
            // The admin properties hold one key whose value is the whole array, for example
            // {"ExpressionList":[{"Type":"Counter",...}]}.
            adminPropertiesBuilder.add(ParamPartNumberConstants.ADMIN_DEFINED_EXPRESSION_LIST, arrayBuilder.build());
            // A new service instance is created on each deploy, so no state carries over between
            // deploys here.
            IParamPartNumber partNumber = ParamPartNumberFactory.getPartNumberImpl(getContext());
            partNumber.setAdminProperties(getContext(), adminPropertiesBuilder.build());
            return 0;
        }
        catch (Exception e)
        {
            // Every exception is reported only through the stack trace and the return code 1.
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase#getData()
     */
    @Override
    public final int getData()
    {
        return super.getData(this);
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase#read()
     */
    @Override
    public final IXPParameter[] read()
    {
        return super.read(this);
    }

    /**
     * @see com.matrixone.vplm.ParameterizationInfrastructure.XPHandlerBase#reset()
     */
    @Override
    public final int reset()
    {
        return super.reset(this);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.matrixone.vplm.ParameterizationInfrastructure.
     * XPHandlerBase#store(com.matrixone.vplm.ParameterizationInfrastructure.
     * IXPParameter[])
     */
    @Override
    public final int store(IXPParameter[] iXPParameters)
    {
        return super.store(this, iXPParameters);
    }

    public final int storeAndDeploy(IXPParameter[] iXPParameters)
    {
        // The && chain stops at the first nonzero code, so store runs only after a successful
        // reset and deploy only after a successful store; steps that already ran are not undone
        // when a later one fails.
        if (reset() == 0 && store(iXPParameters) == 0 && deploy() == 0)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public final int resetAndDeploy()
    {
        // The deployed parameters are read before reset runs, so the same set can be stored again
        // and redeployed afterwards.
        IXPParameter[] deployedParameters = getDeployedParameters();
        if (reset() == 0 && store(deployedParameters) == 0 && deploy() == 0)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public final JsonArray getStoredAndDeployedParameters()
    {
        IXPParameter[] notdeployedParameters = getNotDeployedParameters();
        IXPParameter[] deployedParameters = getDeployedParameters();
        JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
        // Either list may be null; skipping it leaves only the other list, and an empty array is
        // returned when both are null.
        if (deployedParameters != null)
        {
            for (int i = 0; i < deployedParameters.length; i++)
            {
                IXPParameter iXPParameter = deployedParameters[i];
                String[] keys = iXPParameter.getArgumentsLabels();
                String[] values = iXPParameter.getArguments();
                JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
                for (int j = 0; j < keys.length; j++)
                {
                    String value = "";
                    if (j < values.length)
                    {
                        value = values[j];
                    }
                    // The same label-to-argument pairing as in deploy is used here, so missing
                    // arguments again become empty strings.
                    objectBuilder.add(keys[j], value);
                }
                // The flag is added after the argument keys, and it is the string "True" or
                // "False" rather than a JSON boolean.
                objectBuilder.add("Deployed", "True");
                arrayBuilder.add(objectBuilder.build());
            }
        }
        if (notdeployedParameters != null)
        {
            for (int i = 0; i < notdeployedParameters.length; i++)
            {
                IXPParameter iXPParameter = notdeployedParameters[i];
                String[] keys = iXPParameter.getArgumentsLabels();
                String[] values = iXPParameter.getArguments();
                JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
                for (int j = 0; j < keys.length; j++)
                {
                    String value = "";
                    if (j < values.length)
                    {
                        value = values[j];
                    }
                    objectBuilder.add(keys[j], value);
                }
                objectBuilder.add("Deployed", "False");
                arrayBuilder.add(objectBuilder.build());
            }
        }
        // Deployed parameters come first in the array, followed by the stored ones that are not
        // yet deployed.
        return arrayBuilder.build();
    }
}
