package ZenvaRo.SapGui.Wrappers;

/**
 * A SAP object that holds children.
 */
public interface GuiContainer {
    GuiCollection getChildren();
}
