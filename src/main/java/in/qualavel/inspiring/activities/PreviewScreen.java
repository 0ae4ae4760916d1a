/*
 * Shows a quote and its author over a chosen background and lets the user share the composed
 * screen as an image. onCreate reads the quote, the author, a background key and, for gallery
 * backgrounds, an image path from the launching intent. It also uses stored purchase info to
 * decide whether the watermark shows, and lists the apps that accept shared text. AsyncTaskRunner
 * then applies the background on the main thread. The share bar opens a bottom sheet of those apps
 * through MyAdapter; picking one renders the layout into a bitmap, stores it through img_hide and
 * getLocalBitmapUri, and sends its file URI to that app.
 */
package in.qualavel.inspiring.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PreviewScreen extends Activity{
	/**
	 * The typefaces are loaded once in onCreate; medium_font is also read by MyAdapter for each
	 * row it inflates, so it must be set before the share sheet can open.
	 */
	private Typeface txt_font,main_font,bold_font,medium_font,light_font;
	private ImageView img_back,img_hide,img_watermark;
	private TextView txt_head,txt_quote,txt_author;
	/**
	 * bonanza and watermark start empty, so when no purchase info is stored neither string matches
	 * and the watermark stays visible.
	 */
	private String quote,author,main,bonanza="",watermark="";
	private TextView img_share;
	private RelativeLayout rel,rel_back,rel_share,rel_background;
	/**
	 * Filled once in onCreate and shared by the click handler, the adapter and the item listener;
	 * adapter positions index straight into it.
	 */
	private List<ResolveInfo> listApp;
	private ScrollView scroll;
	/**
	 * Stays empty unless the background key is "gallery", the only branch of AsyncTaskRunner that
	 * reads it.
	 */
	private String path="";
	private PackInfoDTO packInfoDTO;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which is why this precedes
		// the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_screen);

		Intent intent=getIntent();
		quote=intent.getStringExtra("Quote");
		author=intent.getStringExtra("Author");
		main=intent.getStringExtra("Main");
		// main is dereferenced directly, so the launching intent must carry a "Main" extra; the
		// path is only read for the gallery key.
		if(main.equals("gallery")){
			path=intent.getStringExtra("Path");
		}
		PrefUtils.initPreference(this);
		packInfoDTO=PrefUtils.getPackPurchaseInfo();
		if(packInfoDTO!=null){
			bonanza=packInfoDTO.getPREF_BONANZA();
			watermark=packInfoDTO.getPREF_WATERMARK();

		}

		txt_font=Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
		main_font=Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue LT Com 35 Thin.ttf");
		bold_font=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold_0.ttf");
		medium_font=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
		light_font=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
		img_back=(ImageView)findViewById(R.id.img_back);
		img_watermark=(ImageView)findViewById(R.id.img_watermark);
		img_share=(TextView)findViewById(R.id.img_share);
		rel_back=(RelativeLayout)findViewById(R.id.rel_back);
		rel_share=(RelativeLayout)findViewById(R.id.rel_share);
		rel=(RelativeLayout)findViewById(R.id.rel);
		txt_quote=(TextView)findViewById(R.id.txt_quote);
		txt_author=(TextView)findViewById(R.id.txt_author);
		txt_head=(TextView)findViewById(R.id.txt_head);
		img_hide=(ImageView)findViewById(R.id.img_hide);

		rel_background=(RelativeLayout)findViewById(R.id.rel_background);
		txt_quote.setTypeface(main_font);
		txt_author.setTypeface(main_font);
		img_share.setTypeface(txt_font);
		txt_head.setTypeface(bold_font);
		txt_quote.setText(quote);
		txt_author.setText(author);
		// The watermark is hidden if either flag is set: bonanza equal to "Bonanza" or watermark
		// equal to "Watermark". Null or any other value, including the empty defaults, leaves it
		// visible.
		if(bonanza!=null && bonanza.equals("Bonanza")){
			img_watermark.setVisibility(View.GONE);
		}else if(watermark!=null && watermark.equals("Watermark")){
			img_watermark.setVisibility(View.GONE);
		}else{
			img_watermark.setVisibility(View.VISIBLE);
		}
		// The list is taken from activities that handle a plain-text send, even though share later
		// sends an image stream.
		listApp=showAllShareApp();


		// The task only echoes the key back, and onPostExecute runs on the main thread, so the
		// background is applied there after onCreate returns.
		AsyncTaskRunner runner=new AsyncTaskRunner();
		runner.execute(main);

		click();
	}
	private void click(){
		rel_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rel_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet opens only when the app query produced a list; an empty list still
				// opens an empty sheet.
				if(listApp!=null)
					customDialog();
			}
		});
	}
	private List<ResolveInfo> showAllShareApp(){
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND,null);
		sendIntent.putExtra(Intent.EXTRA_TEXT,"This is my text to send.");
		sendIntent.setType("text/plain");
		return getPackageManager().queryIntentActivities(sendIntent, 0);
	}

	// Renders the quote layout into a bitmap and shares it with the chosen app
	private void share(ResolveInfo resolveInfo){
		// rel is laid out at its first child's current size before the cache is built, so the
		// snapshot covers that child's full width and height rather than rel's own bounds.
		rel.setDrawingCacheEnabled(true);
		int totalHeight = rel.getChildAt(0).getHeight();
		int totalWidth = rel.getChildAt(0).getWidth();
		rel.layout(0, 0, totalWidth, totalHeight);
		rel.buildDrawingCache(true);
		try{
			Bitmap bitmap=Bitmap.createBitmap(rel.getDrawingCache());
			img_hide.setImageBitmap(bitmap);
		}catch(Exception e){
			e.printStackTrace();
			Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas(bitmap);
			rel.layout(0, 0, rel.getLayoutParams().width, rel.getLayoutParams().height);
			rel.draw(canvas);
			img_hide.setImageBitmap(bitmap);
		}
		// The bitmap reaches getLocalBitmapUri by way of img_hide, so it must be set on that view
		// before this call.
		Uri imageUri=getLocalBitmapUri(img_hide);
		if(imageUri!=null){
			Intent sendIntent1 = new Intent();
			sendIntent1.setAction(Intent.ACTION_SEND);
			sendIntent1.putExtra(Intent.EXTRA_STREAM, imageUri);
			// With a component set, the intent goes straight to the chosen activity; with a null
			// resolveInfo the system resolves it from the action and type alone.
			if(resolveInfo!=null)
				sendIntent1.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
			sendIntent1.setType("*/*");
			startActivity(sendIntent1);
		}else{
			Toast.makeText(PreviewScreen.this, "Error",Toast.LENGTH_SHORT).show();
		}
		// Releasing the cache after each share lets the next share build a fresh snapshot of the
		// current layout.
		rel.destroyDrawingCache();
	}
	/**
	 * Returns null when the view holds no BitmapDrawable or writing the file fails, which share
	 * reports with an "Error" toast.
	 */
	private Uri getLocalBitmapUri(ImageView imageView){
		Uri bmpUri = null;
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable){
			Bitmap bmp=((BitmapDrawable) imageView.getDrawable()).getBitmap();
			try{
				// Each call writes a new file named with the current milliseconds, so earlier
				// shares are not overwritten; mkdirs creates the folder on the first share.
				File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/RSA/Share","Sharepic"+System.currentTimeMillis()+".jpg");
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				bmpUri = Uri.fromFile(file);
			}catch(IOException io){
				io.printStackTrace();
			}
		}
		return bmpUri;
	}
	/**
	 * Builds a bottom-anchored sheet listing listApp; tapping a row shares to that app and then
	 * closes the sheet.
	 */
	private void customDialog(){
		final Dialog dialog=new Dialog(PreviewScreen.this, R.style.DialogSlideAnim);
		// The sheet height is half the wallpaper's desired minimum height, or of the screen's height
		// when the wallpaper reports none. For example, 1920 gives a 960-pixel sheet anchored to the
		// bottom.
		int height=(getWallpaperDesiredMinimumHeight()>0 ? getWallpaperDesiredMinimumHeight() : getResources().getDisplayMetrics().heightPixels)/2;
		dialog.setContentView(R.layout.custom_list_share);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
		window.setGravity(Gravity.BOTTOM);
		ListView listView=(ListView)dialog.findViewById(R.id.listView1);
		dialog.show();
		// The adapter is attached after show, using the list view found in the dialog's own
		// content.
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
				// position maps directly to listApp because MyAdapter serves rows in list order.
				share(listApp.get(position));
				dialog.cancel();
			}
		});
	}
	/**
	 * Presents listApp as rows of icon and label, loading both through a PackageManager taken when
	 * the adapter is created.
	 */
	private class MyAdapter extends BaseAdapter{
		PackageManager pm=getPackageManager();
		@Override
		public int getCount() {
			return listApp.size();
		}

		@Override
		public Object getItem(int position) {
			return listApp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, so views are looked up and the
			// font is set only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PreviewScreen.this).inflate(R.layout.share_row, parent, false);
				holder.ivLogo = (ImageView)convertView.findViewById(R.id.imageView1);
				holder.tvAppName = (TextView)convertView.findViewById(R.id.textView1);
				holder.tvAppName.setTypeface(medium_font);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			ResolveInfo appInfo = listApp.get(position);
			holder.ivLogo.setImageDrawable(appInfo.loadIcon(pm));
			holder.tvAppName.setText(appInfo.loadLabel(pm));

			return convertView;
		}
	}
	/**
	 * Holds a row's icon and label views so getView can refill them without new lookups.
	 */
	private static class ViewHolder {
		ImageView ivLogo;
		TextView tvAppName;
	}
	// Picks the background image matching the key passed in "Main"
	private class AsyncTaskRunner extends AsyncTask<String, String, String>{
		String text;
		@Override
		protected String doInBackground(String... params) {
			// No work is done off the main thread; the key passes through unchanged to
			// onPostExecute.
			this.text=params[0];
			return text;
		}
		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Keys land_1 to land_15 map to nature_1 to nature_15, city_N and wild_N map to
			// drawables of the same name, "default" maps to bg, and any other key leaves the
			// background unchanged.
			if(result.equals("land_1")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_1));
			}else if(result.equals("land_2")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_2));
			}else if(result.equals("land_3")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_3));
			}else if(result.equals("land_4")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_4));
			}else if(result.equals("land_5")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_5));
			}else if(result.equals("land_6")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_6));
			}else if(result.equals("land_7")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_7));
			}else if(result.equals("land_8")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_8));
			}else if(result.equals("land_9")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_9));
			}else if(result.equals("land_10")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_10));
			}else if(result.equals("land_11")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_11));
			}else if(result.equals("land_12")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_12));
			}else if(result.equals("land_13")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_13));
			}else if(result.equals("land_14")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_14));
			}else if(result.equals("land_15")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.nature_15));
			}else if(result.equals("city_1")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_1));
			}else if(result.equals("city_2")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_2));
			}else if(result.equals("city_3")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_3));
			}else if(result.equals("city_4")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_4));
			}else if(result.equals("city_5")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_5));
			}else if(result.equals("city_6")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_6));
			}else if(result.equals("city_7")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_7));
			}else if(result.equals("city_8")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_8));
			}else if(result.equals("city_9")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_9));
			}else if(result.equals("city_10")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_10));
			}else if(result.equals("city_11")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_11));
			}else if(result.equals("city_12")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_12));
			}else if(result.equals("city_13")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_13));
			}else if(result.equals("city_14")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_14));
			}else if(result.equals("city_15")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.city_15));
			}else if(result.equals("wild_1")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_1));
			}else if(result.equals("wild_2")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_2));
			}else if(result.equals("wild_3")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_3));
			}else if(result.equals("wild_4")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_4));
			}else if(result.equals("wild_5")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_5));
			}else if(result.equals("wild_6")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_6));
			}else if(result.equals("wild_7")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_7));
			}else if(result.equals("wild_8")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_8));
			}else if(result.equals("wild_9")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_9));
			}else if(result.equals("wild_10")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_10));
			}else if(result.equals("wild_11")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_11));
			}else if(result.equals("wild_12")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_12));
			}else if(result.equals("wild_13")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_13));
			}else if(result.equals("wild_14")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_14));
			}else if(result.equals("wild_15")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.wild_15));
			}else if(result.equals("default")){
				rel_background.setBackground(getResources().getDrawable(R.drawable.bg));
			}else if(result.equals("gallery")){
				// A missing file leaves the background unchanged. An existing file is decoded shrunk
				// by a whole factor that still leaves it as large as the screen.
				File imgFile = new  File(path);
				if(imgFile.exists()){
					BitmapFactory.Options options=new BitmapFactory.Options();
					// A first pass with inJustDecodeBounds reads only the image's dimensions into
					// outWidth and outHeight without allocating pixels.
					options.inJustDecodeBounds=true;
					BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
					// The factor is the smaller of the two whole-number ratios of image to screen
					// size. For a 4320×7680 image on a 1080×1920 screen both ratios are 4, giving
					// 4; for a 4000×3000 image the ratios are 3 and 1, giving 1. A result of 0 or
					// 1 decodes at full size.
					options.inSampleSize=Math.min(options.outWidth/getResources().getDisplayMetrics().widthPixels,
							options.outHeight/getResources().getDisplayMetrics().heightPixels);
					// The second pass decodes the pixels using the sample size computed from the
					// bounds.
					options.inJustDecodeBounds=false;
					Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
					Drawable d=new BitmapDrawable(bitmap);
					rel_background.setBackgroundDrawable(d);
				}
			}
		}
	}
}
