/*
 * Shows one quote as a swipeable page, with a heart the user taps to favourite it. newInstance
 * copies the chosen quote's fields into the fragment arguments. It also overwrites static fields
 * shared by every instance: the list, the position, the adapter and the current quote.
 * onCreateView fills the views from those arguments and writes the author and text into
 * MainActivity's static fields. It reads the like state from the shared list, so newInstance must
 * have run before any view is built. Tapping the heart flips its image and tag, stores the new
 * state through DataBaseHelper, and updates the shared list entry.
 */
package in.qualavel.inspiring.segments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.activities.MainActivity;
import in.qualavel.inspiring.adapters.QuoteViewAdapter;
import in.qualavel.inspiring.helpers.DataBaseHelper;
import in.qualavel.inspiring.models.Quotes;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class QuoteSegment extends Fragment {

    public static final String QUOTE = "QUOTE";
    public static final String AUTHOR = "AUTHOR";
    public static final String IS_LIKED = "IS_LIKED";
    public static final String LIKE_TIME = "LIKE_TIME";
    public static final String POSITION = "POSITION";
    public static final String ID = "QUOTE_ID";

    TextView author, quote;
    ImageView fav_image;
    ImageView img_watermark;
    private DataBaseHelper db;

    public static Quotes current_quote;

    public static List<Quotes> _listdata;
    public static int _position;
    public static QuoteViewAdapter _viewAdapter;


    Typeface txt_font, main_font, bold_font;


    /**
     * The statics are replaced on every call, so they describe the page built last, while the
     * Bundle keeps this page's own copy. A position outside the list makes get throw before the
     * fragment is created.
     */
    public static QuoteSegment newInstance(List<Quotes> quote_list, int position, QuoteViewAdapter viewAdapter) {
        current_quote = quote_list.get(position);
        _position = position;
        _listdata = quote_list;
        _viewAdapter = viewAdapter;

        QuoteSegment fragment = new QuoteSegment();
        Bundle args = new Bundle();
        args.putString(QUOTE, current_quote.getQuote());
        args.putString(AUTHOR, current_quote.getAuthor());
        args.putInt(IS_LIKED, current_quote.getLiked());
        args.putInt(POSITION, position);
        args.putLong(ID, current_quote.getId());
        args.putInt(LIKE_TIME, current_quote.getDate());
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quote_slide_page, container, false);
        TextView title_scroll = (TextView) view.findViewById(R.id.title_scroll);

        // The typefaces are loaded from the app's assets on every view creation, which needs the
        // fragment to be attached to an activity.
        txt_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        main_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Helvetica Neue LT Com 35 Thin.ttf");
        bold_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold_0.ttf");

        author = (TextView) view.findViewById(R.id.quoteauthor_scroll);
        quote = (TextView) view.findViewById(R.id.quotetext_scroll);
        img_watermark= (ImageView) view.findViewById(R.id.img_watermark);

        title_scroll.setTypeface(bold_font);
        author.setTypeface(main_font);
        quote.setTypeface(main_font);


        int position = getArguments().getInt(POSITION);
        // Only the page at position 0 shows the header. INVISIBLE keeps the header's space, so the
        // text sits at the same height on every page.
        title_scroll.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        // Each view creation overwrites these statics, so they hold the quote of whichever page
        // built its view last.
        MainActivity.quoteAuthor = getArguments().getString(AUTHOR);
        MainActivity.quoteText = getArguments().getString(QUOTE);
        final long qid = getArguments().getLong(ID);

        fav_image = (ImageView) view.findViewById(R.id.fav_image);
        // The like state comes from the shared list, not the IS_LIKED argument, so it reflects
        // taps made after the fragment was created.
        toggleHeartImage(_listdata.get(position).getLiked());

        fav_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new helper is opened on each tap. If it throws, the tap does nothing and the
                // heart keeps its state.
                try {
                    db = new DataBaseHelper(getActivity().getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The tag was set by toggleHeartImage before the listener was attached, so the
                // cast always finds a String. "red" means liked, and a tap on it removes the like.
                if (((String) fav_image.getTag()).equals("red")) {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.getDefault());
                    String time = sdf.format(cal.getTime());
                    fav_image.setImageResource(R.drawable.white_heart_3);
                    fav_image.setTag("grey");
                    db.updateLIKE(0, qid);
                    db.saveDate(qid);
                    // Updating the list entry makes a view rebuilt later show grey without reading
                    // the database.
                    _listdata.get(position).setLiked(0);

                } else {
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm", Locale.getDefault());
                    String time = sdf.format(cal.getTime());
                    fav_image.setImageResource(R.drawable.red_heart_3);
                    fav_image.setTag("red");
                    db.updateLIKE(1, qid);
                    db.saveDate(qid);
                    // Here the entry becomes 1, so a rebuilt view shows the red heart.
                    _listdata.get(position).setLiked(1);
                    String time2 = getCurrentTime();


                }
            }
        });


        author.setText(getArguments().getString(AUTHOR));
        quote.setText(getArguments().getString(QUOTE));

        // The tag includes the page index, for example "fragmentview:3" for position 3, so a
        // page's view can be found by tag.
        view.setTag("fragmentview:" + position);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * "HH" is the 24-hour field: at 2:05 pm this returns "14:05", whereas the "hh" pattern in the
     * listener gives "02:05".
     */
    public static String getCurrentTime() {

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }


    /**
     * Only 1 shows the red heart; 0 or any other value shows the white heart with tag "grey".
     */
    public void toggleHeartImage(int isLiked) {

        if (isLiked == 1) {
            fav_image.setImageResource(R.drawable.red_heart_3);
            //the tag records the current favourite state, checked when the heart is clicked
            fav_image.setTag("red");
        } else {
            fav_image.setImageResource(R.drawable.white_heart_3);
            fav_image.setTag("grey");
        }
    }

}
