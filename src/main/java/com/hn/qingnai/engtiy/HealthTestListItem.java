/*
 * Models one test item: an id, a title, a subheading, a selectType code, a list of Option entries
 * and an Answer, which records an id and a selectedSerialNum string. Only the string getters go
 * through optString. The int, list and Answer getters return their fields as stored, so optionList
 * and answer stay null until they are set.
 */
package com.hn.qingnai.engtiy;

import java.util.List;

public class HealthTestListItem extends BaseBean {
    private int id;
    private String title;
    private String subheading;
    private int selectType;
    private List<Option> optionList;
    private Answer answer;

    /**
     * Being static, it can be created without an enclosing HealthTestListItem; its int id reads 0
     * until it is set.
     */
    public static class Answer extends BaseBean {
        private int id;
        private String selectedSerialNum;

        @Override
        public String toString() {
            return "Answer{" +
                    "id=" + id +
                    ", selectedSerialNum='" + selectedSerialNum + '\'' +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSelectedSerialNum() {
            return optString(selectedSerialNum);
        }

        public void setSelectedSerialNum(String selectedSerialNum) {
            this.selectedSerialNum = selectedSerialNum;
        }
    }

    @Override
    public String toString() {
        // Builds the text from the raw fields and prints answer through its own toString, so the
        // nested part appears as Answer{...}, and an unset answer prints as null.
        return "HealthTestListItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", subheading='" + subheading + '\'' +
                ", selectType=" + selectType +
                ", optionList=" + optionList +
                ", answer=" + answer +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return optString(title);
    }

    public String getSubheading() {
        return optString(subheading);
    }
    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
    public List<Option> getOptionList() {
        return optionList;
    }

    public Answer getAnswer() {
        return answer;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }


    public void setOptionList(List<Option> optionList) {
        this.optionList = optionList;
    }


    public void setAnswer(Answer answer) {
        this.answer = answer;
    }
}
