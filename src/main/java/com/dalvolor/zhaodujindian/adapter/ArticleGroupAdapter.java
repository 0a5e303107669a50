/*
 * Shows articles in a RecyclerView with a section header above the first article of each unit, and
 * opens ArticleDetailActivity when an article's content area is tapped. onCreateViewHolder
 * inflates layout_list_item for every row and RecyclerViewHolder caches its views.
 * onBindViewHolder fills those views and decides on the header by comparing each article's unit
 * name with the one before it. The list is kept as the caller's object, so later changes to it
 * show once the adapter is notified.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.ArticleDetailActivity;

import java.util.List;

public class ArticleGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AritcleResourceModel> articles;

    public ArticleGroupAdapter(Context context, List<AritcleResourceModel> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            final RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            final AritcleResourceModel article = articles.get(position);

            viewHolder.title.setText(article.getTitle());
            viewHolder.author.setText(article.getArticle_from());
            viewHolder.summary.setText(article.getSummery().replace("\r", "").replace("\n", ""));

            // Headers mark runs, so articles of one unit must be adjacent. Units A, A, B, A give
            // headers at rows 0, 2 and 3.
            if (position == 0) {
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
                viewHolder.sectionHeader.setText(article.getUnit_name());
                // The row is tagged 1 when it is the first row, 2 when it starts a new unit and 3
                // when it continues one.
                viewHolder.itemView.setTag(1);
            } else {
                String previousGroup = articles.get(position - 1).getUnit_name();
                String currentGroup = article.getUnit_name();

                // TextUtils.equals treats two null names as equal, so consecutive articles with no
                // unit share one group.
                if (!TextUtils.equals(currentGroup, previousGroup)) {
                    viewHolder.sectionHeader.setVisibility(View.VISIBLE);
                    viewHolder.sectionHeader.setText(article.getUnit_name());
                    viewHolder.itemView.setTag(2);
                } else {
                    // The header is hidden explicitly because a recycled holder may still show one
                    // from an earlier binding.
                    viewHolder.sectionHeader.setVisibility(View.GONE);
                    viewHolder.itemView.setTag(3);
                }
            }

            // The unit name is also stored as the row's content description.
            viewHolder.itemView.setContentDescription(article.getUnit_name());
            viewHolder.contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.start(context, article);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return articles == null ? 0 : articles.size();
    }

    /**
     * Finds the header, content wrapper and three text views once per holder, so binding does no
     * view lookups.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public TextView sectionHeader, title, author, summary;
        public RelativeLayout contentWrapper;

        public RecyclerViewHolder(View view) {
            super(view);
            sectionHeader = (TextView) view.findViewById(R.id.tv_sticky_header_view);
            contentWrapper = (RelativeLayout) view.findViewById(R.id.rl_content_wrapper);
            title = (TextView) view.findViewById(R.id.tv_title);
            author = (TextView) view.findViewById(R.id.tv_author);
            summary = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
