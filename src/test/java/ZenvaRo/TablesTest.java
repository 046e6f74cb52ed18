/*
 * Checks the bridge's table support against the shared window's 3×3 JTable, whose cells read a1 to
 * c3 under headers A, B and C, and against a text field that is not a table. Row and column
 * counts, a cell's row and column, and its header texts come from the bridge's element methods.
 * extractData is checked for its XML form, its row limit and its column naming, also on tables
 * built from the AccessibleTable interface alone. Cell writing restores the value it changes.
 */
package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleTable;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class TablesTest extends WindowTest {

    @Test
    public void countsPositionsAndHeaders() throws Exception {
        // Both counts are 3; a text field is not a table, so its row count is -1.
        assertEquals(3, bridge.getTableRowCount(ctx(w.table)));
        assertEquals(3, bridge.getTableColCount(ctx(w.table)));
        assertEquals(-1, bridge.getTableRowCount(ctx(w.userField)));
        // w.cell(2, 1) is the cell "b3": row 2, column 1, both zero based.
        assertEquals(2, bridge.getElemTableRow(w.cell(2, 1)));
        assertEquals(1, bridge.getElemTableCol(w.cell(2, 1)));
        assertEquals(-1, bridge.getElemTableRow(ctx(w.userField)));
        // The row header comes from column 0 of the cell's row, so row 2 gives "a3"; the column
        // header of column 1 is "B".
        assertEquals("a3", bridge.getElemHeaderRow(0, w.cell(2, 1)));
        assertEquals("B", bridge.getElemHeaderCol(0, w.cell(2, 1)));
        assertNull(bridge.getElemHeaderCol(0, ctx(w.userField)));
    }

    @Test
    public void extractDataGivesHeaderAndEveryCell() throws Exception {
        String header = "<columns><column>A</column><column>B</column><column>C</column></columns>";
        // The third argument caps the rows: 100 exceeds the three rows so all come out, 0 keeps
        // only the column header, and 1 keeps the first row.
        assertEquals("<table>" + header + "<rows>"
                + "<row><cell>a1</cell><cell>b1</cell><cell>c1</cell></row>"
                + "<row><cell>a2</cell><cell>b2</cell><cell>c2</cell></row>"
                + "<row><cell>a3</cell><cell>b3</cell><cell>c3</cell></row></rows></table>", bridge.extractData(ctx(w.table), true, 100));
        assertEquals("<table>" + header + "<rows></rows></table>", bridge.extractData(ctx(w.table), true, 0));
        // With false the real headers are not used, and columns are named Column1, Column2 and so
        // on.
        String unnamed = bridge.extractData(ctx(w.table), false, 1);
        assertTrue(unnamed, unnamed.startsWith("<table><columns><column>Column1</column><column>Column2</column>"));
        assertTrue(unnamed, unnamed.endsWith("<rows><row><cell>a1</cell><cell>b1</cell><cell>c1</cell></row></rows></table>"));
        // A text field yields null rather than an empty table.
        assertNull(bridge.extractData(ctx(w.userField), true, 10));
    }

    @Test
    public void extractDataNamesColumnsFromTheLastHeaderRowOfAnAccessibleTable() throws Exception {
        // The header table has two rows; the first repeats "Group" over both columns, and only the
        // last row, K1 and K2, names the columns.
        AccessibleTable twoRows = grid(new String[][]{{"Group", "Group"}, {"K1", "K2"}}, null);
        assertEquals("<table><columns><column>K1</column><column>K2</column></columns><rows><row><cell>x</cell><cell>y</cell></row></rows></table>",
                bridge.extractData(panel(grid(new String[][]{{"x", "y"}}, twoRows)), true, 10));
        AccessibleTable oneRow = grid(new String[][]{{"K1", "K2"}}, null);
        assertTrue(bridge.extractData(panel(grid(new String[][]{{"x", "y"}}, oneRow)), true, 10).startsWith("<table><columns><column>K1</column><column>K2</column>"));
    }

    /** A table that is not a JTable: labels as cells, and the given column header. */
    private static AccessibleTable grid(String[][] cells, AccessibleTable header) {
        // The proxy answers only the four methods below and returns null for every other call. The
        // column count is read from the first row, so cells needs at least one row, and each cell
        // is a new JLabel holding its text.
        return (AccessibleTable) Proxy.newProxyInstance(TablesTest.class.getClassLoader(), new Class[]{AccessibleTable.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAccessibleRowCount": return cells.length;
                case "getAccessibleColumnCount": return cells[0].length;
                case "getAccessibleAt": return new JLabel(cells[(Integer) args[0]][(Integer) args[1]]);
                case "getAccessibleColumnHeader": return header;
                default: return null;
            }
        });
    }

    private static AccessibleContext panel(AccessibleTable table) {
        // Wraps the table in a plain JPanel whose accessible context reports it, so the bridge
        // meets a table only through getAccessibleTable, with no JTable behind it.
        return new JPanel() {
            @Override
            public AccessibleContext getAccessibleContext() {
                return new AccessibleJPanel() {
                    @Override
                    public AccessibleTable getAccessibleTable() {
                        return table;
                    }
                };
            }
        }.getAccessibleContext();
    }

    @Test
    public void settingACellValueWritesTheTable() throws Exception {
        // The cell is written through the bridge and read back from the JTable; the second write
        // restores "c3" because the window is shared and other checks expect the original cells.
        assertTrue(bridge.setElementValue(w.cell(2, 2), "new"));
        assertEquals("new", w.table.getValueAt(2, 2));
        assertTrue(bridge.setElementValue(w.cell(2, 2), "c3"));
        assertEquals("c3", w.table.getValueAt(2, 2));
    }
}
