package ZenvaRo.SapGui;

import ZenvaRo.SapGui.Wrappers.ScriptingBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Maps the runtime class name of a SAP GUI object to the wrapper constructor and result type used
 * to wrap it.
 */
public class SapWrapperManager {
    private static final String GUI_SHELL = "com.sap.platin.r3.cet.GuiShell";
    private static final HashMap wrapperCreators;

    static {
        // The map must exist before populate() fills it. The cache fields declared further down
        // have no initializers, so what populate() stores in them is not reset afterwards.
        wrapperCreators = new HashMap();
        populate();
    }

    public SapWrapperManager() {
    }

    /**
     * Returns null when no entry matches or the wrapper constructor fails, and the cause is
     * dropped. A null argument throws NullPointerException.
     */
    public static ScriptingBase createWrapper(Object internalObject) {
        SapWrapperManager.WrapperCreatorData creatorData = getWrapperCreatorData(internalObject);
        if (creatorData == null) {
            return null;
        } else {
            try {
                // Argument order matches the (Object, SapScriptingResultType) signature looked up
                // in addEntry.
                return (ScriptingBase) creatorData.wrapperConstructor.newInstance(internalObject, creatorData.scriptingType);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                return null;
            }
        }
    }

    private static SapWrapperManager.WrapperCreatorData getWrapperCreatorData(Object internalObject) {
        // Lookup is by exact class name, so a subclass of a mapped SAP class finds no entry.
        String className = internalObject.getClass().getName();
        // A shell hosts the actual control; look the wrapper up by the control's class instead
        if (className.equals("com.sap.platin.r3.cet.GuiShell")) {
            Object subControl = SapReflectionCallHelper.callMethod(internalObject, "getControl", null);
            // A shell without a control gets no wrapper.
            if (subControl == null) {
                return null;
            }

            // The control's class picks the wrapper when one is mapped, else the shell keeps the
            // generic shell wrapper; createWrapper still passes the shell object itself to the
            // constructor.
            if (wrapperCreators.containsKey(subControl.getClass().getName())) {
                className = subControl.getClass().getName();
            }
        }

        return (SapWrapperManager.WrapperCreatorData) wrapperCreators.get(className);
    }

