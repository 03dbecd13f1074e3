// Stand-in for the BottomNavigation library (it.sephiroth.android.library.bottomnavigation, 1.x API), written for this app: a row of icon+title buttons built from a menu resource.
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu comes from the layout attribute {@code bbn_entries} (any namespace, normally
 * app:bbn_entries="@menu/..."); the first item starts selected.
 */
public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position);

        void onMenuItemReselect(int itemId, int position);
    }

    private final List<LinearLayout> buttons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<Integer> itemIds = new ArrayList<>();
    private OnMenuItemSelectionListener listener;
    private Typeface typeface;
    private int selected = 0;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int menuRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("bbn_entries".equals(attrs.getAttributeName(i))) menuRes = attrs.getAttributeResourceValue(i, 0);
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();  // only used as a plain Menu container
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) addButton(menu.getItem(i));
            updateSelection();
        }
    }

    private void addButton(MenuItem item) {
        final int position = buttons.size();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
        TypedValue ripple = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, ripple, true)) {
            button.setBackgroundResource(ripple.resourceId);
        }
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getIcon());
        int iconSize = (int) (24 * density);
        button.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        if (typeface != null) title.setTypeface(typeface);
        button.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setEnabled(item.isEnabled());
        button.setVisibility(item.isVisible() ? VISIBLE : GONE);
        button.setOnClickListener(v -> onButtonClicked(position));
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.add(button);
        titles.add(title);
        itemIds.add(item.getItemId());
    }

    private void onButtonClicked(int position) {
        int itemId = itemIds.get(position);
        if (position == selected) {
            if (listener != null) listener.onMenuItemReselect(itemId, position);
            return;
        }
        selected = position;
        updateSelection();
        if (listener != null) listener.onMenuItemSelect(itemId, position);
    }

    private void updateSelection() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == selected);
            buttons.get(i).setAlpha(i == selected ? 1f : 0.6f);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setDefaultTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (TextView t : titles) t.setTypeface(typeface);
    }
}
