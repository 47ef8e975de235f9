// Stand-in for the GraphView 3 chart library: one series of points.
package com.jjoe64.graphview;

public class GraphViewSeries {
	final GraphView.GraphViewData[] values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this.values = values;
	}
}
