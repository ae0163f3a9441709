package com.belvolor.stock.activity.graphics;

import android.graphics.Point;

/**
 * A line segment of a chart in whole pixels, from (startX, startY) to (stopX, stopY).
 */
public class Line {
	private int startX;
	private int startY;
	private int stopX;
	private int stopY;

	public Line() {
	}

	public Line(int startX, int startY, int stopX, int stopY) {
		this.startX = startX;
		this.startY = startY;
		this.stopX = stopX;
		this.stopY = stopY;
	}

	public Line(Point start, Point stop) {
		this(start.x, start.y, stop.x, stop.y);
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getStopX() {
		return stopX;
	}

	public void setStopX(int stopX) {
		this.stopX = stopX;
	}

	public int getStopY() {
		return stopY;
	}

	public void setStopY(int stopY) {
		this.stopY = stopY;
	}
}
