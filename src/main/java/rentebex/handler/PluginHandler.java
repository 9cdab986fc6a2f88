/*
 * Sets up the plugin layer once, and forwards calls by name to loaded plugins through reflection.
 * initAppliction prepares PluginFactory and builds the singleton, and getInstance returns null
 * until that has run. The constructor reads kengpluginv2.config and runs each mapped
 * application-init class; init later starts the plugins for the SDK platform names. call and
 * callArgs choose a public method by name and by its count of String parameters, then invoke it on
 * the first plugin where it succeeds.
 */
package rentebex.handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import rentebex.config.PluginConfig;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PluginFactory;
import rentebex.modules.Plugin;
import rentebex.utils.ZLog;

public class PluginHandler {
    private static PluginHandler mPluginHandler;

    static public PluginHandler getInstance() {
        return mPluginHandler;
    }

    static public void initAppliction() {
        PluginFactory.init();
        // Repeat calls run PluginFactory.init again but keep the existing handler, so the config
        // and its init classes are processed once.
        if (mPluginHandler == null) mPluginHandler = new PluginHandler();
    }

    public PluginConfig config;

    public PluginHandler() {
        config = new PluginConfig("kengpluginv2.config");
        onInitAllPlugin();
    }

    private void onInitAllPlugin() {
        // A null array means the config could not be read; names that have no init class are
        // skipped.
        String[] arr = config.getInitPayformName();
        if (arr == null) {
            ZLog.warring("读取拓展映射配置表失败，配置表为空");
            return;
        }
        for (String pName : arr) {
            String pClass = config.getInitClassName(pName);
            if (pClass != null) ApplicationInitFactory.initApplictionInitClass(pClass);
        }
    }

    public void init() {
        PluginFactory.initPlugin(config.getSDKPlatformNames());
    }

    /**
     * Plugins are tried in the map's iteration order. For example call("login", "a", "b") looks up
     * login(String, String); a plugin without that method throws NoSuchMethodException and the
     * next plugin is tried.
     */
    public Boolean callArgs(String func, String[] strings) {
        Map<String, Plugin> map = PluginFactory.getPlugins();
        Iterator<Map.Entry<String, Plugin>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Plugin> entry = it.next();
            // Every reflection failure is swallowed, including an exception thrown inside the
            // invoked method. In that case the next plugin is tried, so one call can reach several
            // plugins.
            try {
                Method method = null;
                if (strings.length == 0) {
                    method = entry.getValue().getClass().getMethod(func);
                    method.invoke(entry.getValue());
                } else if (strings.length == 1) {
                    method = entry.getValue().getClass().getMethod(func, String.class);
                    method.invoke(entry.getValue(), strings[0]);
                } else if (strings.length == 2) {
                    method = entry.getValue().getClass().getMethod(func, String.class, String.class);
                    method.invoke(entry.getValue(), strings[0], strings[1]);
                } else if (strings.length == 3) {
                    method = entry.getValue().getClass().getMethod(func, String.class, String.class,
                            String.class);
                    method.invoke(entry.getValue(), strings[0], strings[1], strings[2]);
                } else if (strings.length == 4) {
                    method = entry.getValue().getClass().getMethod(func, String.class, String.class,
                            String.class, String.class);
                    method.invoke(entry.getValue(), strings[0], strings[1], strings[2], strings[3]);
                } else if (strings.length == 5) {
                    method = entry.getValue().getClass().getMethod(func, String.class, String.class,
                            String.class, String.class,String.class);
                    method.invoke(entry.getValue(), strings[0], strings[1], strings[2], strings[3], strings[4]);
                } else {
                    // No method is looked up for six or more strings, so no plugin takes the call.
                    return false;
                }

                // The first successful invocation ends the loop, so later plugins never receive
                // the call.
                return true;

            } catch (NoSuchMethodException | SecurityException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {

            }
        }
        // Reached when no plugin had a matching public method or every matching one failed.
        return false;
    }

    public Boolean call(String func, String... strings) {
        return callArgs(func, strings);
    }

}
