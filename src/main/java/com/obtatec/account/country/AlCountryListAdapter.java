/*
 * Backs the main country list and its alphabet index. The constructor, and each
 * notifyDataSetChanged call, scans the list once and records every section letter in order of
 * first appearance, together with the row where that letter starts. getView uses that table to
 * show the letter header only on the first row of each letter. SectionIndexer maps between rows
 * and sections through the same table. The adapter reads the caller's list directly, so any change
 * to that list must be followed by notifyDataSetChanged.
 */
package com.obtatec.account.country;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The full A-Z country list. A row shows its section letter above it when it is the first of its
 * letter, then the name and the dial code; a tap hands the country to the listener. Sections
 * drive the alphabet index beside the list.
 */
public class AlCountryListAdapter extends BaseAdapter implements SectionIndexer {
    private final Activity mActivity;
    private final List<CountrySortModel> mList;
    private final AlSearchCountryActivity.OnSelectCityListener mListener;
    /**
     * Parallel to mSectionPositions: entry i is a letter, and entry i of mSectionPositions is the
     * first row that has it.
     */
    private final List<String> mSections = new ArrayList<String>();
    private final List<Integer> mSectionPositions = new ArrayList<Integer>();

    public AlCountryListAdapter(Activity activity, List<CountrySortModel> list,
            AlSearchCountryActivity.OnSelectCityListener listener) {
        mActivity = activity;
        mList = list;
        mListener = listener;
        // The table must exist before the first getView, which depends on it.
        buildSections();
    }

    private static String letterOf(CountrySortModel model) {
        // A country without a letter falls into the "#" section, the same rule CountryComparator
        // uses.
        return model.sortLetters == null ? "#" : model.sortLetters;
    }

    /**
     * Expects the list sorted so each letter forms one run. For letters A, A, B, C the result is
     * sections [A, B, C] with positions [0, 2, 3]; an unsorted list would send a later run of a
     * letter to that letter's first row.
     */
    private void buildSections() {
        mSections.clear();
        mSectionPositions.clear();
        for (int i = 0; i < mList.size(); i++) {
            String letter = letterOf(mList.get(i));
            if (!mSections.contains(letter)) {
                mSections.add(letter);
                mSectionPositions.add(i);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt before the base call so that views redrawn by the notification read the new
        // table.
        buildSections();
        super.notifyDataSetChanged();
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
        RowHolder holder;
        // A recycled row keeps its holder in the tag, so the views are built only once for each
        // row object.
        if (convertView == null) {
            holder = new RowHolder(mActivity);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final CountrySortModel model = mList.get(position);
        int section = getSectionForPosition(position);
        // Continuing the A, A, B, C example: position 2 is in section 1, which starts at 2, so the
        // row shows header "B"; position 1 maps to start 0 and hides its header.
        if (getPositionForSection(section) == position) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letterOf(model));
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setText(model.countryName);
        holder.number.setText(model.countryNumber);
        // A new listener is set on each bind so a recycled row reports its current country; with a
        // null listener a tap does nothing.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelected(model);
                }
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return mSections.toArray(new String[mSections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An empty list has no sections; row 0 is returned so the index never fails.
        if (mSectionPositions.isEmpty()) {
            return 0;
        }
        // The section index is clamped into range, so touches past either end of the alphabet bar
        // go to the first or last section.
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        if (sectionIndex >= mSectionPositions.size()) {
            sectionIndex = mSectionPositions.size() - 1;
        }
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mList.size()) {
            return 0;
        }
        // indexOf gives -1 only when the table is out of date with the list; max turns that into
        // section 0.
        return Math.max(0, mSections.indexOf(letterOf(mList.get(position))));
    }

    /** A row built in code: letter header, then name and code side by side. */
    static class RowHolder {
        final LinearLayout root;
        final TextView letter;
        final LinearLayout item;
        final TextView name;
        final TextView number;

        RowHolder(Activity activity) {
            // Converts 12 dp to pixels for this screen; headers get half of that vertically.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    activity.getResources().getDisplayMetrics());
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            letter = new TextView(activity);
            letter.setTypeface(Typeface.DEFAULT_BOLD);
            letter.setPadding(pad, pad / 2, pad, pad / 2);
            root.addView(letter);
            item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setPadding(pad, pad, pad, pad);
            name = new TextView(activity);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 gives the name all the space the code does not use, pushing
            // the code to the right edge.
            item.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            number = new TextView(activity);
            number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.addView(number);
            root.addView(item);
        }
    }
}
