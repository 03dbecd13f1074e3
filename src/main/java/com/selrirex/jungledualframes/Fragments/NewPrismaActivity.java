/*
 * Shows a fixed set of bundled style preview images in a two-column grid for the user to pick
 * from. The images come from intPrismaData, an array of drawable ids, so no network load is
 * involved. setupAdapter hands this array to PrismaResourceAdapter, which opens the crop screen
 * for a tapped image. The fragment hides its own ad layout when the view is created and hides the
 * inherited rel_ad on every resume.
 */
package com.selrirex.jungledualframes.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrirex.jungledualframes.MopubInitilizerFragment;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Utility.ConnectionDetector;
import com.selrirex.jungledualframes.Utility.Shared;

public class NewPrismaActivity extends MopubInitilizerFragment {
    View v;
    String TAG="FrameActivity";
    ConnectionDetector cd=null;
    RecyclerView  mRecyclerView;
    RecyclerView.Adapter mAdapter;
    LinearLayout adsLayout;
    ActionBar actionBar;
    /**
     * Holds 56 drawable ids, one grid cell each, in the order listed. Android resource ids are
     * never 0, so PrismaResourceAdapter treats every entry as an image cell and passes its entry
     * name on when it is tapped.
     */
    int[] intPrismaData={
            R.drawable.o01_style2_opr1,
            R.drawable.o02_style7_opr10,
            R.drawable.o03_style8_opr14,
            R.drawable.o04_style11_opr12,
            R.drawable.o05_style14_opr0,
            R.drawable.o06_style20_opr5,
            R.drawable.o07_style21_opr2,
            R.drawable.o08_style22_opr8,
            R.drawable.o09_style23_opr4,
            R.drawable.o10_style24_opr0,
            R.drawable.o11_style26_opr3,
            R.drawable.o12_style28_opr0,
            R.drawable.o13_style30_opr14,
            R.drawable.o14_style31_opr6,
            R.drawable.o15_style33_opr1,
            R.drawable.o16_style34_opr8,
            R.drawable.o17_style37_opr9,
            R.drawable.o18_style38_opr11,
            R.drawable.o19_style39_opr13,
            R.drawable.o20_style2_opr1,
            R.drawable.o21_style7_opr10,
            R.drawable.o22_style8_opr14,
            R.drawable.o23_style11_opr12,
            R.drawable.o24_style14_opr0,
            R.drawable.o25_style20_opr5,
            R.drawable.o26_style21_opr2,
            R.drawable.o27_style22_opr8,
            R.drawable.o28_style23_opr4,
            R.drawable.o29_style24_opr0,
            R.drawable.o30_style26_opr3,
            R.drawable.o32_style30_opr14,
            R.drawable.o33_style31_opr6,
            R.drawable.o34_style33_opr1,
            R.drawable.o35_style34_opr8,
            R.drawable.o36_style37_opr9,
            R.drawable.o37_style38_opr11,
            R.drawable.o38_style39_opr13,
            R.drawable.o39_style2_opr1,
            R.drawable.o40_style7_opr10,
            R.drawable.o41_style8_opr14,
            R.drawable.o42_style11_opr12,
            R.drawable.o43_style14_opr0,
            R.drawable.o44_style20_opr5,
            R.drawable.o45_style21_opr2,
            R.drawable.o46_style22_opr8,
            R.drawable.o47_style23_opr4,
            R.drawable.o48_style24_opr0,
            R.drawable.o49_style26_opr3,
            R.drawable.o50_style28_opr0,
            R.drawable.o51_style30_opr14,
            R.drawable.o52_style31_opr6,
            R.drawable.o53_style33_opr1,
            R.drawable.o54_style34_opr8,
            R.drawable.o55_style37_opr9,
            R.drawable.o56_style38_opr11,
            R.drawable.o57_style39_opr13,
    };


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Set up the root View
        v = inflater.inflate(R.layout.activity_prismaa, container, false);

        // This is hidden before the try block, so it stays hidden even if the setup below throws.
        adsLayout = v.findViewById(R.id.adsLayout);
        adsLayout.setVisibility(View.GONE);

        try {
            // Reset to no each time this view is built. The adapter sets the same value again when
            // an image is tapped.
            Shared.creations_prisma = "no";
            cd = new ConnectionDetector(getActivity());

            mRecyclerView = v.findViewById(R.id.recycler_view);
            // With nested scrolling off, the list stops passing its scroll deltas to a
            // nested-scrolling parent.
            mRecyclerView.setNestedScrollingEnabled(false);

            setupAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }


    private void setupAdapter() {

        // A plain two-column GridLayoutManager, so every cell takes exactly one column.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The Activity is passed both as the context and as the third argument. The adapter keeps
        // only the context and uses it to start CropScreenPrisma.
        mAdapter = new PrismaResourceAdapter(getActivity(),intPrismaData,getActivity());
       mRecyclerView.setAdapter(mAdapter);

        // Clearing the recycled pool drops holders left from any earlier adapter, so none of them
        // are reused with this one.
        mRecyclerView.getRecycledViewPool().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume");
        // rel_ad is inherited and is not assigned in this fragment, hence the null check. Whenever
        // it is set, each resume hides it.
        if(rel_ad!=null)
            rel_ad.setVisibility(View.GONE);
    }
}
