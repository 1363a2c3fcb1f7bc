/*
 * Builds one checkable TagView wrapper per adapter item, lets the FlowLayout base place them, and
 * keeps a set of selected positions in step with each wrapper's checked state. A tap is found by
 * saving a copy of the ACTION_UP event in onTouchEvent. performClick then hit-tests that point
 * against the children, toggles the tag under it by the single- or multiple-choice rule and
 * reports it to the listener. Any data change from the adapter rebuilds every child and resets the
 * selection to the adapter's pre-checked positions.
 */
package com.eldalin.onkioskqsr.ui.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Tag picker: shows the adapter's tags in a FlowLayout and toggles them on tap.
 * Multiple choice by default; with android:choiceMode="singleChoice" in the layout at most one
 * tag is selected and tapping another one moves the selection to it.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private static final int[] ATTRS = new int[]{android.R.attr.choiceMode};

    private TagAdapter mTagAdapter;
    /**
     * Selection limit: -1 (no limit) unless choiceMode is singleChoice, which sets it to 1.
     */
    private int mSelectedMax = -1;
    /**
     * Positions of the checked children. Children are added in adapter order, so a position is
     * both the adapter index and the child index.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    /** The last ACTION_UP, read by performClick to find the tapped tag. */
    protected MotionEvent mMotionEvent;

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        // Index 0 is choiceMode, the only entry of ATTRS; when the attribute is absent the default
        // is multiple choice.
        if (ta.getInt(0, AbsListView.CHOICE_MODE_MULTIPLE) == AbsListView.CHOICE_MODE_SINGLE) {
            mSelectedMax = 1;
        }
        ta.recycle();
        // Without clickable, the base View touch handling would not call performClick on a tap.
        setClickable(true);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registers this layout so that later adapter data changes reach onChanged and cause a
        // full rebuild.
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            // Lets the tag view take on the wrapper's checked state, so selection styling can come
            // from the tag's own state-list drawables.
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                // The layout params go on the wrapper, because the wrapper is what the FlowLayout
                // places; the tag view just fills it.
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                tagViewContainer.setLayoutParams(generateDefaultLayoutParams());
            }
            tagViewContainer.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(tagViewContainer);
            // Pre-checked positions start checked and selected without calling the click listener.
            if (preChecked.contains(i)) {
                tagViewContainer.setChecked(true);
                mSelectedView.add(i);
            }
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    /**
     * Positions of the selected tags (a copy).
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mMotionEvent != null) {
                mMotionEvent.recycle();
            }
            // The copy is made before super.onTouchEvent, which is where a tap leads to
            // performClick. The previous copy is recycled first, so only one saved event is held
            // at a time.
            mMotionEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no saved tap, for example a click triggered from code, this falls back to the
        // default click handling.
        if (mMotionEvent == null) {
            return super.performClick();
        }
        // Event coordinates are relative to this view, which matches the child bounds that
        // findChild tests.
        TagView child = findChild((int) mMotionEvent.getX(), (int) mMotionEvent.getY());
        if (child != null) {
            int position = indexOfChild(child);
            doSelect(child, position);
            if (mOnTagClickListener != null) {
                // The listener gets the adapter's tag view (the wrapper's only child), and its
                // return value becomes the click result.
                return mOnTagClickListener.onTagClick(child.getChildAt(0), position, this);
            }
        }
        return true;
    }

    private void doSelect(TagView child, int position) {
        // A checked tag always unchecks. Example: in single choice with tag 2 selected, tapping
        // tag 5 unchecks 2 and checks 5; in multiple choice, tag 5 is simply added.
        if (child.isChecked()) {
            child.setChecked(false);
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            Integer previous = mSelectedView.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            mSelectedView.remove(previous);
            child.setChecked(true);
            mSelectedView.add(position);
        } else if (mSelectedMax <= 0 || mSelectedView.size() < mSelectedMax) {
            child.setChecked(true);
            mSelectedView.add(position);
        }
    }

    /**
     * The tag under the point (x, y) in this layout's coordinates, or null.
     */
    protected TagView findChild(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            TagView child = (TagView) getChildAt(i);
            // GONE children take no space in the layout, so they are skipped. Right and bottom
            // edges are exclusive, so a point on a shared edge matches only one tag.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
