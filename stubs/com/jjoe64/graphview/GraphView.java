// Stand-in for the GraphView 3 chart library (Maven Central serves only 4.x, another API).
// The title is the view's own text; the series and the Y bounds are kept for LineGraphView to draw.
package com.jjoe64.graphview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class GraphView extends TextView {
	public static final class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	protected final ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	protected double maxY = 100;
	protected double minY = 0;

	public GraphView(Context context, String title) {
		super(context);
		setText(title);
		// a chart fills the space its parent gives it; callers add it without layout params
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setManualYAxisBounds(double max, double min) {
		maxY = max;
		minY = min;
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void setTitleSize(float size) {
		setTextSize(size);
	}

	/** Adds a series. */
	public void addSeries(GraphViewSeries newSeries) {
		series.add(newSeries);
		invalidate();
	}

	/** Removes the series at that index. */
	public void removeSeries(int index) {
		series.remove(index);
		invalidate();
	}
}
