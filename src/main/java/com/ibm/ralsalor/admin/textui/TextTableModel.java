/*
 * Table model whose column names come from a column model's identifiers. It starts with zero rows,
 * keeps the column model for later retrieval and returns cells as Strings.
 */
package com.ibm.ralsalor.admin.textui;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("serial")
public class TextTableModel extends DefaultTableModel {
    
    private final TableColumnModel columns;
    
    public TextTableModel(TableColumnModel columns) {
        super(extractColumnIdentifiers(columns), 0);
        this.columns = columns;
    }

    private static Object[] extractColumnIdentifiers(TableColumnModel columns) {
        int n = columns.getColumnCount();
        // The array is a String[], so every identifier must be a String or storing it throws
        // ArrayStoreException; a TableColumn with no identifier reports its header value.
        Object[] identifiers = new String[n];
        for (int i=0; i<n; i++) {
            identifiers[i] = columns.getColumn(i).getIdentifier();
        }
        return identifiers;
    }

    public TableColumnModel getColumns() {
        return columns;
    }
    
    @Override
    public String getValueAt(int row, int column) {
        // Cells must hold Strings or null; any other value throws ClassCastException here.
        return (String)super.getValueAt(row, column);
    }
}
