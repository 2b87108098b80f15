/*
 * Holds row, column and item positions, each -1 until assigned.
 */
package app.dlna;

public final class IndexHolder {
    public int rowIndex = -1;
    public int columnIndex = -1;
    public int itemIndex = -1;
}
