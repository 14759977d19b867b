/*
 * Shows a list of AddressItem entries, one layout_address_list_item row per address, with name,
 * phone, full address, a marker for the default address and an edit button. Row taps come back to
 * the adapter's own onItemClick, which either changes mSelectedPosition directly when no
 * OnArticleListener is set or asks the listener and keeps the position only if it returns true.
 * Taps on the edit button go straight to the listener's editArticleListener with that row's
 * position.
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

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.R;
import com.hn.qingnai.app.AppAdapter;
import com.hn.qingnai.engtiy.AddressItem;
import com.hn.qingnai.utils.ValueUtils;

/**
 *  地址列表
 */
public class AddressListDataAdapter extends AppAdapter<AddressItem> implements BaseAdapter.OnItemClickListener {

    private int mSelectedPosition = 0;

    public AddressListDataAdapter(Context context) {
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
        // The span count is the item count at the time the manager is created.
        return new GridLayoutManager(context, getCount(), GridLayoutManager.VERTICAL, false);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    private OnArticleListener mListener;

    public void setOnArticleListener(OnArticleListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
         // Without a listener the tap becomes the selection and all rows are rebound; with one,
         // quick repeat taps are ignored and the listener's boolean decides whether the selection
         // moves.
         if (mListener == null) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return;
        }
         if (isFastClick()) {
            return;
        }
        if (mListener.setOnArticleListener(position)) {
            mSelectedPosition = position;
        }

    }
    private final class ViewHolder extends AppAdapter<AddressItem>.ViewHolder {

        private final ImageView item_iv;

        private final TextView atv_name;
        private final TextView atv_phone;
        private final TextView atv_detailed_address;
        private final TextView atv_edit;

        private ViewHolder() {
            super(R.layout.layout_address_list_item);
            item_iv = findViewById(R.id.item_iv);
            atv_name = findViewById(R.id.atv_name);
            atv_phone = findViewById(R.id.atv_phone);
            atv_detailed_address = findViewById(R.id.atv_detailed_address);
            atv_edit = findViewById(R.id.atv_edit);

        }

        @Override
        public void onBindView(int position) {
            AddressItem addressItem = getItem(position);
            atv_name.setText(addressItem.getName());
            // Joining with an empty string makes a String, so a numeric phone value is shown as
            // text rather than passed to the setText overload that takes a resource id.
            atv_phone.setText(""+addressItem.getTelephone());
            atv_detailed_address.setText(addressItem.getAddress());
            // Only a defaults value of exactly 1 marks the default address; any other value,
            // including 0 or 2, shows the unselected icon.
            boolean select = addressItem.getDefaults() == 1;
            if (select) {
                item_iv.setImageDrawable(getDrawable(R.mipmap.ic_select_img));
            }else {
                item_iv.setImageDrawable(getDrawable(R.mipmap.ic_nuselect_img));
            }
           // A new click listener is set on each bind, replacing the one from the holder's
           // previous item, and it captures this bind's position. mListener is checked at tap
           // time, so a listener set after binding is still reached; the returned boolean is
           // ignored.
           atv_edit.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   if (ValueUtils.isNotEmpty(mListener)){
                       mListener.editArticleListener(position);

                   }
               }
           });
        }
    }
    /**
     * setOnArticleListener decides whether a row tap becomes the selection; editArticleListener
     * receives taps on a row's edit button.
     */
    public interface OnArticleListener {
        boolean setOnArticleListener(int position);
        boolean editArticleListener(int position);
    }
}
