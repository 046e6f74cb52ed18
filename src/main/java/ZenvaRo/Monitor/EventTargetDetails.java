package ZenvaRo.Monitor;

/**
 * A target of a synchronously matched event, as UiPathBridgeImpl.raiseNativeEventMatchedSync
 * hands it to the host. Nothing in the bridge raises such events yet, so it carries no members.
 */
public class EventTargetDetails {
}
