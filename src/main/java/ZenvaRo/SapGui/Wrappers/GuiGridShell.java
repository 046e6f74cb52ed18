/*
 * Gives cell geometry for a grid shell. A cell name is built as "Cell(row,column)" and passed to
 * the control's getInnerObjectRect. The string that comes back is parsed into a Rectangle, and
 * each getter returns one field of it.
 */
package ZenvaRo.SapGui.Wrappers;

import ZenvaRo.SapGui.SapReflectionCallHelper;
import ZenvaRo.SapGui.SapScriptingResultType;

import java.awt.Rectangle;

import javax.swing.JPanel;

public class GuiGridShell extends GuiShell
{

    public GuiGridShell(Object sapInstance, SapScriptingResultType resultType)
    {
        super(sapInstance, resultType);
        // The shell's control must be a JPanel, or construction fails with ClassCastException.
        mGridControl = (JPanel)getSapShellControl();
    }

    /**
     * Each getter makes its own reflective query. Reading all four values for one cell asks the
     * control four times.
     */
    public int getCellLeft(int row, String column)
    {
        return getInnerObjectRect(makeCellInnerObjectString(row, column)).x;
    }

    public int getCellTop(int row, String column)
    {
        return getInnerObjectRect(makeCellInnerObjectString(row, column)).y;
    }

    public int getCellWidth(int row, String column)
    {
        return getInnerObjectRect(makeCellInnerObjectString(row, column)).width;
    }

    public int getCellHeight(int row, String column)
    {
        return getInnerObjectRect(makeCellInnerObjectString(row, column)).height;
    }
    
    private static String makeCellInnerObjectString(int row, String column)
    {
        return "Cell(" + row + "," + column + ")";
    }

    /**
     * The reply must start with four comma-separated integers: x, y, width, height. Fewer parts
     * throw ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private Rectangle getInnerObjectRect(String objectName)
    {
        String rectString = (String)SapReflectionCallHelper.callMethod(mGridControl, "getInnerObjectRect", new Object[] {objectName});
        String params[] = rectString.split(",");
        return new Rectangle(Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
    }

    private final JPanel mGridControl;
}
