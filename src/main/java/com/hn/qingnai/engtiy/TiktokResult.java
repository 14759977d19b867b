/*
 * Bean for one result made of id, region, title, cover, play, wmplay and music strings; every
 * getter passes its field through the inherited optString, and every setter stores the value as
 * given.
 */
package com.hn.qingnai.engtiy;

public class TiktokResult extends BaseBean {

    /**
     * id is a String here, unlike the Integer id of MyDataInfo, so ids from the two types cannot
     * be compared directly.
     */
    private String id;
    private String region;
    private String title;
    private String cover;
    private String play;
    private String wmplay;
    private String music;

    public String getId() {
        return optString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegion() {
        return optString(region);
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTitle() {
        return optString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return optString(cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlay() {
        return optString(play);
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getWmplay() {
        return optString(wmplay);
    }

    public void setWmplay(String wmplay) {
        this.wmplay = wmplay;
    }

    public String getMusic() {
        return optString(music);
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
