/*
 * Draws one dashed line, horizontal or vertical, from the orientation, dash length, gap, stroke
 * width and color given in layout attributes. The constructor reads those attributes once.
 * onMeasure then fixes the view's thickness to the stroke width along the cross axis. onDraw
 * strokes a single dashed path down the middle of that thickness.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.eldalin.onkioskqsr.R;

/**
 * 虚线
 * 
 * 
 */
public class DashLineView extends View {
	
	//横向虚线直线方向常量
	public static final int Horizontal = 0x00;
	//纵向虚线直线方向常量
	public static final int Vertical = 0x01;
	
	//直线方向
	private int oritation;
    //一个实线点的长度
    private float dashLength;
    //虚线间间隔
    private float dashGap;
    //直线宽度
    private float dashStroke;
    //虚线颜色
    private int dashColor;
    
	
	public DashLineView(Context context) {
		this(context, null);
	}

	public DashLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DashLineView(Context context,
	                    AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index 0 to 4, so these positions must follow the order of the
		// attributes declared in R.styleable.DashLineView. Length, gap and stroke default to 0
		// when absent.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashLineView, defStyle, 0);
		oritation = ta.getInt(0, Horizontal);
		dashLength = ta.getDimension(1, 0);
		dashGap = ta.getDimension(2, 0);
		dashStroke = ta.getDimension(3, 0);
		dashColor = ta.getColor(4, Color.parseColor("#f1f1f1"));
		ta.recycle();
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(oritation == Horizontal){
			// Height is forced to the stroke truncated to an int, for example a 2.5px stroke gives
			// a 2px tall view. Width stays as the parent asks.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)dashStroke, MeasureSpec.EXACTLY));
		}else if(oritation == Vertical){
			super.onMeasure(MeasureSpec.makeMeasureSpec((int)dashStroke, MeasureSpec.EXACTLY), heightMeasureSpec);
		}else{
			// Any other orientation value keeps the normal measure, and onDraw then strokes an
			// empty path.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        //创建画笔
        Paint paint = new Paint();
        //绘图样式，设置为画线
        paint.setStyle(Paint.Style.STROKE);
        //设置画线颜色
        paint.setColor(dashColor);
        //设置线宽
        paint.setStrokeWidth(dashStroke);
        //创建路径，绘制路径
        Path path = new Path();
        if(oritation == Horizontal){
        	// The line runs at half the stroke from the edge so the full stroke width lies inside
        	// the measured thickness.
        	path.moveTo(0, dashStroke / 2);//画线起点坐标
            path.lineTo(canvas.getWidth(), dashStroke / 2);//终点坐标
        }else if(oritation == Vertical){
        	path.moveTo(dashStroke / 2, 0);
        	path.lineTo(dashStroke / 2, canvas.getHeight());
        }
        //实线长度为dashLength，间隔长度为dashGap，偏移为0
        PathEffect effects = new DashPathEffect(new float[] { dashLength, dashGap }, 0);
        paint.setPathEffect(effects);
        //绘制路径
        canvas.drawPath(path, paint);
	}
	
	
}
