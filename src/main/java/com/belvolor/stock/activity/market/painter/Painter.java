/*
 * Static drawing helpers that forward lines, rectangles, paths, text and K-line candles to an
 * Android Canvas. The caller owns the Paint. The array variants overwrite its color, and sometimes
 * its style, for each item, so after they return the Paint keeps the settings of the last item
 * drawn. paintKLine builds on paintLine and paintRect to draw each candle as its shadow lines plus
 * a body rectangle.
 */
package com.belvolor.stock.activity.market.painter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.belvolor.stock.activity.graphics.Line;
import com.belvolor.stock.activity.market.model.KLineViewModel;

import java.util.List;

public class Painter {

	/**
	 * 画矩形的方法
	 * @param rect 矩形对象
	 * @param paint 笔刷
	 * @param canvas 画布
	 */
	public static void paintRect(Rect rect, Paint paint, Canvas canvas){
		canvas.drawRect(rect, paint);
	}
	
	/**
	 * colors is indexed in step with rects, so it needs at least rects.length entries; for three
	 * rects, colors[0] to colors[2] are used and any extra colors are ignored.
	 */
	public static void paintRects(Rect[] rects, Paint paint, Canvas canvas,Integer[] colors){
		int count = 0;
		for(Rect rect : rects){
			paint.setColor(colors[count]);
			canvas.drawRect(rect, paint);
			count ++;
		}
	}
	
	/**
	 * Same pairing as above, but styles is also read by index, so both arrays must be at least as
	 * long as rects.
	 */
	public static void paintRects(Rect[] rects, Paint paint, Canvas canvas,Integer[] colors, Style[] styles){
		int count = 0;
		for(Rect rect : rects){
			paint.setColor(colors[count]);
			paint.setStyle(styles[count]);
			canvas.drawRect(rect, paint);
			count ++ ;
		}
	}
	
	/**
	 * 绘制直线的方法
	 * @param line
	 * @param paint
	 * @param canvas
	 */
	public static void paintLine(Line line, Paint paint, Canvas canvas){
		canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), paint);
	}
	
	/**
	 * 绘制直线的方法，line存放在列表中
	 * @param lineList 线列表对象
	 * @param paint 笔刷
	 * @param canvas 画布
	 */
	public static void paintLines(List<Line> lineList, Paint paint, Canvas canvas){
		// A null or empty list draws nothing, and every line shares one unchanged paint setup.
		if (lineList != null && lineList.size() > 0){
			for(Line line : lineList){
				canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), paint);
			}
		}
	}
	
	/**
	 * 绘制直线的方法，line存放在数组对象中
	 * @param lines 线数组对象
	 * @param paint 笔刷对象
	 * @param canvas 画布
	 * @param colors 颜色集合
	 */
	public static void paintLines(Line[] lines, Paint paint, Canvas canvas,Integer[] colors){
		// Unlike the list variant, this one changes the color for each line, taking it from colors
		// at the same index.
		if(lines != null && lines.length > 0){
			int count =0;
			for (Line line : lines) {
				paint.setColor(colors[count]);
				canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), paint);
				count ++;
			}
		}
	}
	
	/**
	 * 绘制直线的方法，line存放在数组中
	 * @param lineArray 线数组对象
	 * @param paint 笔刷对象
	 * @param canvas 画布
	 */
	public static void paintLines(Line[] lineArray, Paint paint, Canvas canvas){
		// Null slots are skipped, so a partly filled array such as [a, null, b] draws only a and
		// b.
		if(lineArray != null){
			int len = lineArray.length;
			if(len > 0){
				for(int i = 0; i < len; i ++){
					Line line = lineArray[i];
					if(line != null){
						canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), paint);  
					}
				}
			}
		}
	}
	
	
	/**
	 * 绘制路径的方法
	 * @param paint
	 * @param canvas
	 * @param reticlePath
	 */
	public static void paintLine(Paint paint, Canvas canvas, Path reticlePath){
		// Despite the name, this draws a whole Path in one call, which may hold many segments.
		canvas.drawPath(reticlePath, paint);
	}
	
	/**
	 * 绘制文本的方法
	 * @param pText
	 * @param paint
	 * @param canvas
	 * @param startPoint
	 */
	public static void paintText(String pText, Paint paint, Canvas canvas,
			Point startPoint) {
		// Canvas.drawText treats startPoint.y as the text baseline, not its top edge.
		canvas.drawText(pText, startPoint.x, startPoint.y, paint);
	}
	
	/**
	 * Model i is drawn with colors[i] and style[i]. The shadow lines are optional, but the body
	 * rectangle is drawn for every model and after the lines, so a filled body covers any part of
	 * a shadow inside it.
	 */
	public static void paintKLine(Paint paint,
			Canvas canvas, KLineViewModel[] kLineViewModels, Style[] style, Integer[] colors) {
		int count = 0;
		for (KLineViewModel kLineViewModel : kLineViewModels) {
			paint.setColor(colors[count]);
			paint.setStyle(style[count]);
			if (kLineViewModel.getShadowLine() != null) {
				Painter.paintLine(kLineViewModel.getShadowLine(), paint, canvas);
			}
			if (kLineViewModel.getUnderShadowLine() != null) {
				Painter.paintLine(kLineViewModel.getUnderShadowLine(), paint, canvas);
			}
			// 画矩形
			Painter.paintRect(kLineViewModel.getkRect(),
					paint, canvas);
			count ++;
		}
	}
}
