package com.hn.qingnai.engtiy;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.util.List;

/**
 * 网页视频地址解析结果事件
 */
public class MyTtVideoInfoEvent implements LiveEvent {

    private final boolean success; // 是否解析到视频
    private final List<String> videoUrlList;
    private final String title;
    private final String cover;
    private final String author;

    public MyTtVideoInfoEvent(boolean success, List<String> videoUrlList, String title, String cover, String author) {
        this.success = success;
        this.videoUrlList = videoUrlList;
        this.title = title;
        this.cover = cover;
        this.author = author;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getVideoUrlList() {
        return videoUrlList;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }
}
