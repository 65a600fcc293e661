/*
 * Keeps a 1-based current page and a page count, and shows them as text between two buttons. Each
 * button asks goPage for the neighbouring page, and goPage refuses out-of-range pages. Each
 * accepted move redraws the bar and then tells the listener the new page together with
 * NUM_PER_PAGE. initPageShow resets to page 1 without calling the listener.
 */
package com.brasato.kaoqin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Paging bar under a list: previous and next buttons around "page x / y". The list itself is
 * sliced by the listener; this bar only keeps the page number within 1..page count.
 */
public class PageControl extends LinearLayout {

    public interface OnPageChangeListener {
        void pageChanged(int curPage, int numPerPage);
    }

    /**
     * Fixed page size, used both to count pages and as the numPerPage sent to the listener.
     */
    static final int NUM_PER_PAGE = 10;

    private OnPageChangeListener pageChangeListener;
    private int curPage = 1;
    private int pageCount = 1;
    private Button prevButton;
    private Button nextButton;
    private TextView pageText;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        prevButton = new Button(context);
        prevButton.setText(R.string.page_prev);
        pageText = new TextView(context);
        pageText.setPadding(20, 0, 20, 0);
        nextButton = new Button(context);
        nextButton.setText(R.string.page_next);
        addView(prevButton);
        addView(pageText);
        addView(nextButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPage(curPage - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goPage(curPage + 1);
            }
        });
        // With a total of 0 the bar starts at "1 / 1" with both buttons disabled.
        initPageShow(0);
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /** Starts again at page 1 for a list of total rows; the caller has shown page 1 itself. */
    public void initPageShow(int total) {
        // Ceiling division, for example 25 rows gives (25 + 9) / 10 = 3 pages and 30 rows gives 39
        // / 10 = 3. Zero or negative totals give at least 1 page. A total within 9 of
        // Integer.MAX_VALUE wraps negative and also yields 1.
        pageCount = Math.max(1, (total + NUM_PER_PAGE - 1) / NUM_PER_PAGE);
        curPage = 1;
        showPage();
    }

    private void goPage(int page) {
        // Prevents a click before the buttons are redrawn from moving past either end.
        if (page < 1 || page > pageCount) {
            return;
        }
        curPage = page;
        showPage();
        // With no listener the bar still moves, but nothing reloads the list.
        if (pageChangeListener != null) {
            pageChangeListener.pageChanged(curPage, NUM_PER_PAGE);
        }
    }

    private void showPage() {
        // page_show is formatted with the current page first and the page count second.
        pageText.setText(getContext().getString(R.string.page_show, curPage, pageCount));
        prevButton.setEnabled(curPage > 1);
        // Disabling at the ends is what normally keeps goPage within range.
        nextButton.setEnabled(curPage < pageCount);
    }
}
