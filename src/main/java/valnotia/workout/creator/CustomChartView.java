/*
 * Draws a line chart of percentages keyed by label. The outer layout inflates the chart layout and
 * holds the data map, colors, scale maximum and grid interval. ChartDrawer is a separate View that
 * reads these back through the getters in each onDraw, so the owner sets them first and then adds
 * a drawer to the inflated view. onDraw draws labelled grid lines from the maximum down to zero,
 * then a smoothed line through the values in map order, a translucent fill under it and a dot on
 * each point.
 */
package valnotia.workout.creator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CustomChartView extends LinearLayout
{
	public int labelsColor = Color.RED;
	public int actualDataLineColor = Color.RED;
	public int vertexColor = Color.RED;
	public Map<String,Long> dataList = new LinkedHashMap<>();
	/**
	 * Grid step in data units; with the default maximum of 100 there are 11 lines, labelled 100%
	 * down to 0%.
	 */
	public long interval = 10;
	public long maxDataVal = 100;
	public final View mainView;
	
	public CustomChartView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		
		// Inflated with no parent, then given full-size params and added here; ChartActivity finds
		// the line container inside it.
		mainView = LayoutInflater.from(context)
		                         .inflate(R.layout.custom_chart_layout,null);
		
		mainView.setLayoutParams(new LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT));
		
		addView(mainView);
	}
	
	public final int getActualDataLineColor()
	{
		return actualDataLineColor;
	}
	
	public final Map<String,Long> getDataList()
	{
		return dataList;
	}
	
	public final long getInterval()
	{
		return interval;
	}
	
	public final int getLabelsColor()
	{
		return labelsColor;
	}
	
	public final long getMaxDataVal()
	{
		return maxDataVal;
	}
	
	public final int getVertexColor()
	{
		return vertexColor;
	}
	
	public final void setActualDataLineColor(int actualDataLineColor)
	{
		this.actualDataLineColor = actualDataLineColor;
	}
	
	public final void setDataList(Map<String,Long> dataList)
	{
		// Stored as given; its iteration order is the left-to-right order of points.
		this.dataList = dataList;
	}
	
	public final void setInterval(long interval)
	{
		this.interval = interval;
	}
	
	public final void setLabelsColor(int labelsColor)
	{
		this.labelsColor = labelsColor;
	}
	
	public final void setMaxDataVal(long maxDataVal)
	{
		this.maxDataVal = maxDataVal;
	}
	
	public final void setVertexColor(int vertexColor)
	{
		this.vertexColor = vertexColor;
	}
	
	public static final class ChartDrawer extends View
	{
		public final Function1<Long, String> labelFormatter;
		
		public final CustomChartView chartView;
		
		public ChartDrawer(Context context, CustomChartView chartView)
		{
			super(context);
			
			this.chartView = chartView;
			labelFormatter = PercentFormatter.INSTANCE;
		}
		
		@Override
		public void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			
			int indent = 20;
			
			float indentVal = indent;
			
			int labelsIndent = indent + 5;
			
			Paint paint = new Paint();
			
			paint.setAntiAlias(true);
			
			paint.setTextSize(20);
			
			paint.setColor(chartView.getLabelsColor());
			
			// Width of the widest label at text size 20; grid lines start 25 px right of it, so
			// labels drawn at x = 0 stay clear of them.
			float distance = paint.measureText(labelFormatter.invoke(chartView.getMaxDataVal()));
			
			float scaleIndent = distance + labelsIndent;
			
			int workingWidth = (int) (getWidth() - indentVal);
			
			int workingHeight = (int) (getHeight() - (2 * indentVal));
			
			// This is the pixel gap between grid lines. max / interval gaps (ten by default) span
			// the height minus the 20 px top and bottom indents.
			float stepCount = workingHeight * chartView.getInterval() / (float) chartView.getMaxDataVal();
			
			float height = indentVal;
			
			// With height 440 the gap is 400 * 10 / 100 = 40, so lines fall at y = 20, 60 ... 420,
			// labelled 100% down to 0%.
			for(float i = 0; i <= chartView.getMaxDataVal(); i += chartView.getInterval())
			{
				paint.setStyle(Paint.Style.STROKE);
				
				if(canvas != null)
				{
					canvas.drawLine(scaleIndent, height, workingWidth, height, paint);
				}
				
				paint.setStyle(Paint.Style.FILL);
				
				if(canvas != null)
				{
					canvas.drawText(
						labelFormatter.invoke(chartView.getMaxDataVal() - (long) i),
						0,
						height,
						paint);
				}
				height += stepCount;
			}
			
			Paint paint2 = new Paint();
			
			paint2.setAntiAlias(true);
			
			paint2.setStrokeWidth(4);
			
			// paint2 keeps its default text size, so this width, and the left margin built from
			// it, can differ from the grid label width.
			float dWidth = paint2.measureText(labelFormatter.invoke(chartView.getMaxDataVal()));
			
			float marginLeft = indent + labelsIndent + dWidth;
			
			float marginTop = indent;
			
			int marginBottom = 20;
			
			int graphHeight = (int) (getHeight() - marginTop - marginBottom);
			
			float graphWidth = getWidth() - indent - marginLeft;
			
			Axis mPrevPoint = new Axis(0, 0);
			
			ArrayList<Axis> list = new ArrayList<>();
			
			// Seven points give six horizontal gaps; a single point stands at the left.
			float step = graphWidth / Math.max(1, chartView.getDataList().size() - 1);
			
			int index = 0;
			
			Path path = new Path();
			
			for(long value : chartView.getDataList().values())
			{
				float x = index * step + marginLeft;
				
				BigDecimal bigVal = new BigDecimal(value)
					.divide(new BigDecimal(chartView.getMaxDataVal()),2,RoundingMode.HALF_UP)
					.multiply(new BigDecimal(graphHeight));
				
				// The value's share of the maximum, rounded to two places, lifts the point above
				// the bottom margin: with height 440, 84 gives 0.84 * 400 = 336 and y = 440 - 20 -
				// 336 = 84.
				float y = (float) (getHeight() - marginBottom - bigVal.floatValue());
				
				if(index <= 0)
				{
					path.moveTo(x, y);
					
					mPrevPoint = new Axis(x, y);
				}
				
				// Adds the previous point, and the first point on the first pass, so after the
				// loop the list holds every point but the last, the first one twice.
				list.add(mPrevPoint);
				
				paint2.setColor(chartView.getActualDataLineColor());
				paint2.setStyle(Paint.Style.STROKE);
				
				if(canvas != null)
				{
					float centerX = (mPrevPoint.getX() + x) / 2;
					
					path.lineTo(mPrevPoint.getX(), mPrevPoint.getY());
					
					// Both control points sit at the horizontal midpoint, at the old and the new
					// height, so each segment is flat at both ends; the growing path is stroked
					// again on each pass.
					path.cubicTo(centerX, mPrevPoint.getY(), centerX, y, x, y);
					
					canvas.drawPath(path, paint2);
				}
				
				mPrevPoint = new Axis(x, y);
				
				index++;
				
			}
			
			// Close the path along the bottom so the area under the line gets filled
			int offset = 5;
			
			// With no data there is no line to close or vertex to mark.
			if(list.isEmpty())
			{
				return;
			}
			
			Axis first = list.get(0);
			
			// The outline drops to 5 px below the zero line at height minus 20, runs back under
			// the first point and climbs to it.
			path.lineTo(mPrevPoint.getX(), getHeight() - indentVal + offset);
			
			path.lineTo(first.getX(), getHeight() - indentVal + offset);
			
			path.lineTo(first.getX(), first.getY());
			
			paint2.setColor(chartView.getActualDataLineColor());
			
			// Must follow setColor, which sets alpha from the color; 65 of 255 keeps the fill
			// translucent.
			paint2.setAlpha(65);
			
			paint2.setStyle(Paint.Style.FILL);
			
			if(canvas != null)
			{
				canvas.drawPath(path, paint2);
			}
			
			// The last point joins the list, so every point gets a dot.
			list.add(mPrevPoint);
			
			for(Axis point : list)
			{
				// setColor also replaces the fill's alpha with the vertex color's own.
				paint2.setColor(chartView.getVertexColor());
				
				paint2.setStyle(Paint.Style.FILL);
				
				if(canvas != null)
				{
					canvas.drawCircle(
						point.getX(),
						point.getY(),
						(float) 7.00,
						paint2);
				}
			}
		}
		
		public static final class Axis
		{
			public float x;
			public float y;
			
			public Axis(float x, float y)
			{
				this.x = x;
				this.y = y;
			}
			
			public final float getX()
			{
				return x;
			}
			
			public final float getY()
			{
				return y;
			}
			
			@Override
			public boolean equals(Object obj)
			{
				// Float.compare makes NaN equal NaN and 0.0 differ from -0.0; hashCode uses the
				// same bit patterns, so equal points hash alike.
				if(this != obj)
				{
					if(!(obj instanceof Axis))
					{
						return false;
					}
					
					Axis other = (Axis) obj;
					
					if(!(Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0))
					{
						return false;
					}
				}
				
				return true;
			}
			
			@Override
			public int hashCode()
			{
				return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
			}
			
			@Override
			public String toString()
			{
				return "Axis(x=" + this.x + ", y=" + this.y + ")";
			}
		}
	}
}
