/*
 * Handles the mouse on the row-name side of the editor: hovering and left-dragging move the name
 * table's insert point and the grid anchor, and right-dragging selects whole signal rows. The
 * hovered row is kept in a field that getRowColor and getRow expose for painting. A right-button
 * selection spans columns 1 to the last column and goes into a fresh rectangle on each press. That
 * rectangle is passed to both the cell handler and the signal table, so those two and this handler
 * refer to the same object while a drag goes on. On release the rectangle is sorted and sent
 * again.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//*****************************************************<br>
/** ヘッダー列の操作を処理する
 */
public final class RowHeaderMouseHandler extends MouseAdapter {
    /** コンストラクタ
     */
    public RowHeaderMouseHandler(final TCEditorMain e) {
        this.editor = e;
        selection = new Rectangle(-1, -1, -1, -1);
    }

    /** ヘッダー列の色を調べる
     * @param row セルの行
     * @return セルの色
     */
    public final Color getRowColor(final int row) {
        // Returns one of four colors, never null: the hovered row and name-table selection state
        // together decide the color.
        final int[] r = editor.getNameTable().getSelectedRows(); // selected
        // row
        if (this.row == row) {
            for (int i = 0; i < r.length; i++) {
                if (r[i] == row) { return DisplayConfig.selectMouseOverCellColor; }
            }
            return DisplayConfig.mouseOverRowColColor;
        } else {
            for (int i = 0; i < r.length; i++) {
                if (r[i] == row) { return DisplayConfig.selectCellColor; }
            }
            return DisplayConfig.backgroundCellColor;
        }
    }

    /** 範囲選択
     * @param p 座標
     * @param mode 1: ボタン押下、2: ドラッグ
     */
    private void updateRowSelection(final Point p, final int mode) {
        // The row comes from the signal table at the event's point; any negative result means no
        // row, and the selection is then left unchanged.
        this.row = editor.getSignalTable().rowAtPoint(p);
        if (row < 0) { this.row = -1; }
        else {
            if (mode == 0) {
            }
            else if (mode == 1) { // button down
                // start cell
                selection.x = 1;
                selection.y = row;
                selection.width = editor.getSignalTable().getColumnCount() - 1;
                selection.height = row;
            }
            else if (mode == 2) { // button drag
                // end cell
                selection.width = editor.getSignalTable().getColumnCount() - 1;
                selection.height = row;
            }
        }
        editor.repaint();
    }

    /** マウス位置の行を選択する
     * @param p 座標
     */
    private void selectRowAt(final Point p) {
        // Unlike updateRowSelection, this hit-test uses the name table, and its result becomes
        // both the insert index and the grid anchor in column 1.
        this.row = editor.getNameTable().rowAtPoint(p);
        if (row < 0) { this.row = -1; }

        if (row != -1) {
            editor.getNameTable().setInsertIndex(row);
            // move anchor to current cell
            editor.getSignalTable().setAnchorCell(row, 1);
            editor.repaint();
        }
    }

    /** セルの行を取得
     * @return 行
     */
    public final int getRow() { return row; }

    /** マウスを移動した
     * @param e イベント
     */
    @Override
    public final void mouseMoved(final MouseEvent e) {
        selectRowAt(e.getPoint());
    }
    /** ボタンを押した
     * @param e イベント
     */
    @Override
    public final void mousePressed(final MouseEvent e) {
        // A new rectangle on each press means the one handed out by the previous press is no
        // longer changed by this handler.
        selection = new Rectangle(-1, -1, -1, -1);
        if (editor.getSignalTable().isEditing()) {
            editor.getSignalTable().getCellEditor().cancelCellEditing();
        }

        if (e.getButton() == MouseEvent.BUTTON1) { // left
            // A left press hands the empty -1 rectangle onward below, which clears any range in
            // the cell handler and the signal table.
            leftDragging = true;
            selectRowAt(e.getPoint());
        }
        else if (e.getButton() == MouseEvent.BUTTON3) { // right
            rightDragging = true;
            updateRowSelection(e.getPoint(), 1);
            // A right-button row range replaces any row selection in the name table.
            editor.getNameTable().clearSelection();
            editor.getNameTable().setSelection(new Point(-1, -1));
            editor.getNameTable().repaint();
        }

        // The cell handler keeps this same object, so later drags through updateRowSelection are
        // seen by its color queries without another call.
        editor.getMouseHandler().setSelection(selection);
        editor.getSignalTable().setSelection(selection);
        editor.repaint();
    }
    /** セルに入った
     * @param e イベント
     */
    @Override
    public final void mouseEntered(final MouseEvent e) {
        if (!editor.getSignalTable().isEditing() && !editor.getNameTable().isEditing()) {
            editor.requestFocusInWindow();
        }
    }
    /** ボタンを離した
     * @param e イベント
     */
    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (leftDragging) {
            // pass the selected row range to the name table
            final Point p = new Point(editor.getNameTable().getSelectedRow(),
                                      editor.getNameTable().getSelectedRow() + editor.getNameTable().getSelectedRowCount() );
            editor.getNameTable().setSelection(p);
        }
        this.leftDragging = false;
        this.rightDragging = false;

        // Sorted so that x ≤ width and y ≤ height; an upward right-drag otherwise leaves the start
        // row below the end row.
        if (selection.x > selection.width) {
            final int t = selection.x;
            selection.x = selection.width;
            selection.width = t;
        }
        if (selection.y > selection.height) {
            final int t = selection.y;
            selection.y = selection.height;
            selection.height = t;
        }

        editor.getSignalTable().setSelection(selection);
    }

    /** ボタンをドラッグした
     * @param e イベント
     */
    @Override
    public final void mouseDragged(final MouseEvent e) {
        // The left button has priority; both flags are set only by mousePressed and cleared by
        // mouseReleased.
        if (leftDragging) {
            selectRowAt(e.getPoint());
        } else if (rightDragging) {
            updateRowSelection(e.getPoint(), 2);
        }
    }
    /** セル外に移動した
     * @param e イベント
     */
    @Override
    public final void mouseExited(final MouseEvent e) {
        // Clearing the hovered row removes the row highlight from getRowColor on the next repaint.
        this.row = -1;
        editor.repaint();
    }

    /** エディタ
     */
    private TCEditorMain editor;

    /** 左ボタンのドラッグ
     */
    private boolean leftDragging = false;
    /** 右ボタンのドラッグ
     */
    private boolean rightDragging = false;
    /** マウス位置の行
     */
    private int row = -1;
    /** 選択範囲矩形
     */
    private Rectangle selection;
}
