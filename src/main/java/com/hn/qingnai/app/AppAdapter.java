package com.hn.qingnai.app;

import android.content.Context;

import com.hjq.base.BaseAdapter;
import com.hn.qingnai.utils.DateTool;

import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 防止快速点击的点击间隔 */
    private static final int MIN_CLICK_DELAY_TIME = 700;

    /** 列表数据 */
    private List<T> mDataSet;

    private long lastClickTime;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * 获取数据总数
     */
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /**
     * 设置新的数据并刷新列表
     */
    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * 获取某个位置上的数据
     */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    /**
     * 是否快速点击（距上一次点击不到 700 毫秒）
     */
    public boolean isFastClick() {
        boolean flag = true;

        long currentClickTime = System.currentTimeMillis();

        if ((currentClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            flag = false;
        }

        lastClickTime = currentClickTime;

        return !flag;
    }

    /**
     * 获取 days 天之前的日期（yyyy-MM-dd），1 表示昨天
     */
    public String getStartTime(int days) {
        return DateTool.getTodayAfter(-days, "yyyy-MM-dd");
    }
}
