/*
 * Pairs a wrapped object with the result type reported for it, both fixed at construction.
 * SapReflectionCallHelper invokes methods on these wrappers reflectively and reports the type of
 * what they return.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;
import ZenvaRo.SapGui.SapScriptingResultType;

/**
 * Wraps one SAP GUI object with the result type the host sees it as.
 */
public class ScriptingBase {
    /**
     * A static logger taken from UiPathLoggerManager, so severity changes made there apply to all
     * wrappers.
     */
    protected static UiPathLogger logger = UiPathLoggerManager.getLogger();

    private final Object sapInstance;
    private final SapScriptingResultType sapScriptingResultType;

    public ScriptingBase(Object sapInstance, SapScriptingResultType sapScriptingResultType) {
        this.sapInstance = sapInstance;
        this.sapScriptingResultType = sapScriptingResultType;
    }

    public Object getSapInstance() {
        return sapInstance;
    }

    public SapScriptingResultType getSapScriptingResultType() {
        return sapScriptingResultType;
    }
}
