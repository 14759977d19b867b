/*
 * Declares the callbacks a cover-flow style adapter supplies: item count, item lookup, item ids,
 * item views, and filling a view with the data at a position.
 */
package com.hn.qingnai.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ICoverFlowAdapter {
    int getCount();

    Object getItem(int position);

    long getItemId(int position);

    View getView(int position, View convertView, ViewGroup parent);

    void getData(View view, int position);
}
