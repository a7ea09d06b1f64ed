/*
 * Stand-in for the host platform's part in calling the plug-in classes: an example program that, as
 * the host does, builds the real plug-in classes and calls them with the values given on its command
 * line, then prints what each call answered and what the store then holds. Calls are separated by --:
 *   partnumber|altsub|msm PARAMETER_ID [NAME=VALUE ...]   deployParameter with those arguments
 *   lifecycle Preprocess|Postprocess OPERATION [OBJECT_ID=ORIGIN ...]
 */
package standin.server;

import com.lanvebex.content.lifecycle.extensions.ENOXENLifecycleExtensionPluginImpl;
import com.lanvebex.content.parameterization.impl.alternatesubstitutemanagement.AltSubIOtbParameterizationImpl;
import com.lanvebex.content.parameterization.impl.msmparamsmanagement.MSMIOtbParameterizationImpl;
import com.lanvebex.content.parameterization.impl.partnumbermanagement.PartNumberIOtbParameterizationImpl;
import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.lanvebex.ootbConfiguration.deployment.itf.OtbParameterArgs;
import com.lanvebex.partnumbermanagement.content.util.PartNumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import standin.Store;

public final class PluginHost {

    private PluginHost() {
    }

    public static void main(String[] args) throws Exception {
        Context context = new Context(System.getProperty("standin.user", "Creator"), null);
        List<String> call = new ArrayList<>();
        for (String arg : args) {
            if ("--".equals(arg)) {
                run(context, call);
                call.clear();
            } else {
                call.add(arg);
            }
        }
        run(context, call);
        Store store = Store.get();
        System.out.println("expressions: " + store.expressions);
        System.out.println("alternates: " + store.alternates);
        System.out.println(PartNumberUtil.SKIP_MODIFY_TRIGGER + ": " + context.getCustomData(PartNumberUtil.SKIP_MODIFY_TRIGGER));
    }

    private static void run(Context context, List<String> call) throws Exception {
        if (call.size() < 2) {
            throw new IllegalArgumentException("usage: partnumber|altsub|msm PARAMETER_ID [NAME=VALUE ...] | lifecycle Preprocess|Postprocess OPERATION [ID=ORIGIN ...]");
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : call.subList("lifecycle".equals(call.get(0)) ? 3 : 2, call.size())) {
            values.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        if ("lifecycle".equals(call.get(0))) {
            Hashtable<String, CompletionData> table = new Hashtable<>();
            values.forEach((id, origin) -> table.put(id, new CompletionData(origin)));
            ENOXENLifecycleExtensionPluginImpl plugin = new ENOXENLifecycleExtensionPluginImpl();
            String answer = "Postprocess".equals(call.get(1)) ? plugin.Postprocess(context, call.get(2), false, new CompletionObject(table))
                    : plugin.Preprocess(context, call.get(2), false, new CompletionObject(table));
            System.out.println(call.get(1) + "(" + call.get(2) + ") answered " + answer);
            return;
        }
        IOtbParameter plugin;
        switch (call.get(0)) {
        case "partnumber": plugin = new PartNumberIOtbParameterizationImpl(); break;
        case "altsub": plugin = new AltSubIOtbParameterizationImpl(); break;
        case "msm": plugin = new MSMIOtbParameterizationImpl(); break;
        default: throw new IllegalArgumentException("unknown plug-in " + call.get(0) + ": partnumber, altsub, msm or lifecycle");
        }
        OtbParameterArgs parameterArgs = new OtbParameterArgs(call.get(1), values);
        System.out.println("deployParameter(" + call.get(1) + ", " + Arrays.toString(parameterArgs.getArgumentsNames()) + ") answered "
                + plugin.deployParameter(context, parameterArgs));
    }
}
