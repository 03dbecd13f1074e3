/*
 * Shows the categories in Shared.cat_list in a two-column vertical staggered grid. onCreateView
 * inflates the layout and calls refreshpage, which installs a new CategoryAdapter on each call, so
 * calling it again rebinds the grid to whatever the shared list holds then.
 */
package com.selrirex.jungledualframes.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selrirex.jungledualframes.Category.CategoryAdapter;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.Shared;

public class CategoryFragment extends Fragment implements UpdateFragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private View v;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.category_fragment, container, false);
            mRecyclerView = v.findViewById(R.id.recycler_view);
            refreshpage();
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * Depends on mRecyclerView having been set in onCreateView; called before that, it throws on
     * the null view.
     */
    @Override
    public void refreshpage() {
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CategoryAdapter(getActivity(), Shared.cat_list);
        mRecyclerView.setAdapter(mAdapter);
    }
}
