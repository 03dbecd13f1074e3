/*
 * Completion listener that ignores onComplete, for ad shows nobody awaits.
 */
package com.selrirex.jungledualframes;

public final class NoOpCompleteListener implements ApplicationClass.OnShowAdCompleteListener {
    NoOpCompleteListener() {
    }

    @Override
    public void onComplete() {
    }
}
