/* Plain stand-in for the CSJ (Pangle) ad SDK, an ad service that is not rebuilt: one "not interested" reason a
   user can pick for an ad. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
