/*
 * Binds a list of SearchInfo records to a list view, one row per record, showing each record's
 * name and type. Row positions map straight onto list indexes.
 */
package com.lormefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormefen.DO.SearchInfo;
import com.lormefen.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
    private Context context;
    private List<SearchInfo> searchInfos;

    public SearchListAdapter(Context context, List<SearchInfo> searchInfos){
        super();
        this.context = context;
        this.searchInfos = searchInfos;
    }

    @Override
    public int getCount() {
        return searchInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return searchInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids follow the current order of the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call and replaces the view argument, so no row view is
        // reused between calls.
        view = LayoutInflater.from(context).inflate(R.layout.com_search_listview,null);
        TextView nameText = (TextView)view.findViewById(R.id.sftext);
        TextView typeText = (TextView)view.findViewById(R.id.typetext);
        SearchInfo searchInfo = searchInfos.get(i);
        nameText.setText(searchInfo.getName());
        // Concatenation turns the type into a String before it is shown.
        typeText.setText(searchInfo.getType() + "");
        return view;
    }
}
