/*
 * RecyclerView decoration that pads every item by the same pixel count on all four sides.
 */
package com.elravio.camera.scary.editor.sticker_item;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Item_Decoration extends RecyclerView.ItemDecoration{

    private int space;

    public Item_Decoration(int space) {
        this.space = space;
    }

    /**
     * Each item gets its own offsets, so two neighbours end up 2×space apart while the grid edge
     * gets only space; with space 4 the inner gaps are 8 px.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
