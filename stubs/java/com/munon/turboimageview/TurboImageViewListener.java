// Stand-in for TurboImageView (com.munon.turboimageview), written for this app: callbacks for touches on the canvas and its pictures.
package com.munon.turboimageview;

public interface TurboImageViewListener {
    void onImageObjectSelected(MultiTouchObject multiTouchObject);

    void onImageObjectDropped();

    void onCanvasTouched();
}
