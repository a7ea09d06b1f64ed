/* Stand-in for the host platform's Java API: the arguments of an administration option, built from plain values. */
package com.lanvebex.ootbConfiguration.deployment.itf;

import java.util.LinkedHashMap;
import java.util.Map;

public class OtbParameterArgs implements IOtbParameterArgs {
    private final String parameterId;
    private final Map<String, String> arguments;

    public OtbParameterArgs(String parameterId, Map<String, String> arguments) {
        this.parameterId = parameterId;
        this.arguments = new LinkedHashMap<>(arguments);
    }

    @Override
    public String getParameterID() {
        return parameterId;
    }

    @Override
    public String[] getArgumentsNames() {
        return arguments.keySet().toArray(new String[0]);
    }

    @Override
    public String getArgument(String name) {
        return arguments.get(name);
    }

    @Override
    public boolean isChecked(String name) {
        return "true".equalsIgnoreCase(arguments.get(name));
    }
}
