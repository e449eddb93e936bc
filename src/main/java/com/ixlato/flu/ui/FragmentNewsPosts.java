/*
 * Shows news posts in a grid and tries three sources in order: posts already in the adapter, the
 * list held in mPosts, and the list saved in the instance state. Only when none has posts does it
 * start a cursor loader over the post table, newest curation date first, together with a fetch
 * service, and show the loading view. Loader results become mPosts and fill the adapter. A fetch
 * failure event that arrives while there are no posts hides the spinner and attaches the empty
 * view. Tapping a post opens its URL through an ACTION_VIEW intent and logs an analytics event.
 */
package com.ixlato.flu.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.DhBaseAdapter;
import com.ixlato.flu.R;
import com.ixlato.flu.api.services.FetchScoopitService;
import com.ixlato.flu.data.database.FluContract;
import com.ixlato.flu.data.database.loaders.CursorListLoader;
import com.ixlato.flu.data.scoopit.Post;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.api.ScoopitFailureEvent;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class FragmentNewsPosts  extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "FragmentNewsPosts";

    public static FragmentNewsPosts newInstance() {
        return new FragmentNewsPosts();
    }

    /**
     * This id names the post loader to the LoaderManager; initLoader with the same id reconnects
     * to an existing loader instead of creating a second one.
     */
    private static final int ID_LOADER_POST = 321032;
    private static final String POSTS = "posts";

    GridView mScoopitPostsList;
    View mLoading;

    /**
     * onCreateView builds the adapter only when it is null, so when the view is rebuilt on the
     * same fragment instance the adapter keeps its posts and onActivityCreated skips loading.
     */
    private ScoopitPostAdapter mAdapter;
    /**
     * Holds the latest post list, taken from the loader or from saved state; null and empty both
     * count as having no posts.
     */
    private ArrayList<Post> mPosts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_posts, container, false);
        onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);

        if(mAdapter == null) {
            mAdapter = new ScoopitPostAdapter(mActivity.getApplicationContext());
        }
        // The adapter is set on every call, because each inflation creates a new GridView.
        mScoopitPostsList.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: on returning to this fragment with a filled adapter, only the spinner is
        // hidden; with an empty adapter but posts in mPosts, setup refills it; otherwise the saved
        // state is tried before a fresh load.
        if(mAdapter.getCount() != 0) {
            Utils.setViewVisibility(mLoading, false);
        } else if(!isPostsEmpty()) {
            setup(mPosts);
        } else {
            if (savedInstanceState == null) {
                loadData();
            } else {
                restoreInstance(savedInstanceState);
                // A restored list that is null or empty, including the empty list
                // onSaveInstanceState may store, still starts a load.
                if (isPostsEmpty()) {
                    loadData();
                } else {
                    setup(mPosts);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSubtitle(getString(R.string.dashboard_news));
        Analytics.logEvent("articles_view", true);

        BusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.endTimedEvent("articles_view");
        BusProvider.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty list is saved instead of nothing, so restoreInstance reads back a non-null list
        // that isPostsEmpty treats as having no posts.
        if (mPosts == null) {
            mPosts = new ArrayList<Post>();
        }
        outState.putParcelableArrayList(POSTS, mPosts);
    }

    public void onItemClickPost(int position) {
        Post post = (Post) mAdapter.getItem(position);
        // A post without a URL only shows an error toast, and no intent is started.
        if (!TextUtils.isEmpty(post.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(post.getUrl()));
            startActivity(intent);
            Analytics.logEvent(mActivity.getApplicationContext(), "article_view", "id", post.getRemoteId(), true, false);
        } else {
            showToastMessage(R.string.error_scoopit_url);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every post row with no selection, sorted by curation_date descending, and the
        // loader maps the rows to Post objects.
        return new CursorListLoader<Post>(mActivity.getApplicationContext(),
                FluContract.PostContract.CONTENT_URI, null, null, Post.class, "curation_date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if(cursorLoader != null) {
            // The loader's own list is used rather than the cursor argument; a null loader leaves
            // mPosts unchanged.
            mPosts = ((CursorListLoader<Post>) cursorLoader).getList();
            setup(mPosts);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Only the displayed items are cleared; mPosts stays, so a later onActivityCreated can
        // rebuild from it.
        mAdapter.clear();
    }

    private void loadData() {
        // The spinner stays visible until setup gets a non-empty list or a failure event arrives
        // while there are no posts; an empty loader result alone does not hide it.
        getLoaderManager().initLoader(ID_LOADER_POST, null, this);
        Utils.setViewVisibility(mLoading, true);
        FetchScoopitService.start(mActivity.getApplicationContext());
    }

    private void restoreInstance(Bundle savedInstanceState) {
        mPosts = savedInstanceState.getParcelableArrayList(POSTS);
    }

    private void setup(ArrayList<Post> posts) {
        // This checks mPosts rather than the argument, which matches because every caller passes
        // mPosts. With posts the adapter is filled and the spinner hidden; with none, the spinner
        // is left as it is.
        if (!isPostsEmpty()) {
            mAdapter.addAll(posts, true, true);
            Utils.setViewVisibility(mLoading, false);
        } else {
            setupEmptyState();
        }
    }

    private boolean isPostsEmpty() {
        return mPosts == null || mPosts.size() == 0;
    }

    @Subscribe
    public void onScoopitFailureEvent(ScoopitFailureEvent event) {
        // With nothing stored to show, the spinner stops and the empty state shows instead.
        if (event != null && isPostsEmpty()) {
            Utils.setViewVisibility(mLoading, false);
            setupEmptyState();
        }
    }

    /**
     * Once no fetch is running, the grid shows the empty text whenever its adapter holds no post.
     */
    private void setupEmptyState() {
        // While the spinner is visible no empty view is attached, so an empty result during a
        // fetch keeps showing the spinner.
        if (mLoading.getVisibility() != View.VISIBLE) {
            mScoopitPostsList.setEmptyView(getView().findViewById(R.id.scoopit_tv_empty));
        }
    }

    /**
     * Renders each post as a grid cell with its title, content snippet and an image loaded from
     * the post's image URL.
     */
    private class ScoopitPostAdapter extends DhBaseAdapter<Post> {

        int mNumberOfColumns;

        private ScoopitPostAdapter(Context context) {
            super(context);
            // The column count comes from an integer resource, so it can differ by device
            // configuration.
            mNumberOfColumns = context.getResources().getInteger(R.integer.scoopit_columns);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled cells reuse the ViewHolder stored in their tag and skip the findViewById
            // lookups; new cells are inflated and tagged once.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.list_item_scoopit, parent, false);
                holder.tvTitle = (TextView) view.findViewById(R.id.list_item_scoopit_tv_title);
                holder.tvSnippet = (TextView) view.findViewById(R.id.list_item_scoopit_tv_snippet);
                holder.image = (ImageView) view.findViewById(R.id.list_item_scoopit_iv_image);
                holder.divRight = view.findViewById(R.id.list_item_scoopit_divider_right);
                holder.divBottom = view.findViewById(R.id.list_item_scoopit_divider_bottom);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Post post = (Post) getItem(position);
            holder.tvTitle.setText(post.getTitle());
            holder.tvSnippet.setText(post.getContent());
            // If the resource gives 1, divRight is hidden on every cell; any other count shows it
            // on every cell, whatever column the cell is in.
            Utils.setViewVisibility(holder.divRight, mNumberOfColumns != 1);
            // Ion loads the bitmap from the post's image URL into this cell's ImageView.
            Ion.with(mContext)
                    .load(post.getImageUrl())
                    .withBitmap()
                    .intoImageView(holder.image);

            return view;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvSnippet;
            ImageView image;
            View divRight;
            View divBottom;
        }
    }
}
