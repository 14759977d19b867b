package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * 首页切换 Tab 事件
 */
public class TabPageSelectedEvent implements LiveEvent {

    private final int position;

    public TabPageSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
