/*
 * Edit support that passes each posted edit, with the table as source, to the normal postEdit
 * handling and then marks the editor as modified.
 */
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * 編集が登録されたときに変更フラグを立てるために、UndoableEditSupportを拡張する
 * 
 */
public final class UndoSupport extends UndoableEditSupport {

	private TCEditorMain editor;

	/**
	 * コンストラクタ
	 * 
	 * */
	public UndoSupport(EditableTable ed, TCEditorMain comp) {

		// 基底クラスのコンストラクタ
		super(ed);

		// フィールド変数設定
		editor = comp;
	}

	@Override
	public final void postEdit(UndoableEdit ue) {
		// edit実行
		super.postEdit(ue);

		// フラグをたてる
		editor.setModified(true);

	}

}
