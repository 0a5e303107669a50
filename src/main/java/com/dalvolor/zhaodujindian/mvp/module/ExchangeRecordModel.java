/*
 * Serializable holder for one exchange record; every field is a string set and read through plain
 * accessors, with no parsing or checks.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One points exchange record.
 */
public class ExchangeRecordModel implements Serializable {
    private String goods_name;
    private String goods_cover;
    /**
     * The points spent are a string here, unlike the int goods_integral of GoodsItemModel, so any
     * arithmetic needs an explicit parse that fails on non-numeric text.
     */
    private String use_integral;
    private String create_time;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_cover() {
        return goods_cover;
    }

    public void setGoods_cover(String goods_cover) {
        this.goods_cover = goods_cover;
    }

    public String getUse_integral() {
        return use_integral;
    }

    public void setUse_integral(String use_integral) {
        this.use_integral = use_integral;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
