package ZenvaRo;

import static ZenvaRo.TestWindow.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.accessibility.AccessibleContext;

import org.junit.Test;

public class TablesTest extends WindowTest {

    @Test
    public void countsPositionsAndHeaders() throws Exception {
        assertEquals(3, bridge.getTableRowCount(ctx(w.table)));
        assertEquals(3, bridge.getTableColCount(ctx(w.table)));
        assertEquals(-1, bridge.getTableRowCount(ctx(w.userField)));
        assertEquals(2, bridge.getElemTableRow(w.cell(2, 1)));
        assertEquals(1, bridge.getElemTableCol(w.cell(2, 1)));
        assertEquals(-1, bridge.getElemTableRow(ctx(w.userField)));
        assertEquals("a3", bridge.getElemHeaderRow(0, w.cell(2, 1)));
        assertEquals("B", bridge.getElemHeaderCol(0, w.cell(2, 1)));
        assertNull(bridge.getElemHeaderCol(0, ctx(w.userField)));
    }

    @Test
    public void extractDataGivesHeaderAndEveryCell() throws Exception {
        String header = "<columns><column>A</column><column>B</column><column>C</column></columns>";
        assertEquals("<table>" + header + "<rows>"
                + "<row><cell>a1</cell><cell>b1</cell><cell>c1</cell></row>"
                + "<row><cell>a2</cell><cell>b2</cell><cell>c2</cell></row>"
                + "<row><cell>a3</cell><cell>b3</cell><cell>c3</cell></row></rows></table>", bridge.extractData(ctx(w.table), true, 100));
        assertEquals("<table>" + header + "<rows></rows></table>", bridge.extractData(ctx(w.table), true, 0));
        String unnamed = bridge.extractData(ctx(w.table), false, 1);
        assertTrue(unnamed, unnamed.startsWith("<table><columns><column>Column1</column><column>Column2</column>"));
        assertTrue(unnamed, unnamed.endsWith("<rows><row><cell>a1</cell><cell>b1</cell><cell>c1</cell></row></rows></table>"));
        assertNull(bridge.extractData(ctx(w.userField), true, 10));
    }

    @Test
    public void settingACellValueWritesTheTable() throws Exception {
        assertTrue(bridge.setElementValue(w.cell(2, 2), "new"));
        assertEquals("new", w.table.getValueAt(2, 2));
        assertTrue(bridge.setElementValue(w.cell(2, 2), "c3"));
        assertEquals("c3", w.table.getValueAt(2, 2));
    }
}
