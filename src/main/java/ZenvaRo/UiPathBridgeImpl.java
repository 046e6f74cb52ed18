/*
 * Bridges native code to the Java accessibility tree of a running application. The static block
 * loads the native library. The constructor registers the single instance, builds role tables and
 * helper objects and starts the native side. The public methods query or change one element, given
 * as an AccessibleContext or a native window handle; nearly all of them first check
 * InvocationUtils.isDispatchThread and, when it fails, re-enter through
 * InvocationUtils.invokeAndWait, carrying the return value back in an EDTResult. Searches walk the
 * tree depth first on an explicit Stack under a millisecond timeout, and coordinates crossing the
 * boundary pass through a ScalingService built from ScreenData.
 */
package ZenvaRo;

import ZenvaRo.AccessibleUtils.AccessibleActionUtils;
import ZenvaRo.AccessibleUtils.AccessibleChildrenUtils;
import ZenvaRo.AccessibleUtils.AccessibleComponentUtils;
import ZenvaRo.AccessibleUtils.AccessibleContextUtils;
import ZenvaRo.AccessibleUtils.AccessibleSelectionUtils;
import ZenvaRo.AccessibleUtils.AccessibleTableUtils;
import ZenvaRo.AccessibleUtils.AccessibleTextUtils;
import ZenvaRo.CustomAccessible.CustomAccessible;
import ZenvaRo.CustomAccessible.CustomAccessibleState;
import ZenvaRo.CustomAccessible.CustomSelectableCell;
import ZenvaRo.CustomAccessible.CustomSelectableNode;
import ZenvaRo.CustomAccessible.CustomTranslator;
import ZenvaRo.CustomAccessible.CustomTreeDepthProvider;
import ZenvaRo.CustomAccessible.ReflectionHelpers;
import ZenvaRo.Logger.ConsoleLogger;
import ZenvaRo.Logger.UiPathLogger;
import ZenvaRo.Logger.UiPathLoggerManager;
import ZenvaRo.Monitor.EventTargetDetails;
import ZenvaRo.Monitor.NativeEventData.NativeEventData;
import ZenvaRo.Monitor.NativeEventsService;
import ZenvaRo.NativeWindow.DefaultNativeWindowHandler;
import ZenvaRo.NativeWindow.NativeWindowHelper;
import ZenvaRo.SapGui.SapMethodResult;
import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.Wrappers.GuiApplication;
import ZenvaRo.SapGui.Wrappers.GuiMainWindow;
import ZenvaRo.SapGui.Wrappers.ScriptingBase;
import ZenvaRo.Search.AttributeValue.AttributesContainer;
import ZenvaRo.Search.AttributeValue.StringAttributeValue;
import ZenvaRo.Search.MatchingResult;
import ZenvaRo.Search.ResultsCollection;
import ZenvaRo.Search.SearchResult;
import ZenvaRo.Search.Unified.Constants.FindScope;
import ZenvaRo.Search.Unified.Constants.ResultIdGenerator;
import ZenvaRo.Search.Unified.DepthFirstSearchAlgorithm;
import ZenvaRo.Search.Unified.FindSelectorsResult;
import ZenvaRo.Search.Unified.Helpers.AttributeAccessPolicy;
import ZenvaRo.Search.Unified.Helpers.TagMatchingPolicy;
import ZenvaRo.Search.Unified.PartialSearchRequest;
import ZenvaRo.Search.Unified.UnifiedSearchResult;
import ZenvaRo.Utils.ExtractDataUtils;
import ZenvaRo.Utils.InvocationUtils;
import ZenvaRo.Utils.JreVersionService;
import ZenvaRo.Utils.Scaling.ScalingService;
import ZenvaRo.Utils.Scaling.ScalingServiceFactory;
import ZenvaRo.Utils.Scaling.ScreenData;
import ZenvaRo.Utils.StringUtils;

import com.sun.java.accessibility.util.EventQueueMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleBundle;
import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleTable;
import javax.accessibility.AccessibleText;
import javax.accessibility.AccessibleValue;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Role tables, helper objects and the logger are instance fields, while the loaded-library flag
 * and theAccessBridge are static, so the instance is reachable through theAccessBridge once the
 * constructor has run.
 */
public class UiPathBridgeImpl {
    /**
     * Set once by the static initializer below: true when one of the three candidate paths tried
     * by loadUiPathBridgeDll loaded the library, false when all of them failed. It is written
     * before any instance exists.
     */
    private static boolean nativeBridgeDllLoaded = false;

