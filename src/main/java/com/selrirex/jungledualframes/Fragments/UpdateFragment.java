/*
 * Single refreshpage callback; SuitPhotoFragment rebuilds its grid, TrendingFragment's is empty.
 */
package com.selrirex.jungledualframes.Fragments;

public interface UpdateFragment {

    public void refreshpage();
}
