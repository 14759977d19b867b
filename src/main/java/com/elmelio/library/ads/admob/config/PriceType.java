package com.elmelio.library.ads.admob.config;

/**
 * 广告价格档位：加载失败时按 高 -> 中 -> 低 依次重试
 */
public enum PriceType {

    H("H"),//高价
    M("M"),//中价
    L("L");//低价

    public final String priceType;

    PriceType(String priceType) {
        this.priceType = priceType;
    }
}
