/*
 * Tracks the mouse over the signal grid, colors cells for the renderer, and lets the user
 * drag-paint 1-bit values and make a rectangular range with the right button. Mouse events write
 * the hovered row and column, the selection rectangle and the drag flags into fields. The color
 * queries then read those fields, together with the hovered row and column of the name and header
 * handlers, to choose each cell's color. The selection rectangle is not a box with a size: x and y
 * hold the start column and row, and width and height hold the end column and row, with -1 meaning
 * nothing is selected. Range events pass the rectangle to the signal table, and the row header
 * handler can replace it through setSelection.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//*****************************************************<br>
/** マウスの操作を処理する
 */
public final class CellMouseHandler extends MouseAdapter {

    /** コンストラクタ
     */
    public CellMouseHandler(final TCEditorMain e) {
        editor = e;
        // All four fields at -1 mark "no selection", which getCellColor and getCellColorForEdit
        // test through selection.x.
        selection = new Rectangle(-1, -1, -1, -1);
    }

    /** 選択セルの設定
     * @param r 範囲選択矩形
     */
    public final void setSelection(final Rectangle r) {
        // Stores the given object rather than a copy, so later changes made by whoever passed it
        // show up in this handler's color queries.
        this.selection = r;
    }

    /** 選択セルの取得
     * @return 範囲選択矩形
     */
    public final Rectangle getSelection() {
        return selection;
    }

    /** セルの色を調べる
     * @param row セルの行
     * @param col セルの列
     * @return セルの色
     */
    public final Color getCellColor(final int row, final int col) {
        final Rectangle sr = new Rectangle();

        // Start and end may be in either order while a drag is in progress, so the bounds are
        // sorted into sr first; for example, start column 5 and end column 2 give sr.x 2 and
        // sr.width 5.
        if (selection.x > selection.width) {
            sr.x = selection.width; sr.width = selection.x;
        } else {
            sr.x = selection.x; sr.width = selection.width;
        }
        if (selection.y > selection.height) {
            sr.y = selection.height; sr.height = selection.y;
        } else {
            sr.y = selection.y; sr.height = selection.height;
        }

        // The bounds are inclusive at both ends, and a cell is painted white only while the signal
        // table reports a pending edit; every other case falls back to the font color.
        if (selection.x != -1 &&
            sr.y <= row && row <= sr.height && sr.x <= col && col <= sr.width &&
            editor.getSignalTable().hasPendingEdit()) {
            return Color.WHITE;
        }
        else {
            return DisplayConfig.fontColor;
        }
    }

    /** 編集セルの色を調べる
     * @param row セルの行
     * @param col セルの列
     * @param value セルの値
     * @return セルの色
     */
    public final Color getCellColorForEdit(final int row, final int col, final Object value) {
        final Rectangle sr = new Rectangle();

        // The same sorting as in getCellColor, so a drag made up-left or down-left still covers
        // the right cells.
        if (selection.x > selection.width) {
            sr.x = selection.width; sr.width = selection.x;
        } else {
            sr.x = selection.x; sr.width = selection.width;
        }
        if (selection.y > selection.height) {
            sr.y = selection.height; sr.height = selection.y;
        } else {
            sr.y = selection.y; sr.height = selection.height;
        }
        // The hovered row from the name-side handler and the hovered column from the header-side
        // handler widen the row and column highlight. That way hovering over a name or a header
        // lights up the matching cross in the grid.
        final int nc = editor.getNameMouseHandler().getRow();
        final int rc = editor.getHeaderMouseHandler().getColumn();

        // The checks run in priority order: inside the selection, then the same value as the
        // hovered cell in its row, then the hovered row or column, then the rows selected in the
        // name table, and finally the plain background.
        if (selection.x != -1 && // inside the selected range
            sr.y <= row && row <= sr.height && sr.x <= col && col <= sr.width) {
            if (editor.getSignalTable().hasPendingEdit()) { return Color.WHITE; }
            else if (this.row == row && column == col) {
                // Painting this cell also refreshes the bottom panel with the hovered signal and
                // its value, so the info display follows the mouse as a side effect of rendering.
                editor.getBottomPanel().showCellInfo(editor.getSignal(row),
                                                     editor.getSignalTable().getValueAt(row, col).toString());

                return DisplayConfig.selectMouseOverCellColor;
            } else if (row == nc || this.row == row || col == rc || this.column == col) { return DisplayConfig.selectMouseOverRowColColor; }
            else { return DisplayConfig.selectCellColor; }
        }
        // same value as the cell under the mouse, in the same row
        else if (cellValue.equals(value) && this.row == row && column != col) { return DisplayConfig.sameValueCellColor; }
        else if (this.row == row || column == col || row == nc || col == rc) { // row or column under the mouse
            // The hovered cell itself wins over its row and column highlight.
            if (this.row == row && column == col) { // cell under the mouse
                editor.getBottomPanel().showCellInfo(editor.getSignal(row),
                                                     editor.getSignalTable().getValueAt(row, col));

                return DisplayConfig.mouseOverCellColor;
            } else {
                // Rows that are both selected in the name table and on the hover cross get the
                // combined selected-and-hovered color.
                final int[] r = editor.getNameTable().getSelectedRows();
                for (int i = 0; i < r.length; i++) {
                    if (r[i] == row) { return DisplayConfig.selectMouseOverCellColor; }
                }

                return DisplayConfig.mouseOverRowColColor;
            }
        }
        else {
            final int[] r = editor.getNameTable().getSelectedRows(); // selected row
            for (int i = 0; i < r.length; i++) {
                if (r[i] == row) { return DisplayConfig.selectCellColor; } // selected row
            }
            return DisplayConfig.backgroundCellColor;
        }
    }

