/*
 * Shows a sorted, searchable list of countries and returns the one the user picks to the calling
 * activity. getCountryList builds mAllCountryList once from a string-array resource, and that same
 * list backs both the full list adapter and every search pass. Typing in the search view swaps the
 * full list for the results frame and schedules a debounced filter through mHandler, which reads
 * the current query when it runs. A tap in either list goes through intentData, which sets result
 * code 100 with the name and number extras and finishes the activity.
 */
package com.obtatec.account.country;

import amigoui.app.AmigoActionBar;
import amigoui.widget.AmigoAlphabetIndexView;
import amigoui.widget.AmigoListView;
import amigoui.widget.AmigoSearchView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obtatec.account.R;
import com.obtatec.account.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlSearchCountryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created during construction, so it posts mUpdateSuggestionsTask to the looper of the thread
     * that built the activity.
     */
    private final Handler mHandler = new Handler();
    private AmigoListView mListView;
    private AmigoListView mSearchListView;
    private AmigoSearchView mSearchView;
    private FrameLayout mSearchResultFl;// 搜索结果
    private AlCountryListAdapter mCityListAdapter;
    /**
     * Filled once by getCountryList and passed by reference to both adapters, so it must stay in
     * its sorted order after initeView.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<CountrySortModel>();

    /** 汉字转换成拼音的类 */
    private CharacterParserUtil characterParserUtil;

    /** 根据拼音来排列ListView里面的数据类 */
    private CountryComparator pinyinComparator;
    private GetCountryNameSort countryChangeUtil;
    private AmigoAlphabetIndexView mAmigoAlphabetIndexView;
    private AlSearchCityListAdapter mAlSearchCityListAdapter;
    private RelativeLayout mMainRl;// 全部

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.al_search_country);
    }

    @Override
    protected void addActionBar() {
        addCustomOnActionBar();
    }

    @Override
    protected void initeView() {
        mMainRl = (RelativeLayout) findViewById(R.id.show_data_rl);
        mSearchResultFl = (FrameLayout) findViewById(R.id.show_searchview_data_fl);
        mAmigoAlphabetIndexView = (AmigoAlphabetIndexView) findViewById(R.id.alphabet_indexer);
        mListView = (AmigoListView) findViewById(R.id.all_data_listview);
        getCountryList();

        mCityListAdapter = new AlCountryListAdapter(this, mAllCountryList, new OnSelectCityListener() {

            @Override
            public void onSelected(final CountrySortModel countrySortModel) {
                intentData(countrySortModel);
            }
        });
        mListView.setAdapter(mCityListAdapter);
        // Links the letter index to the full list and gives it mOnScrollListener, which refreshes
        // the highlighted letter while the list scrolls.
        mAmigoAlphabetIndexView.setList(mListView, mOnScrollListener);
        mSearchView = (AmigoSearchView) findViewById(R.id.search);
        mSearchView.setIconifiedByDefault(false);// 设置ture为内嵌模式，false为扩张模式
        mSearchView.setQueryHint(getString(R.string.search));
        mSearchListView = (AmigoListView) findViewById(R.id.search_data_listview);
        mAlSearchCityListAdapter = new AlSearchCityListAdapter(this);
        mSearchListView.setAdapter(mAlSearchCityListAdapter);
        setListeners();
    }

    /**
     * Each array entry must contain a '*': the text before it becomes the name and the text after
     * it the number, so "Name*123" gives name "Name" and number "123"; an entry without '*' makes
     * arrCountry[1] throw.
     */
    private void getCountryList() {
        characterParserUtil = new CharacterParserUtil();
        countryChangeUtil = new GetCountryNameSort();
        pinyinComparator = new CountryComparator();

        final String[] countryList = getResources().getStringArray(R.array.country_code_list);
        for (final String country : countryList) {
            final String[] arrCountry = country.split("\\*");
            final String countryName = arrCountry[0];
            final String countryNumber = arrCountry[1];
            final String countrySortKey = characterParserUtil.getSelling(countryName);
            final CountrySortModel countrySortModel = new CountrySortModel(countryName, countryNumber, countrySortKey);
            // When the sort key yields no letter, the raw country name is tried instead, so
            // sortLetters stays null only if both lookups return null.
            String sortLetter = countryChangeUtil.getSortLetterBySortKey(countrySortKey);
            if (sortLetter == null) {
                sortLetter = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            countrySortModel.sortLetters = sortLetter;
            mAllCountryList.add(countrySortModel);
        }
        // 根据a-z进行排序
        Collections.sort(mAllCountryList, pinyinComparator);
    }

    @Override
    public void setListeners() {
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final CountrySortModel countrySortModel = (CountrySortModel) mSearchListView
                        .getItemAtPosition(position);
                intentData(countrySortModel);
            }
        });

        mSearchView.setOnQueryTextListener(new AmigoSearchView.OnQueryTextListener() {

            // A non-empty raw query shows the results frame and schedules filtering; clearing the
            // query restores the full list without touching the search adapter.
            @Override
            public boolean onQueryTextChange(final String query) {
                if ((query != null) && (query.length() != 0)) {
                    mMainRl.setVisibility(View.GONE);
                    mSearchResultFl.setVisibility(View.VISIBLE);
                    updateSuggestionsBuffer();
                } else {
                    mMainRl.setVisibility(View.VISIBLE);
                    mSearchResultFl.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                return false;
            }
        });
    }

    /**
     * Callers must check for result code 100, not RESULT_OK, and read the "country_name" and
     * "country_number" extras.
     */
    private void intentData(final CountrySortModel city) {
        final Intent intent = new Intent();
        intent.putExtra("country_name", city.countryName);
        intent.putExtra("country_number", city.countryNumber);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onClick(final View v) {

    }

    /**
     * Lets AlCountryListAdapter report a tap on the full list back to intentData.
     */
    public interface OnSelectCityListener {
        void onSelected(CountrySortModel city);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addCustomOnActionBar() {
        final AmigoActionBar actionBar = getAmigoActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.al_searchcountry_actionbar);
    }

    /**
     * Removing any pending task before posting makes fast typing run one filter, 100 ms after the
     * last change.
     */
    private void updateSuggestionsBuffer() {
        mHandler.removeCallbacks(mUpdateSuggestionsTask);
        mHandler.postDelayed(mUpdateSuggestionsTask, 100);
    }

    private final Runnable mUpdateSuggestionsTask = new Runnable() {
        @Override
        public void run() {
            updateCityList();
        }
    };

    /**
     * The query is read again here, trimmed and lowercased, so a query of "  " shows the results
     * frame from onQueryTextChange but fills it with every country.
     */
    private void updateCityList() {
        mAlSearchCityListAdapter.notifyDataSetChanged();
        final String searchContent = mSearchView.getQuery().toString().trim().toLowerCase();
        if (searchContent.isEmpty() || (searchContent.length() <= 0)) {
            mAlSearchCityListAdapter.updateListView(mAllCountryList);
            mAlSearchCityListAdapter.notifyDataSetChanged();
        } else {
            // countryChangeUtil.search filters the shared list; its result is cast to ArrayList
            // before being handed to the adapter.
            final ArrayList<CountrySortModel> fileterList = (ArrayList<CountrySortModel>) countryChangeUtil.search(
                    searchContent, mAllCountryList);
            mAlSearchCityListAdapter.updateListView(fileterList);
            mAlSearchCityListAdapter.notifyDataSetChanged();
            // This scrolls the search results to their first item.
            mSearchListView.setSelection(0);
        }
    }

    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                final int totalItemCount) {
            // Skips the refresh when the index view is missing or hidden.
            if ((mAmigoAlphabetIndexView != null) && (mAmigoAlphabetIndexView.getVisibility() != View.GONE)) {
                mAmigoAlphabetIndexView.invalidateShowingLetterIndex();
            }
        }
    };
}
