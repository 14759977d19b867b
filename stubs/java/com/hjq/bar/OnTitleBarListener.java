/* Stand-in for com.hjq.bar (TitleBar library, no Maven Central release): click callbacks of a TitleBar. */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    /** The left (back) view was clicked */
    void onLeftClick(View view);

    /** The title was clicked */
    void onTitleClick(View view);

    /** The right view was clicked */
    void onRightClick(View view);
}
