/*
 * Draws a filled progress bar with a "current / max" label and animates its value forward.
 * progressing() moves the bar in steps worked out from the number of task names, and stops short
 * of 90%. finish() runs the bar to max and calls the finish listener when that animation ends.
 * Each step runs a 500ms animator that writes current and redraws.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载中进度条
 */
public class LoadProgressView extends View {
	
	public final static String KEY_IS_FINISH = "isFinish";
	public final static String ACTION_UPDATE_PROGRESS = "update.progress.when.loader"; //更新加载进度
	
	//进度总数
	private int max = 100;
	//当前进度
	private int current = 0;
	//任务剩余
	private int remain = max - current;
	//前景色
	private int foregroundColor = Color.GREEN;
	//背景色
	private int backgroundColor = Color.GRAY;
	//当前进度文字前景色
	private int textColor = Color.BLUE;
	//当前进度文字大小
	private int textSize = 30;
	//画笔
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	//加載任務queue
	private List<String> tasks = new ArrayList<String>();
	//进度完成监听器
	private OnProgressFinishListener listener;
	
	public LoadProgressView(Context context) {
		super(context);
		init();
	}
	
	public LoadProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LoadProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Sixteen names. In this class only the list's size is read, and it sets the step size in
	 * progressing().
	 */
	private void init(){
		tasks.add("CHECK_MAC");//0
		tasks.add("CHECK_UPDATE_VERSION");//1
		tasks.add("LOAD_DishShop");//2
		tasks.add("LOAD_DishSetmeal");//3
		tasks.add("LOAD_DishBrandProperty");//4
		tasks.add("LOAD_dishBrandMedia");//5
		tasks.add("LOAD_DishBrandType");//6
		tasks.add("LOAD_DishProperty");//7
		tasks.add("LOAD_DishUnitDictionary");//8
		tasks.add("LOAD_DishPropertyType_DishSetmealGroup_extraCharge_takeawayMemo_ReasonSetting");//9
		tasks.add("LOAD_crmCustomerLevelRights_memberPriceTemplet_customerLevel");//10
		tasks.add("LOAD_memberPriceTempletDetail");//11
		tasks.add("LOAD_PrinterTicketDish");//12
		tasks.add("LOAD_PAY_CONFIGURATION");//13
		tasks.add("LOAD_LogoData");//14
		tasks.add("LOAD_ShopUser");//15
	}
	
	/**
	 *	刷新当前任务
	 */
	public void resetTask(){
		// Replaces the list with fourteen names. It also sets remain from the current progress,
		// for example current 20 gives remain 80, so later steps share only what is left.
		tasks.clear();
		tasks.add("LOAD_DishShop");//0
		tasks.add("LOAD_DishSetmeal");//1
		tasks.add("LOAD_DishBrandProperty");//2
		tasks.add("LOAD_dishBrandMedia");//3
		tasks.add("LOAD_DishBrandType");//4
		tasks.add("LOAD_DishProperty");//5
		tasks.add("LOAD_DishUnitDictionary");//6
		tasks.add("LOAD_DishPropertyType_DishSetmealGroup_extraCharge_takeawayMemo_ReasonSetting");//7
		tasks.add("LOAD_crmCustomerLevelRights_memberPriceTemplet_customerLevel");//8
		tasks.add("LOAD_memberPriceTempletDetail");//9
		tasks.add("LOAD_PrinterTicketDish");//10
		tasks.add("LOAD_PAY_CONFIGURATION");//11
		tasks.add("LOAD_LogoData");//12
		tasks.add("LOAD_ShopUser");//13
		
		remain = max - current;
	}
	
	public LoadProgressView color(int foregroundColor, int backgroundColor, int textColor){
		this.foregroundColor = foregroundColor;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		return this;
	}
	
	public LoadProgressView textSize(int textSize){
		this.textSize = textSize;
		return this;
	}
	
	public LoadProgressView listener(OnProgressFinishListener listener){
		this.listener = listener;
		return this;
	}
	
	public LoadProgressView progressing(float currentMaxPercent){
		// Only moves forward. If the target fraction is not above the current one, nothing
		// animates, but the view is still redrawn. The target is truncated, so 0.455 with max 100
		// animates to 45.
		if((current * 1.0f / max) < currentMaxPercent){
			int newProgress = (int) (max * currentMaxPercent);
			startAnimation(current, newProgress, false);
		}
		invalidate();
		return this;
	}
	
	public void progressing(){
		// Each call adds remain divided by the task count. After init that is 100 / 16 = 6.25, so
		// current 0 aims at 0.0625, which becomes 6. The next call aims at 0.1225, which becomes
		// 12. Calls stop moving the bar once the target reaches 0.9, and finish() covers the rest.
		float dx = 1.0f / tasks.size() * remain;
		float percent = (current + dx) / max;
		if(percent < 0.9f){
			progressing(percent);
		}
	}
	
	private void startAnimation(int start, int end, final boolean callListener){
        //创建动画
        ValueAnimator progress1 = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("progress", start, end)).setDuration(500);
        //添加动画改变时回调
        progress1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                current = (Integer) animation.getAnimatedValue("progress");
                invalidate(); //通知view重绘
            }
        });
        //监听动画执行结束
        progress1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            	// Only finish() passes true, so only the run to max notifies the listener.
            	if(callListener && listener != null){
            		listener.onFinish();
            	}
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        progress1.start();
	}
	
	public void finish(OnProgressFinishListener listener){
		// Replaces any listener that was set earlier through listener().
		this.listener = listener;
		
		//进度快速跑完
		startAnimation(current, max, true);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//绘制背景色
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(backgroundColor);
		canvas.drawRect(new RectF(0,0,getWidth(),getHeight()), mPaint);
		
		//绘制前景色
		float scale = current * 1.0f / max;
		mPaint.setColor(foregroundColor);
		canvas.drawRect(new RectF(0,0,getWidth()*scale, getHeight()), mPaint);
		
		//绘制进度
		String text = current + " / " + max;
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		mPaint.setFakeBoldText(true);
        float x = (getWidth() - mPaint.measureText(text)) / 2;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        //精确计算文字的位置
        float y = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        canvas.drawText(text, x, y, mPaint);
	}
	
	/** 
	 * 数据加载完成
	 */
	public interface OnProgressFinishListener{
		public void onFinish();
	}
}
