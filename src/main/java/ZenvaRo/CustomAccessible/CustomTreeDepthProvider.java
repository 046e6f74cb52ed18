package ZenvaRo.CustomAccessible;

/**
 * Implemented by an application's AccessibleContext that knows its depth in a tree.
 */
public interface CustomTreeDepthProvider {
    int getTreeDepth();
}
