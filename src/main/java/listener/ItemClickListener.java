/*
 * A single callback passing the tapped view and its index in the list.
 */
package listener;

import android.view.View;

/** Told which entry of a list was tapped. */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