    /** 行の色を調べる
     * @param row セルの行
     * @return セルの色
     */
    public final Color getRowColor(final int row) {
        // row
        if (this.row == row) {
            final int[] r = editor.getNameTable().getSelectedRows();
            for (int i = 0; i < r.length; i++) {
                if (r[i] == row) { return DisplayConfig.selectMouseOverCellColor; }
            }
            return DisplayConfig.mouseOverRowColColor;
        }
        else {
            return null;
        }
    }

    /** 範囲選択
     * @param p 座標
     * @param mode 0: マウスオーバー、1: ボタン押下、2: ドラッグ
     */
    private void updateSelection(final Point p, final int mode) {
        this.row = editor.getSignalTable().rowAtPoint(p);
        this.column = editor.getSignalTable().columnAtPoint(p);
        // Column 0 is treated the same as a point off the table, so both indices reset to -1 and
        // the selection is left unchanged.
        if (row < 0 || column <= 0) { this.column = -1; this.row = -1; }
        else {
            // Mode 0 only updates the hovered cell; mode 1 collapses the selection to the pressed
            // cell, and mode 2 moves only its end corner.
            if (mode == 0) { // mouse over
                // nop
            }
            else if (mode == 1) { // button down
                // start cell
                selection.x = column;
                selection.y = row;
                selection.width = column;
                selection.height = row;
            }
            else if (mode == 2) { // button drag
                // end cell
                selection.width = column;
                selection.height = row;
            }
        }
        // Repaints even when the pointer is off the grid, so a stale hover highlight is cleared.
        editor.repaint();
    }

    /** マウス位置のセルを更新する
     * @param p 座標
     */
    private void updateCellAt(final Point p) {
        this.row = editor.getSignalTable().rowAtPoint(p);
        this.column = editor.getSignalTable().columnAtPoint(p);
        if (row < 0 || column <= 0) { this.column = -1; this.row = -1; }
        else {
            // The value is cached for the same-value highlight in getCellColorForEdit; before the
            // first hover it holds the Integer -1.
            cellValue = editor.getSignalTable().getValueAt(row, column);

            // Dragging over a 1-bit signal paints bits directly. Example: with rowHeight 20 on
            // row 3, y 65 lies above the midpoint at 70, giving 1, and y 75 gives 0.
            if (dragging && editor.getSignal(row).bit == 1) {
                // update 1 bit: upper half of the row is 1, lower half is 0
                final int v = (((p.y - row * DisplayConfig.rowHeight) - DisplayConfig.rowHeight / 2) > 0)? 0 : 1;

                // Writes only when the stored number differs, so dragging back and forth over a
                // cell that already holds the value makes no redundant setValueAt calls.
                try {
                    final int val = Integer.parseInt(cellValue.toString());
                    if (v != val) {
                        editor.getSignalTable().setValueAt(v, row, column);
                    }
                } catch (final NumberFormatException ex) {
                    // A value that is not a plain integer is always replaced by the painted bit.
                    editor.getSignalTable().setValueAt(v, row, column);
                }
            }
        }
        // move anchor to current cell
        if (row != -1 && column != -1) {
            // The anchor and the repaint happen only when a cell was hit; leaving the grid keeps
            // the last anchor.
            editor.getSignalTable().setAnchorCell(row, column);
            editor.repaint();
        }
    }

