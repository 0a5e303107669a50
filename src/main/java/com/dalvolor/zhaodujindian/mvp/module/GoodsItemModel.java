/*
 * Serializable holder for one shop item: three strings and three ints, each with a plain setter
 * and getter and no checks or derived values. Unlike in ExchangeRecordModel, the price in points
 * is numeric.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * One goods item of the points shop: its price in points, stock and how many were exchanged.
 */
public class GoodsItemModel implements Serializable {
    private String goods_id;
    private String goods_name;
    private String goods_cover;
    /**
     * The three counts are ints, so an unset count reads 0, not null, and a 0 cannot be told apart
     * from a value that was never set.
     */
    private int goods_integral;
    private int goods_num;
    /**
     * Nothing here checks goods_buy_num against goods_num or rejects negative values.
     */
    private int goods_buy_num;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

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

    public int getGoods_integral() {
        return goods_integral;
    }

    public void setGoods_integral(int goods_integral) {
        this.goods_integral = goods_integral;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getGoods_buy_num() {
        return goods_buy_num;
    }

    public void setGoods_buy_num(int goods_buy_num) {
        this.goods_buy_num = goods_buy_num;
    }
}
