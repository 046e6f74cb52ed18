/*
 * Builds a static table that maps internal object class names to a wrapper constructor and a
 * scripting result type, and uses it to wrap objects reflectively. createWrapper looks up the
 * object's exact runtime class name. Generic shells are redirected to the class of the control
 * they host, and the chosen constructor is then called with the object and the table's result
 * type. Unmapped classes and failed constructions both yield null. The table is filled entirely
 * during class initialization, so a wrapper class without the expected constructor makes the whole
 * class fail to load.
 */
package ZenvaRo.SapGui;

import ZenvaRo.SapGui.Wrappers.GuiApplication;
import ZenvaRo.SapGui.Wrappers.GuiCollection;
import ZenvaRo.SapGui.Wrappers.GuiComponent;
import ZenvaRo.SapGui.Wrappers.GuiContainerImpl;
import ZenvaRo.SapGui.Wrappers.GuiGridShell;
import ZenvaRo.SapGui.Wrappers.GuiMainWindow;
import ZenvaRo.SapGui.Wrappers.GuiScrollbar;
import ZenvaRo.SapGui.Wrappers.GuiSession;
import ZenvaRo.SapGui.Wrappers.GuiShell;
import ZenvaRo.SapGui.Wrappers.GuiTableColumn;
import ZenvaRo.SapGui.Wrappers.GuiTableControl;
import ZenvaRo.SapGui.Wrappers.GuiTreeShell;
import ZenvaRo.SapGui.Wrappers.GuiUserArea;
import ZenvaRo.SapGui.Wrappers.GuiVComponent;
import ZenvaRo.SapGui.Wrappers.GuiVContainer;
import ZenvaRo.SapGui.Wrappers.ScriptingBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class SapWrapperManager {
    /**
     * Class name of the generic shell host, whose lookup may be redirected by the class of its
     * hosted control.
     */
    private static final String GUI_SHELL = "com.sap.platin.r3.cet.GuiShell";
    /**
     * Raw map from a full class name (String) to WrapperCreatorData. It is written only during
     * class initialization and only read afterwards.
     */
    private static final HashMap wrapperCreators;

    static {
        // The map must exist before populate() fills it.
        wrapperCreators = new HashMap();
        // Any RuntimeException from addEntry escapes here and fails class initialization.
        populate();
    }

    /**
     * The object must be non-null, since the lookup calls getClass on it. For example, a GuiButton
     * object gets a GuiVComponent built with SapButtonTarget, while an object of an unmapped class
     * gets null.
     */
    public static ScriptingBase createWrapper(Object internalObject) {
        WrapperCreatorData creatorData = getWrapperCreatorData(internalObject);
        if (creatorData == null) {
            return null;
        } else {
            try {
                // Arguments match the (Object, SapScriptingResultType) signature looked up in
                // addEntry. For a redirected shell, this is still the shell object, not its
                // control.
                return (ScriptingBase) creatorData.wrapperConstructor.newInstance(internalObject, creatorData.scriptingType);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                // Exceptions thrown inside the wrapper constructor arrive wrapped in
                // InvocationTargetException and are dropped here too. A constructor that is not
                // accessible from this class ends the same way via IllegalAccessException.
                return null;
            }
        }
    }

    /**
     * Matching is by exact class name, so a subclass of a mapped class finds no entry.
     */
    private static WrapperCreatorData getWrapperCreatorData(Object internalObject) {
        String className = internalObject.getClass().getName();
        // A shell hosts the actual control; look the wrapper up by the control's class instead
        if (className.equals(GUI_SHELL)) {
            // Calls the no-argument getControl; a null result ends the lookup with no wrapper,
            // even though the shell class itself is mapped.
            Object subControl = SapReflectionCallHelper.callMethod(internalObject, "getControl", null);
            if (subControl == null) {
                return null;
            }

            // The control's class picks the wrapper when one is mapped, else the shell keeps the
            // generic shell wrapper; createWrapper still passes the shell object itself to the
            // constructor.
            if (wrapperCreators.containsKey(subControl.getClass().getName())) {
                // For example, a shell hosting a SapGrid resolves to GuiGridShell with
                // SapGridViewTarget. A shell whose control class is unmapped falls back to the
                // GuiShell entry with SapShell.
                className = subControl.getClass().getName();
            }
        }

        // Null when the name has no entry.
        return (WrapperCreatorData) wrapperCreators.get(className);
    }

    /**
     * Requires the wrapper class to declare a constructor taking (Object, SapScriptingResultType);
     * otherwise the lookup exception is rethrown as a RuntimeException. A repeated class name
     * replaces the earlier entry.
     */
    private static void addEntry(String className, Class wrapperClass, SapScriptingResultType scriptingResultType) {
        try {
            // The constructor is resolved once here, so later wrapping only pays for newInstance.
            Constructor constructor = wrapperClass.getDeclaredConstructor(Object.class, SapScriptingResultType.class);
            WrapperCreatorData creatorData = new WrapperCreatorData(constructor, scriptingResultType);
            wrapperCreators.put(className, creatorData);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Several internal classes share one wrapper class and differ only in their result type. For
     * example, GuiFrameWindow, GuiModalWindow and GuiTab all build a GuiVContainer. Since
     * ScriptingBase itself is registered, it too must declare the two-argument constructor.
     */
    private static void populate() {
        addEntry("com.sap.platin.base.application.GuiApplication", GuiApplication.class, SapScriptingResultType._Dsapfewse);
        addEntry("com.sap.platin.r3.cfw.GuiComponent", GuiComponent.class, SapScriptingResultType.SapComponentTarget);
        addEntry("com.sap.platin.base.util.GuiCollection", GuiCollection.class, SapScriptingResultType.SapCollectionTarget);
        // A connection is wrapped by the container implementation class rather than a dedicated
        // wrapper.
        addEntry("com.sap.platin.base.connection.GuiConnection", GuiContainerImpl.class, SapScriptingResultType.SapConnectionTarget);
        addEntry("com.sap.platin.r3.session.GuiSession", GuiSession.class, SapScriptingResultType.SapSessionTarget);
        addEntry("com.sap.platin.r3.control.GuiFrameWindow", GuiVContainer.class, SapScriptingResultType.SapWindowTarget);
        addEntry("com.sap.platin.r3.session.GuiSessionInfo", ScriptingBase.class, SapScriptingResultType.SapSessionInfoTarget);
        addEntry("com.sap.platin.r3.control.GuiMainWindow", GuiMainWindow.class, SapScriptingResultType.SapMainWindowTarget);
        addEntry("com.sap.platin.r3.control.GuiModalWindow", GuiVContainer.class, SapScriptingResultType.SapModalWindowTarget);
        addEntry("com.sap.platin.r3.control.GuiUserArea", GuiUserArea.class, SapScriptingResultType.SapScreenTarget);
        addEntry("com.sap.platin.r3.util.GuiScrollBar", GuiScrollbar.class, SapScriptingResultType.SapScrollbarTarget);
        addEntry("com.sap.platin.r3.control.GuiContextMenu", GuiVContainer.class, SapScriptingResultType.SapContextMenuTarget);
        addEntry("com.sap.platin.r3.control.GuiButton", GuiVComponent.class, SapScriptingResultType.SapButtonTarget);
        addEntry("com.sap.platin.r3.control.GuiRadioButton", GuiVComponent.class, SapScriptingResultType.SapRadioButtonTarget);
        addEntry("com.sap.platin.r3.control.GuiCheckBox", GuiVComponent.class, SapScriptingResultType.SapCheckBoxTarget);
        addEntry("com.sap.platin.r3.control.GuiLabel", GuiVComponent.class, SapScriptingResultType.SapLabelTarget);
        addEntry("com.sap.platin.r3.control.GuiTextField", GuiVComponent.class, SapScriptingResultType.SapTextFieldTarget);
        addEntry("com.sap.platin.r3.control.GuiCTextField", GuiVComponent.class, SapScriptingResultType.SapCTextField);
        addEntry("com.sap.platin.r3.control.GuiPasswordField", GuiVComponent.class, SapScriptingResultType.SapPasswordField);
        addEntry("com.sap.platin.r3.control.GuiComboBox", GuiVComponent.class, SapScriptingResultType.SapComboBoxTarget);
        addEntry("com.sap.platin.r3.util.GuiComboBoxEntry", ScriptingBase.class, SapScriptingResultType.SapComboBoxEntryTarget);
        // Fallback entry for shells whose hosted control has no entry of its own.
        addEntry("com.sap.platin.r3.cet.GuiShell", GuiShell.class, SapScriptingResultType.SapShell);
        addEntry("com.sap.platin.r3.control.GuiTabStrip", GuiVContainer.class, SapScriptingResultType.SapTabbedPane);
        addEntry("com.sap.platin.r3.control.GuiTab", GuiVContainer.class, SapScriptingResultType.SapTabTarget);
        addEntry("com.sap.platin.r3.cet.GuiCustomControl", GuiVContainer.class, SapScriptingResultType.SapCustomControlTarget);
        addEntry("com.sap.platin.r3.control.GuiToolBar", GuiVContainer.class, SapScriptingResultType.SapToolbarTarget);
        addEntry("com.sap.platin.r3.control.GuiMenuBar", GuiVContainer.class, SapScriptingResultType.GuiMenubarTarget);
        addEntry("com.sap.platin.r3.control.GuiMenu", GuiVContainer.class, SapScriptingResultType.GuiMenuTarget);
        addEntry("com.sap.platin.r3.control.GuiSimpleContainer", GuiVContainer.class, SapScriptingResultType.SapSimpleContainerTarget);
        addEntry("com.sap.platin.r3.control.GuiScrollContainer", GuiVContainer.class, SapScriptingResultType.SapScrollContainerTarget);
        addEntry("com.sap.platin.r3.control.GuiOKCodeField", GuiVComponent.class, SapScriptingResultType.SapOkCodeFieldTarget);
        addEntry("com.sap.platin.r3.control.GuiStatusBar", GuiVContainer.class, SapScriptingResultType.SapStatusbarTarget);
        addEntry("com.sap.platin.r3.control.GuiTableColumn", GuiTableColumn.class, SapScriptingResultType.SapTableColumnTarget);
        addEntry("com.sap.platin.r3.control.GuiTableRow", GuiCollection.class, SapScriptingResultType.SapTableRowTarget);
        addEntry("com.sap.platin.r3.control.GuiTableControl", GuiTableControl.class, SapScriptingResultType.SapTableControlTarget);
        addEntry("com.sap.platin.r3.control.GuiBox", GuiVComponent.class, SapScriptingResultType.SapBoxTarget);
        // The title bar and the three shell containers below all report the same generic container
        // type.
        addEntry("com.sap.platin.r3.control.GuiTitleBar", GuiVContainer.class, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiContainerShell", GuiVContainer.class, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiSplitterShell", GuiVContainer.class, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiDockShell", GuiVContainer.class, SapScriptingResultType.SapVContainerTarget);
        // Nested class key written with '$', the form getClass().getName() returns for it.
        addEntry("com.sap.platin.r3.control.GuiTableControl$GuiRowColumnCollection", GuiCollection.class, SapScriptingResultType.SapCollectionTarget);
        // This key and the next are control classes. A shell whose getControl returns one of them
        // is wrapped by that entry's wrapper class.
        addEntry("com.sap.components.controls.advancedGrid.SapGrid", GuiGridShell.class, SapScriptingResultType.SapGridViewTarget);
        addEntry("com.sap.components.controls.tree.SapTree", GuiTreeShell.class, SapScriptingResultType.SapTreeTarget);
        // Lines are wrapped like other visual components but reported with the Internal result
        // type.
        addEntry("com.sap.platin.r3.control.GuiLine", GuiVComponent.class, SapScriptingResultType.Internal);
    }

    /**
     * Holds a resolved wrapper constructor and the result type to pass to it, set once and never
     * changed.
     */
    private static class WrapperCreatorData {
        public final Constructor wrapperConstructor;
        public final SapScriptingResultType scriptingType;

        public WrapperCreatorData(Constructor wrapperConstructor, SapScriptingResultType scriptingType) {
            this.wrapperConstructor = wrapperConstructor;
            this.scriptingType = scriptingType;
        }
    }
}
