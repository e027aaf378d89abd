// Stand-in for amigoui.widget.AmigoAlphabetIndexView of the vendor "amigo" UI framework (not available outside
// the vendor ROM): a vertical A-Z bar beside a list. Touching a letter moves the list to the first item of that
// letter's section, and the letter of the first visible item is highlighted. Sections come from the list's
// adapter when it implements android.widget.SectionIndexer (section objects whose toString() is the letter);
// with any other adapter the bar is drawn but moves nothing.
package amigoui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class AmigoAlphabetIndexView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private String mShowingLetter;

    public AmigoAlphabetIndexView(Context context) {
        super(context);
        init();
    }

    public AmigoAlphabetIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmigoAlphabetIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Binds the bar to the list; the scroll listener is set on the list (it is expected to call invalidateShowingLetterIndex()). */
    public void setList(ListView listView, AbsListView.OnScrollListener onScrollListener) {
        mListView = listView;
        if (listView != null) {
            listView.setOnScrollListener(onScrollListener);
        }
        invalidateShowingLetterIndex();
    }

    /** Recomputes which letter the first visible list item belongs to and redraws the bar. */
    public void invalidateShowingLetterIndex() {
        SectionIndexer indexer = getIndexer();
        String letter = null;
        if (indexer != null && mListView.getCount() > 0) {
            Object[] sections = indexer.getSections();
            int section = indexer.getSectionForPosition(mListView.getFirstVisiblePosition());
            if (sections != null && section >= 0 && section < sections.length && sections[section] != null) {
                letter = sections[section].toString();
            }
        }
        mShowingLetter = letter;
        invalidate();
    }

    private SectionIndexer getIndexer() {
        if (mListView == null) {
            return null;
        }
        ListAdapter adapter = mListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float cell = (float) height / LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(LETTERS[i].equals(mShowingLetter) ? Color.BLACK : Color.GRAY);
            mPaint.setFakeBoldText(LETTERS[i].equals(mShowingLetter));
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * (i + 1) - (cell - mPaint.getTextSize()) / 2f,
                    mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return true;
        }
        int index = (int) ((event.getY() - getPaddingTop()) * LETTERS.length / height);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        moveListToLetter(LETTERS[index]);
        return true;
    }

    private void moveListToLetter(String letter) {
        SectionIndexer indexer = getIndexer();
        if (indexer == null) {
            return;
        }
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] != null && letter.equalsIgnoreCase(sections[i].toString())) {
                mListView.setSelection(indexer.getPositionForSection(i) + mListView.getHeaderViewsCount());
                invalidateShowingLetterIndex();
                return;
            }
        }
    }
}
