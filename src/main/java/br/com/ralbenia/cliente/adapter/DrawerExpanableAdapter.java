/*
 * Builds the navigation drawer's two-level list from the caller's entries, using the same layout
 * for group headers and child rows. Both getGroupView and getChildView go through getRowView. That
 * method binds the row object to the view's tag and attaches one click listener per inflated view.
 * The listener reads the tag back when tapped, so it reports whatever row the view currently
 * shows.
 */
package br.com.ralbenia.cliente.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralbenia.cliente.R;
import br.com.ralbenia.cliente.entity.DrawerLayoutEntity;

import java.util.List;

/**
 * Drawer menu: each entry's row is a group and its listRow (may be null) the children. A tap on
 * any row reports that row's service id.
 */
public class DrawerExpanableAdapter extends BaseExpandableListAdapter {

    /**
     * This is the list passed to the constructor, not a copy, so setData empties and refills the
     * caller's own list.
     */
    private final List<DrawerLayoutEntity> mData;
    private final LayoutInflater mInflater;
    /**
     * May be null; taps are then ignored.
     */
    private final IDrawerLayoutAdapterCaller mCaller;

    /**
     * Takes the layout inflater from the context's system service; the context must still be valid
     * when views are inflated later.
     */
    public DrawerExpanableAdapter(Context context, List<DrawerLayoutEntity> data, IDrawerLayoutAdapterCaller caller) {
        mData = data;
        mCaller = caller;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears and refills the adapter's list in place, then redraws the groups and children.
     */
    public void setData(List<DrawerLayoutEntity> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An entry without children reports 0 here, so the list view never asks getChild for that
        // group and its null listRow is never read.
        List<DrawerLayoutEntity.DrawerLayoutRow> filhos = mData.get(groupPosition).listRow;
        return filhos != null ? filhos.size() : 0;
    }

    @Override
    public DrawerLayoutEntity.DrawerLayoutRow getGroup(int groupPosition) {
        return mData.get(groupPosition).row;
    }

    @Override
    public DrawerLayoutEntity.DrawerLayoutRow getChild(int groupPosition, int childPosition) {
        // Reached only for positions below getChildrenCount, which is 0 whenever listRow is null.
        return mData.get(groupPosition).listRow.get(childPosition);
    }

    /**
     * Ids are positions, so they change when setData reorders entries; hasStableIds returns false
     * to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getRowView(getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getRowView(getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * Shared binder for groups and children: it inflates only when there is no recycled view, then
     * always rebinds the tag, text and icon.
     */
    private View getRowView(DrawerLayoutEntity.DrawerLayoutRow row, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_list_menu_item, parent, false);
            // The listener is attached once per inflated view and never replaced; it relies on the
            // tag that is set on every bind below.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawerLayoutEntity.DrawerLayoutRow item = (DrawerLayoutEntity.DrawerLayoutRow) v.getTag();
                    if (item != null && mCaller != null) {
                        mCaller.onClickDrawerLayout(item.id);
                    }
                }
            });
        }
        // Must run on every bind, recycled or not, or a tap on a reused view would report the row
        // it showed before.
        convertView.setTag(row);
        ((TextView) convertView.findViewById(R.id.txt_item)).setText(row.nome);
        ImageView icone = convertView.findViewById(R.id.img_icone);
        // icone is a drawable resource id, and 0 means none. INVISIBLE instead of GONE keeps the
        // icon's space, so labels stay aligned whether or not a row has an icon.
        if (row.icone > 0) {
            icone.setImageResource(row.icone);
            icone.setVisibility(View.VISIBLE);
        } else {
            icone.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
