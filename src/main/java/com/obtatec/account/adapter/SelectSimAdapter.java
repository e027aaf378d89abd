/*
 * Supplies list rows for choosing a SIM, one row per map in the caller's list. getView inflates
 * the select_sim layout only for new rows, caches its views in a ViewHolder kept as the row's tag,
 * then fills them from the map's simName and simIcon entries.
 */
package com.obtatec.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.account.LogUtil;
import com.obtatec.account.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectSimAdapter extends BaseAdapter {

	private Context mContext;
	List<Map<String, ?>> mEntries = new ArrayList<Map<String, ?>>(); 
    
    private static final String SIM_NAME = "simName";
    private static final String SIM_ID = "simId";

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show once the
     * adapter is told the data changed.
     */
    public SelectSimAdapter(Context context, List<Map<String, ?>> shortCutEntries){
    	mContext = context;
    	mEntries = shortCutEntries;
    }
    
	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.select_sim, null);
            holder = new ViewHolder();
            holder.ivmark = (ImageView) convertView.findViewById(R.id.select_sim_imageview);
            holder.tvName = (TextView) convertView.findViewById(R.id.select_sim_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		String simName=null;
		try {
			// A missing or null simName throws here and is caught below; at position 2 the
			// fallback name is the sim_card text followed by 3.
			simName = mEntries.get(position).get(SIM_NAME).toString();
			holder.tvName.setText(simName);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("SelectSimAdapter", e);
			// Fall back to a numbered default name when the entry has none
			simName = mContext.getString(R.string.sim_card)
					+ (position+1);
			LogUtil.e("SelectSimAdapter",simName);
			holder.tvName.setText(simName);
		}
		// This runs outside the try, so every entry must map simIcon to an Integer drawable
		// resource id or getView throws.
		holder.ivmark.setBackgroundResource((Integer)mEntries.get(position).get("simIcon"));
		return convertView;
	}

    public final class ViewHolder {

        public ImageView ivmark;
        public TextView tvName;

    }
}
