/*
 * Feeds the quote pager. With a non-empty list, each page index wraps onto a quote position and a
 * fresh QuoteSegment is built from the shared list and this adapter. A null or empty list yields a
 * single page built with no data.
 */
package in.qualavel.inspiring.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.qualavel.inspiring.models.Quotes;
import in.qualavel.inspiring.segments.QuoteSegment;

import java.util.List;

/**
 * Pager that repeats the quote list LOOPS_COUNT times so swiping forward from the first page
 * appears endless.
 */
public class QuoteViewAdapter extends FragmentPagerAdapter {

    List<Quotes> listdata;
    public static int LOOPS_COUNT = 1000;

    public QuoteViewAdapter(FragmentManager fm, List<Quotes> arraylist) {
        super(fm);
        this.listdata = arraylist;
    }

    @Override
    public int getCount() { return (listdata != null && listdata.size() > 0) ?
                                listdata.size() * LOOPS_COUNT : 1; }

    @Override
    public Fragment getItem(int position) {
        QuoteSegment quoteSegment = null;
        if(listdata != null && listdata.size() > 0){
            // For example, with 10 quotes, page 1234 maps to quote 4.
            int got_position = position % listdata.size();
            quoteSegment = QuoteSegment.newInstance(listdata, got_position, this);
        }else{
            quoteSegment = QuoteSegment.newInstance(null, 0, this);
        }
        return quoteSegment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page tells the pager, on notifyDataSetChanged, that no
        // existing page keeps its position.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
