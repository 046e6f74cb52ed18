/*
 * Builds the table XML in one buffer: first the header names, then each row's cells, with every
 * text passed through escape. Column names that the data lacks can be made with
 * getDefaultColumnNames.
 */
package ZenvaRo.Utils;

/**
 * Turns extracted table data into XML:
 * {@code <table><columns><column>Name</column>...</columns><rows><row><cell>v</cell>...</row>...</rows></table>}
 */
public class ExtractDataUtils {
    /**
     * A null header or null rows give empty columns or rows elements, and a null row gives an
     * empty row element. Row lengths are not checked against the header. For example, header {"A"}
     * and rows {{"1", "x<y"}} give
     * <table><columns><column>A</column></columns><rows><row><cell>1</cell><cell>x&lt;y</cell></row></rows></table>.
     */
    public static String generateXml(String[] header, String[][] rows) {
        StringBuffer xml = new StringBuffer("<table><columns>");
        for (int i = 0; header != null && i < header.length; i++) {
            xml.append("<column>").append(escape(header[i])).append("</column>");
        }
        xml.append("</columns><rows>");
        for (int r = 0; rows != null && r < rows.length; r++) {
            xml.append("<row>");
            for (int c = 0; rows[r] != null && c < rows[r].length; c++) {
                xml.append("<cell>").append(escape(rows[r][c])).append("</cell>");
            }
            xml.append("</row>");
        }
        return xml.append("</rows></table>").toString();
    }

    /**
     * A count of 3 gives Column1, Column2, Column3; 0 gives an empty array, and a negative count
     * throws NegativeArraySizeException.
     */
    public static String[] getDefaultColumnNames(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getDefaultColumnName(i);
        }
        return names;
    }

    /**
     * The 0-based column index i gives "Column" followed by i + 1.
     */
    public static String getDefaultColumnName(int index) {
        return "Column" + (index + 1);
    }

    /**
     * Null becomes an empty string, so a null cell still yields an empty cell element. The five
     * XML special characters become entities; for example, a&b gives a&amp;b.
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
