/*
 * Serializable holder for the article behind a note: twelve string fields, each with a plain
 * setter and getter and no validation, defaults or derived values. Unlike AritcleResourceModel it
 * carries content and cover but no unit_name. No serialVersionUID is declared, so Java derives one
 * from the class layout; adding, removing or retyping a field makes earlier serialized copies
 * unreadable.
 */
package com.dalvolor.zhaodujindian.mvp.module;

import java.io.Serializable;

/**
 * The article a note belongs to, nested in AritceNoteModel as article. The codes nj (grade),
 * xd (stage), xk (subject) and bb (edition) are those of AritcleResourceModel.
 */
public class AritcleModel implements Serializable {
    /**
     * Both ids are strings, so compare them with equals rather than ==.
     */
    private String info_id;
    private String unit_id;
    private String title;
    private String article_from;
    private String summery;
    private String content;
    private String cover;
    private String url;
    /**
     * The four codes stay raw strings; nothing here maps them to display names or checks them
     * against a known set.
     */
    private String nj;
    private String xd;
    private String xk;
    private String bb;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle_from() {
        return article_from;
    }

    public void setArticle_from(String article_from) {
        this.article_from = article_from;
    }

    public String getSummery() {
        return summery;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNj() {
        return nj;
    }

    public void setNj(String nj) {
        this.nj = nj;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public String getXk() {
        return xk;
    }

    public void setXk(String xk) {
        this.xk = xk;
    }

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }
}
