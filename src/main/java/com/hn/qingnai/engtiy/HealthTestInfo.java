/*
 * Holds a list of HealthTestListItem entries; no constructor or initializer creates the list, so
 * it stays null until the setter is called.
 */
package com.hn.qingnai.engtiy;

import java.util.List;

public class HealthTestInfo extends BaseBean {
    private List<HealthTestListItem> healthTestListItemList;

    public List<HealthTestListItem> getHealthTestListItemList() {
        return healthTestListItemList;
    }

    public void setHealthTestListItemList(List<HealthTestListItem> healthTestListItemList) {
        this.healthTestListItemList = healthTestListItemList;
    }
}
