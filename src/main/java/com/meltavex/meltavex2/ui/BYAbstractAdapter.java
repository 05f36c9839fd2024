package com.meltavex.meltavex2.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type: it holds the items, binds each to its holder and hands a
 * tap on an item to the click listener.
 */
public abstract class BYAbstractAdapter<T, VH extends BYAbstractAdapter.BasicViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final AdapterClickListener<T> mClickListener;
    private List<T> mData = new ArrayList<>();

    public BYAbstractAdapter(AdapterClickListener<T> clickListener) {
        this.mClickListener = clickListener;
    }

    public void setData(List<T> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public abstract void onBindViewHolder(VH viewHolder, T item);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        T item = mData.get(position);
        viewHolder.itemView.setOnClickListener(v -> mClickListener.onItemClicked(item));
        onBindViewHolder(viewHolder, item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected View inflate(int layout, ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(layout, container, false);
    }

    /** Binds the holder's views (ButterKnife, where the holder has a binding). */
    public static class BasicViewHolder extends RecyclerView.ViewHolder {

        public BasicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface AdapterClickListener<T> {
        void onItemClicked(T item);
    }
}
