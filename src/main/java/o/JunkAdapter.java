/*
 * Adapts a list of JunkHeadInfo categories to an expandable list. Its pinned header is drawn by
 * configureHeader, the same binder the group rows use. Both row kinds set their views from the
 * data on every bind, so the list shows the current data after each notifyDataSetChanged. A check
 * click writes the new state into the category or item, rebinds the rows and calls the listener;
 * after onCleanStart, clicks are reverted instead.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import java.io.File;
import java.util.List;

import junkclean.JunkHeadInfo;
import junkclean.PinnedHeaderExpandableListView;

/**
 * The junk list: a row per category (name, total size, a check for all its items, shown once the
 * category is scanned) and a row per item (name, size, a check). Checks change the selection and
 * tell the OnSizeChangedListener; once the clean has begun they change nothing.
 */
public class JunkAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    /**
     * Called after each accepted check change, once the rows are rebound, so the listener sees the
     * updated selection.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    private final List<JunkHeadInfo> heads;
    private final LayoutInflater inflater;
    private OnSizeChangedListener listener;
    /**
     * Set by onCleanStart and never cleared, so the adapter ignores checks for the rest of its
     * life.
     */
    private boolean cleaning;

    public JunkAdapter(List<JunkHeadInfo> heads, Context context, PinnedHeaderExpandableListView listView) {
        this.heads = heads;
        this.inflater = LayoutInflater.from(context);
        listView.setHeaderAdapter(this);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    // No rebinding here: it would stop the rows' clean animation
    public void onCleanStart() {
        cleaning = true;
    }

    /** False, with the check put back, once the clean has begun. */
    private boolean accept(View check) {
        // The CheckBox has already toggled itself when onClick runs, so toggling again restores
        // the state shown before the click.
        if (cleaning) {
            ((CheckBox) check).toggle();
        }
        return !cleaning;
    }

    private void selectionChanged() {
        // Rebinding every row lets the rows bound from the changed data, such as the category
        // totals, show the change.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSizeChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return heads.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return heads.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return heads.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return heads.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so the list does not match rows across a
        // change in the data by id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A given convertView is reused, so every text, check and listener must be set again on
        // each bind.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.b0, parent, false);
        configureHeader(view, groupPosition);
        return view;
    }

    @Override
    public void configureHeader(View view, int groupPosition) {
        // Final so that the click listener below captures this bind's category; each bind replaces
        // the previous listener.
        final JunkHeadInfo head = heads.get(groupPosition);
        ((TextView) view.findViewById(R.id.junk_name)).setText(head.getNameRes());
        ((TextView) view.findViewById(R.id.junk_size)).setText(DeviceUtils.formatSizeText(head.getTotalSize()));
        CheckBox check = (CheckBox) view.findViewById(R.id.junk_check);
        // INVISIBLE rather than GONE keeps the header's layout from shifting when the category's
        // scan finishes.
        check.setVisibility(head.isScanFinished() ? View.VISIBLE : View.INVISIBLE);
        check.setChecked(head.isAllSelected());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accept(v)) {
                    head.setAllSelected(((CheckBox) v).isChecked());
                    selectionChanged();
                }
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.junk_child, parent, false);
        // Only the file name of the item's path is shown, and the size comes from formatSizeText:
        // 1536 bytes shows as 1.5KB.
        final JunkHeadInfo.Item item = heads.get(groupPosition).getItems().get(childPosition);
        ((TextView) view.findViewById(R.id.junk_name)).setText(new File(item.path).getName());
        ((TextView) view.findViewById(R.id.junk_size)).setText(DeviceUtils.formatSizeText(item.size));
        CheckBox check = (CheckBox) view.findViewById(R.id.junk_check);
        check.setChecked(item.selected);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accept(v)) {
                    // The selected field decides, in JunkScanManager.clean, which files get
                    // deleted.
                    item.selected = ((CheckBox) v).isChecked();
                    selectionChanged();
                }
            }
        });
        return view;
    }
}