    /**
     * The wrapper class must declare a constructor taking exactly (Object,
     * SapScriptingResultType); one with a narrower first parameter is not found. If that
     * constructor is not accessible here, every createWrapper call for this key returns null. Any
     * failure is rethrown and, during static initialization, leaves this class unusable. A
     * repeated class name replaces the earlier entry.
     */
    private static void addEntry(String className, Class wrapperClass, SapScriptingResultType scriptingResultType) {
        try {
            // Both parameter classes are resolved by name once and cached in the static fields
            // below.
            Constructor constructor = wrapperClass.getDeclaredConstructor(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, sapScriptingResultTypeClass == null ? (sapScriptingResultTypeClass = classForName("ZenvaRo.SapGui.SapScriptingResultType")) : sapScriptingResultTypeClass);
            SapWrapperManager.WrapperCreatorData creatorData = new SapWrapperManager.WrapperCreatorData(constructor, scriptingResultType);
            wrapperCreators.put(className, creatorData);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys are plain strings, so the SAP classes themselves are never loaded here and may live in
     * another class loader; only the wrapper classes are loaded. One wrapper class serves many SAP
     * classes, told apart by the result type handed to its constructor.
     */
    private static void populate() {
        addEntry("com.sap.platin.base.application.GuiApplication", guiApplicationClass == null ? (guiApplicationClass = classForName("ZenvaRo.SapGui.Wrappers.GuiApplication")) : guiApplicationClass, SapScriptingResultType._Dsapfewse);
        addEntry("com.sap.platin.r3.cfw.GuiComponent", guiComponentClass == null ? (guiComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiComponent")) : guiComponentClass, SapScriptingResultType.SapComponentTarget);
        addEntry("com.sap.platin.base.util.GuiCollection", guiCollectionClass == null ? (guiCollectionClass = classForName("ZenvaRo.SapGui.Wrappers.GuiCollection")) : guiCollectionClass, SapScriptingResultType.SapCollectionTarget);
        addEntry("com.sap.platin.base.connection.GuiConnection", guiContainerImplClass == null ? (guiContainerImplClass = classForName("ZenvaRo.SapGui.Wrappers.GuiContainerImpl")) : guiContainerImplClass, SapScriptingResultType.SapConnectionTarget);
        addEntry("com.sap.platin.r3.session.GuiSession", guiSessionClass == null ? (guiSessionClass = classForName("ZenvaRo.SapGui.Wrappers.GuiSession")) : guiSessionClass, SapScriptingResultType.SapSessionTarget);
        addEntry("com.sap.platin.r3.control.GuiFrameWindow", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapWindowTarget);
        // Session info and combo box entries get the bare base wrapper.
        addEntry("com.sap.platin.r3.session.GuiSessionInfo", scriptingBaseClass == null ? (scriptingBaseClass = classForName("ZenvaRo.SapGui.Wrappers.ScriptingBase")) : scriptingBaseClass, SapScriptingResultType.SapSessionInfoTarget);
        addEntry("com.sap.platin.r3.control.GuiMainWindow", guiMainWindowClass == null ? (guiMainWindowClass = classForName("ZenvaRo.SapGui.Wrappers.GuiMainWindow")) : guiMainWindowClass, SapScriptingResultType.SapMainWindowTarget);
        addEntry("com.sap.platin.r3.control.GuiModalWindow", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapModalWindowTarget);
        addEntry("com.sap.platin.r3.control.GuiUserArea", guiUserAreaClass == null ? (guiUserAreaClass = classForName("ZenvaRo.SapGui.Wrappers.GuiUserArea")) : guiUserAreaClass, SapScriptingResultType.SapScreenTarget);
        addEntry("com.sap.platin.r3.util.GuiScrollBar", guiScrollbarClass == null ? (guiScrollbarClass = classForName("ZenvaRo.SapGui.Wrappers.GuiScrollbar")) : guiScrollbarClass, SapScriptingResultType.SapScrollbarTarget);
        addEntry("com.sap.platin.r3.control.GuiContextMenu", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapContextMenuTarget);
        addEntry("com.sap.platin.r3.control.GuiButton", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapButtonTarget);
        addEntry("com.sap.platin.r3.control.GuiRadioButton", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapRadioButtonTarget);
        addEntry("com.sap.platin.r3.control.GuiCheckBox", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapCheckBoxTarget);
        addEntry("com.sap.platin.r3.control.GuiLabel", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapLabelTarget);
        addEntry("com.sap.platin.r3.control.GuiTextField", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapTextFieldTarget);
        addEntry("com.sap.platin.r3.control.GuiCTextField", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapCTextField);
        addEntry("com.sap.platin.r3.control.GuiPasswordField", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapPasswordField);
        addEntry("com.sap.platin.r3.control.GuiComboBox", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapComboBoxTarget);
        addEntry("com.sap.platin.r3.util.GuiComboBoxEntry", scriptingBaseClass == null ? (scriptingBaseClass = classForName("ZenvaRo.SapGui.Wrappers.ScriptingBase")) : scriptingBaseClass, SapScriptingResultType.SapComboBoxEntryTarget);
        addEntry("com.sap.platin.r3.cet.GuiShell", guiShellClass == null ? (guiShellClass = classForName("ZenvaRo.SapGui.Wrappers.GuiShell")) : guiShellClass, SapScriptingResultType.SapShell);
        addEntry("com.sap.platin.r3.control.GuiTabStrip", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapTabbedPane);
        addEntry("com.sap.platin.r3.control.GuiTab", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapTabTarget);
        addEntry("com.sap.platin.r3.cet.GuiCustomControl", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapCustomControlTarget);
        addEntry("com.sap.platin.r3.control.GuiToolBar", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapToolbarTarget);
        addEntry("com.sap.platin.r3.control.GuiMenuBar", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.GuiMenubarTarget);
        addEntry("com.sap.platin.r3.control.GuiMenu", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.GuiMenuTarget);
        addEntry("com.sap.platin.r3.control.GuiSimpleContainer", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapSimpleContainerTarget);
        addEntry("com.sap.platin.r3.control.GuiScrollContainer", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapScrollContainerTarget);
        addEntry("com.sap.platin.r3.control.GuiOKCodeField", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapOkCodeFieldTarget);
        addEntry("com.sap.platin.r3.control.GuiStatusBar", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapStatusbarTarget);
        addEntry("com.sap.platin.r3.control.GuiTableColumn", guiTableColumnClass == null ? (guiTableColumnClass = classForName("ZenvaRo.SapGui.Wrappers.GuiTableColumn")) : guiTableColumnClass, SapScriptingResultType.SapTableColumnTarget);
        addEntry("com.sap.platin.r3.control.GuiTableRow", guiCollectionClass == null ? (guiCollectionClass = classForName("ZenvaRo.SapGui.Wrappers.GuiCollection")) : guiCollectionClass, SapScriptingResultType.SapTableRowTarget);
        addEntry("com.sap.platin.r3.control.GuiTableControl", guiTableControlClass == null ? (guiTableControlClass = classForName("ZenvaRo.SapGui.Wrappers.GuiTableControl")) : guiTableControlClass, SapScriptingResultType.SapTableControlTarget);
        addEntry("com.sap.platin.r3.control.GuiBox", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.SapBoxTarget);
        // The title bar and the container, splitter and dock shells all share the generic
        // container type.
        addEntry("com.sap.platin.r3.control.GuiTitleBar", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiContainerShell", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiSplitterShell", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapVContainerTarget);
        addEntry("com.sap.platin.r3.cet.GuiDockShell", guiVContainerClass == null ? (guiVContainerClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVContainer")) : guiVContainerClass, SapScriptingResultType.SapVContainerTarget);
        // Nested class, named with '$' as Class.getName reports it.
        addEntry("com.sap.platin.r3.control.GuiTableControl$GuiRowColumnCollection", guiCollectionClass == null ? (guiCollectionClass = classForName("ZenvaRo.SapGui.Wrappers.GuiCollection")) : guiCollectionClass, SapScriptingResultType.SapCollectionTarget);
        addEntry("com.sap.components.controls.advancedGrid.SapGrid", guiGridShellClass == null ? (guiGridShellClass = classForName("ZenvaRo.SapGui.Wrappers.GuiGridShell")) : guiGridShellClass, SapScriptingResultType.SapGridViewTarget);
        addEntry("com.sap.components.controls.tree.SapTree", guiTreeShellClass == null ? (guiTreeShellClass = classForName("ZenvaRo.SapGui.Wrappers.GuiTreeShell")) : guiTreeShellClass, SapScriptingResultType.SapTreeTarget);
        addEntry("com.sap.platin.r3.control.GuiLine", guiVComponentClass == null ? (guiVComponentClass = classForName("ZenvaRo.SapGui.Wrappers.GuiVComponent")) : guiVComponentClass, SapScriptingResultType.Internal);
    }

    /**
     * Resolves with this class's loader and initializes the class. A missing class becomes
     * NoClassDefFoundError, which addEntry's catch of Throwable wraps in a RuntimeException.
     */
    static Class classForName(String className) {
        Class clazz = null;

        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return clazz;
    }

    /**
     * Resolved classes stay null until first needed, and each is looked up at most once while
     * populate runs.
     */
    static Class objectClass;
    static Class sapScriptingResultTypeClass;
    static Class guiApplicationClass;
    static Class guiComponentClass;
    static Class guiCollectionClass;
    static Class guiContainerImplClass;
    static Class guiSessionClass;
    static Class guiVContainerClass;
    static Class scriptingBaseClass;
    static Class guiMainWindowClass;
    static Class guiUserAreaClass;
    static Class guiScrollbarClass;
    static Class guiVComponentClass;
    static Class guiShellClass;
    static Class guiTableColumnClass;
    static Class guiTableControlClass;
    static Class guiGridShellClass;
    static Class guiTreeShellClass;

    /**
     * Pairs a wrapper constructor with the result type passed as its second argument.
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
