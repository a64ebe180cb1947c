/*
 * Renders name-table cells and outlines the saved copy range on top of them.
 * getTableCellRendererComponent records the cell's row and column, sets alignment and a hover
 * background, and paint then uses those fields to draw the parts of a 2-pixel border that fall in
 * that cell.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 信号セル描画レンダラ
 *
 */

@SuppressWarnings("serial")
public final class SequenceCellRenderer extends DefaultTableCellRenderer {
    private TCEditorMain editor;	// 親ウィンドウフレーム
    
    /**
     * Set by getTableCellRendererComponent and read by paint; Swing calls the first before
     * painting each cell, so they describe the cell being drawn.
     */
    private int row;
    private int column;
    
    /**
     * コンストラクタ
     * 
     * @param editor 親ウィンドウフレーム
     */
    public SequenceCellRenderer(TCEditorMain editor) {
        this.editor  = editor;
        setForeground(DisplayConfig.fontColor);
        
    }

    /**
     * 描画処理
     * 
     * @param gc 描画コンテキスト
     */
    @Override
	public final void paint(Graphics gc) {
    	super.paint(gc);

    	Graphics2D g2D = (Graphics2D)gc;

		g2D.setColor(DisplayConfig.copyAreaColor);
		
		g2D.setStroke(new BasicStroke(2));
		
		// コピー範囲の選択点取得
		Point point = editor.getNameTable().getSavedSelection();
		
		// コピー範囲の選択状態に応じて範囲ライン描画
		if (point != null) {
			// point.x is the first saved row and point.y is one past the last. For a saved range
			// (2,5), row 2 gets the top line, row 4 the bottom line, and rows 2 to 4 get the left
			// edge in column 0 and the right edge in column 2.
			if (row == point.x) {
				g2D.draw(new Line2D.Double(0, 1, this.getWidth()-1, 1));
			}
			if (row == point.y-1) {
				g2D.draw(new Line2D.Double(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1));
			}
			if ((row >= point.x && row < point.y) && column == 0) {
				g2D.draw(new Line2D.Double(1, 1, 1, this.getHeight()-1));
			}
			if ((row >= point.x && row < point.y) && column == 2) {
				g2D.draw(new Line2D.Double(this.getWidth()-1, 1, this.getWidth()-1, this.getHeight()-1));
			}
		}

    }
    /**
     * Cellのレンダリングを行う
     * TABLE指定がNULLの場合でも例外を投げない
     * @param table 		Business or Cross Table
     * @param obj 			Table Data
     * @param isSelected 	cell selected
     * @param hasFocus		cell Focus
     * @param row 			描画セル行
     * @param column 		描画セル列
     */
    @Override
	public final Component getTableCellRendererComponent(JTable table, 
    									Object obj, boolean isSelected, 
    									boolean hasFocus, int row, int column) {
    	
		// コピー範囲の選択状態に応じて範囲ライン描画の参照のために行位置設定
    	this.row = row;
    	this.column = column;
    	
		// 行列配置(左寄せ・右寄せの処理）
    	super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
		setHorizontalAlignment(column == 0 ? 
					(DefaultTableCellRenderer.LEFT) : DefaultTableCellRenderer.RIGHT);
	
		// 信号マウスカーソル位置色の取得と設定
		Color color = editor.getMouseHandler().getRowColor(row);
		// A color from the main mouse handler takes precedence; the name table's mouse handler is
		// asked only when the first returns null.
		if (null != color) {
			this.setBackground(color);
		} else {
			color = editor.getNameMouseHandler().getRowColor(row);
			if (null != color) {
				this.setBackground(color);
			}	
		}
	
		// 前景色設定
		Component c = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
		// The super call just above sets the foreground again, so the font color is reapplied
		// after it.
		c.setForeground(DisplayConfig.fontColor);
	
		return this;
	}
}
