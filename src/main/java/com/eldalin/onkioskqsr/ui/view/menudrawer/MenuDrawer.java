/*
 * Places a menu container and a full-width content container at the same origin, and opens the
 * menu by translating the content to the right by offsetPixels, from 0 (closed) to menuSize
 * (open). toggleMenu starts a ValueAnimator whose updates all go through setOffsetPixels, the one
 * place that moves the content, shows or hides the menu, redraws and reports the slide.
 * setDrawerState reports changes among the four STATE constants. After the children are drawn,
 * dispatchDraw paints a dimming overlay and a shadow over the uncovered strip, and touch
 * interception turns a tap on the shifted content into a close.
 */
package com.eldalin.onkioskqsr.ui.view.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu on the left, lying behind the content: opening slides the content to the right by the
 * menu size. While the menu is open, a tap on the content closes it.
 */
public class MenuDrawer extends ViewGroup {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    /**
     * Milliseconds for a full open or close; a shorter move gets a proportional share of it.
     */
    private static final int ANIMATION_DURATION = 600;
    /**
     * Overlay alpha (0 to 255) at offset zero, fading to 0 as the menu opens fully.
     */
    private static final int MAX_OVERLAY_ALPHA = 185;

    private final FrameLayout menuContainer;
    private final FrameLayout contentContainer;
    private final Paint paint = new Paint();
    private int menuSize;
    private int shadowSize;
    /**
     * Current translation of the content in pixels; every drawing and touch decision in this class
     * is based on it.
     */
    private int offsetPixels;
    private int drawerState = STATE_CLOSED;
    private boolean dropShadowEnabled = true;
    private boolean drawOverlay = true;
    /**
     * Kept so that a new animation can cancel the running one before it starts.
     */
    private ValueAnimator animator;
    private OnDrawerStateChangeListener listener;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    /**
     * Creates a drawer that is not put into the activity's window; the caller places it.
     */
    public static MenuDrawer noAttach(Activity activity) {
        // The constructor is private, so this factory is the only way to create a drawer; the
        // drawer fills its parent.
        MenuDrawer menuDrawer = new MenuDrawer(activity);
        menuDrawer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return menuDrawer;
    }

    private MenuDrawer(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Default sizes in dp are converted to pixels; for example, at density 2 the menu is 480
        // px and the shadow 12 px.
        menuSize = (int) (240 * density);
        shadowSize = (int) (6 * density);
        menuContainer = new FrameLayout(context);
        // Hidden until the content starts to move, so a closed drawer shows only the content.
        menuContainer.setVisibility(INVISIBLE);
        contentContainer = new FrameLayout(context);
        // The menu is added first, so the content is drawn over it and hides it while the drawer
        // is closed.
        addView(menuContainer);
        addView(contentContainer);
    }

