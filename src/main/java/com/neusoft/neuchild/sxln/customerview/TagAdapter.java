/*
 * Shows book tags as grid cells whose enabled and selected states come from the selected positions
 * and optional filter tags. Position 0 is a catch-all cell, selected only when nothing else is.
 * Other cells are enabled only if their id is among the filter tags. A selected cell that drops
 * out of the filter is deselected during getView, and the listener is told its id.
 */
package com.neusoft.neuchild.sxln.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.neuchild.sxln.R;
import com.neusoft.neuchild.sxln.data.BookTag;
import com.neusoft.neuchild.sxln.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<BookTag> tags = new ArrayList<BookTag>();
    /**
     * Holds positions, not tag ids; duplicates are possible because addSelection does not check.
     */
    private final List<Integer> selectedPositions = new ArrayList<Integer>();
    private final OnTagDeselectListener listener;
    private List<BookTag> filterTags;
    private Context context;

    public TagAdapter(Context context, OnTagDeselectListener listener) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Replaces the list without notifying observers, so callers refresh the view themselves.
     */
    public void setTags(List<BookTag> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return getTagAt(i);
    }

    public BookTag getTagAt(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh cell on every call and ignores the recycled view, so no state carries
        // over between cells.
        final TagViewHolder holder = new TagViewHolder();
        View v = inflater.inflate(R.layout.grid_cell_tag, null);
        holder.text = (TextView) v.findViewById(R.id.tv_content);
        DialogUtils.styleText(holder.text);
        v.setTag(holder);

        final BookTag tag = tags.get(i);
        holder.text.setText(tag.getText());
        if ((i == 0) && selectedPositions.isEmpty()) {
            holder.text.setEnabled(true);
            holder.text.setSelected(true);
        } else if ((i == 0) && !selectedPositions.isEmpty()) {
            holder.text.setEnabled(true);
            holder.text.setSelected(false);
        } else if(filterTags!=null && !filterTags.isEmpty()) {
            for (int u = 0; u < filterTags.size(); u++) {
                if (filterTags.get(u).getId() == tag.getId()) {
                    holder.text.setEnabled(true);
                    break;
                } else {
                    if (u == filterTags.size() - 1) {
                        if (selectedPositions.contains(i)) {
                            listener.onTagDeselected(tag.getId());
                            selectedPositions.remove(Integer.valueOf(i));
                        }
                        holder.text.setBackgroundResource(R.drawable.circular_border_tag_enable);
                        holder.text.setSelected(false);
                        holder.text.setEnabled(false);
                    }
                }
            }
            // Selection is read after the loop, so a position just removed above shows as
            // unselected.
            if (selectedPositions.contains(i)) {
                holder.text.setSelected(true);
            } else {
                holder.text.setSelected(false);
            }
        } else {
            // With no filter tags, every cell except position 0 is disabled and unselected.
            holder.text.setEnabled(false);
            holder.text.setSelected(false);
        }
        return v;
    }

    public void setFilterTags(List<BookTag> tags) {
        filterTags = tags;
    }

    public void removeSelection(int position) {
        // Boxing removes the value rather than the element at that index; each call removes one
        // occurrence.
        selectedPositions.remove(Integer.valueOf(position));
    }

    public void addSelection(int position) {
        selectedPositions.add(position);
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Returns the live list, so changes made by the caller alter the adapter's selection.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    private class TagViewHolder {

        TextView text;
    }

    public interface OnTagDeselectListener {

        public void onTagDeselected(final int uid);

    }

}
