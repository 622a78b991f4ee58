/*
 * Feeds the find page's grid: one cell per ToolItem, each showing the item's name. getView
 * inflates the cell layout passed to the constructor and reuses recycled cells. It keeps the
 * TextView in a holder on the view's tag, so the lookup happens only on inflation.
 */
package com.lormefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormefen.R;
import com.lormefen.component.ToolItem;

import java.util.List;

/**
 * 发现页工具格子的适配器，每个工具一格，显示工具名
 */
public class FindGridViewAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private List<ToolItem> toolItems;

    public FindGridViewAdapter(Context context, int layout, List<ToolItem> toolItems) {
        this.context = context;
        this.layout = layout;
        this.toolItems = toolItems;
    }

    @Override
    public int getCount() {
        return toolItems.size();
    }

    @Override
    public Object getItem(int i) {
        return toolItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since an item carries no other id here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled cell is available, so one is inflated; otherwise the tag
        // set here already holds its holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tool_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(toolItems.get(i).getName());
        return view;
    }
}
