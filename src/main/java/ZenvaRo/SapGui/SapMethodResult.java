/*
 * Pairs a returned object with the integer code of its scripting result type. Booleans get the
 * Bool type, and wrappers carry the type they report.
 */
package ZenvaRo.SapGui;

import ZenvaRo.SapGui.Wrappers.ScriptingBase;

public class SapMethodResult {
    public final Object instance;
    public final int resultType;

    public SapMethodResult(Object instance, SapScriptingResultType type) {
        this.instance = instance;
        this.resultType = type.toInt();
    }

    public SapMethodResult(boolean instance) {
        this.instance = instance;
        this.resultType = SapScriptingResultType.Bool.toInt();
    }

    public static SapMethodResult makeFromSapWrapper(ScriptingBase o) {
        // A null wrapper gives no result at all, not a result holding null.
        if (o == null) return null;
        return new SapMethodResult(o, o.getSapScriptingResultType());
    }
}
