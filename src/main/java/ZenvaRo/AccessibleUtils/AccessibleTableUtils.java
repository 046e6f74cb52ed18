package ZenvaRo.AccessibleUtils;

import ZenvaRo.UiPathBridgeImpl;
import ZenvaRo.Utils.ExtractDataUtils;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleExtendedTable;
import javax.accessibility.AccessibleTable;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Rows, columns, cells and headers of accessible tables.
 */
public class AccessibleTableUtils {

    public int getAccessibleTableRowCount(AccessibleContext ac) {
        AccessibleTable table = ac.getAccessibleTable();
        return table != null ? table.getAccessibleRowCount() : -1;
    }

    public int getAccessibleTableColumnCount(AccessibleContext ac) {
        AccessibleTable table = ac.getAccessibleTable();
        return table != null ? table.getAccessibleColumnCount() : -1;
    }

    /**
     * The row of the child at index, children being numbered row by row.
     */
    public int getAccessibleTableRow(AccessibleTable table, int index) {
        if (table instanceof AccessibleExtendedTable) {
            return ((AccessibleExtendedTable) table).getAccessibleRow(index);
        }
        int columns = table.getAccessibleColumnCount();
        return columns > 0 && index >= 0 ? index / columns : -1;
    }

    public int getAccessibleTableColumn(AccessibleTable table, int index) {
        if (table instanceof AccessibleExtendedTable) {
            return ((AccessibleExtendedTable) table).getAccessibleColumn(index);
        }
        int columns = table.getAccessibleColumnCount();
        return columns > 0 && index >= 0 ? index % columns : -1;
    }

    public AccessibleContext getAccessibleTableCellAccessibleContext(AccessibleTable table, int row, int col) {
        Accessible cell = table.getAccessibleAt(row, col);
        return cell != null ? cell.getAccessibleContext() : null;
    }

    /**
     * The column names: a JTable's header values, or the accessible column header's names, when
     * getColNames is set; default names otherwise and for columns without a name.
     */
    public String[] GetColumnNames(AccessibleContext ac, int count, boolean getColNames) {
        String[] names = ExtractDataUtils.getDefaultColumnNames(count);
        if (!getColNames) {
            return names;
        }
        Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(ac);
        AccessibleTable header = ac.getAccessibleTable() != null ? ac.getAccessibleTable().getAccessibleColumnHeader() : null;
        // The last header row names the columns, as getElemHeaderCol reads it.
        int headerRow = header != null ? Math.max(0, header.getAccessibleRowCount() - 1) : 0;
        for (int i = 0; i < count; i++) {
            String name = null;
            if (component instanceof JTable && ((JTable) component).getTableHeader() != null) {
                JTableHeader tableHeader = ((JTable) component).getTableHeader();
                Object value = tableHeader.getColumnModel().getColumn(i).getHeaderValue();
                name = value != null ? value.toString() : null;
            } else if (header != null && header.getAccessibleAt(headerRow, i) != null) {
                name = header.getAccessibleAt(headerRow, i).getAccessibleContext().getAccessibleName();
            }
            if (name != null && name.trim().length() > 0) {
                names[i] = name;
            }
        }
        return names;
    }

    /**
     * Writes the text as the value of the JTable cell the element stands for. False when the
     * element is not a cell of a JTable.
     */
    public boolean setLabelInJTable(AccessibleContext cell, String text) {
        AccessibleContext parent = UiPathBridgeImpl.theAccessBridge.getAccContextUtils().getAccessibleParentFromContext(cell);
        Component component = AccessibleComponentUtils.getComponentFromAccessibleContext(parent);
        if (!(component instanceof JTable) || parent.getAccessibleTable() == null) {
            return false;
        }
        int index = cell.getAccessibleIndexInParent();
        int row = getAccessibleTableRow(parent.getAccessibleTable(), index);
        int col = getAccessibleTableColumn(parent.getAccessibleTable(), index);
        if (row < 0 || col < 0) {
            return false;
        }
        ((JTable) component).setValueAt(text, row, col);
        return true;
    }
}
