/*
 * Shows search results in the same row layout as the full list, with the letter header always
 * hidden. The results start empty and are replaced in full by each updateListView call.
 */
package com.obtatec.account.country;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The search results: name and dial code per row; the list's item click picks the country. */
public class AlSearchCityListAdapter extends BaseAdapter {
    private final Activity mActivity;
    /**
     * Starts empty so the list shows no rows before the first search.
     */
    private List<CountrySortModel> mList = new ArrayList<CountrySortModel>();

    public AlSearchCityListAdapter(Activity activity) {
        mActivity = activity;
    }

    public void updateListView(List<CountrySortModel> list) {
        // Keeps the given list itself; a null list would make getCount throw.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlCountryListAdapter.RowHolder holder;
        if (convertView == null) {
            holder = new AlCountryListAdapter.RowHolder(mActivity);
            // Hidden once when the row is created; this adapter never shows it, so recycled rows
            // need no reset.
            holder.letter.setVisibility(View.GONE);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (AlCountryListAdapter.RowHolder) convertView.getTag();
        }
        CountrySortModel model = mList.get(position);
        holder.name.setText(model.countryName);
        holder.number.setText(model.countryNumber);
        return convertView;
    }
}
