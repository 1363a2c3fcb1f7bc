/*
 * Tag flow layout that passes a click on to the inherited click handling only when the touched tag
 * is unchecked, so a tap on an already checked tag is swallowed.
 */
package com.eldalin.onkioskqsr.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayoutSingle extends TagFlowLayout {


    public TagFlowLayoutSingle(Context context) {
        this(context, null);
    }

    public TagFlowLayoutSingle(Context context, AttributeSet attrs)    {
        this(context, attrs, 0);
    }

    public TagFlowLayoutSingle(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
    }

    /**
     * 仅当点击的标签尚未选中时才执行点击
     * @return 总是返回 true
     */
    @Override
    public boolean performClick() {
        int x = (int) mMotionEvent.getX();
        int y = (int) mMotionEvent.getY();

        TagView fchild = findChild(x, y);

        // A tap between tags leaves fchild null and is ignored as well.
        if(fchild!=null&&!fchild.isChecked()) {
            super.performClick();
        }
        // True is returned even for swallowed taps, so the click counts as handled.
        return true;
    }
}
