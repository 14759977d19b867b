/* Stand-in for com.hjq.base (AndroidProject base module, no Maven Central release): RecyclerView adapter base whose
   inner ViewHolder inflates its own layout, with item click dispatch and a default LayoutManager. */
package com.hjq.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    /** The RecyclerView this adapter is attached to (null when used outside one, e.g. in a ViewPager) */
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        mContext = context;
    }

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        ((BaseAdapter<?>.ViewHolder) holder).mBoundPosition = position;
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // only when the caller has not set one already
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = generateDefaultLayoutManager(mContext);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /**
     * LayoutManager installed when the adapter is attached to a RecyclerView that has none.
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public interface OnItemClickListener {

        /**
         * @param recyclerView the list the item belongs to (null outside a RecyclerView)
         * @param itemView     the clicked item view
         * @param position     the item's position in the adapter
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /**
     * Item holder that inflates its own layout. Deliberately declares no getItem/getContext/getColor/... so that
     * subclasses calling them unqualified reach the enclosing adapter.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        /** Position of the last bind, used when the holder does not live in a RecyclerView */
        private int mBoundPosition = RecyclerView.NO_POSITION;

        public ViewHolder(@LayoutRes int id) {
            this(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            if (mItemClickListener != null) {
                itemView.setOnClickListener(v -> dispatchItemClick());
            }
        }

        public abstract void onBindView(int position);

        public final View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public final <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }

        private void dispatchItemClick() {
            if (mItemClickListener == null) {
                return;
            }
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = mBoundPosition;
            }
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mItemClickListener.onItemClick(mRecyclerView, itemView, position);
        }
    }
}
