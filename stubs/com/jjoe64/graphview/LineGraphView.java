// Stand-in for the GraphView 3 chart library: draws every series as lines below the title, the X axis
// spanning all points and the Y axis the manual bounds.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineGraphView extends GraphView {
	private final Paint linePaint = new Paint();

	public LineGraphView(Context context, String title) {
		super(context, title);
		linePaint.setColor(Color.GREEN);
		linePaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData point : s.values) {
				minX = Math.min(minX, point.x);
				maxX = Math.max(maxX, point.x);
			}
		}
		if (maxX <= minX || maxY <= minY) {
			return;
		}
		final float top = getLineHeight();
		final float width = getWidth();
		final float height = getHeight() - top;
		for (GraphViewSeries s : series) {
			for (int i = 1; i < s.values.length; i++) {
				canvas.drawLine((float) ((s.values[i - 1].x - minX) / (maxX - minX) * width),
						(float) (top + (maxY - s.values[i - 1].y) / (maxY - minY) * height),
						(float) ((s.values[i].x - minX) / (maxX - minX) * width),
						(float) (top + (maxY - s.values[i].y) / (maxY - minY) * height), linePaint);
			}
		}
	}
}
