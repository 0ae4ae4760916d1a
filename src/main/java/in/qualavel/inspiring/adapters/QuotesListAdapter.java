/*
 * Binds quotes to list rows, each showing the quote and its author. Tapping a row's text area
 * opens SingleQuoteActivity with the quote's text, author, id and like flag as extras. Tapping its
 * heart area toggles the like. The heart's state lives in the ImageView's tag, "red" or "grey": it
 * is set when the row is bound and flipped on each tap together with a DataBaseHelper.updateLIKE
 * write. A static helper also draws a view into a bitmap with its favourite icon hidden.
 */
package in.qualavel.inspiring.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.activities.SingleQuoteActivity;
import in.qualavel.inspiring.helpers.DataBaseHelper;
import in.qualavel.inspiring.models.Quotes;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class QuotesListAdapter extends BaseAdapter
{
    List<Quotes> listdata;
    Context context;
    LayoutInflater inflater;
    Typeface bold_font, medium_font, regular_font, light_font, txt_font;
    private DataBaseHelper db;

    public QuotesListAdapter(Context context, List<Quotes> arraylist)
    {
        this.context = context;
        listdata = arraylist;

        // Typefaces are read from assets once per adapter rather than on every getView call.
        txt_font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        bold_font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium_0.ttf");
        regular_font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular_0.ttf");
        light_font = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light_0.ttf");
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // The adapter supplies neither an item nor a row id; getView reads listdata by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call, so the listeners and tag set below belong to this
        // position alone.
        View view = inflater.inflate(R.layout.list_row, viewGroup, false);

        final Quotes result = listdata.get(position);

        TextView txt_quote, txt_author;
        txt_quote = (TextView) view.findViewById(R.id.title);
        txt_author = (TextView) view.findViewById(R.id.artist);
        final ImageView fav_image = (ImageView) view.findViewById(R.id.img_fav);
        RelativeLayout rel_1 = (RelativeLayout) view.findViewById(R.id.rel_1);
        RelativeLayout rel_2 = (RelativeLayout) view.findViewById(R.id.rel_2);

        txt_quote.setTypeface(regular_font);
        txt_author.setTypeface(regular_font);
        txt_quote.setText(result.getQuote());
        txt_author.setText(result.getAuthor());

        // Copied into finals so the click listeners keep this row's values; the like flag sent to
        // the detail screen is the one read when the row was bound.
        final String quote_val = result.getQuote();
        final String quote_author = result.getAuthor();
        final int isLiked = result.getLiked();
        final  long qid = result.getId();

        rel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SingleQuoteActivity.class);
                i.putExtra("quote", quote_val);
                i.putExtra("author", quote_author);
                i.putExtra("qid", qid);
                i.putExtra("isLiked", isLiked);
                context.startActivity(i);
            }
        });

        // The tag mirrors the drawable, so the click handler can tell the current state without
        // inspecting the image.
        if(isLiked == 1){
            fav_image.setImageResource(R.drawable.red_heart);
            fav_image.setTag("red");
        }else{
            fav_image.setImageResource(R.drawable.grey_heart);
            fav_image.setTag("grey");
        }

        rel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Each tap builds a new DataBaseHelper, whose constructor also runs its
                    // startup checks and may advance the daily quote; if it throws, the tap leaves
                    // both the icon and the database unchanged.
                    db = new DataBaseHelper(context);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                    // Red flips to grey and stores 0; grey flips to red and stores 1. The icon
                    // changes before the write, and errors from the write are only logged inside
                    // updateLIKE.
                    if (fav_image.getTag().equals("red")) {
                        Calendar cal1 = Calendar.getInstance();
                        SimpleDateFormat time_format = new SimpleDateFormat("hh:mm", Locale.getDefault());
                        String time = time_format.format(cal1.getTime());

                        fav_image.setImageResource(R.drawable.grey_heart);
                        fav_image.setTag("grey");
                        db.updateLIKE(0, qid);
                    } else {
                        Calendar cal1 = Calendar.getInstance();
                        SimpleDateFormat time_format = new SimpleDateFormat("hh:mm", Locale.getDefault());
                        String time = time_format.format(cal1.getTime());

                        fav_image.setImageResource(R.drawable.red_heart);
                        fav_image.setTag("red");
                        db.updateLIKE(1, qid);
                    }
            }
        });

        return view;
    }

    /**
     * Returns null for a null view. Otherwise v must already be measured and must contain
     * R.id.fav_image; if not, the caught exception is logged and null is returned. For example, a
     * 0×0 measure makes createBitmap throw.
     */
    public static Bitmap captureScreen(View v) {

        Bitmap screenshot = null;
        if (v != null) {
            try {

                ImageView fav_image = (ImageView) v.findViewById(R.id.fav_image);
                // The icon is hidden only while drawing, so it does not appear in the image, and
                // is shown again afterwards.
                fav_image.setVisibility(View.INVISIBLE);

                screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
                fav_image.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        return screenshot;
    }
}
