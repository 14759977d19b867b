package com.hn.qingnai.http.model;

import java.util.List;

/**
 *    desc   : 统一接口列表数据结构，data 是一个数组
 */
public class HttpListData<T> extends HttpData<List<T>> {
}
