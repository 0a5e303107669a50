/*
 * Abstract generic base for RecyclerView adapters that stores an item click listener and an item
 * long-click listener, and declares header and footer holder types.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Both listener interfaces declare no methods, so any class can implement them.
     */
    public interface OnItemLongClickListener {
    }

    public interface OnItemClickListener {
    }

    private OnItemLongClickListener itemLongClickListener;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        protected FooterViewHolder() {
            super(null);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        protected HeaderViewHolder() {
            super(null);
        }
    }
}