    public void setMenuView(View view) {
        menuContainer.removeAllViews();
        menuContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuSize(int size) {
        menuSize = size;
        // An open drawer jumps to the new size at once; a drawer in motion keeps animating toward
        // its old target.
        if (drawerState == STATE_OPEN) {
            setOffsetPixels(size);
        }
        requestLayout();
    }

    public void setDropShadowEnabled(boolean enabled) {
        dropShadowEnabled = enabled;
        invalidate();
    }

    public void setDrawOverlay(boolean drawOverlay) {
        this.drawOverlay = drawOverlay;
        invalidate();
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the menu when it is closed or closing, closes it otherwise.
     */
    public void toggleMenu() {
        // A drawer that is opening reverses and closes; a closing or closed drawer opens.
        if (drawerState == STATE_OPEN || drawerState == STATE_OPENING) {
            animateOffsetTo(0);
        } else {
            animateOffsetTo(menuSize);
        }
    }

    private void animateOffsetTo(final int target) {
        if (animator != null) {
            // Canceling first stops two animators from writing offsetPixels at once; the old
            // animator's end listener sees its canceled flag and does nothing.
            animator.cancel();
        }
        // Already at the target: only the state is settled, with no animation and no slide
        // callback.
        if (offsetPixels == target) {
            setDrawerState(target == 0 ? STATE_CLOSED : STATE_OPEN);
            return;
        }
        setDrawerState(target > offsetPixels ? STATE_OPENING : STATE_CLOSING);
        animator = ValueAnimator.ofInt(offsetPixels, target);
        animator.setInterpolator(new SinusoidalInterpolator());
        // Duration scales with the distance left. For example, with a 480 px menu, closing from
        // 240 px takes 600 * 240 / 480 = 300 ms. Math.max guards against a menuSize of zero.
        animator.setDuration(ANIMATION_DURATION * Math.abs(target - offsetPixels) / Math.max(menuSize, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffsetPixels((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel too; this flag stops a
            // canceled run from setting its own target and state over the newer animation.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    // Sets the target again; setOffsetPixels returns early if the last frame
                    // already reached it.
                    setOffsetPixels(target);
                    setDrawerState(target == 0 ? STATE_CLOSED : STATE_OPEN);
                }
            }
        });
        animator.start();
    }

    private void setOffsetPixels(int offset) {
        // Equal offsets return early, so animation frames with a repeated value cause no redraw
        // and no listener call.
        if (offset == offsetPixels) {
            return;
        }
        offsetPixels = offset;
        // Translation moves the drawn content and its touch area, but its layout bounds stay at
        // the origin; that is why onLayout places both containers at 0.
        contentContainer.setTranslationX(offset);
        menuContainer.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        invalidate();
        if (listener != null) {
            // openRatio is the offset divided by menuSize; for example, 120 px on a 480 px menu
            // gives 0.25.
            listener.onDrawerSlide((float) offset / Math.max(menuSize, 1), offset);
        }
    }

    private void setDrawerState(int state) {
        if (state != drawerState) {
            int oldState = drawerState;
            drawerState = state;
            if (listener != null) {
                listener.onDrawerStateChange(oldState, state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The menu is never wider than the drawer; the content always takes the full width and
        // height.
        menuContainer.measure(MeasureSpec.makeMeasureSpec(Math.min(menuSize, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        contentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        menuContainer.layout(0, 0, menuContainer.getMeasuredWidth(), b - t);
        contentContainer.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is painted while the drawer is closed; both effects cover only the strip from 0
        // to offsetPixels that the content has uncovered.
        if (offsetPixels <= 0) {
            return;
        }
        float openRatio = (float) offsetPixels / Math.max(menuSize, 1);
        if (drawOverlay) {
            // darkens the part of the menu not yet revealed
            paint.setShader(null);
            // The shader was cleared first because the shadow below leaves a gradient on the
            // shared Paint. Alpha falls as the drawer opens: half open gives 185 * 0.5 = 92 after
            // truncation, and fully open gives 0. The min keeps the ratio at most 1 if the offset
            // goes past menuSize.
            paint.setColor(Color.argb((int) (MAX_OVERLAY_ALPHA * (1 - Math.min(openRatio, 1f))), 0, 0, 0));
            canvas.drawRect(0, 0, offsetPixels, getHeight(), paint);
        }
        if (dropShadowEnabled) {
            // shadow of the content's left edge falling onto the menu
            paint.setColor(Color.BLACK);
            // The gradient runs from transparent to black at alpha 80 over shadowSize pixels,
            // ending at the content's left edge.
            paint.setShader(new LinearGradient(offsetPixels - shadowSize, 0, offsetPixels, 0,
                    Color.TRANSPARENT, Color.argb(80, 0, 0, 0), Shader.TileMode.CLAMP));
            canvas.drawRect(offsetPixels - shadowSize, 0, offsetPixels, getHeight(), paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while open, touches on the content only serve to close the menu
        return offsetPixels > 0 && ev.getX() > offsetPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While closed, this view takes no touches. While open it consumes them, and only an
        // ACTION_UP to the right of the menu edge closes the drawer, so a drag that ends over the
        // menu leaves it open.
        if (offsetPixels <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > offsetPixels) {
            animateOffsetTo(0);
        }
        return true;
    }
}
