/*
 * Lists articles with title, source and summary. In search mode each of those three fields goes
 * through KeywordUtil.matcherSearchTitle with the keyword and match mode before display. The
 * two-argument constructor leaves keyword null and matchMode 0, which always selects the plain
 * branch.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.util.KeywordUtil;

import java.util.ArrayList;

public class ArticleAdapter extends BaseQuickAdapter {

    private Context context;
    private String keyword;
    private int matchMode;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (AritcleResourceModel) o);
    }

    public ArticleAdapter(final Context context, final ArrayList<AritcleResourceModel> resourceModels) {
        super(R.layout.adapter_article_item, resourceModels);
        this.context = context;
    }

    public ArticleAdapter(final Context context, final ArrayList<AritcleResourceModel> resourceModels, int matchID, String keyword) {
        super(R.layout.adapter_article_item, resourceModels);
        this.keyword = keyword;
        this.matchMode = matchID;
        this.context = context;
    }

    protected void bindItem(BaseViewHolder holder, AritcleResourceModel model) {

        // Highlighting needs all three conditions: a non-null keyword, a non-empty keyword and a
        // non-zero matchMode. A keyword "spring" with matchMode 0 still shows plain text.
        if (keyword != null && keyword.length() > 0 && matchMode != 0) {
            holder.setText(R.id.tv_title, KeywordUtil.matcherSearchTitle(matchMode, model.getTitle(), keyword));
            holder.setText(R.id.tv_author, KeywordUtil.matcherSearchTitle(matchMode, model.getArticle_from(), keyword));
            holder.setText(R.id.tv_content, KeywordUtil.matcherSearchTitle(matchMode, model.getSummery(), keyword));
        } else {
            holder.setText(R.id.tv_title, model.getTitle());
            holder.setText(R.id.tv_author, model.getArticle_from());
            // Only the plain branch strips carriage returns and line feeds, so a summary of a, CR,
            // LF, b shows as ab.
            holder.setText(R.id.tv_content, model.getSummery().replace("\r", "").replace("\n", ""));
        }
    }
}
