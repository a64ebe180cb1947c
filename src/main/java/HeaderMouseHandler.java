import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

//*****************************************************<br>
/** 信号テーブルのヘッダーの操作を処理する
 */
public final class HeaderMouseHandler extends MouseAdapter {
    /** コンストラクタ
     */
    public HeaderMouseHandler(final TCEditorMain e) {
        editor = e;
    }

    /** マウス位置のヘッダー列を取得
     * @return 列 (ないとき、または列0のときは-1)
     */
    public final int getColumn() { return column; }

    /** マウス位置の列を更新する
     * @param c 列
     */
    private void updateColumn(final int c) {
        // Column 0 counts as no column, so hovering it gives the same -1 as leaving the header.
        final int col = (c <= 0) ? -1 : c;
        // Repaints only when the column changes, not on every mouse move within one column.
        if (col != column) {
            column = col;
            editor.repaint();
        }
    }

    /** マウスを移動した
     * @param e イベント
     */
    @Override
    public final void mouseMoved(final MouseEvent e) {
        updateColumn(editor.getHeader().columnAtPoint(e.getPoint()));
    }
    /** マウスを移動して矩形を抜けた
     * @param e イベント
     */
    @Override
    public final void mouseExited(final MouseEvent e) {
        updateColumn(-1);
    }

    /** エディタ
     */
    private TCEditorMain editor;
    /** マウス位置の列
     */
    private int column = -1;
}
