/*
 * A single callback with only a file path, and no view or position.
 */
package listener;

/** Told the path of the saved picture that was tapped. */
public interface OnItemClickListener {
    void onItemClick(String path);
}
