/*
 * Holds one page of GoodsItemModel entries with page and total counters, a total_integral value
 * and an advert_img string. Nothing checks page or total against the list size.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.util.ArrayList;

public class GoodsModel {
    /**
     * The three int fields share one declaration, and each defaults to 0 when not set.
     */
    private int total_integral, page, total;
    private String advert_img;
    private ArrayList<GoodsItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<GoodsItemModel> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsItemModel> list) {
        this.list = list;
    }

    public int getTotal_integral() {
        return total_integral;
    }

    public void setTotal_integral(int total_integral) {
        this.total_integral = total_integral;
    }

    public String getAdvert_img() {
        return advert_img;
    }

    public void setAdvert_img(String advert_img) {
        this.advert_img = advert_img;
    }
}
