/*
 * Wraps a map from string keys to HealthInfo objects; the constructor starts it empty, and the
 * getter returns that same map rather than a copy.
 */
package com.hn.qingnai.engtiy;

import java.util.HashMap;
import java.util.Map;

public class HealthInfoMsg extends BaseBean{
    private Map<String, HealthInfo> healthInfoMap;

    public HealthInfoMsg() {
        healthInfoMap = new HashMap<>();
    }

    public Map<String, HealthInfo> getHealthInfoMap() {
        return healthInfoMap;
    }

    public void setHealthInfoMap(Map<String, HealthInfo> healthInfoMap) {
        this.healthInfoMap = healthInfoMap;
    }
}
