/*
 * Swing table column whose header value is the given label, optionally with a minimum width.
 */
package com.ibm.ralsalor.admin.textui;

import javax.swing.table.TableColumn;

public class TextTableColumn extends TableColumn {
    
    public TextTableColumn(String label) {
        setHeaderValue(label);
    }

    public TextTableColumn(String label, int minWidth) {
        setHeaderValue(label);
        setMinWidth(minWidth);
    }

}
