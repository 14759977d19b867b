/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: the "not interested" reasons an
   ad offers (blank ads offer none). */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> filterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords == null ? Collections.<FilterWord>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(filterWords));
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