    /** マウスがセルに入った
     * @param t イベント
     */
    @Override
    public final void mouseEntered(final MouseEvent t) {
        // Focus is taken only when neither table is editing, so moving the mouse across the grid
        // does not pull focus out of an open cell editor.
        if (!editor.getSignalTable().isEditing() && !editor.getNameTable().isEditing()) {
            editor.requestFocusInWindow();
        }
    }
    /** マウスを移動した
     * @param t イベント
     */
    @Override
    public final void mouseMoved(final MouseEvent t) {
        updateCellAt(t.getPoint());
    }
    /** マウスのボタンを押した
     * @param t イベント
     */
    @Override
    public final void mousePressed(final MouseEvent t) {
        if (editor.getNameTable().isEditing()) {
            editor.getNameTable().getCellEditor().stopCellEditing();
        }
        // Any press on the grid drops the name table's row selection, so the grid and the name
        // table never show selections at the same time.
        editor.getNameTable().clearSelection(); // deselect
        editor.getNameTable().setSelection(new Point(-1, -1)); // deselect
        editor.getNameTable().repaint(); // refresh name table

        // Editing is turned off first and turned back on below only by a left double-click inside
        // the selection.
        editor.getSignalTable().setEditing(false);

        if (t.getButton() == MouseEvent.BUTTON1) { // left
            // The editor-wide selection is cleared before drag-painting starts, and updateCellAt
            // then records the pressed cell.
            editor.clearSelection(false);
            dragging = true;
            updateCellAt(t.getPoint());
            // The raw rectangle is compared here, which relies on mouseReleased having sorted it
            // so that x ≤ width and y ≤ height.
            if (selection.x <= column && column <= selection.width &&
                    selection.y <= row && row <= selection.height && t.getClickCount() > 1) {
                editor.getSignalTable().setEditing(true);
            }
            editor.repaint();
        }
        else if (t.getButton() == MouseEvent.BUTTON3) { // right
            // An open editor is committed before a new range starts, so the range does not capture
            // a half-edited cell.
            if (editor.getSignalTable().isEditing()) {
                editor.getSignalTable().getCellEditor().stopCellEditing();
            }
            rightDragging = true;
            updateSelection(t.getPoint(), 1);
        }
    }
    /** マウスのボタンを離した
     * @param e イベント
     */
    @Override
    public final void mouseReleased(final MouseEvent e) {
        dragging = false;
        rightDragging = false;
        if (e.getButton() == MouseEvent.BUTTON1) { // left
            if (selection.x <= column && column < selection.width && selection.y <= row && row < selection.height) { // selected cells
            }
        }
        else {
            // On a one-row selection, a double-click grows the range to the neighboring cells that
            // hold the same value. For example, in columns 1 to 6 holding A A B B B A, a
            // double-click on column 4 stretches the range from 3 to 5.
            if (e.getClickCount() >= 2 && selection.y != -1 && selection.y == selection.height) { // double click: extend over adjacent cells with the same value
                final Object value = editor.getSignalTable().getValueAt(selection.y, selection.x);
                // search left and right cells of selected cell if the same value
                while (selection.x - 1 > 0) {
                    selection.x--;
                    if (!value.equals(editor.getSignalTable().getValueAt(selection.y, selection.x))) {
                        selection.x++;
                        break;
                    }
                }
                // Grows to the right up to the last column (getColumnCount() - 1), using the same
                // overshoot-and-step-back pattern.
                while (selection.width + 1 < editor.getSignalTable().getColumnCount()) {
                    selection.width++;
                    if (!value.equals(editor.getSignalTable().getValueAt(selection.y, selection.width))) {
                        selection.width--;
                        break;
                    }
                }

                if (editor.getSignal(selection.y).display.equals("d")) {
                }
                else if (editor.getSignal(selection.y).display.equals("h")) {
                }
            } else {
                // normalize selection direction
                if (selection.x > selection.width) {
                    // A plain drag may end above or to the left of where it started, so the
                    // corners are swapped into sorted order before the signal table sees them.
                    final int t = selection.x;
                    selection.x = selection.width;
                    selection.width = t;
                }
                if (selection.y > selection.height) {
                    final int t = selection.y;
                    selection.y = selection.height;
                    selection.height = t;
                }
            }

            // Every release of a button other than the left one, with or without the double-click
            // growth, hands the finished range to the signal table.
            editor.getSignalTable().setSelection(selection);
            editor.repaint();
        }
    }
    /** マウスのドラッグ
     * @param t イベント
     */
    @Override
    public final void mouseDragged(final MouseEvent t) {
        if (dragging) { updateCellAt(t.getPoint()); }
        if (rightDragging) { updateSelection(t.getPoint(), 2); }
    }
    /** マウスを移動して矩形を抜けた
     * @param e イベント
     */
    @Override
    public final void mouseExited(final MouseEvent e) {
        // Clearing the hover first means the repaint below drops every hover-based color.
        this.column = -1; this.row = -1;

        // The bottom panel falls back in order: the cell being edited, then the first cell of a
        // one-row selection, then a blank placeholder signal with an empty value.
        if (editor.getSignalTable().isEditing()) { editor.getBottomPanel().showCellInfo(editor.getSignal(editor.getSignalTable().getEditingRow()), editor.getSignalTable().getValueAt(editor.getSignalTable().getEditingRow(), editor.getSignalTable().getEditingColumn())); }
        else if (selection.x != -1 && selection.y == selection.height) { editor.getBottomPanel().showCellInfo(editor.getSignal(selection.height), editor.getSignalTable().getValueAt(selection.height, selection.x)); }
        else { editor.getBottomPanel().showCellInfo(new ColumnFormat("", 0, DisplayConfig.radixNames[1]), ""); }

        editor.repaint();
    }

    /** エディタ
     */
    private TCEditorMain editor;

    /** セルのドラッグ
     */
    private boolean dragging = false;
    /** 右ボタンのドラッグ
     */
    private boolean rightDragging = false;
    /**  セルの行
     */
    private int row = -1;
    /**  セルの列
     */
    private int column = -1;
    /**  選択範囲
     */
    private Rectangle selection;
    /**  マウス位置のセルの値
     */
    private Object cellValue = -1;
}
