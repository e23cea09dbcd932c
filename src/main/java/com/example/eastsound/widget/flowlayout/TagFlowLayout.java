/*
 * Rebuilds all children from the adapter on each setAdapter call. Every tag gets a 4 dp margin on
 * each side and a click listener that reports its position and view to the same adapter. A null
 * adapter only clears the layout.
 */
package com.example.eastsound.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.eastsound.widget.SizeUtil;

/**
 * A FlowLayout filled from a TagAdapter; tapping a tag calls the adapter's onSelected.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final TagAdapter<?> adapter) {
        // Old tags are removed first, so calling setAdapter again replaces the tags rather than
        // adding to them.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int margin = SizeUtil.dp2px(getContext(), 4);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = getTagView(adapter, i);
            // Copies the view's own params when it has them, so its width and height are kept, and
            // then replaces the margins.
            MarginLayoutParams lp = new MarginLayoutParams(tag.getLayoutParams() != null
                    ? tag.getLayoutParams() : generateDefaultLayoutParams());
            lp.setMargins(margin, margin, margin, margin);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onSelected(position, tag);
                }
            });
            addView(tag, lp);
        }
    }

    /**
     * The generic helper binds the wildcard to one T, so getItem's result can be passed back to
     * getView.
     */
    private <T> View getTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
