/*
 * Bean for one selectable option with a name, a serial number, icon and image URLs, selected and
 * special flags, and a next-jump value with an auto-jump flag. Both constructors set the name,
 * serial number and icon URL, and the longer one also sets both flags; nextJump, isAutoJump and
 * imgUrl are set only through setters. All string getters go through the inherited optString, and
 * booleans are returned as stored.
 */
package com.hn.qingnai.engtiy;

public class Option extends BaseBean {

    private String name;
    private String serialNum;
    private String icnUrl;
    private boolean isSelected;
    private boolean isSpecialOptions;
    private String nextJump; //参数为选项后面数字
    private boolean isAutoJump; // 是否自动跳转
    private String imgUrl;

    public String getNextJump() {
        return optString(nextJump);
    }

    public void setNextJump(String nextJump) {
        this.nextJump = nextJump;
    }

    public boolean isAutoJump() {
        return isAutoJump;
    }

    public void setAutoJump(boolean autoJump) {
        isAutoJump = autoJump;
    }

    public String getImgUrl() {
        return optString(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "Option{" +
                "name='" + name + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", icnUrl='" + icnUrl + '\'' +
                ", isSelected=" + isSelected +
                ", isSpecialOptions=" + isSpecialOptions +
                '}';
    }

    public Option(String name, String serialNum, String icnUrl, boolean isSelected, boolean isSpecialOptions) {
        this.name = name;
        this.serialNum = serialNum;
        this.icnUrl = icnUrl;
        this.isSelected = isSelected;
        this.isSpecialOptions = isSpecialOptions;
    }

    /**
     * Leaves isSelected and isSpecialOptions at false; the class has no no-argument constructor.
     */
    public Option(String name, String serialNum, String icnUrl) {
        this.name = name;
        this.serialNum = serialNum;
        this.icnUrl = icnUrl;
    }

    public String getName() {
        return optString(name);
    }

    public String getSerialNum() {
        return optString(serialNum);
    }

    public String getIcnUrl() {
        return optString(icnUrl);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSpecialOptions() {
        return isSpecialOptions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setIcnUrl(String icnUrl) {
        this.icnUrl = icnUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpecialOptions(boolean specialOptions) {
        isSpecialOptions = specialOptions;
    }
}
