/*
 * Renders cells with the themed base look; a Long value is shown as a readable byte size, for
 * example 2048 becomes "2 KB", and other values keep the base text.
 */
package solvato;

import java.awt.Component;

import javax.swing.JTable;

import org.apache.commons.io.FileUtils;

public final class FileSizeCellRenderer extends ThemedTableCellRenderer
{

    public FileSizeCellRenderer()
    {
    }

    public final Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        Component component = super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
        if (obj instanceof Long)
        {
            setText(FileUtils.byteCountToDisplaySize(((Long)obj).longValue()));
        }
        return component;
    }
}