    static {
        // Runs when the class is initialized, so the native library is loaded before the
        // constructor calls its first native method, getMinEnabledLogSeverity. doPrivileged lets
        // the System.load call run with this class's own permissions when a security manager is
        // active, whatever the caller's stack holds.
        AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                // The outcome is only recorded; a failed load does not stop class initialization,
                // and a later call to any native method would then throw UnsatisfiedLinkError.
                nativeBridgeDllLoaded = loadUiPathBridgeDll();
                return null;
            }
        });
    }

    /**
     * Sentinel passed to pushChildrenForElementSearch when the attributes carry no tableRow;
     * DEFAULT_TABLE_COL_VALUE below uses the same -1 convention for a missing tableCol.
     */
    public static final int DEFAULT_TABLE_ROW_VALUE = -1;
    public static final int DEFAULT_TABLE_COL_VALUE = -1;
    /**
     * One-based index of the first match: getElementInContainer uses it when no index attribute is
     * given or the given index is 0, and getIndexInParent compares against it to tell a unique
     * match from a duplicated one.
     */
    public static final int DEFAULT_INDEX_VALUE = 1;
    /**
     * Instance constant in milliseconds, used as the timeout for the internal label searches in
     * setSelectedItem and getAllItems and returned by getDefaultResponseTimeout.
     */
    private final int DEFAULT_RESPONSE_TIMEOUT = 60000; //wait 60 seconds if the response hasn't been received before

    /**
     * Assigned by the constructor, so it points at the most recently constructed instance and is
     * null until a constructor has run.
     */
    public static UiPathBridgeImpl theAccessBridge; //singleton instance

    /**
     * Computed once in the constructor by a string comparison of the java.version property against
     * 1.4.1, and read through useJAWT_DLL().
     */
    private boolean useJAWT_DLL = false; //enabled only for jdk >= 1.4.1
    /**
     * Keys are the US-English display strings of every public AccessibleRole constant and values
     * the role objects; filled by initAccessibleRoleMap.
     */
    private Hashtable accessibleRoleMap = new Hashtable();
    /**
     * Filled by initAccessibleRoleMap and handed out through getExtendedVirtualNameSearchRoles;
     * the list itself is returned, so every caller shares this one instance.
     */
    private ArrayList extendedVirtualNameSearchRoles = new ArrayList();
    /**
     * Holds the parent roles table and tool bar, listed by initAccessibleRoleMap and shared
     * through getNoExtendedVirtualNameSearchParentRoles.
     */
    private ArrayList noExtendedVirtualNameSearchParentRoles = new ArrayList();
    /**
     * Container roles listed by initAccessibleRoleMap and shared through
     * getUseComponentChildrenSearchRoles.
     */
    private ArrayList useComponentChildrenSearchRoles = new ArrayList();
    /**
     * Roles whose value getElementValue reads from AccessibleValue when the element has no
     * AccessibleText: progress bar, slider and scroll bar.
     */
    private ArrayList accessibleValueSearchRoles = new ArrayList();

    //HELPER UTILS
    AccessibleActionUtils accActionUtils;
    /**
     * These helper fields, like accActionUtils above, stay null until the last steps of the
     * constructor assign them, and the getters at the bottom of the class return them as they are.
     */
    AccessibleChildrenUtils accChildrenUtils;
    AccessibleComponentUtils accComponentUtils;
    AccessibleContextUtils accContextUtils;
    AccessibleSelectionUtils accSelectionUtils;
    AccessibleTableUtils accTableUtils;
    AccessibleTextUtils accTextUtils;
    /**
     * Created on first use by getNativeEventsService rather than in the constructor, then kept for
     * later calls.
     */
    NativeEventsService nativeEventsService;
    /**
     * Consulted for the JRE checks in getElemClassName, getElemAccessibleContextClassName and
     * initAccessibleBundleMap.
     */
    private JreVersionService jreVersionService;
    /**
     * Taken from UiPathLoggerManager only after the minimum severity reported by the native side
     * has been applied.
     */
    private UiPathLogger logger;

    /**
     * The steps run in a fixed order: the singleton reference first, then logging, whose level
     * comes from a native call and so needs the library from the static block, then version
     * detection and role tables, then the native window layer, and last the helper objects.
     */
    public UiPathBridgeImpl() {
        UiPathBridgeImpl.theAccessBridge = this;
        jreVersionService = new JreVersionService();
        // getMinEnabledLogSeverity is native, so this is the first point where a library that
        // failed to load surfaces, as UnsatisfiedLinkError.
        UiPathLoggerManager.setLogSeverity(getMinEnabledLogSeverity());
        // Must come before debugString below, which writes through this field.
        logger = UiPathLoggerManager.getLogger();

        String jdk_version = getJavaVersionProperty();
        debugString("JDK version = " + jdk_version);

        // Lexical String comparison: 1.8.0_202 and 11.0.2 both compare at least 1.4.1 (for 11 the
        // second character 1 sorts after the dot), while 1.3.1 compares lower and leaves the flag
        // false.
        this.useJAWT_DLL = (jdk_version.compareTo("1.4.1") >= 0);

        // Runs before initAccessibleRoleMap, so the bundle table is prepared before every role is
        // rendered with toDisplayString(Locale.US).
        initAccessibleBundleMap();
        initAccessibleRoleMap();

        // When the native window calls cannot be initialized, no native window handler is
        // registered and the native side is not started, but the helper objects below are still
        // created.
        boolean bInitHWNDcallsResult = NativeWindowHelper.initHWNDcalls();
        if (bInitHWNDcallsResult) {
            EventQueueMonitor.isGUIInitialized();

            // Registered before startWrapper, so the default handler is already in the list when
            // the native code starts.
            NativeWindowHelper.addNativeWindowHandler(new DefaultNativeWindowHandler()); // adds default native window handler to the list

            logger.error("UiPathBridgeImpl call start native");
            // Reaches the private native start method through startWrapper.
            startWrapper(); //Start the native code
        } else {
            debugString("Cannot load the AccessBridge - couldn't init HWND calls");
        }

        // The helpers are created last, after the native start; the query methods below
        // dereference them without null checks.
        accActionUtils = new AccessibleActionUtils();
        accChildrenUtils = new AccessibleChildrenUtils();
        accComponentUtils = new AccessibleComponentUtils();
        accContextUtils = new AccessibleContextUtils();
        accSelectionUtils = new AccessibleSelectionUtils();
        accTableUtils = new AccessibleTableUtils();
        accTextUtils = new AccessibleTextUtils();
    }

    /**
     * Returns the on-screen bounds of an element, outside application space; when obj is null the
     * top parent of window hWnd is measured instead.
     */
    public Rectangle getElemRectangle(final int hWnd, final AccessibleContext obj, final ScreenData screenData) {
        // Pattern shared by most public methods: off the thread where isDispatchThread holds, the
        // method hands InvocationUtils.invokeAndWait a Runnable that calls itself with the same
        // arguments, together with a context, and then returns the value the Runnable stored in
        // the EDTResult; the recursive call takes the direct path below.
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemRectangle(hWnd, obj, screenData);
                }
            }, obj);
            return (Rectangle) result.resultValue;
        }
        logger.trace("Start getElemRectangle");
        if (screenData != null) {
            logger.info("Screen data is not null: " + screenData);
        }
        AccessibleContext accContext = obj != null
                ? obj
                : accContextUtils.getTopParentFromWnd(hWnd);
        // The bounds come in application space; the next call converts this same Rectangle object,
        // and that object is what is returned.
        Rectangle rect = accComponentUtils.getAccessibleBoundsOnScreenFromContext(accContext);
        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);
        scalingService.translateRectangleOutsideAppSpace(rect);
        return rect;
    }

    /**
     * Get the AccessibleContext of the element under the specified screen
     * coordinates with specific timeout
     *
     * @param hWnd         int native window handle of component which should parse to obtain AccessibleContext
     * @param x            int x coordinate on the screen
     * @param y            int y coordinate on the screen
     * @param timeout      int timeout after stop looking for AccessibleContext at specified coordinates
     * @param elemPurpose  purpose the returned element should fulfil
     * @param screenData   screen data used to translate the point to application space
     * @return AccessibleContext of element
     */
    public AccessibleContext getElemFromPoint(final int hWnd, final int x, final int y, ElementPurpose elemPurpose, final int timeout, final ScreenData screenData) {
        // Unlike the methods that take a context, the context handed to invokeAndWait here is
        // looked up from hWnd, since no element is known yet.
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemFromPoint(hWnd, x, y, elemPurpose, timeout, screenData);
                }
            }, NativeWindowHelper.getContextFromNativeWindowHandle(hWnd));
            return (AccessibleContext) result.resultValue;
        }
        logger.trace("Start");
        // The window's root context is both the search root and the fallback result.
        AccessibleContext topContext = NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);
        if (topContext == null) {
            logger.error("Cannot getContextFromNativeWindowHandle");
            return null;
        }
        // The screen point is converted into application space in place before hit-testing, the
        // reverse of the conversion getElemRectangle applies to bounds it returns.
        Point point = new Point(x, y); // convert point to appSpaceScreen
        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);
        scalingService.translatePointToAppSpace(point);

        AccessibleContext foundAccitem = topContext;

        try {
            // The timeout is measured from this moment by getDescendantFromPointWithTimeout, so
            // the window lookup and scaling above are not counted.
            long startTime = System.currentTimeMillis();

            // A null answer is returned as null; if the search throws, foundAccitem still holds
            // topContext and the window root is returned.
            foundAccitem = getAccChildrenUtils().getDescendantFromPointWithTimeout(point, topContext, startTime, timeout);
            if (foundAccitem != null) {
                // When the hit element does not suit elemPurpose, RelatedElement.Find looks for a
                // related element near the same point; if it finds none, the hit element is kept.
                if (!RelatedElement.IsPurposeFulfilled(elemPurpose, foundAccitem)) {
                    AccessibleContext relElem = RelatedElement.Find(elemPurpose, foundAccitem, point);
                    if (relElem != null) {
                        foundAccitem = relElem;
                    }
                }

                // This block only traces the component's class and each superclass up to Object;
                // it does not change the result.
                Component foundComponent = AccessibleComponentUtils.getComponentFromAccessibleContext(foundAccitem);
                if (foundComponent != null) {
                    Class foundComponentClass = foundComponent.getClass();
                    logger.trace("Found child class=" + foundComponentClass);

                    Class superClass = foundComponentClass.getSuperclass();
                    while (superClass != null) {
                        logger.trace("Super class=" + superClass);
                        superClass = superClass.getSuperclass();
                    }
                }

            }

        } catch (Exception e) {
            logger.exception("Exception ", e);
        }
        logger.trace("End");

        return foundAccitem;
    }

    /**
     * Returns the role string of accObj, or of the context behind hWnd when accObj is null; null
     * when neither yields a context.
     */
    public String getElemRole(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemRole(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        AccessibleContext acc = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (acc == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }

        return accContextUtils.getAccessibleRoleStringFromContext(acc);
    }

    /**
     * Same fallback as getElemRole, returning the accessible name produced by accContextUtils.
     */
    public String getElemName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        AccessibleContext acc = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (acc == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }

        return accContextUtils.getAccessibleNameFromContext(acc);
    }

    /**
     * Return the states of the specified element as reported by the object itself.
     * Standard states are english comma separated list  where state can be:
     * enabled, disabled, visible, hidden, showing, direction, left-to-right, right-to-left,
     * horizontal, vertical, orientation, sensitive, transient, needs-save, manages-descendants,
     * indeterminate, truncated, multi-line, single-line, has-invalid-entry, active, iconified,
     * resizable, movable, resize-set, move-set, sensitive_set, focused, focus-set, sizable,
     * closeable,maximizable,selected, checked, expandable, searchable, multiple, indeterminate,
     * pressed, collapsible, iconifiable, modal, editable, focusable, etc
     * Extended states are defined by custom accessible object
     *
     * @param accObj AccessibleContext of the element
     * @return String representing the elem states
     */
    public String getElemState(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemState(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        AccessibleStateSet accStateSet = accContextUtils.getAccessibleStateSetFromContext(ac);
        AccessibleRole accRole = ac.getAccessibleRole();

        // List, table and tree elements get MANAGES_DESCENDANTS added to the helper's state set
        // whatever they report, before the set is turned into the comma-separated string.
        if (accRole == AccessibleRole.LIST || accRole == AccessibleRole.TABLE ||
                accRole == AccessibleRole.TREE) {
            accStateSet.add(CustomAccessibleState.MANAGES_DESCENDANTS);
        }

        return accContextUtils.getStateSetString(accStateSet);
    }

    /**
     * Retrieve the virtual/alternative name previously mapped to the specified
     * javax.swing.JComponent
     *
     * @param accObj Accessible context of the element
     * @return String representing virtual name
     */
    public String getElemVirtName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemVirtName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        String res = null;

        // Inside a JTable, check boxes and combo boxes short-circuit to an empty string; every
        // other element, including one without a parent, falls through to
        // accContextUtils.getVirtualName.
        Accessible accParent = ac.getAccessibleParent();

        if (accParent != null) {
            Component nativeComponent = AccessibleComponentUtils.getComponentFromAccessible(accParent);

            if (nativeComponent instanceof JTable) {
                AccessibleRole currentRole = ac.getAccessibleRole();
                if (currentRole == AccessibleRole.CHECK_BOX || currentRole ==
                        AccessibleRole.COMBO_BOX) {
                    //CheckBox and Combo elements are ignored by default as virtualNameElem in table context
                    res = "";
                }
            }
        }
        // res is still null here unless the JTable rule above set it, so null means the virtual
        // name has to be computed.
        if (res == null) {
            res = accContextUtils.getVirtualName(ac);
        }
        logger.trace("End");

        return res;
    }

    /**
     * Retrieve the name associated with the specified java(swing) component itself.
     *
     * @param accObj Accessible context of the element
     * @return String representing the component name
     */
    public String getElemComponentName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemComponentName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        String res = null;

        // The component's own getName value, which may be null; null also comes back when no
        // component backs the context.
        Component nativeComponent = AccessibleComponentUtils.getComponentFromAccessibleContext(ac);
        if (nativeComponent != null) {
            res = nativeComponent.getName();
        }

        logger.trace("End");
        return res;
    }

    /**
     * Retrieve the simple class name of the java(swing) component associated with the specified javax.accessibility.AccessibleContext(the component itself and not the accessibility context).
     *
     * @param accObj Accessible context of the element
     * @return String representing the java component simple class name
     */
    public String getElemClassName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemClassName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start demo code for getting getTopLevelWindowHandleFromAccessibleContext");
        int nativeHandle = AccessibleContextUtils.getTopLevelWindowHandleFromAccessibleContext(accObj);
        logger.trace("Window handle from native method call is: " + nativeHandle);
        logger.trace("Start");
        AccessibleContext ac = accObj;
        String res = null;

        // Returns null unless jreVersionService.isRunningOnJre5 reports true; the check comes
        // before the hWnd fallback, so no window lookup happens otherwise.
        if (!jreVersionService.isRunningOnJre5()) {
            return null;
        }

        // The assignment inside the condition tries hWnd only when accObj is null, and returns
        // null if that lookup also fails.
        if (ac == null && (ac = NativeWindowHelper.getContextFromNativeWindowHandle(hWnd)) == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }

        // The class comes from getRepresentativeComponentClass, so the simple name is of that
        // representative component class, not of the AccessibleContext.
        Class nativeComponentClass = AccessibleComponentUtils.getRepresentativeComponentClass(ac);
        if (nativeComponentClass != null) {
            res = nativeComponentClass.getSimpleName();
        }

        logger.trace("End");
        return res;
    }

    /**
     * Retrieve the java(swing) base class of the component associated with the specified javax.accessibility.AccessibleContext(the component itself and not the accessibility context).
     *
     * @param accObj Accessible context of the element
     * @return String representing the java component base class
     */
    public String getElemBaseClassName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemBaseClassName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        String res = null;

        // Walks from the representative class upward and returns the first class whose name starts
        // with javax.swing or java.awt, the class itself included: a class MyButton extending
        // javax.swing.JButton yields javax.swing.JButton, and a plain JButton yields itself.
        Class nativeComponentClass = AccessibleComponentUtils.getRepresentativeComponentClass(ac);
        if (nativeComponentClass != null) {
            Class superClass = nativeComponentClass;
            // The loop stops at a class with no superclass, so Object is never examined and a
            // chain with no Swing or AWT class leaves null.
            while (superClass.getSuperclass() != null) {
                if (superClass.getName().startsWith("javax.swing") || superClass.getName().startsWith("java.awt")) {
                    res = superClass.getName();
                    break;
                }
                superClass = superClass.getSuperclass();
            }
        }

        logger.trace("End");
        return res;
    }

    /**
     * Get the associated java component fully qualified class name related to element
     *
     * @param accObj Accessible context of the element
     * @return String representing the java component name
     */
    public String getElemFullClassName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemFullClassName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        String res = null;

        // Fully qualified name, for example javax.swing.JButton where getElemClassName gives
        // JButton; no JRE check applies here.
        Class nativeComponentClass = AccessibleComponentUtils.getRepresentativeComponentClass(ac);
        if (nativeComponentClass != null) {
            res = nativeComponentClass.getName();
        }

        logger.trace("End");
        return res;
    }

    public String getElemAccessibleContextClassName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemAccessibleContextClassName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj;

        String res = null;

        // Returns null unless isRunningOnJre5 reports true, mirroring getElemClassName.
        if (!jreVersionService.isRunningOnJre5()) {
            return null;
        }
        if (ac == null && (ac = NativeWindowHelper.getContextFromNativeWindowHandle(hWnd)) == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }
        // Simple name of the context object's own class, not of the component it describes.
        res = ac.getClass().getSimpleName();

        logger.trace("End");
        return res;
    }

    public int getElemTreeDepth(final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Boxed because EDTResult.resultValue holds an Object; the outer call unboxes
                    // it after invokeAndWait returns.
                    result.resultValue = new Integer(getElemTreeDepth(accObj));
                }
            }, accObj);
            return ((Integer) result.resultValue).intValue();
        }
        logger.trace("Start");
        AccessibleContext ac = accObj;
        // -1 means unknown depth: returned for a null element and for any context that does not
        // implement CustomTreeDepthProvider.
        int defaultDepth = -1;

        if (ac == null) {
            logger.warning("Element is null. Returning default value");
            return defaultDepth;
        }

        // Only contexts implementing CustomTreeDepthProvider report a depth of their own.
        if (accObj instanceof CustomTreeDepthProvider) {
            logger.trace("Element instanceof CustomTreeDepthProvider");
            return ((CustomTreeDepthProvider) accObj).getTreeDepth();
        }
        logger.trace("Element doesn't have the required property. Returing default value.");
        return defaultDepth;
    }

    public int hasTableAncestor(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(hasTableAncestor(hWnd, accObj));
                }
            }, accObj);
            return ((Integer) result.resultValue).intValue();
        }
        try {
            logger.trace("Start");
            // 1 when an ancestor with the TABLE role is found, 0 otherwise, including when no
            // context can be found or an exception is thrown.
            int hasAncestorRes = 0;

            AccessibleContext ac = accObj != null
                    ? accObj
                    : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

            if (ac == null) {
                logger.error("hasTableAncestor failed");
                return 0;
            }

            boolean bFindTable = false;
            // Climbs one parent per iteration; the element itself is never tested, so a table with
            // no table above it yields 0. The loop ends at the first table or at the root.
            while (ac != null && !bFindTable) {
                AccessibleContext accParent = getAccContextUtils().getAccessibleParentFromContext(ac);
                if (accParent == null) {
                    break;
                }

                AccessibleRole accRole = accParent.getAccessibleRole();
                if (accRole != null && accRole.equals(AccessibleRole.TABLE)) {
                    bFindTable = true;
                    hasAncestorRes = 1;
                }
                ac = accParent;
            }
            logger.trace("End");
            return hasAncestorRes;
        } catch (Exception e) {
            logger.exception("Exception", e);
            return 0;
        }
    }

    public String getElemAccessibleContextFullClassName(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemAccessibleContextFullClassName(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        String res = null;

        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }

        // Fully qualified class name of the context object itself, with no JRE check, unlike
        // getElemAccessibleContextClassName.
        res = ac.getClass().getName();

        logger.trace("End");
        return res;
    }

    /**
     * Returns the 1-based index of the target element among similar found ancestors, considering only the specified parent (or the frame, if null parent).
     * Note, in case basic attributes are the same, other attributes must be also
     * Also take into account if obj is a container, because in case of container getting all children from the root involve a big loop
     *
     * @param hTopWnd                    top parent window's native handle
     * @param obj                        target element
     * @param parentObj                  parent's AccessibleContext to search inside. If no parent specified, will search inside hTopWnd
     * @param attributesContainer        a container with attributes of interest used to match similar elements
     * @param ensureUniqueMatchingIndex  whether the search continues after the target to check that the index is unique
     * @param timeout                    timeout in milliseconds for processing the UI tree
     * @return                           the 1-based index representing the order among similar elements (0 for elements without duplicates, -1 on error)
     */
    public int getIndexInParent(
            final int hTopWnd,
            final AccessibleContext obj,
            final AccessibleContext parentObj,
            final AttributesContainer attributesContainer,
            final boolean ensureUniqueMatchingIndex,
            final int timeout) {

        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue =
                            new Integer(getIndexInParent(hTopWnd, obj, parentObj, attributesContainer, ensureUniqueMatchingIndex, timeout));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }

        logger.trace("Start");

        // Either parentObj or a non-zero hTopWnd must give a search root, and obj and
        // attributesContainer are required; a violation returns -1, the same value as a timeout.
        if (obj == null || (parentObj == null && hTopWnd == 0) || attributesContainer == null) {
            logger.error("Invalid parameters");
            return -1;
        }

        AccessibleRole objRole = obj.getAccessibleRole();
        // Frames and dialogs are reported as index 0 without walking the tree.
        if (objRole == AccessibleRole.FRAME || objRole == AccessibleRole.DIALOG) {
            //In case of FRAME don't compute because the index is zero
            logger.trace("Frame/dialog: don't compute the index because it is zero");
            return 0;
        } else {
            int res = 0;

            // The search root is parentObj or else the top parent of hTopWnd; only the root's
            // descendants are visited, never the root itself.
            AccessibleContext ctxParent = parentObj;
            if (ctxParent == null) {
                logger.trace("No parent object; get it from hTopWnd");
                ctxParent = accContextUtils.getTopParentFromWnd(hTopWnd);
                if (ctxParent == null) {
                    logger.error("Cannot get top parent from nWnd");
                    return -1;
                }
            }

            logger.warning("getIndexInParent ctx = " + obj.getClass().toString());

            AccessibleRole currentRole = obj.getAccessibleRole();

            // Label, text and unknown targets disable the pruning of table, tree, list and label
            // subtrees further down.
            boolean isTextLabelRole = (currentRole == AccessibleRole.LABEL) || (currentRole == AccessibleRole.TEXT) ||
                    (currentRole == AccessibleRole.UNKNOWN);

            // When isParentRoleIgnoredForIndex holds, the index is reported as 0 at once instead
            // of walking a possibly large structure.
            boolean isParentTableOrTool = accContextUtils.isParentRoleIgnoredForIndex(obj, ctxParent);

            if (isParentTableOrTool) {
                logger.warning("Don't compute the index because it takes too long for label in big structure");
                return res; //assume res=0
            }

            boolean bFoundElem = false;
            Stack contextsStack = new Stack();

            // The table row and column attributes, when present, are passed to the push helper,
            // otherwise -1 for each; every push in this method uses the same pair.
            accChildrenUtils.pushChildrenForElementSearch(ctxParent, contextsStack,
                    attributesContainer.tableRow != null ? attributesContainer.tableRow.value : DEFAULT_TABLE_ROW_VALUE,
                    attributesContainer.tableCol != null ? attributesContainer.tableCol.value : DEFAULT_TABLE_COL_VALUE);
            long startTime = System.currentTimeMillis();
            // Cleared as soon as any element other than the target matches the attributes, whether
            // before or after the target.
            boolean uniqueMatchIndex = true;

            // Counts matching elements in depth-first order up to and including the target; this
            // count becomes the 1-based index.
            int matchingIndex = 0;
            int whileCount = 0;
            logger.trace("Processing UI tree");

            // Built once from the attributes and reused for every popped context.
            TagMatchingPolicy tagMatchingPolicy =
                    new TagMatchingPolicy(attributesContainer);
            while (!contextsStack.isEmpty()) {
                whileCount++;
                boolean bPushChildren = true;
                AccessibleContext currentCtx = (AccessibleContext) contextsStack.pop();
                AttributeAccessPolicy currentAttributeAccesPolicy =
                        new AttributeAccessPolicy(currentCtx);
                // The target is counted exactly once: isSameObject is tested only until it is
                // found, and the target is counted whether or not it matches the attributes
                // itself.
                if (!bFoundElem && isSameObject(currentCtx, obj)) {
                    logger.trace("Object found in getIndexInParent, index=" + matchingIndex);
                    matchingIndex++;
                    bFoundElem = true;
                    // Stops right away when uniqueness is not requested or when matches already
                    // precede the target, since either way the index is settled; otherwise the
                    // walk goes on, without the target's children, to see whether a later match
                    // exists.
                    if (!ensureUniqueMatchingIndex || matchingIndex > DEFAULT_INDEX_VALUE) {
                        break;
                    } else {
                        bPushChildren = false;
                    }
                } else if (tagMatchingPolicy.match(currentAttributeAccesPolicy).success) {

                    logger.trace("Attributes matching in getIndexInParent");
                    uniqueMatchIndex = false;
                    if (bFoundElem) {
                        break;
                    }
                    matchingIndex++;
                }

                //Don't push the children if the similar element for the current parent can't be located inside the current object
                AccessibleRole currentCtxRole = currentCtx.getAccessibleRole();
                // Children of table, tree, list and label elements are not pushed unless the
                // target is a label, text or unknown element.
                if (currentCtxRole == AccessibleRole.TABLE || currentCtxRole == AccessibleRole.TREE ||
                        currentCtxRole == AccessibleRole.LIST || currentCtxRole == AccessibleRole.LABEL) {
                    if (!isTextLabelRole) {
                        bPushChildren = false;
                    }
                }

                if (bPushChildren) {
                    accChildrenUtils.pushChildrenForElementSearch(currentCtx, contextsStack,
                            attributesContainer.tableRow != null ? attributesContainer.tableRow.value : DEFAULT_TABLE_ROW_VALUE,
                            attributesContainer.tableCol != null ? attributesContainer.tableCol.value : DEFAULT_TABLE_COL_VALUE);
                } else {
                    logger.trace("continue in getIndexInParent without pushing children, object can't be in collection, currentRole = " + currentCtxRole.toString());
                }

                long currentTime = System.currentTimeMillis();
                // Checked after each iteration against the start time; a timeout returns -1 even
                // if the target was already found.
                if (currentTime - startTime > timeout) {
                    logger.error("Timeout");
                    return -1;
                }
            }
            logger.trace("UI tree processed in " + whileCount + " iterations; found: " + bFoundElem + ", index: " + matchingIndex + ", unique: " + uniqueMatchIndex);
            // Worked cases: target first with no later match gives 1 and unique, so 0; target
            // first with a later match gives 1, not unique, so 1; two matches before the target
            // give 3. With ensureUniqueMatchingIndex false, a target found first returns 0 without
            // looking further.
            if (bFoundElem) {
                if (uniqueMatchIndex && matchingIndex == DEFAULT_INDEX_VALUE) {
                    res = 0;
                } else {
                    res = matchingIndex;
                }
            } else {
                // A target that is not found under the root also yields 0, not -1.
                logger.error("Target element not found obj = " + obj.getClass().toString());
                res = 0;
            }

            logger.trace("End, index=" + res);
            return res;
        }
    }

    /**
     * Reports whether a depth-first walk from the root meets a table before reaching obj; false
     * when obj already has a table ancestor, when the walk cannot start, on timeout, or when no
     * table comes first.
     */
    public boolean shouldUseTableAncestorEscapeCase(
            final int hTopWnd,
            final AccessibleContext obj,
            final AccessibleContext parentObj,
            final int timeout) {

        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(shouldUseTableAncestorEscapeCase(hTopWnd, obj, parentObj, timeout));
                }
            }, obj);
            return ((Boolean) result.resultValue).booleanValue();
        }

        logger.trace("Start");

        // hTopWnd must be non-zero here even when parentObj is given.
        if (obj == null || (hTopWnd == 0)) {
            logger.error("Invalid parameters");
            return false;
        }

        // Elements that already sit inside a table never take the escape case.
        boolean hasTable = (hasTableAncestor(hTopWnd, obj) != 0);
        if (hasTable) {
            logger.info("Element has a table ancestor.");
            return false;
        }

        AccessibleContext ctxParent = parentObj;
        if (ctxParent == null) {
            logger.trace("No parent object; get it from hTopWnd");
            ctxParent = accContextUtils.getTopParentFromWnd(hTopWnd);
            if (ctxParent == null) {
                logger.error("Cannot get top parent from nWnd");
                return false;
            }
        }

        logger.warning("ctx = " + obj.getClass().toString());

        Stack contextsStack = new Stack();

        //Retrieve all available the children without applying any filters
        accChildrenUtils.pushChildrenForElementSearch(ctxParent, contextsStack, DEFAULT_TABLE_ROW_VALUE, DEFAULT_TABLE_COL_VALUE);

        logger.trace("Processing UI tree");

        long startTime = System.currentTimeMillis();
        // The target is tested before its role, so a target that is itself a table returns false;
        // only a table popped earlier in the walk returns true, and a table's children are never
        // pushed.
        while (!contextsStack.isEmpty()) {
            AccessibleContext currentCtx = (AccessibleContext) contextsStack.pop();
            // Loop stops after target found. (targets without children won't trigger table escape logic)
            if (isSameObject(currentCtx, obj)) {
                logger.trace("Object found. Stopping the search.");
                break;
            }

            AccessibleRole currentCtxRole = currentCtx.getAccessibleRole();

            // First encountered table determines whether index should be escaped
            if (currentCtxRole == AccessibleRole.TABLE) {
                logger.trace("Table encountered.");
                return true;
            }

            // No row or column filter applies here, so every child is pushed.
            accChildrenUtils.pushChildrenForElementSearch(currentCtx, contextsStack, DEFAULT_TABLE_ROW_VALUE, DEFAULT_TABLE_COL_VALUE);

            long currentTime = System.currentTimeMillis();
            // A timeout ends the walk with false, the same answer as not meeting a table.
            if (currentTime - startTime > timeout) {
                logger.error("Timeout");
                return false;
            }
        }

        logger.trace("End. No table encountered");
        return false;
    }

    //returns the interesting ancestors from accElement (excluded) up to the first Dialog or Frame parent (excluded)
    public AccessibleContext[] getParentHierarchy(final AccessibleContext accCtx, final AccessibleContext relToCtx) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getParentHierarchy(accCtx, relToCtx);
                }
            }, accCtx);
            return (AccessibleContext[]) result.resultValue;
        }
        logger.trace("Start");

        AccessibleContext currentCtx = accCtx;
        AccessibleContext accParent;

        // Ancestors are added nearest first, so index 0 holds the closest interesting parent.
        List hierarchy = new ArrayList();

        // Ends at the root, at the first frame or dialog (not added), or right after reaching
        // relToCtx, which is added only if it is itself interesting.
        while (true) {
            accParent = accContextUtils.getAccessibleParentFromContext(currentCtx);
            if (accParent == null) {
                logger.trace("Top parent reached");
                break;
            }

            AccessibleRole accParentRole = accParent.getAccessibleRole();

            if (accParentRole == AccessibleRole.FRAME || accParentRole == AccessibleRole.DIALOG) {
                //Stop when a frame or dialog parent is reached
                break;
            } else {
                //Check if parent has a name or is of an interesting role
                String accParentName = accContextUtils.getAccessibleNameFromContext(accParent);
                // Parents not interesting for a selector are walked through but left out; the name
                // is read first because isInterestingForSelector takes both name and role.
                if (accContextUtils.isInterestingForSelector(accParentName, accParentRole)) {
                    // add only interesting elements to the result array
                    hierarchy.add(accParent);
                }
                // Compared by reference, then by equals; with relToCtx null or not among the
                // ancestors, the walk runs to the frame, dialog or root.
                if (relToCtx != null && (accParent == relToCtx || accParent.equals(relToCtx))) {
                    break;
                }
                currentCtx = accParent;
            }
        }

        AccessibleContext[] hierarchyArray = (AccessibleContext[]) hierarchy.toArray(new AccessibleContext[hierarchy.size()]);
        logger.trace("End");

        return hierarchyArray;
    }

    /**
     * Returns every ancestor, nearest first and up to the root, frames included, and fills
     * outInterestingIndices with the array positions of the interesting ones.
     */
    public AccessibleContext[] getAncestryInfo(final AccessibleContext accCtx, final int[] outInterestingIndices) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getAncestryInfo(accCtx, outInterestingIndices);
                }
            }, accCtx);
            return (AccessibleContext[]) result.resultValue;
        }
        logger.trace("Start");

        AccessibleContext currentCtx = accCtx;
        AccessibleContext accParent;

        List ancestry = new ArrayList();

        // Next free slot in outInterestingIndices; it stops advancing once the array is full, so
        // further interesting ancestors are not recorded.
        int interestingIndex = 0;

        while (true) {
            accParent = accContextUtils.getAccessibleParentFromContext(currentCtx);
            if (accParent == null) {
                logger.trace("Top parent reached");
                break;
            }

            //Check if parent has a name or is of an interesting role
            String accParentName = accContextUtils.getAccessibleNameFromContext(accParent);
            AccessibleRole accParentRole = accParent.getAccessibleRole();
            if (accContextUtils.isInterestingForSelector(accParentName, accParentRole)) {
                ancestry.add(accParent);
                // Stores the position just added: ancestors A (plain), B and C (interesting) with
                // a 4-slot array give 1, 2, and then -1 after the loop.
                if (interestingIndex < outInterestingIndices.length) outInterestingIndices[interestingIndex++] = ancestry.size() - 1;
            } else {
                ancestry.add(accParent);
            }
            currentCtx = accParent;
        }
        // The -1 terminator is written only if a slot is left; a full array carries no terminator,
        // so its length also bounds the entries.
        if (interestingIndex < outInterestingIndices.length) outInterestingIndices[interestingIndex] = -1;

        AccessibleContext[] ancestryArray = (AccessibleContext[]) ancestry.toArray(new AccessibleContext[ancestry.size()]);
        logger.trace("End");

        return ancestryArray;
    }

    /**
     * Finds the index-th element, in depth-first order, matching attributesContainer below
     * parentObj or, when parentObj is null, in window hTopWnd with its top parent included.
     */
    public AccessibleContext getElementInContainer(final int hTopWnd, final AccessibleContext parentObj, final AttributesContainer attributesContainer, final int timeout) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElementInContainer(hTopWnd, parentObj, attributesContainer, timeout);
                }
            }, parentObj != null ? parentObj : accContextUtils.getTopParentFromWnd(hTopWnd));
            return (AccessibleContext) result.resultValue;
        }
        try {
            logger.trace("Start");

            if ((parentObj == null && hTopWnd == 0) || attributesContainer == null) {
                logger.error("Invalid parameters");
                return null;
            }

            // A missing index and index 0 both mean the first match; an index that never occurs
            // makes the walk run to the end or the timeout and return null.
            int index = attributesContainer.index != null ?
                    attributesContainer.index.value :
                    DEFAULT_INDEX_VALUE;
            if (index == 0) {
                index = DEFAULT_INDEX_VALUE;
            }
            boolean bPushChildren = true;
            AccessibleContext ctxParent = parentObj;
            if (ctxParent == null) {
                //Get the top parent
                ctxParent = accContextUtils.getTopParentFromWnd(hTopWnd);
                if (ctxParent == null) {
                    logger.error("getContextFromNativeWindowHandle failed");
                    return null;
                }
                // With no parentObj the top parent itself is pushed so it can match; with a
                // parentObj only its children start the walk, so the parent never matches itself.
                bPushChildren = false;
            }

            Stack contextsStack = new Stack();
            if (bPushChildren) {
                accChildrenUtils.pushChildrenForElementSearch(ctxParent, contextsStack,
                        attributesContainer.tableRow != null ? attributesContainer.tableRow.value : DEFAULT_TABLE_ROW_VALUE,
                        attributesContainer.tableCol != null ? attributesContainer.tableCol.value : DEFAULT_TABLE_COL_VALUE);
            } else {
                contextsStack.push(ctxParent);
            }
            int matchingIndex = 0;
            AccessibleContext foundAcc = null;
            AccessibleContext acc = null;

            TagMatchingPolicy tagMatchingPolicy =
                    new TagMatchingPolicy(attributesContainer);

            long startTime = System.currentTimeMillis();
            while (!contextsStack.isEmpty()) {
                //Get the top and process it
                acc = (AccessibleContext) contextsStack.pop();
                AttributeAccessPolicy currentAttributeAccesPolicy =
                        new AttributeAccessPolicy(acc);
                // A table searched for the internal frame role is dropped with its whole subtree:
                // it is neither matched nor expanded.
                if (attributesContainer.role != null &&
                        isSkippableForSearch(acc, attributesContainer.role.value)) {
                    logger.trace("Skip searching inside current context");
                    continue;
                }
                // The counter moves only on a match, so the test below fires on the element that
                // brings the count to index, for example the second match when index is 2.
                if (tagMatchingPolicy.match(currentAttributeAccesPolicy).success) {
                    matchingIndex++;
                }
                if (matchingIndex == index) {
                    //Element found
                    logger.trace("Breaking the loop");
                    foundAcc = acc;
                    break;
                }
                //Process children
                accChildrenUtils.pushChildrenForElementSearch(acc, contextsStack,
                        attributesContainer.tableRow != null ? attributesContainer.tableRow.value : DEFAULT_TABLE_ROW_VALUE,
                        attributesContainer.tableCol != null ? attributesContainer.tableCol.value : DEFAULT_TABLE_COL_VALUE);
                // A timeout yields null, discarding any matches counted so far.
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime > timeout) {
                    logger.error("Timeout");
                    return null;
                }
            }
            logger.trace("End, accResult=" + foundAcc);
            if (foundAcc == null) {
                logger.error("End, NOT FOUND hTopWnd=" + hTopWnd);
            }
            // null means not found, timed out or invalid input; the catch below also turns any
            // exception into null.
            return foundAcc;
        } catch (Exception e) {
            logger.exception("Exception ", e);
            return null;
        }
    }

    /**
     * Collects matching elements with their scores; scope decides whether only the starting level
     * or the whole subtree is searched, and nMaxCount bounds the collection.
     */
    public SearchResult[] getElemCollectionInContainer(
            final int scope,
            final int hTopWnd,
            final AccessibleContext parentObj,
            final AttributesContainer attributesContainer,
            final int nMaxCount,
            final int timeout) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemCollectionInContainer(scope, hTopWnd, parentObj, attributesContainer, nMaxCount, timeout);
                }
            }, parentObj != null ? parentObj : accContextUtils.getTopParentFromWnd(hTopWnd));
            return (SearchResult[]) result.resultValue;
        }
        logger.trace("Start");

        if ((parentObj == null && hTopWnd == 0) || attributesContainer == null) {
            logger.error("Invalid parameters");
            return null;
        }

        // Same root rule as getElementInContainer: the window's top parent is itself a candidate,
        // an explicit parent is not.
        boolean bPushChildren = true;
        AccessibleContext ctxParent = parentObj;
        if (ctxParent == null) {
            //Get the top parent
            ctxParent = accContextUtils.getTopParentFromWnd(hTopWnd);
            if (ctxParent == null) {
                logger.error("getContextFromNativeWindowHandle failed");
                return null;
            }
            bPushChildren = false;
        }

        Stack contextsStack = new Stack();
        if (bPushChildren) {
            // pushChildren is used here, without the table row and column arguments of
            // pushChildrenForElementSearch.
            accChildrenUtils.pushChildren(ctxParent, contextsStack);
        } else {
            contextsStack.push(ctxParent);
        }
        // Built with nMaxCount; the walk stops once its isFull reports true.
        ResultsCollection resultsCollection =
                new ResultsCollection(nMaxCount);
        AccessibleContext acc = null;

        TagMatchingPolicy tagMatchingPolicy =
                new TagMatchingPolicy(attributesContainer);

        long startTime = System.currentTimeMillis();
        while (!contextsStack.isEmpty()) {
            //Get the top and process it
            acc = (AccessibleContext) contextsStack.pop();
            AttributeAccessPolicy currentAttributeAccesPolicy =
                    new AttributeAccessPolicy(acc);
            if (attributesContainer.role != null &&
                    isSkippableForSearch(acc, attributesContainer.role.value)) {
                logger.trace("Skip searching inside current context");
                continue;
            }
            MatchingResult matchingResult = tagMatchingPolicy.match(currentAttributeAccesPolicy);
            if (matchingResult.success) {
                // The matching score is kept with each result; the third SearchResult argument is
                // 0L on this path.
                resultsCollection.accept(new SearchResult(acc, matchingResult.matchingScore, 0L));
            }
            if (resultsCollection.isFull()) {
                //Element found
                logger.trace("Breaking the loop");
                break;
            }
            //Process children if we are performing a FIND_DESCENDANTS
            if (FindScope.FIND_DESCENDANTS == scope) {
                // For any other scope only the starting level is examined: the children of
                // parentObj, or the top parent alone when none is given.
                accChildrenUtils.pushChildren(acc, contextsStack);
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime > timeout) {
                logger.error("Timeout");
                // A timeout breaks out and returns what was gathered so far, unlike
                // getElementInContainer, which returns null.
                break;
            }
        }
        logger.trace("End. Found " + resultsCollection.getResults().size() + " elements");
        // Invalid input returns null, while a search that finds nothing returns whatever toArray
        // yields for an empty collection.
        return resultsCollection.toArray();
    }

    public SearchResult[] getElemCollectionInContainerEx(
            final int scope,
            final int hTopWnd,
            final AccessibleContext parentObj,
            final AttributesContainer attributesContainer,
            final int nMaxCount,
            final int timeout,
            final ScreenData screenData) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemCollectionInContainerEx(scope, hTopWnd, parentObj, attributesContainer, nMaxCount, timeout, screenData);
                }
            }, parentObj != null ? parentObj : accContextUtils.getTopParentFromWnd(hTopWnd));
            return (SearchResult[]) result.resultValue;
        }
        logger.trace("Start");

        // The inner call sees the dispatch-thread check pass and runs the plain collection search;
        // this method only adds positions.
        SearchResult[] elemCollection = getElemCollectionInContainer(scope, hTopWnd, parentObj, attributesContainer, nMaxCount, timeout);

        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);
        for (int i = 0; elemCollection != null && i < elemCollection.length; i++) {
            // Bounds are read per result and converted out of application space in place, so
            // positions come back in the same space as the coordinates callers use.
            elemCollection[i].position = accComponentUtils.getAccessibleBoundsOnScreenFromContext(elemCollection[i].element);
            scalingService.translateRectangleOutsideAppSpace(elemCollection[i].position);
        }

        logger.trace("End");
        return elemCollection;
    }

    /**
     * Check JState specified from client with the current state of the context
     *
     * @param jState String containing java state necessary for this context
     * @param ctx    Set of ctx states necessary
     * @return boolean indicates with that the match of the jState was successful
     */
    public boolean checkJState(String jState, Set ctx) {
        // Returns true when every state in ctx appears in the set parsed from jState: a null
        // jState gives false, a null or empty ctx gives true, and a jState that parses to nothing
        // gives false for a non-empty ctx.
        if (jState == null) {
            logger.error("Invalid argument");
            return false;
        }
        if (ctx == null || ctx.isEmpty()) {
            return true;
        }

        Set ctxStateSet = StringUtils.parseJState(jState);
        if (ctxStateSet == null || ctxStateSet.isEmpty()) {
            logger.info("ctxSet is null or empty; return false");
            return false;
        }
        boolean bRes = true;
        // Stops at the first required state missing from the parsed set.
        for (Object o : ctx) {
            if (!ctxStateSet.contains(o)) {
                bRes = false;
                break;
            }
        }
        return bRes;
    }

    /**
     * Get the parent object
     *
     * @param obj AccessibleContext of the element for which we need to find parent
     * @return AccessibleContext of the parent element
     */
    public AccessibleContext getParentElement(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getParentElement(obj);
                }
            }, obj);
            return (AccessibleContext) result.resultValue;
        }
        logger.trace("Start getParentElement");

        // A null element gives null without an exception, unlike most methods below, which throw
        // IllegalArgumentException.
        if (obj == null) {
            return null;
        }

        AccessibleContext result = accContextUtils.getAccessibleParentFromContext(obj);

        logger.trace("End getParentElement");

        return result;
    }

    public JavaTextInfo[] getTextFromRectInfo(
            final boolean skipRoot,
            final int nWnd,
            final int left,
            final int top,
            final int right,
            final int bottom,
            final ScreenData screenData) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getTextFromRectInfo(skipRoot, nWnd, left, top, right, bottom, screenData);
                }
            }, NativeWindowHelper.getContextFromNativeWindowHandle(nWnd));
            return (JavaTextInfo[]) result.resultValue;
        }
        logger.trace("Start");

        // Converts edges into a width and height: left 10, top 20, right 110, bottom 70 give a 100
        // by 50 rectangle at (10, 20).
        Rectangle rectClip = new Rectangle(left, top, right - left, bottom - top);

        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);
        // Moved into application space so it can be compared with the rectangles collected by
        // parseObject, which are converted out only at the end.
        scalingService.translateRectangleToAppSpace(rectClip);


        AccessibleContext ctxParent = accContextUtils.getTopParentFromWnd(nWnd);
        if (ctxParent == null) {
            logger.error("Cannot get top parent from nWnd");
            return null;
        }

        List list = new ArrayList();
        // Collects text entries for the whole window; skipRoot is passed through and the search
        // arguments are off.
        accTextUtils.parseObject(ctxParent, skipRoot, false, null, list);

        List resOfRect = list;
        // An empty clip rectangle, such as all four edges 0, disables clipping and returns every
        // entry; otherwise only entries whose rect intersects the clip are kept.
        if (!rectClip.isEmpty()) {
            resOfRect = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                JavaTextInfo j = (JavaTextInfo) list.get(i);
                if (rectClip.intersects(j.rect)) {
                    resOfRect.add(j);
                }
            }
        }

        JavaTextInfo[] res = (JavaTextInfo[]) resOfRect.toArray(new JavaTextInfo[resOfRect.size()]);

        // Every returned entry is converted back out of application space.
        for (int i = 0; i < res.length; i++) {
            scalingService.translateOutsideAppSpace(res[i]);
        }

        logger.trace("End");
        return res;
    }

    /**
     * Set the text represented in the accessibility element of obj
     *
     * @param obj     AccessibleContext of the element to set the text
     * @param setText String for which the text need to be set
     * @return true if successfully set
     */
    public boolean setElementValue(final AccessibleContext obj, final String setText) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(setElementValue(obj, setText));
                }
            }, obj);
            return ((Boolean) result.resultValue).booleanValue();
        }
        logger.trace("Start");

        // Three strategies are tried in turn until one succeeds: setting the text contents,
        // selecting an item with that text (result code 1), and finally setLabelInJTable, whose
        // answer is returned directly.
        if (obj != null && setText != null) {
            boolean bResult = accTextUtils.setTextContents(obj, setText);

            if (!bResult) {
                // setSelectedItem throws IllegalArgumentException for empty text, so an empty
                // setText that setTextContents rejects ends here with that exception.
                int setSelectedItemResult = setSelectedItem(obj, setText);
                bResult = setSelectedItemResult == 1;
            }
            if (!bResult) {
                logger.trace("Try setLabelInJTable");
                return accTableUtils.setLabelInJTable(obj, setText);
            }
            logger.trace("End");

            return bResult;
        } else {
            logger.error("Invalid arguments");
            // A null element or null text throws IllegalArgumentException instead of returning
            // false.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Get the text represented in the accessibility element of obj
     *
     * @param obj AccessibleContext of the element for which we need to get the text value
     * @return the text representing the accessibility element
     */
    public String getElementValue(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElementValue(obj);
                }
            }, obj);
            return (String) result.resultValue;
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        String result = null;
        // Try JCombo first
        logger.trace("Try to get the selected item using JCombo first");
        // A non-null answer from getSelectedItemCombo is returned at once, before any role is
        // looked at.
        result = accSelectionUtils.getSelectedItemCombo(obj);
        if (result != null) {
            logger.trace("End, JCombo res='" + result + "'");
            return result;
        }


        AccessibleRole objRole = obj.getAccessibleRole();

        AccessibleContext currentCtx = obj;
        // For combo boxes the value is read from the last selected child, not from the combo
        // itself.
        if (objRole == AccessibleRole.COMBO_BOX) {
            logger.trace("COMBO_BOX case");
            int selCount = accSelectionUtils.getAccessibleSelectionCountFromContext(obj);

            if (selCount > 0) {
                logger.trace("selCount=" + selCount);
                // selCount - 1 picks the last selected item: with one selection, index 0.
                AccessibleContext selectedCtx =
                        accSelectionUtils.getAccessibleSelectionFromContext(obj, selCount - 1);
                // A single selection that yields no child is added again through
                // addAccessibleSelectionFromContext and read once more; if that still yields
                // nothing, null is returned.
                if (selectedCtx == null && selCount == 1) {
                    logger.trace("selectedCtx is null");
                    accSelectionUtils.addAccessibleSelectionFromContext(obj,
                            selCount - 1);
                    selectedCtx =
                            accSelectionUtils.getAccessibleSelectionFromContext(obj,
                                    selCount - 1);
                }
                if (selectedCtx == null) {
                    logger.error("selectedCtx is null");
                    return null;
                }
                currentCtx = selectedCtx;
            } else {
                // A combo with no selection reads as an empty string.
                result = "";
                logger.trace("selCount is zero");
                return result;
            }
        } else if (objRole == AccessibleRole.RADIO_BUTTON ||
                objRole == AccessibleRole.CHECK_BOX) {
            logger.trace("RADIO_BUTTON or CHECK_BOX case");
            AccessibleStateSet accStateSet = accContextUtils.getAccessibleStateSetFromContext(obj);
            // Radio and check boxes report state, not text: checked when the CHECKED state is
            // present, unchecked otherwise.
            String textResult = accStateSet.contains(AccessibleState.CHECKED) ? "checked" : "unchecked";
            logger.trace("End, radio/checkbox case; res='" + textResult + "'");
            return textResult;
        }
        logger.trace("Get text from context");

        AccessibleValue accVal = null;
        AccessibleText accText = currentCtx.getAccessibleText();
        // Swing components like Slider, ProgressBar
        if (accText == null && accessibleValueSearchRoles.contains(objRole)) {
            // The role tested is obj's, so a combo box's selected child is never read through
            // AccessibleValue; only progress bars, sliders and scroll bars without text are.
            accVal = currentCtx.getAccessibleValue();
        }

        if (accText != null) {
            int count = accText.getCharCount();
            logger.trace("charCount=" + count);
            // count - 1 is passed as the end, for example 0 and 4 for a five-character text; an
            // empty text gives an empty string without a range call.
            if (count > 0) {
                result = accTextUtils.getAccessibleTextRangeFromContext(currentCtx, 0, count - 1);
            } else {
                result = "";
            }
        } else if (accVal != null) {
            // AccessibleValue is a Number, convert it to string
            result = "" + accVal.getCurrentAccessibleValue();
        } else {
            logger.trace("null accText case");
            // Without text or value, the accessible name is the value.
            result = accContextUtils.getAccessibleNameFromContext(currentCtx);
        }
        // On this path the method returns a string, never null; a missing name becomes an empty
        // string.
        if (result == null) {
            result = "";
        }

        logger.trace("End, res='" + result + "'");
        return result;
    }

    public JavaTextInfo[] scrapeText(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = scrapeText(obj);
                }
            }, obj);
            return (JavaTextInfo[]) result.resultValue;
        }
        logger.trace("Start");

        // A null element throws instead of returning an empty array.
        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }
        List list = new ArrayList();

        // Unlike getTextFromRectInfo, the root is kept and no clipping or scaling is applied, so
        // rectangles are returned as parseObject produced them.
        accTextUtils.parseObject(obj, false, false, null, list);

        JavaTextInfo[] result = (JavaTextInfo[]) list.toArray(new JavaTextInfo[list.size()]);
        // n is used only for the trace line.
        int n = result != null ? result.length : 0;

        logger.trace("End, result.length=" + n);
        return result;
    }

    /**
     * Click on the accessibility element of obj
     * if x > 0and y > 0it will try to click at a specific position
     * clickType = 0  - a simple click
     * clickType = 1  - double click
     * clickType = 2  - a simple click and releasing the button to the initial position
     * clickType = 3  - a simple click and releasing the button to the same object
     * clickType = 4  - move to the specified Point
     *
     * @param obj            AccessibleContext of the element for which we need to perform click on
     * @param clickType      int clickType if the click needs to be performed
     * @param mouseButton    int mouseButton indicates the button for click
     * @param async          true to perform the click on a separate thread without waiting for it
     * @param screenData     screen data used to translate the offsets to application space
     * @return the click result
     */
    public int clickElement(final AccessibleContext obj, final int x, final int y, final int clickType, final int mouseButton, final boolean async, final ScreenData screenData) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(clickElement(obj, x, y, clickType, mouseButton, async, screenData));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }
        // screenData is required: it is dereferenced in this log call.
        logger.info("Screen data: " + screenData.toString() + ". Offsets: " + x + " " + y);
        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);
        // x and y are treated as offsets and scaled with translateOffsetXToAppSpace and
        // translateOffsetYToAppSpace, not as screen points.
        int translatedX = scalingService.translateOffsetXToAppSpace(x);
        int translatedY = scalingService.translateOffsetYToAppSpace(y);
        logger.info("Scaled coordinates: " + translatedX + " " + translatedY);

        // 1 is what an asynchronous click reports, since its real outcome is not awaited.
        int res = 1;
        if (!async) {
            logger.info("Sync click");
            res = accActionUtils.executeClick(obj, translatedX, translatedY, clickType, mouseButton);
        } else {
            logger.info("Async click");
            // The asynchronous path starts a new thread that waits on invokeAndWait, so this call
            // returns without waiting for the click, and the result of executeClick is dropped.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InvocationUtils.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            accActionUtils.executeClick(obj, translatedX, translatedY, clickType, mouseButton);
                        }
                    }, obj);
                }
            }).start();
        }

        logger.trace("End. Result: " + res);
        return res;
    }

    public boolean setCheckedState(final AccessibleContext obj, final boolean clickIt, final boolean clickRealEvent) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(setCheckedState(obj, clickIt, clickRealEvent));
                }
            }, obj);
            return ((Boolean) result.resultValue).booleanValue();
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        AccessibleRole accRole = obj.getAccessibleRole();
        // Only check boxes are handled; any other role returns false.
        if (accRole != AccessibleRole.CHECK_BOX) {
            logger.error("Not a CHECK_BOX");
            return false;
        }

        // Without an AccessibleValue the method reports success without changing anything.
        AccessibleValue av = obj.getAccessibleValue();
        if (av != null) {
            // 1 checks and 0 unchecks; the value is read back and compared, so an element that
            // does not keep the new value reports false.
            Integer newValue = (clickIt) ? new Integer(1) : new Integer(0);
            av.setCurrentAccessibleValue(newValue);
            Integer oldValue = (Integer) av.getCurrentAccessibleValue();
            if (oldValue == null || oldValue.equals(newValue) == false) {
                logger.error("setCurrentAccessibleValue failed");
                return false;
            }
        }

        logger.trace("End");
        return true;
    }

    public boolean setExpandedState(final AccessibleContext obj, final boolean expand, final boolean clickRealEvent) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(setExpandedState(obj, expand, clickRealEvent));
                }
            }, obj);
            return ((Boolean) result.resultValue).booleanValue();
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        AccessibleStateSet accStateSet = accContextUtils.getAccessibleStateSetFromContext(obj);

        if (accStateSet == null) {
            logger.error("Could not retrieve accessible state of the target");
            return false;
        }

        boolean elementIsExpandable = accStateSet.contains(AccessibleState.EXPANDABLE);
        if (!elementIsExpandable) {
            logger.error("Element is not expandable");
            return false;
        }

        // Requests that match the current state return true at once: expand on an expanded
        // element, or collapse on a collapsed one.
        if (accStateSet.contains(AccessibleState.EXPANDED) && expand) {
            logger.info("Element is already expanded");
            return true;
        }

        if (accStateSet.contains(AccessibleState.COLLAPSED) && !expand) {
            logger.info("Element is already collapsed");
            return true;
        }

        AccessibleAction accAction = obj.getAccessibleAction();
        if (accAction == null) {
            logger.error("Accessible action is null");
            return false;
        }

        boolean res = false;
        // The action is found by description, not by index: each description is cleaned with
        // cleanAccessibleActionDescription and compared with toggleexpand, and the first match is
        // performed.
        String action = "toggleexpand";

        for (int i = 0; i < accAction.getAccessibleActionCount(); i++) {
            String description = accAction.getAccessibleActionDescription(i);
            String cleanDescription = StringUtils.cleanAccessibleActionDescription(description);
            // Returns false when no action matches; the same toggle serves both directions, and
            // the early returns above keep it from reversing a state that is already right.
            if (description != null && action.equals(cleanDescription)) {
                accAction.doAccessibleAction(i);
                res = true;
                break;
            }
        }
        logger.trace("End. Succeeded: " + res);
        return res;
    }

    //request focus
    public boolean setFocus(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(setFocus(obj));
                }
            }, obj);
            return ((Boolean) result.resultValue).booleanValue();
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        // Returns true for any non-null element; whether focus actually moved is not checked.
        accComponentUtils.requestFocus(obj);

        logger.trace("End");
        return true;
    }

    public AccessibleContext getFocus(final int nativeHandle) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getFocus(nativeHandle);
                }
            }, NativeWindowHelper.getContextFromNativeWindowHandle(nativeHandle));
            return (AccessibleContext) result.resultValue;
        }
        logger.trace("Start");

        Component nativeComp, nativeCompFocusOwner = null;
        nativeComp = NativeWindowHelper.getComponentFromNativeWindowHandle(nativeHandle);
        // Only a Window yields a focus owner; any other component, or none, falls back to
        // getAccessibleContextWithFocus.
        if (nativeComp instanceof Window) {
            nativeCompFocusOwner = ((Window) nativeComp).getFocusOwner();
        }

        logger.trace("Focus owner found");
        AccessibleContext rootAccJavaObject = null;
        if (nativeCompFocusOwner != null) {
            logger.trace("found focused context from window component");
            // CustomTranslator may supply an accessible for the focus owner; without one, the
            // window's own context is used, not the focus owner's.
            Accessible a = CustomTranslator.getAccessible(nativeCompFocusOwner);
            if (a != null) {
                rootAccJavaObject = a.getAccessibleContext();
            } else {
                rootAccJavaObject = nativeComp.getAccessibleContext();
            }
        } else {
            rootAccJavaObject = accComponentUtils.getAccessibleContextWithFocus();
        }

        // The focused element is returned only if its top-level object is the top parent of
        // nativeHandle, by reference or equals; focus in another window gives null.
        if (rootAccJavaObject != null) {
            AccessibleContext topLevelAccJavaObject =
                    accContextUtils.getTopLevelObject(rootAccJavaObject);
            AccessibleContext topParent =
                    accContextUtils.getTopParentFromWnd(nativeHandle);

            if (topLevelAccJavaObject == null || topParent == null) {
                logger.error("Cannot get top objects");
                return null;
            }

            if (topLevelAccJavaObject != topParent &&
                    topLevelAccJavaObject.equals(topParent) == false) {
                logger.trace("Top objects are different");
                rootAccJavaObject = null;
            }
        } else {
            logger.trace("No focus");
        }
        logger.trace("End");

        return rootAccJavaObject;
    }

    public String getSelectedItem(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getSelectedItem(obj);
                }
            }, obj);
            return (String) result.resultValue;
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        String result = null;
        // Try JCombo first
        logger.trace("Try to get the selected item using JCombo first");
        // As in getElementValue, the combo helper is tried first and wins when non-null.
        result = accSelectionUtils.getSelectedItemCombo(obj);
        if (result != null) {
            logger.trace("End, JCombo res='" + result + "'");
            return result;
        }

        if (obj.getAccessibleSelection() != null) {
            AccessibleRole objRole = obj.getAccessibleRole();
            boolean isTree = (objRole == AccessibleRole.TREE);

            // Trees delegate to getSelectedTreeItem; everything else reads the last selected
            // child.
            if (isTree) {
                logger.trace("tree case");
                result = accSelectionUtils.getSelectedTreeItem(obj);
            } else {
                int selCount = accSelectionUtils.getAccessibleSelectionCountFromContext(obj);
                logger.trace("selCount=" + selCount);
                if (selCount > 0) {
                    // CustomSelectableCell contexts are treated like combo boxes for the retry
                    // below.
                    boolean isCombo = objRole == AccessibleRole.COMBO_BOX;
                    isCombo = isCombo || (obj instanceof CustomSelectableCell);

                    AccessibleContext selectedCtx =
                            accSelectionUtils.getAccessibleSelectionFromContext(obj, selCount - 1);
                    logger.trace("isCombo=" + isCombo);
                    // Only combos with exactly one selection that yields no child get one
                    // addAccessibleSelectionFromContext call and a second read.
                    if (isCombo && selCount == 1 && selectedCtx == null) {
                        logger.trace("selectedCtx is null");
                        accSelectionUtils.addAccessibleSelectionFromContext(obj,
                                selCount - 1);
                        selectedCtx =
                                accSelectionUtils.getAccessibleSelectionFromContext(obj,
                                        selCount - 1);
                    }

                    if (selectedCtx != null) {
                        // A selected child with text returns its full text; without text, its
                        // name.
                        AccessibleText at = selectedCtx.getAccessibleText();
                        if (at == null) {
                            result = accContextUtils.getAccessibleNameFromContext(selectedCtx);
                        } else {
                            logger.trace("accText not null");
                            int count = at.getCharCount();
                            logger.trace("charCount=" + count);
                            if (count > 0) {
                                result = accTextUtils.getAccessibleTextRangeFromContext(selectedCtx, 0, count - 1);
                            } else {
                                result = "";
                            }
                        }
                    }
                } else {
                    logger.trace("No selection");
                    result = "";
                }
            }

        } else {
            logger.trace("obj.getAccessibleSelection is null for " + obj.getClass());
        }

        // null from any branch, including an element with no AccessibleSelection, becomes an empty
        // string.
        if (result == null) {
            result = "";
        }

        logger.trace("End, res='" + result + "'");
        return result;
    }

    public String[] getSelectedItems(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getSelectedItems(obj);
                }
            }, obj);
            return (String[]) result.resultValue;
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        AccessibleSelection selectedOption = obj.getAccessibleSelection();

        // Elements without AccessibleSelection throw IllegalStateException rather than returning
        // an empty array.
        if (selectedOption == null) {
            logger.error("Object not selectable");
            throw new IllegalStateException();
        }

        String[] result = null;
        int selected = selectedOption.getAccessibleSelectionCount();

        if (selected == 0) {
            result = new String[0];
        } else {
            result = new String[selected];
            for (int i = 0; i < selected; i++) {
                // Names are read through each selected child's context; a null name becomes an
                // empty string, so positions stay aligned with selection indices.
                String text = selectedOption.getAccessibleSelection(i).getAccessibleContext().getAccessibleName();
                if (text == null) {
                    text = "";
                }
                result[i] = text;
            }
        }
        return result;
    }

    /**
     * Return codes: 1 selected, 0 failure or exception, 2 no AccessibleSelection, 3 no item
     * matched or no items found; page tab lists return whatever setSelectedTabPage returns.
     */
    public int setSelectedItem(final AccessibleContext obj, final String itemText) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(setSelectedItem(obj, itemText));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        logger.trace("Start");

        // A null element, null text or empty text throws IllegalArgumentException.
        if (obj == null || itemText == null || itemText.length() == 0) {
            logger.error("Invalid arguments");
            throw new IllegalArgumentException();
        }

        AccessibleRole accRole = obj.getAccessibleRole();

        // Page tab lists are handled before the selection check, so they need no
        // AccessibleSelection.
        if (accRole == AccessibleRole.PAGE_TAB_LIST) {
            logger.trace("page tab list case");
            return accSelectionUtils.setSelectedTabPage(obj, itemText);
        }

        if (obj.getAccessibleSelection() == null) {
            logger.error("Object does not support selection");
            return 2;
        }

        try {
            int result = 1;
            // The only criterion is a role attribute label compared under wildcard rules.
            StringAttributeValue strAttr = new StringAttributeValue(false, StringAttributeValue.MATCH_WILDCARD, "label", 1.0d);
            // Called on this thread with hWnd 0 and obj as parent, so only obj's descendants are
            // searched, up to Integer.MAX_VALUE results within DEFAULT_RESPONSE_TIMEOUT.
            SearchResult[] items = getElemCollectionInContainer(FindScope.FIND_DESCENDANTS, 0, obj,
                    AttributesContainer.buildFromRole(strAttr), Integer.MAX_VALUE, DEFAULT_RESPONSE_TIMEOUT);
            if (items == null || items.length == 0) {
                logger.trace("getElemCollectionInContainer returns null or emtpy array");
                result = 3;
            } else {
                AccessibleContext itemFound = null;
                // Position among the non-null candidates, starting at 0; it becomes the selection
                // index for combos and plain selectables.
                int itemIndex = -1;
                boolean isTree = (accRole == AccessibleRole.TREE);
                boolean isCombo = accRole == AccessibleRole.COMBO_BOX;
                isCombo = isCombo || (obj instanceof CustomSelectableCell);
                logger.trace("isTree=" + isTree + " isCombo=" + isCombo);
                logger.trace("items.length=" + items.length);
                for (int i = 0; i < items.length; i++) {
                    if (items[i] == null) //should never happen
                    {
                        logger.warning("Null search result at index: " + i);
                        continue;
                    }

                    AccessibleContext currentItem = items[i].element;
                    if (currentItem == null) //should never happen
                    {
                        logger.warning("Null item at index: " + i);
                        continue;
                    }

                    boolean removeSelection = true;
                    itemIndex++;
                    String str = currentItem.getAccessibleName();
                    // Names match exactly or by wildcard through Wildcard.equalsOrMatch; for
                    // anything but a tree the first match ends the loop.
                    if (str != null && Wildcard.equalsOrMatch(str, itemText)) {
                        logger.trace("Item found");
                        itemFound = currentItem;
                        removeSelection = false;
                        // Trees keep going after a match, so a later matching node replaces
                        // itemFound and the last match wins.
                        if (!isTree) {
                            logger.trace("Not isTree; break");
                            break;
                        }
                    }
                    // For trees, the selection held by each non-matching node's parent is cleared
                    // before the new node is selected.
                    if (isTree && removeSelection) {
                        logger.trace("isTree and removeSelection");
                        AccessibleContext iaccParent = accContextUtils.getAccessibleParentFromContext(currentItem);
                        if (iaccParent != null) {
                            logger.trace("iaccParent is not null");
                            accSelectionUtils.clearAccessibleSelectionFromContext(iaccParent);
                        }
                    }
                }

                if (itemFound == null) {
                    logger.trace("Item not found");
                    result = 3;
                } else {
                    logger.trace("Item found at index=" + itemIndex);
                    boolean res = true;
                    // Read once before selecting: trees and plain selectables skip the add when
                    // the item is already selected, while the combo branches do not look at it.
                    boolean isAlreadySelected = accContextUtils.getAccessibleStateSetFromContext(itemFound).contains(AccessibleState.SELECTED);
                    logger.trace("isAlreadySelected=" + isAlreadySelected);
                    // Tree nodes are selected through their parent using the node's own index in
                    // that parent, not itemIndex.
                    if (isTree) {
                        if (!isAlreadySelected) {
                            AccessibleContext parent = accContextUtils.getAccessibleParentFromContext(itemFound);
                            if (parent == null) {
                                throw new RuntimeException("Canot get parent of itemFound");
                            } else {
                                accSelectionUtils.addAccessibleSelectionFromContext(parent,
                                        itemFound.getAccessibleIndexInParent());
                            }
                        }
                    } else if (isCombo && obj instanceof CustomAccessible) {
                        logger.trace("combo selection with accessibility for custom component");
                        // Custom combos take the selection through the accessibility interface at
                        // itemIndex.
                        accSelectionUtils.addAccessibleSelectionFromContext(obj, itemIndex);
                    } else if (isCombo && !(obj instanceof CustomAccessible)) {
                        logger.trace("combo selection");
                        // A real JComboBox is driven through setSelectedIndex and repainted, and
                        // an exception there makes the result 0; other components behind a combo
                        // role use the accessibility interface.
                        Component nativeComponent = AccessibleComponentUtils.getComponentFromAccessibleContext(obj);
                        if (nativeComponent instanceof JComboBox) {
                            JComboBox c = (JComboBox) nativeComponent;
                            try {
                                logger.trace("jcombo select index=" + itemIndex);
                                c.setSelectedIndex(itemIndex);
                                c.repaint();
                            } catch (Exception e) {
                                logger.error("Exception" + e);
                                res = false;
                            }
                        } else {
                            accSelectionUtils.addAccessibleSelectionFromContext(obj, itemIndex);
                        }
                    } else // accessibility selection
                    {
                        if (isAlreadySelected) {
                            res = true;
                        } else {
                            logger.trace("accessibility selection");
                            // Plain selectables have their selection cleared first, so only the
                            // new item ends up selected.
                            accSelectionUtils.clearAccessibleSelectionFromContext(obj); // remove previous selections
                            accSelectionUtils.addAccessibleSelectionFromContext(obj, itemIndex); // add the new selection
                        }
                    }

                    logger.trace("End, res=" + res);
                    result = res ? 1 : 0;
                }
            }
            return result;
        } catch (Throwable e) {
            logger.exception("Exception", e);
            // Any Throwable, including the RuntimeException for a tree node without a parent,
            // becomes 0.
            return 0;
        }
    }

    public int setSelectedItems(final AccessibleContext obj, final String[] itemTexts, final boolean clearExistingSelection) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(setSelectedItems(obj, itemTexts, clearExistingSelection));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        logger.trace("Start");

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        // Only LIST elements are accepted; any other role throws IllegalArgumentException.
        if (obj.getAccessibleRole() != AccessibleRole.LIST) {
            logger.error("Selection not supported for control.");
            throw new IllegalArgumentException();
        }

        AccessibleSelection selectionInterface = obj.getAccessibleSelection();
        if (selectionInterface == null) {
            logger.error("Control not in a selectable state");
            throw new IllegalStateException();
        }

        // Populate the items map, keyed by item name
        HashMap items = new HashMap();
        // Child names map to child indices; with duplicate names the later child's index replaces
        // the earlier one.
        for (int i = 0; i < obj.getAccessibleChildrenCount(); ++i) {
            items.put(obj.getAccessibleChild(i).getAccessibleContext().getAccessibleName(), new Integer(i));
        }

        boolean failed = false;
        HashMap selected = new HashMap();
        // Each requested text is resolved in order; the first one that resolves to nothing stops
        // the loop, and then nothing is selected.
        for (int i = 0; i < itemTexts.length; i++) {
            // Exact name lookup comes first; a hit moves the entry from items to selected, so each
            // child is chosen at most once.
            Integer index = (Integer) items.get(itemTexts[i]);
            if (index == null) {
                //check again in case we use wildcards
                boolean matchFoundForConstant = false;
                // Only texts containing ? or * are tried as patterns; every remaining child whose
                // name matches is moved to selected, so one pattern can pick several children.
                if (itemTexts[i].indexOf('?') != -1 || itemTexts[i].indexOf('*') != -1) {
                    for (Iterator it = items.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String currentName = (String) entry.getKey();
                        if (Wildcard.equalsOrMatch(currentName, itemTexts[i])) {
                            selected.put(currentName, entry.getValue());
                            it.remove();
                            matchFoundForConstant = true;
                        }
                    }
                }

                // Also accepts a text that matches something already picked, for example a* after
                // abc was taken by exact name, so overlapping requests do not fail.
                for (Iterator it = selected.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String currentName = (String) entry.getKey();
                    if (Wildcard.equalsOrMatch(currentName, itemTexts[i])) {
                        matchFoundForConstant = true;
                        break;
                    }
                }

                if (!matchFoundForConstant) {
                    failed = true;
                    break;
                }

            } else {
                selected.put(itemTexts[i], index);
                items.remove(itemTexts[i]);
            }
        }

        // Selection happens only after every text has resolved; the existing selection is cleared
        // first when clearExistingSelection is set.
        if (!failed) {
            if (clearExistingSelection) {
                accSelectionUtils.clearAccessibleSelectionFromContext(obj);
            }
            for (Iterator i = selected.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry t = (Map.Entry) i.next();

                // Indices are added in HashMap iteration order, not in request order.
                selectionInterface.addAccessibleSelection(((Integer) t.getValue()).intValue());
            }
        }

        logger.trace("End");
        // 3 when any text failed to resolve, 1 otherwise.
        return failed ? 3 : 1;
    }

    public JavaTextInfo[] getRectFromTextInfo(
            final boolean skipRoot,
            final int nativeHandle,
            final String text,
            final ScreenData screenData) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getRectFromTextInfo(skipRoot, nativeHandle, text, screenData);
                }
            }, NativeWindowHelper.getContextFromNativeWindowHandle(nativeHandle));
            return (JavaTextInfo[]) result.resultValue;
        }
        logger.trace("Start");

        // Both text and a non-zero handle are required; the search always starts from the window's
        // top parent.
        if (text == null || nativeHandle == 0) {
            logger.error("Invalid arguments");
            throw new IllegalArgumentException();
        }

        AccessibleContext ctxParent = accContextUtils.getTopParentFromWnd(nativeHandle);
        if (ctxParent == null) {
            logger.error("Cannot get top parent from nWnd");
            return null;
        }

        List list = new ArrayList();
        // parseObject runs in search mode with text here, so only the entries it matches are
        // collected.
        accTextUtils.parseObject(ctxParent, skipRoot, true, text, list);

        ScalingService scalingService = ScalingServiceFactory.getScalingService(screenData);

        JavaTextInfo[] foundElements = (JavaTextInfo[]) list.toArray(new JavaTextInfo[list.size()]);
        // Results are converted out of application space; there is no clip rectangle in this
        // method.
        for (int i = 0; i < foundElements.length; i++) {
            scalingService.translateOutsideAppSpace(foundElements[i]);
        }

        logger.trace("End");
        return foundElements;
    }

    public String[] getAllItems(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getAllItems(obj);
                }
            }, obj);
            return (String[]) result.resultValue;
        }
        logger.trace("Start");
        List list = null;

        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        AccessibleRole objRole = obj.getAccessibleRole();
        // Tab lists are read with getAllTabItems; combo boxes, trees, lists and custom selectable
        // cells or nodes search for label descendants; every other role returns null.
        if (objRole == AccessibleRole.PAGE_TAB_LIST) {
            logger.trace("PAGE_TAB_LIST case");
            list = accContextUtils.getAllTabItems(obj);
            if (list == null) {
                logger.error("Cannot get tab items");
                return null;
            }
        } else if (objRole != AccessibleRole.COMBO_BOX && objRole != AccessibleRole.TREE &&
                objRole != AccessibleRole.LIST && !(obj instanceof CustomSelectableCell) &&
                !(obj instanceof CustomSelectableNode)) {
            logger.trace("Object not selectable");
            return null;
        } else {
            list = new ArrayList();
            StringAttributeValue strAttr = new StringAttributeValue(false, StringAttributeValue.MATCH_WILDCARD, "label", 1.0d);
            // Same label search as setSelectedItem: all label descendants of obj, bounded by the
            // default response timeout.
            SearchResult[] items = getElemCollectionInContainer(FindScope.FIND_DESCENDANTS, 0, obj,
                    AttributesContainer.buildFromRole(strAttr), Integer.MAX_VALUE, DEFAULT_RESPONSE_TIMEOUT);
            // No labels at all yields null, not an empty array.
            if (items == null || items.length == 0) {
                logger.trace("getElemCollectionInContainer returns null or emtpy array");
                return null;
            }

            logger.trace("items.length=" + items.length);
            for (int i = 0; i < items.length; i++) {
                AccessibleContext currentItem = items[i].element;
                String itemText = accContextUtils.getAccessibleNameFromContext(currentItem);
                // Items with a null name are left out, so the result can be shorter than the
                // number of labels found.
                if (itemText != null) {
                    logger.trace("item[" + i + "]=" + itemText);
                    list.add(itemText);
                }
            }
        }

        String[] result = (String[]) list.toArray(new String[list.size()]);
        logger.trace("End, result.length=" + result.length);
        return result;
    }

    public boolean isSameObject(final AccessibleContext accOne, final AccessibleContext accTwo) {
        // Tested before any thread switch, so identical references, two nulls included, return
        // true without invokeAndWait.
        if (accOne == accTwo) {
            logger.trace("Equal references");
            return true; //equal references
        }
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(isSameObject(accOne, accTwo));
                }
            }, accOne);
            return ((Boolean) result.resultValue).booleanValue();
        }
        try {
            // Exactly one null gives false.
            if (accOne == null || accTwo == null) {
                logger.trace("accOne is null");
                return false;
            } else if (accOne.equals(accTwo)) {
                logger.trace("Equal");
                return true;
            } else {
                // Only accOne's parent role decides which comparisons follow.
                Accessible parent = accOne.getAccessibleParent();
                AccessibleRole parentRole = AccessibleRole.UNKNOWN;
                if (parent != null) {
                    parentRole = parent.getAccessibleContext().getAccessibleRole();
                }

                // For children of tables, lists, trees, combo boxes, labels and tab lists, two
                // contexts count as the same when they share a parent, by reference or equals, and
                // have the same index in it.
                if (parentRole == AccessibleRole.TABLE ||
                        parentRole == AccessibleRole.LIST ||
                        parentRole == AccessibleRole.TREE ||
                        parentRole == AccessibleRole.COMBO_BOX ||
                        parentRole == AccessibleRole.LABEL ||
                        parentRole == AccessibleRole.PAGE_TAB_LIST
                        ) {
                    AccessibleContext parentOne = accContextUtils.getAccessibleParentFromContext(accOne);
                    AccessibleContext parentTwo = accContextUtils.getAccessibleParentFromContext(accTwo);
                    if (parentOne != null && (parentOne == parentTwo ||
                            parentOne.equals(parentTwo))) {
                        int indexOne = accOne.getAccessibleIndexInParent();
                        int indexTwo = accTwo.getAccessibleIndexInParent();
                        if (indexOne == indexTwo) {
                            logger.trace("Same index in parent");
                            return true;
                        }
                    }
                }

                // Under label or unknown parents, and when accOne has no parent at all, a field
                // named path is read reflectively from both contexts, and equal TreePath values
                // count as the same node.
                if (parentRole == AccessibleRole.LABEL ||
                        parentRole == AccessibleRole.UNKNOWN) //tree path comparison for tree nodes lookup
                {
                    TreePath treePathOne =
                            (TreePath) ReflectionHelpers.getDeclaredField(accOne, "path", true);
                    TreePath treePathTwo =
                            (TreePath) ReflectionHelpers.getDeclaredField(accTwo, "path", true);
                    if (treePathOne != null && (treePathOne == treePathTwo ||
                            treePathOne.equals(treePathTwo))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.exception("Possibly client code null exception", e);
        }
        // Any exception during the comparison is logged and treated as different.
        return false;
    }

    public int getTableRowCount(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(getTableRowCount(obj));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        // Delegates to accTableUtils once the element is known to be non-null.
        return accTableUtils.getAccessibleTableRowCount(obj);
    }

    public int getTableColCount(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(getTableColCount(obj));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        return accTableUtils.getAccessibleTableColumnCount(obj);
    }

    public int getElemTableRow(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(getElemTableRow(obj));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        // -1 when the parent is missing or exposes no AccessibleTable.
        int index = -1;
        Accessible acc = obj.getAccessibleParent();
        if (acc != null) {
            AccessibleTable table = acc.getAccessibleContext().getAccessibleTable();
            if (table != null) {
                // The element's index among its parent's children is turned into a row by the
                // table helper.
                index = obj.getAccessibleIndexInParent();

                return accTableUtils.getAccessibleTableRow(table, index);
            }
        }
        return index;
    }

    /**
     * Column counterpart of getElemTableRow, with the same -1 for elements outside a table.
     */
    public int getElemTableCol(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(getElemTableCol(obj));
                }
            }, obj);
            return ((Integer) result.resultValue).intValue();
        }
        if (obj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        int index = -1;
        Accessible acc = obj.getAccessibleParent();
        if (acc != null) {
            AccessibleTable table = acc.getAccessibleContext().getAccessibleTable();
            if (table != null) {
                index = obj.getAccessibleIndexInParent();

                return accTableUtils.getAccessibleTableColumn(table, index);
            }
        }
        return index;
    }

    public String getElemHeaderRow(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemHeaderRow(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        String res = null;
        AccessibleContext ac;
        AccessibleContext accParent;
        Accessible acc;
        try {
            ac = accObj != null
                    ? accObj
                    : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

            if (ac == null) {
                logger.error("getContextFromNativeWindowHandle failed");
                return null;
            }

            acc = ac.getAccessibleParent();
            if (acc != null) {
                accParent = acc.getAccessibleContext();
            } else {
                accParent = null;
            }

            // Only direct children of a TABLE element have a row header; anything else gives null.
            if (accParent != null && accParent.getAccessibleRole() == AccessibleRole.TABLE) {
                int index = ac.getAccessibleIndexInParent();
                int pos;

                AccessibleTable accTable = accParent.getAccessibleTable();
                if (accTable != null) {
                    int posX = accTableUtils.getAccessibleTableColumn(accTable, index);
                    // Subtracting the column from the child index gives the first cell of the same
                    // row when children are numbered row by row: with 3 columns, child 7 is in
                    // column 1, so pos is 6.
                    pos = index - posX;

                    // The row header is the value of that first cell, read with getElementValue on
                    // this thread.
                    AccessibleContext a = accContextUtils.getChildFromContextSafe(accParent, pos);
                    res = getElementValue(a);
                } else {
                    logger.warning("AccessibleTable is null");
                }
            } else {
                logger.trace("Element not inside a table");
            }

        } catch (Exception exc) {
            // Any exception, such as IllegalArgumentException from getElementValue when the cell
            // is null, gives null.
            logger.exception("Exception", exc);
            res = null;
        }

        logger.trace("End");
        return res;
    }

    public String getElemHeaderCol(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemHeaderCol(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }
        logger.trace("Start");
        AccessibleContext ac = accObj != null
                ? accObj
                : NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);

        if (ac == null) {
            logger.error("getContextFromNativeWindowHandle failed");
            return null;
        }

        String res = null;
        Accessible acc;
        AccessibleContext accParent;

        acc = ac.getAccessibleParent(); //parent row from the current element
        if (acc != null) {
            accParent = acc.getAccessibleContext();
        } else {
            accParent = null;
        }

        if (accParent != null && accParent.getAccessibleRole() == AccessibleRole.TABLE) {
            int index = ac.getAccessibleIndexInParent();
            int posX;

            AccessibleTable accTable = accParent.getAccessibleTable();
            // The element's column, which indexes both the JTable column model and the accessible
            // column header below.
            posX = accTableUtils.getAccessibleTableColumn(accTable, index);

            Component comp = AccessibleComponentUtils.getComponentFromAccessibleContext(accParent);

            // A JTable is read from its header's column model, which takes precedence over the
            // accessible column header.
            if (comp instanceof JTable) {
                JTable tableComp = (JTable) comp;
                JTableHeader tableHeader = tableComp.getTableHeader();
                if (tableHeader != null) {
                    TableColumnModel columnModel = tableHeader.getColumnModel();
                    if (columnModel != null) {
                        // getColumn is given the column position posX.
                        TableColumn column = columnModel.getColumn(posX);

                        if (column != null) {
                            // The header value can be any Object; its toString is the result, and
                            // a null value leaves null.
                            Object value = column.getHeaderValue();
                            if (value != null) {
                                res = value.toString();
                            }
                        } else {
                            logger.error("TableColumn is null");
                        }
                    } else {
                        logger.warning("TableColumnModel is null");
                    }
                } else {
                    logger.trace("JTableHeader is null");
                }
            } else if (accTable != null) {
                AccessibleTable headerTable = accTable.getAccessibleColumnHeader();
                if (headerTable != null) {
                    // Try to avoid out of bounds exception for list and tree tables.
                    int row = headerTable.getAccessibleRowCount() - 1;
                    // The last header row is used, clamped to 0 for a header table with no rows: 2
                    // header rows give row 1, 0 rows give row 0.
                    row = Math.max(0, row);
                    Accessible headerAT = headerTable.getAccessibleAt(row, posX);
                    if (headerAT != null) {
                        res = headerAT.getAccessibleContext().getAccessibleName();
                    } else {
                        logger.error("headerAT.getAccessibleAt is null");
                    }
                } else {
                    logger.warning("getAccessibleColumnHeader is null");
                }

            } else {
                logger.warning("AccessibleTable is null");
            }
        }

        logger.trace("End");
        return res;
    }

    public String extractData(
            final AccessibleContext ac,
            final boolean getColNames,
            final int maxResults) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = extractData(ac, getColNames, maxResults);
                }
            }, ac);
            return (String) result.resultValue;
        }
        logger.trace("Start, ac = " + (ac != null ? ac.getClass().toString() : "null"));

        if (ac == null) {
            logger.error("null argument");
            return null;
        }

        // Only elements exposing AccessibleTable are extracted; others return null.
        final AccessibleTable table = ac.getAccessibleTable();
        if (table == null) {
            logger.error("Not a table");
            return null;
        }
        // maxResults caps the rows: 100 against a 40-row table reads 40, 10 reads the first 10 and
        // 0 reads none; all columns are read.
        int rowCnt = Math.min(maxResults, table.getAccessibleRowCount());
        int colCnt = table.getAccessibleColumnCount();

        // Paired with resetCacheIfNecessary on both the success and the failure path.
        accContextUtils.calculateCacheIfNecessary(ac);
        // 2 arrays - 1 for column names, 1 for data
        String[] colNames = accTableUtils.GetColumnNames(ac, colCnt, getColNames);
        // Each cell is filled by the loops below, with an empty string when the cell has no
        // context or reading it fails.
        String[][] data = new String[rowCnt][colCnt];

        try {
            for (int i = 0; i < rowCnt; i++) {
                // Processing a row
                for (int j = 0; j < colCnt; j++) {
                    final AccessibleContext valueCtx = accTableUtils.getAccessibleTableCellAccessibleContext(table, i, j);

                    String res = "";
                    if (valueCtx != null) {
                        try { // guard against failures while reading the cell element
                            // Cell text comes from getElementValue on this thread; an empty result
                            // falls back to the cell's descendants when it has children.
                            res = getElementValue(valueCtx);
                            // if getElementValue doesn't return anything, check the descendents
                            if ((res == null || res.length() == 0) && valueCtx.getAccessibleChildrenCount() > 0) {
                                res = accChildrenUtils.getValueOfElementDescendents(valueCtx);
                            }

                        } catch (Exception exceptionEx) {
                            // A failing cell is logged and stored as empty, so one bad cell does
                            // not abort the extraction.
                            logger.exception("Exception", exceptionEx);
                            res = "";
                        }
                    }
                    // Store the cell data
                    data[i][j] = res;
                }
            }
            accContextUtils.resetCacheIfNecessary(ac);
            // Column names and cell strings are turned into XML by ExtractDataUtils.
            String result = ExtractDataUtils.generateXml(colNames, data);

            logger.trace("End");

            return result;
        } catch (Exception ex) {
            logger.exception("Exception", ex);
            // The cache is reset here too, since the reset above is skipped when an exception
            // leaves the loop.
            accContextUtils.resetCacheIfNecessary(ac);
            return null;
        }
    }

    public int clearSelectedItems(final AccessibleContext obj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Integer(clearSelectedItems(obj));
                }
            }, obj);
            return (Integer) result.resultValue;
        }
        // 1 for any non-null element after clearing, 0 for null; whether anything was selected is
        // not checked.
        int res = 0;
        if (obj != null) {
            accSelectionUtils.clearAccessibleSelectionFromContext(obj);
            res = 1;
        }
        return res;
    }

    public JavaTextInfo[][] scrapeMultipleText(final AccessibleContext[] parents) {
        // The argument check runs before the thread switch because parents[0] is handed to
        // invokeAndWait.
        if (parents == null || parents.length == 0) {
            logger.error("Invalid objects");
            throw new IllegalArgumentException();
        } else {
            if (!InvocationUtils.isDispatchThread()) {
                final EDTResult result = new EDTResult();
                InvocationUtils.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        result.resultValue = scrapeMultipleText(parents);
                    }
                }, parents[0]);
                return (JavaTextInfo[][]) result.resultValue;
            }
            logger.trace("Start");

            List jtiList = new ArrayList();
            // Starts at 1 so the template array below has an inner length of at least 1 even if no
            // parent yields text.
            int maxLength = 1;

            for (int k = 0; k < parents.length; k++) {
                List list = new ArrayList();
                // Each parent is parsed whole, as in scrapeText, and becomes one row of the
                // result.
                accTextUtils.parseObject(parents[k], false, false, null, list);

                JavaTextInfo[] result = (JavaTextInfo[]) list.toArray(new JavaTextInfo[list.size()]);
                int n = result != null ? result.length : 0;

                logger.trace("End, object " + k + ": result.length=" + n);
                if (n > maxLength) {
                    maxLength = n;
                }
                jtiList.add(result);
            }

            // The list holds exactly parents.length arrays, so toArray fills this template and
            // replaces its preallocated inner arrays with the parsed ones; rows keep their own
            // lengths, for example 3 and 0 entries.
            return (JavaTextInfo[][]) jtiList.toArray(new JavaTextInfo[parents.length][maxLength]);
        }
    }

    /**
     * Runs a DepthFirstSearchAlgorithm for several partial requests at once and returns its
     * results with the next result id; unlike the other methods it does not hop once for the whole
     * call, but sends each tree access to the dispatch side separately.
     */
    public UnifiedSearchResult
    findSelectors(final int hWnd,
                  final AccessibleContext parent,
                  final PartialSearchRequest[] perQuerySearches,
                  final long resultIdBase,
                  final int responseTimeout,
                  final boolean fullSearchEnabled,
                  final ScreenData screenData) {
        // && binds tighter than ||: invalid when neither parent nor hWnd is given, or when there
        // are no requests.
        if (parent == null && hWnd == 0 || perQuerySearches == null) {
            logger.error("Invalid parameters");
            return null;
        }
        logger.trace("Start " + " Requests count = " + perQuerySearches.length);

        // true when a parent is given, so only its descendants are searched; set to false below
        // when starting from a window, so the top-level context is included.
        boolean searchDescendantsOnly = true;
        // determine the root to start searching from
        AccessibleContext ctxParent = parent;
        if (ctxParent == null) {
            logger.trace("Parent is null, start from native window");
            //Get the top parent
            if (!InvocationUtils.isDispatchThread()) {
                // The top parent is resolved on the dispatch side with a null context; a failure
                // here is only logged.
                try {
                    final EDTResult result = new EDTResult();
                    InvocationUtils.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            result.resultValue = accContextUtils.getTopParentFromWnd(hWnd);
                        }
                    }, null);

                    ctxParent = (AccessibleContext) result.resultValue;
                } catch (Exception ex) {
                    logger.exception("Exception thrown when trying to find the top parent from window handle", ex);
                }
            }
            // When already on the dispatch thread, or when the attempt above threw or gave null,
            // the lookup runs again here directly.
            if (ctxParent == null) //backup solution, in case the previous block throws an exception
            {
                ctxParent = accContextUtils.getTopParentFromWnd(hWnd);
            }
            searchDescendantsOnly = false; // interested in top level window
            if (ctxParent == null) {
                logger.error("getTopParentFromWnd failed");
                return null;
            }
        }

        // Ids for this search start at resultIdBase; getNext after the search supplies the value
        // returned as the next id.
        ResultIdGenerator.reset(resultIdBase);

        DepthFirstSearchAlgorithm depthFirstSelectorSearcher;
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            final AccessibleContext ctxParentFnl = ctxParent;
            final boolean searchDescendantsOnlyFnl = searchDescendantsOnly;
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Constructed through invokeAndWait so the constructor also runs where
                    // isDispatchThread holds.
                    result.resultValue = new DepthFirstSearchAlgorithm(ctxParentFnl, searchDescendantsOnlyFnl, fullSearchEnabled, perQuerySearches, responseTimeout, screenData);
                }
            }, ctxParent);
            depthFirstSelectorSearcher = (DepthFirstSearchAlgorithm) result.resultValue;
        } else {
            depthFirstSelectorSearcher = new DepthFirstSearchAlgorithm(ctxParent, searchDescendantsOnly, fullSearchEnabled, perQuerySearches, responseTimeout, screenData);
        }

        if (depthFirstSelectorSearcher != null) {
            logger.trace("DepthFirstSearchAlgorithm initialized");
            int timeoutMs = responseTimeout;

            // With fullSearchEnabled each step gets 20 ms and the loop below repeats until done,
            // so the dispatch thread is free between steps; otherwise a single step gets the whole
            // responseTimeout.
            if (fullSearchEnabled) {
                // Partition the search tree in search frames of a limited execution time
                timeoutMs = 20; // Default value is 20 ms
                logger.trace("Partitioning search in frames of " + timeoutMs + "ms");
            } else {
                logger.trace("Searching without partitioning");
            }

            FindSelectorsResult[] searchResult = null;

            if (!InvocationUtils.isDispatchThread()) {
                final int timeoutMsFnl = timeoutMs;
                final EDTResult result = new EDTResult();

                // Collect the result if the search is already completed before stepping
                if (depthFirstSelectorSearcher.isCompleted()) {
                    // A search that is complete before any step still has its results read here.
                    logger.trace("No children were found");
                    searchResult = depthFirstSelectorSearcher.getResults();
                }

                // Each pass is one invokeAndWait step; results are stored only in the step that
                // completes the search, and searchResult is reread after every step, so it stays
                // null until then.
                while (!depthFirstSelectorSearcher.isCompleted()) {
                    logger.trace("Search step");
                    InvocationUtils.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            depthFirstSelectorSearcher.continueSearching(timeoutMsFnl);
                            if (depthFirstSelectorSearcher.isCompleted()) {
                                result.resultValue = depthFirstSelectorSearcher.getResults();
                            }
                        }
                    }, ctxParent);

                    searchResult = (FindSelectorsResult[]) result.resultValue;
                }
                logger.trace("Completed");
            } else {
                logger.trace("Searching in one step because the calling thread is already the UI thread");
                // On the dispatch thread there is no partitioning: one continueSearching call with
                // the full responseTimeout.
                depthFirstSelectorSearcher.continueSearching(responseTimeout);
                searchResult = depthFirstSelectorSearcher.getResults();
            }

            long nextResultId = ResultIdGenerator.getNext();
            if (searchResult != null) {
                logger.trace("End. Results length: " + searchResult.length);
            } else {
                logger.error("End. Null results");
            }
            // A null searchResult is still wrapped together with the next id rather than returning
            // null.
            return new UnifiedSearchResult(searchResult, nextResultId);
        }

        logger.error("DepthFirstSearchAlgorithm initialization failed");
        return null;
    }

    public boolean scrollIntoView(final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = new Boolean(scrollIntoView(accObj));
                }
            }, accObj);
            return (Boolean) result.resultValue;
        }
        logger.trace("Start");
        boolean res = false;
        if (accObj == null) {
            logger.error("Invalid obj");
            throw new IllegalArgumentException();
        }

        // Returns the helper's answer; a null element throws IllegalArgumentException instead.
        res = getAccContextUtils().scrollIntoView(accObj);

        if (res) {
            logger.trace("Successfully scrolled element into view.");
        } else {
            logger.trace("Could not scroll element into view.");
        }
        return res;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////  OPEN MAIN FUNCTIONS
    ////////////////////////////////////////////////////////////////////////////////////////////

    public void monitorNativeEvents(final int nativeWindowHandle, final NativeEventData[] eventPointsToMonitor, final NativeEventData[] eventPointsToStopMonitoring) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    monitorNativeEvents(nativeWindowHandle, eventPointsToMonitor, eventPointsToStopMonitoring);
                }
            }, NativeWindowHelper.getContextFromNativeWindowHandle(nativeWindowHandle));
            return;
        }
        logger.trace("Start");

        // Both arrays are required; a null one is logged and nothing changes, without an
        // exception.
        if (eventPointsToMonitor == null || eventPointsToStopMonitoring == null) {
            logger.error("Invalid arguments");
        } else {
            // The lazily created NativeEventsService receives both the events to start and the
            // events to stop monitoring in one call.
            getNativeEventsService().refreshMonitoredEvents(eventPointsToMonitor, eventPointsToStopMonitoring);
        }
        logger.trace("End");
        return;
    }

    public SapMethodResult callSapMethod(ScriptingBase wrappedSapObject, String methodName, Object[] args) {
        SapMethodResult result = null;
        try {
            // A wrapped object routes any method by reflection; without one, only
            // getSapApplication and isSapMainWindow are understood, and any other name returns
            // null.
            if (wrappedSapObject != null) {
                result = SapReflectionCallHelper.handleSapScriptingRequest(wrappedSapObject, methodName, args);
            } else if (methodName.equals("getSapApplication")) {
                GuiApplication gApp = GuiApplication.currentApplication();
                result = SapMethodResult.makeFromSapWrapper(gApp);
            } else if (methodName.equals("isSapMainWindow")) {
                // args[0] must be an Integer window handle; the component behind it is tested with
                // isGuiMainWindow.
                Integer hWnd = (Integer) args[0];
                Component component = NativeWindowHelper.getComponentFromNativeWindowHandle(hWnd);
                boolean isSapMainWindow = GuiMainWindow.isGuiMainWindow(component);
                result = new SapMethodResult(isSapMainWindow);
            }
        } catch (Throwable ex) {
            // Every Throwable, including one from a null methodName or a missing argument, is
            // logged and leaves a null result.
            logger.exception("Exception", ex);
        }
        return result;
    }

    /**
     * Converts rect in place, into application space when toAppSpace is true and out of it
     * otherwise, and returns the same object.
     */
    public Rectangle translateRectangle(Rectangle rect, boolean toAppSpace, ScreenData data) {
        ScalingService scalingService = ScalingServiceFactory.getScalingService(data);
        if (toAppSpace) {
            scalingService.translateRectangleToAppSpace(rect);
        } else {
            scalingService.translateRectangleOutsideAppSpace(rect);
        }
        return rect;
    }

    /**
     * Returns true only for a TABLE context while the searched role string is internal frame; the
     * search loops then skip that table and everything inside it.
     */
    private boolean isSkippableForSearch(AccessibleContext context, String siblingRole) {
        try {
            AccessibleRole parentRole = context.getAccessibleRole();

            // Skip searching internal frame within table (Java Swing table cell editor)
            if (parentRole != null && parentRole.equals(AccessibleRole.TABLE) && siblingRole != null && siblingRole.equals("internal frame")) {
                logger.trace("Detected skippable for search of role 'internal frame' inside role 'table'");
                return true;
            }
        } catch (Throwable ex) {
            logger.exception("Exception", ex);
        }

        return false;
    }

    public String getElemBackgroundColor(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemBackgroundColor(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }

        try {
            logger.trace("Start");

            // Falls back to the context behind hWnd only when accObj is null.
            AccessibleContext accContext = accObj;
            if (accContext == null) {
                accContext = NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);
                if (accContext == null) {
                    logger.error("getContextFromNativeWindowHandle failed");
                    return null;
                }
            }

            AccessibleComponent accComponent = accContext.getAccessibleComponent();
            if (accComponent == null) {
                logger.warning("AccessibleComponent is null.");
                return null;
            }

            // Read from the accessible component; a null color returns null rather than a
            // serialized default.
            Color backgroundColor = accComponent.getBackground();
            if (backgroundColor == null) {
                logger.warning("Background color is null");
                return null;
            }

            // StringUtils.serializeColor produces the text form that is returned.
            String colorString = StringUtils.serializeColor(backgroundColor);
            logger.trace("End");
            return colorString;
        } catch (Exception e) {
            logger.exception("Exception: ", e);
            return null;
        }
    }

    public String getElemForegroundColor(final int hWnd, final AccessibleContext accObj) {
        if (!InvocationUtils.isDispatchThread()) {
            final EDTResult result = new EDTResult();
            InvocationUtils.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result.resultValue = getElemForegroundColor(hWnd, accObj);
                }
            }, accObj);
            return (String) result.resultValue;
        }

        try {
            logger.trace("Start");

            AccessibleContext accContext = accObj;
            if (accContext == null) {
                accContext = NativeWindowHelper.getContextFromNativeWindowHandle(hWnd);
                if (accContext == null) {
                    logger.error("getContextFromNativeWindowHandle failed");
                    return null;
                }
            }

            AccessibleComponent accComponent = accContext.getAccessibleComponent();
            if (accComponent == null) {
                logger.warning("AccessibleComponent is null.");
                return null;
            }

            // Same steps as getElemBackgroundColor, reading getForeground instead.
            Color foregroundColor = accComponent.getForeground();
            if (foregroundColor == null) {
                logger.warning("Foreground color is null");
                return null;
            }

            String colorString = StringUtils.serializeColor(foregroundColor);
            logger.trace("End");
            return colorString;
        } catch (Exception e) {
            logger.exception("Exception: ", e);
            return null;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////CLOSE MAIN FUNCTIONS
    /////////////////////////////////////////////////////////////////////////////////////////

    private static boolean loadUiPathBridgeDll() {
        // Static code can run before any instance exists, so a ConsoleLogger is used instead of
        // the instance logger field.
        UiPathLogger logger = new ConsoleLogger(-1);

        // Base name without extension; _x64 is appended only on 64-bit Windows.
        String bridgeDllName = "UiPathJavaBridgeImplV8";

        // .dylib is the default for any system whose os.name does not start with Windows; Windows
        // uses .dll.
        String extension = ".dylib";
        String arch = System.getProperty("sun.arch.data.model");
        String osName = System.getProperty("os.name");

        boolean isWindows = osName != null && osName.startsWith("Windows");
        if (isWindows) {
            extension = ".dll";

            if (arch != null && arch.equals("64")) {
                bridgeDllName += "_x64";
            }
        }

        // Location of the jar or class directory this class was loaded from; its URL path may hold
        // percent escapes, which the four-argument overload decodes.
        URL uiPathJavaBridgeCodeSourceLocation = UiPathBridgeImpl.class.getProtectionDomain().getCodeSource().getLocation();
        String uiPathJavaBridgeLoadedBasePath = uiPathJavaBridgeCodeSourceLocation.getPath();

        // Strips the last path segment: a jar at /opt/pkg/tools/java/bridge.jar gives
        // /opt/pkg/tools/java.
        String javaPath = getParentPath(uiPathJavaBridgeLoadedBasePath);
        logger.info("Java resources directory: " + javaPath);

        // try loading the Bridge.dll from a relative path at the Jar's package level
        if (loadUiPathBridgeDll(bridgeDllName, javaPath, "../", extension)) {
            // Reached when the first candidate loads: for the example above,
            // /opt/pkg/tools/java/../ plus the file name, which resolves into /opt/pkg/tools.
            return true;
        }

        // try loading the Bridge.dll from the same directory
        if (loadUiPathBridgeDll(bridgeDllName, javaPath, "", extension)) {
            // Second candidate: the jar's own directory.
            return true;
        }

        // Trying the last solution to load it from the native folder
        String nativeDirectory = getPortablePackagePath(javaPath, isWindows);
        // Last candidate: the package's native folder, for the example above
        // /opt/pkg/native/osx-arm64 on a non-Windows aarch64 system.
        if (loadUiPathBridgeDll(bridgeDllName, nativeDirectory, "", extension)) {
            return true;
        }

        // All three candidates failed; the static initializer records false.
        logger.error("Failed to load " + bridgeDllName);
        return false;
    }

    /**
     * Goes two directories up from the jar directory and appends native plus a platform folder.
     */
    private static String getPortablePackagePath(String javaDirectory, boolean isWindows) {
        UiPathLogger logger = new ConsoleLogger(-1);

        //Get the tools folder from tools/java
        String toolsPath = getParentPath(javaDirectory);
        // getParentPath gives null only for a null input; the empty string returned here makes the
        // caller try a path that starts with a slash.
        if (toolsPath == null) {
            logger.error("Tools path is null");
            return "";
        }
        logger.info("Tools path is: " + toolsPath);

        //Get the package path from tools folder
        String packagePath = getParentPath(toolsPath);
        if (packagePath == null) {
            logger.error("Package path is null");
            return "";
        }
        logger.info("Package path is: " + packagePath);

        //Construct the path to the native folder where the dlls are stored
        String native_loc = packagePath + "/" + "native";
        // Windows always maps to win-x64; elsewhere os.arch aarch64 picks osx-arm64 and anything
        // else osx-x64.
        if (isWindows) {
            native_loc += "/win-x64";
        } else {
            //check if we are in a mac with arm or x64 proc
            String arch = System.getProperty("os.arch");
            if (arch != null && arch.equals("aarch64")) {
                native_loc += "/osx-arm64";
            } else {
                native_loc += "/osx-x64";
            }
        }

        return native_loc;
    }

    /**
     * Cuts at the last slash: /a/b/c.jar gives /a/b, /a/b/ gives /a/b, and a path without a slash
     * is returned unchanged.
     */
    private static String getParentPath(String path) {
        try {
            int pos = path.lastIndexOf("/");
            if (pos != -1) {
                path = path.substring(0, pos);
            }
        } catch (Exception ex) {
            // A null path throws NullPointerException, which is printed and leaves null as the
            // return value.
            System.err.println(ex.getMessage());
        }

        return path;
    }

    private static boolean loadUiPathBridgeDll(String bridgeDllName, String javaPath, String additionalPath, String extension) {
        UiPathLogger logger = new ConsoleLogger(-1);

        try {
            // Puts one slash between the directory and additionalPath, which carries its own
            // trailing slash when not empty.
            String fullPath = javaPath + "/" + additionalPath + bridgeDllName + extension;
            // getCanonicalPath resolves the "../" segment and can throw IOException. Every escape
            // of the URL path (%20, %5B, ...) is decoded first. Every failure returns false, so the
            // next candidate is tried.
            String decodedFullPath = new File(new URI(fullPath).getPath()).getCanonicalPath();
            // System.load needs an absolute file name, which the canonical path provides.
            System.load(decodedFullPath);
            logger.info(bridgeDllName + " loaded from: " + decodedFullPath);
            return true;
        } catch (IOException | URISyntaxException ioex) {
            logger.error("loadUiPathBridgeDll - " + ioex);
            return false;
        } catch (UnsatisfiedLinkError linkerError) {
            logger.error("loadUiPathBridgeDll - " + linkerError);
            return false;
        }
    }

    /**
     * Adds extra entries to AccessibleBundle's private locale table through reflection so lookups
     * find the current and US locales; any failure is only logged.
     */
    private void initAccessibleBundleMap() {
        try {
            // Call for the UNKNOWN role triggers an undocumented 'side-effect' that eventually results
            // in populating this map with the accessible bundles that are not so lazily loaded
            AccessibleRole role = AccessibleRole.UNKNOWN;
            role.toDisplayString();

            // The US bundle is loaded too when the default locale differs, since
            // initAccessibleRoleMap renders every role in Locale.US.
            if (!Locale.getDefault().equals(Locale.US)) {
                role.toDisplayString(Locale.US);
            }

            // The map contains references to the bundle per supported locale.
            Hashtable localeTable = null;
            // Skipped on JRE 1.3, where the reflective read of the table field is not attempted.
            if (!jreVersionService.isRunningOnJre13()) {
                localeTable = (Hashtable) ReflectionHelpers.getDeclaredField(AccessibleBundle.class, "table");
            }

            if (localeTable != null) {
                // Make sure that the default lookup of the current locale is fixed in accordance
                Locale defaultLocale = Locale.getDefault();
                // Hashtable.contains tests values and containsKey tests keys, so this fires when
                // the locale is a key but not a value; an extra key such as fix_tablelookup_de_DE
                // with the locale as its value makes contains(locale) true.
                if (localeTable.contains(defaultLocale) == false && localeTable.containsKey(defaultLocale)) {
                    // Note that 'containsKey' on the hashtable actually means, that we have values, but no references for the given key
                    localeTable.put("fix_tablelookup_" + defaultLocale.toString(), defaultLocale);
                }

                // Also fix the tablelookup for the US locale
                Locale usLocale = Locale.US;
                // Same adjustment for Locale.US, under the key fix_tablelookup_en_US.
                if (localeTable.contains(usLocale) == false && localeTable.containsKey(usLocale)) {
                    // Note that 'containsKey' on the hashtable actually means, that we have values, but no references for the given key
                    localeTable.put("fix_tablelookup_" + usLocale.toString(), usLocale);
                }
            }
        } catch (Exception e) {
            logger.exception("Exception", e);
        }
    }

    private void initAccessibleRoleMap() {
        // Add the Role string based on the locale specific string
        try {
            Class accessibleRoleClass = Class.forName("javax.accessibility.AccessibleRole");
            if (null != accessibleRoleClass) {
                AccessibleRole role = AccessibleRole.UNKNOWN;
                // getFields lists public fields; those whose type is AccessibleRole are the role
                // constants.
                Field[] fields = accessibleRoleClass.getFields();

                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    if (AccessibleRole.class == field.getType()) {
                        // Field.get ignores its argument for static fields, so the role passed
                        // here does not matter.
                        AccessibleRole accessibleRole = (AccessibleRole) field.get(role);
                        String roleString = accessibleRole.toDisplayString(Locale.US);
                        // Keyed by US display string, so lookups do not depend on the default
                        // locale; a display string shared by two constants keeps the one read
                        // last.
                        accessibleRoleMap.put(roleString, accessibleRole);
                    }
                }
            }
        } catch (Exception e) {
            logger.exception("Exception", e);
        }

        // Roles that older JREs lack are added inside try blocks, since referencing a missing
        // static field throws NoSuchFieldError at that point.
        extendedVirtualNameSearchRoles.add(AccessibleRole.COMBO_BOX);
        try {
            extendedVirtualNameSearchRoles.add(AccessibleRole.DATE_EDITOR); //This may not be available on all JREs
        } catch (NoSuchFieldError ex) {
        }
        extendedVirtualNameSearchRoles.add(AccessibleRole.LIST);
        extendedVirtualNameSearchRoles.add(AccessibleRole.PASSWORD_TEXT);
        extendedVirtualNameSearchRoles.add(AccessibleRole.SLIDER);
        try {
            extendedVirtualNameSearchRoles.add(AccessibleRole.SPIN_BOX); //This may not be available on all JREs
        } catch (NoSuchFieldError ex) {
        }
        extendedVirtualNameSearchRoles.add(AccessibleRole.TABLE);
        extendedVirtualNameSearchRoles.add(AccessibleRole.TEXT);
        extendedVirtualNameSearchRoles.add(AccessibleRole.UNKNOWN);

        // Table and tool bar are listed here as parent roles.
        noExtendedVirtualNameSearchParentRoles.add(AccessibleRole.TABLE);
        noExtendedVirtualNameSearchParentRoles.add(AccessibleRole.TOOL_BAR);

        //roles for which all children are retrieved from the startingPoint component

        useComponentChildrenSearchRoles.add(AccessibleRole.PANEL);
        useComponentChildrenSearchRoles.add(AccessibleRole.GLASS_PANE);
        useComponentChildrenSearchRoles.add(AccessibleRole.ROOT_PANE);
        useComponentChildrenSearchRoles.add(AccessibleRole.SCROLL_PANE);
        useComponentChildrenSearchRoles.add(AccessibleRole.VIEWPORT);
        useComponentChildrenSearchRoles.add(AccessibleRole.FRAME);
        useComponentChildrenSearchRoles.add(AccessibleRole.WINDOW);
        useComponentChildrenSearchRoles.add(AccessibleRole.DIALOG);
        try {
            useComponentChildrenSearchRoles.add(AccessibleRole.GROUP_BOX); //This may not be available on all JREs
        } catch (NoSuchFieldError ex) {
        }
        // UNKNOWN is listed alongside the container roles.
        useComponentChildrenSearchRoles.add(AccessibleRole.UNKNOWN);

        // These three roles gate the AccessibleValue fallback in getElementValue.
        accessibleValueSearchRoles.add(AccessibleRole.PROGRESS_BAR); //for slider JProgressBar case
        accessibleValueSearchRoles.add(AccessibleRole.SLIDER);
        accessibleValueSearchRoles.add(AccessibleRole.SCROLL_BAR);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// DEBUG HELPERS ////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////

    public void debugString(final String s) {
        // Writes at debug level through the instance logger, so it is usable only after the
        // constructor has set that field.
        logger.debug(s);
    }

    //get the version of the Java JRE
    public static String getJavaVersionProperty() {
        // The raw java.version value used for the lexical comparison in the constructor.
        return System.getProperty("java.version");
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    // No user serviceable parts below
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    public void startWrapper() {
        // Public entry to the private native start.
        this.start();
    }

    /**
     * Native methods bind to the library loaded by the static initializer; calling one when that
     * load failed throws UnsatisfiedLinkError.
     */
    private native void start();

    /**
     * Called by the constructor to set the log level before the logger is fetched.
     */
    public native int getMinEnabledLogSeverity();

    public native void javaShutdown();

    public native int jawtGetNativeWindowHandleFromComponent(Component component);

    public native Component jawtGetComponentFromNativeWindowHandle(int hWnd);

    public native void raiseNativeEvent(AccessibleContext eventSource, int type, String eventName, String arg0, String arg1, int[] pointerValues);

    public native void raiseMutationEvent(int eventType, int[] nativeWindowHandles);

    public native void raiseNativeEventMatchedSync(EventTargetDetails[] targets, int type, String eventName, String eventDetails);

    public native void logPerformanceMetric(long elapsed, String moduleName, String metricName);

    /**
     * Returns the version check result computed in the constructor.
     */
    public boolean useJAWT_DLL() {
        return useJAWT_DLL;
    }

    public AccessibleActionUtils getAccActionUtils() {
        return accActionUtils;
    }

    public AccessibleChildrenUtils getAccChildrenUtils() {
        return accChildrenUtils;
    }

    public AccessibleComponentUtils getAccComponentUtils() {
        return accComponentUtils;
    }

    public AccessibleContextUtils getAccContextUtils() {
        return accContextUtils;
    }

    public AccessibleSelectionUtils getAccSelectionUtils() {
        return accSelectionUtils;
    }

    public AccessibleTableUtils getAccTableUtils() {
        return accTableUtils;
    }

    public AccessibleTextUtils getAccTextUtils() {
        return accTextUtils;
    }

    public JreVersionService getJreVersionService() {
        return jreVersionService;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller are seen by every later
     * reader.
     */
    public ArrayList getUseComponentChildrenSearchRoles() {
        return useComponentChildrenSearchRoles;
    }

    public ArrayList getExtendedVirtualNameSearchRoles() {
        return extendedVirtualNameSearchRoles;
    }

    public ArrayList getNoExtendedVirtualNameSearchParentRoles() {
        return noExtendedVirtualNameSearchParentRoles;
    }

    /**
     * Gives callers the same 60000 ms used by the internal label searches.
     */
    public int getDefaultResponseTimeout() {
        return DEFAULT_RESPONSE_TIMEOUT;
    }

    public NativeEventsService getNativeEventsService() {
        // Created on the first call and kept in the field, so monitorNativeEvents and every later
        // call share one instance.
        if (nativeEventsService == null) {
            nativeEventsService = new NativeEventsService();
        }
        return nativeEventsService;
    }
}
