package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * 首页功能区数据更新事件（无数据，只作通知）
 */
public class IndexFunctionUpdateDataEvent implements LiveEvent {
}
