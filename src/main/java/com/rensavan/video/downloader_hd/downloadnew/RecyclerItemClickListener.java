/*
 * Turns taps and long presses on a RecyclerView into item callbacks that carry the touched child
 * view and its adapter position. onInterceptTouchEvent passes every event to a GestureDetector and
 * fires onItemClick when it reports a completed tap. The detector's long-press handler finds the
 * child under the press itself.
 */
package com.rensavan.video.downloader_hd.downloadnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private OnItemClickListener itemListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;

        gestureDetector =  new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // getChildAdapterPosition gives RecyclerView.NO_POSITION when the child's adapter
                // position is not known.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && itemListener != null) {
                    itemListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child != null && itemListener != null && gestureDetector.onTouchEvent(motionEvent)) {
            itemListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false lets the RecyclerView keep handling scrolling and lets its children
        // still receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
