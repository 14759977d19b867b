/*
 * Shows goods in a vertical grid, binding each item's name, price, monthly sales count and rounded
 * cover image into a row layout. The adapter registers itself as its own item-click handler. A tap
 * either moves the selected position directly or is passed to an OnArticleListener, whose boolean
 * answer decides whether the selection moves. The selected position is shared by onItemClick,
 * setSelectedPosition and getSelectedPosition.
 */
package com.hn.qingnai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.GoodsInfoItem;
import com.hn.qingnai.http.glide.GlideApp;

public class ShopListDataAdapter extends AppAdapter<GoodsInfoItem> implements BaseAdapter.OnItemClickListener {

    private OnArticleListener mListener;
    /**
     * Starts at 0 and is read back only through getSelectedPosition; the rows bound here do not
     * use it.
     */
    private int mSelectedPosition = 0;

    public ShopListDataAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // The column count is the item count at the time this is called, so 4 items give 4 columns
        // in a single row.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int index) {
        mSelectedPosition = index;
        notifyDataSetChanged();
    }

    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener, every tap selects the row and rebinds all rows, and isFastClick is not
        // checked.
        if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        if (isFastClick()) {
            return;
        }
        // With a listener, a tap rejected by isFastClick changes nothing, and the selection moves
        // only when the listener returns true; no rebind is requested on this path.
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }
    }

    public interface OnArticleListener {
        boolean setOnArticleListener(int position);
    }


    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private final ImageView mIconView;
        private final TextView item_title;
        private final TextView tv_price;
        private final TextView sell_num;

        private ViewHolder() {
            super(R.layout.layout_shop_list_item);
            mIconView = findViewById(R.id.item_iv);
            item_title = findViewById(R.id.item_title);
            tv_price = findViewById(R.id.tv_price);
            sell_num = findViewById(R.id.sell_num);
        }

        @Override
        public void onBindView(int position) {
            GoodsInfoItem item = getItem(position);

            item_title.setText(item.getName());
            // The price is read as hundredths and cast to double before dividing, which keeps the
            // fraction: 1999 shows as 19.99.
            tv_price.setText(String.format("%.2f", ((double)item.getPrice()/100)));
            sell_num.setText("月销"+item.getSell_num()+"件");
            // Glide center-crops the cover first and then rounds its corners by dp_6 converted to
            // whole pixels; rounding before cropping would let the crop cut the rounded corners
            // off.
            GlideApp.with(getContext())
                    .load(item.getCover())
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(R.dimen.dp_6))))
                    .into(mIconView);
        }
    }

}
