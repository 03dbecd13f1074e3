/*
 * Adds nothing to FeedPrismaAdapter: the constructor passes the context, feed list and
 * RecyclerView straight through, so all of its behaviour is inherited.
 */
package com.selrirex.jungledualframes.Trending;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid adapter for UserFeedActivity, the feed of pictures made with one frame: the same rows and
 * paging as FeedPrismaAdapter, which its twin UserPrismaFeedActivity uses.
 */
public class UserFeedAdapter extends FeedPrismaAdapter {

    public UserFeedAdapter(Context mContext, ArrayList<FeedItems> data, RecyclerView recyclerView) {
        super(mContext, data, recyclerView);
    }
}
