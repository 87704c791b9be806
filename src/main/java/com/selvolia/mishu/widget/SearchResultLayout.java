/*
 * A vertical list of search-history rows built from SearchHistory items, each row showing the
 * item's toString text and a delete area. Row taps and delete taps go through small listener
 * classes to whichever SearchResultListener was last set; with none set, taps do nothing.
 * OnSearchResultListener lets a screen implement onSearch and onDelete instead, which its default
 * methods call.
 */
package com.selvolia.mishu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.SearchHistory;

import java.util.List;

public class SearchResultLayout extends LinearLayout {

    private LayoutInflater inflater;
    /**
     * Package-private so the nested listeners read it at click time; a listener set after setData
     * still receives taps.
     */
    SearchResultListener listener;

    public SearchResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public SearchResultLayout(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        inflater = LayoutInflater.from(context);

    }


    /**
     * Removes and rebuilds every row on each call. An empty list leaves the layout empty, and a
     * null list throws in the for-each.
     */
    public void setData(List<SearchHistory> data) {
        this.removeAllViews();
        for (SearchHistory history : data) {
            // Inflated with a null parent, so the row's XML layout params are dropped and addView
            // gives default LinearLayout params.
            View view = inflater.inflate(R.layout.search_result_item, null);
            TextView t = (TextView) view.findViewById(R.id.tv_search_result);
            t.setText(history.toString());
            RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.iv_delete);
            // Each listener holds its own history entry, so a tap reports the row it came from
            // rather than a shared index.
            ll.setOnClickListener(new SearchHistoryDeleteListener(this, history));
            view.setOnClickListener(new SearchHistoryClickListener(this, history));
            this.addView(view);
        }
    }


    public interface SearchResultListener {
        void onItemClick(SearchHistory history);

        void onDeleteClick(SearchHistory history);
    }

    /** The form the search screen implements: a row click searches again, the delete icon deletes. */
    public interface OnSearchResultListener extends SearchResultListener {
        void onSearch(SearchHistory history);

        void onDelete(SearchHistory history);

        @Override
        default void onItemClick(SearchHistory history) {
            onSearch(history);
        }

        @Override
        default void onDeleteClick(SearchHistory history) {
            onDelete(history);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setOnSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    static class SearchHistoryClickListener implements View.OnClickListener {
        private final SearchResultLayout layout;
        private final SearchHistory history;

        SearchHistoryClickListener(SearchResultLayout layout, SearchHistory history) {
            this.layout = layout;
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            if (layout.listener != null) {
                layout.listener.onItemClick(history);
            }
        }
    }

    static class SearchHistoryDeleteListener implements View.OnClickListener {
        private final SearchResultLayout layout;
        private final SearchHistory history;

        SearchHistoryDeleteListener(SearchResultLayout layout, SearchHistory history) {
            this.layout = layout;
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            if (layout.listener != null) {
                layout.listener.onDeleteClick(history);
            }
        }
    }
}
