/*
 * Shows one item's name, description, prices and image, read from the local database by the id in
 * the launching Intent's "id" extra. It also shows two image grids: the items this one is built
 * from and the items it builds into. setItem clears the id and image lists, fills them and the
 * text fields from three database queries, then either closes with a toast when no item row was
 * found or draws the details and both grids. Tapping a grid cell opens another ItemDetail on top
 * for that item. The locale comes from Config through attachBaseContext.
 */
package com.zenredex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.utility.Ads;
import com.zenredex.utility.Config;
import com.zenredex.utility.CustomContextWrapper;
import com.zenredex.utility.ExpandGridView;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemDetail extends Activity {

	/**
	 * The id and image lists for each grid are parallel: index i holds the same item in both, so a
	 * grid position taken from the image list indexes the id list directly.
	 */
	private List<String> mItemBuildFromId = new ArrayList<>();
	private List<Integer> mItemBuildFromImage = new ArrayList<>();
	private List<String> mItemBuildIntoId = new ArrayList<>();
	private List<Integer> mItemBuildIntoImage = new ArrayList<>();
	private ExpandGridView mBuildFromGridView;
	private ExpandGridView mBuildIntoGridView;
	private String mItemId;
	private String mItemName;
	private String mItemDescription;
	private String mItemTotalGold;
	private String mItemSellGold;
	/**
	 * Drawable resource id for the item, or the "space" drawable when no drawable named after the
	 * item exists.
	 */
	private int mItemImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The layout must be set before the ad banner and grid views are looked up.
		setContentView(R.layout.item_detail);
		Ads.initBanner(this, findViewById(R.id.content));
		
		mBuildFromGridView = findViewById(R.id.buildFormGridView);
		mBuildIntoGridView = findViewById(R.id.buildIntoGridView);
		mItemId = getIntent().getStringExtra("id");
		setItem();
	}

	// Get all data
	// Display the data
	// Display the build from grid view
	// Display the build into grid view

	public void setItem() {

		// The lists are cleared first because setItemDataFromDB only appends to them.
		mItemBuildFromId.clear();
		mItemBuildFromImage.clear();
		mItemBuildIntoId.clear();
		mItemBuildIntoImage.clear();
		setItemDataFromDB();

		// mItemName stays null only when the item query returned no rows, which is the sign that
		// the id is unknown.
		if (mItemName == null) {
			Toast.makeText(this, getString(R.string.item_not_find), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			displayItem();
			setBuildFromGridView();
			setBuildIntoGridView();
		}

	}

	public void displayItem() {
		((TextView) findViewById(R.id.name)).setText(mItemName);
		((TextView) findViewById(R.id.information)).setText(Html.fromHtml(mItemDescription));
		((TextView) findViewById(R.id.price)).setText(mItemTotalGold);
		((TextView) findViewById(R.id.sellprice)).setText(mItemSellGold);
		((ImageView) findViewById(R.id.image)).setImageResource(mItemImage);
	}

	/**
	 * The adapter shares the list itself, not a copy. An empty list hides the title and grid and
	 * detaches the adapter, so nothing from an earlier item remains.
	 */
	public void setBuildFromGridView() {
		ImageAdapter itemImageAdapter = new ImageAdapter(this, mItemBuildFromImage);
		if (mItemBuildFromImage.size() != 0) {
			mBuildFromGridView.setAdapter(itemImageAdapter);
			mBuildFromGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Also overwrites this activity's mItemId before opening a new ItemDetail
                    // stacked above this one.
                    mItemId = mItemBuildFromId.get(position);
                    Intent intent = new Intent(ItemDetail.this, ItemDetail.class);
                    intent.putExtra("id", mItemId);
                    startActivity(intent);
                }
            });
			
			findViewById(R.id.buildFromTitle).setVisibility(View.VISIBLE);
			mBuildFromGridView.setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.buildFromTitle).setVisibility(View.GONE);
			mBuildFromGridView.setVisibility(View.GONE);
			mBuildFromGridView.setAdapter(null);
		}
	}

    /**
     * Does the same as setBuildFromGridView, but for the items this item builds into.
     */
    public void setBuildIntoGridView() {
        ImageAdapter itemImageAdapter = new ImageAdapter(this, mItemBuildIntoImage);
        if (mItemBuildIntoImage.size() != 0) {
            mBuildIntoGridView.setAdapter(itemImageAdapter);
            mBuildIntoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mItemId = mItemBuildIntoId.get(position);
                    Intent intent = new Intent(ItemDetail.this, ItemDetail.class);
                    intent.putExtra("id", mItemId);
                    startActivity(intent);
                }
            });

            findViewById(R.id.buildIntoTitle).setVisibility(View.VISIBLE);
            mBuildIntoGridView.setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.buildIntoTitle).setVisibility(View.GONE);
            mBuildIntoGridView.setVisibility(View.GONE);
            mBuildIntoGridView.setAdapter(null);
        }
    }

	private void setItemDataFromDB() {

		DatabaseHelper helper = Config.getDatabaseHelper(this);
		Cursor itemDataCursor = helper.getItemData(mItemId);
		// Walks every returned row; when there are several, the fields keep the values of the last
		// row. With zero rows the loop does not run and the fields keep their earlier values.
		itemDataCursor.moveToFirst();
		for (int i = 0; i < itemDataCursor.getCount(); i++) {
			mItemName = itemDataCursor.getString(itemDataCursor.getColumnIndex("name"));
			if (getResources().getIdentifier("item_" + mItemId, "drawable", getPackageName()) != 0)
			{
				mItemImage = getResources().getIdentifier("item_" + mItemId, "drawable", getPackageName());
			}
			else {
				mItemImage = getResources().getIdentifier("space", "drawable", getPackageName());
			}
			mItemDescription = itemDataCursor.getString(itemDataCursor.getColumnIndex("desc"));
			mItemTotalGold = itemDataCursor.getString(itemDataCursor.getColumnIndex("total_gold"));
			mItemSellGold = itemDataCursor.getString(itemDataCursor.getColumnIndex("sell_gold"));
			itemDataCursor.moveToNext();
		}
		itemDataCursor.close();

		// get build from item data
		Cursor buildFromCursor = helper.getItemBuildFrom(mItemId);
		buildFromCursor.moveToFirst();
		for (int i = 0; i < buildFromCursor.getCount(); i++) {
			String itemIdString = buildFromCursor.getString(buildFromCursor.getColumnIndex("itemfrom"));
			mItemBuildFromId.add(i, itemIdString);
			if (getResources().getIdentifier("item_" + itemIdString, "drawable", getPackageName()) != 0)
			{
				mItemBuildFromImage.add(i, getResources().getIdentifier("item_" + itemIdString, "drawable", getPackageName()));
			}
			else
			{
				mItemBuildFromImage.add(i, getResources().getIdentifier("space", "drawable", getPackageName()));
			}
			buildFromCursor.moveToNext();
		}
		buildFromCursor.close();

		// get build into item data
		Cursor buildIntoCursor = helper.getItemBuildInto(mItemId);
		buildIntoCursor.moveToFirst();
		for (int i = 0; i < buildIntoCursor.getCount(); i++) {
			String idString = buildIntoCursor.getString(buildIntoCursor.getColumnIndex("iteminto"));
			mItemBuildIntoId.add(i, idString);
			if (getResources().getIdentifier("item_" + idString, "drawable", getPackageName()) != 0)
			{
				mItemBuildIntoImage.add(i, getResources().getIdentifier("item_" + idString, "drawable", getPackageName()));
			}
			else
			{
				mItemBuildIntoImage.add(i, getResources().getIdentifier("space", "drawable", getPackageName()));
			}
			buildIntoCursor.moveToNext();
		}
		buildIntoCursor.close();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the language stored in Config, so resources and strings load
		// in that locale for this activity.
		super.attachBaseContext(CustomContextWrapper.wrap(newBase, new Locale(Config.getLanguage(newBase))));
	}

	/**
	 * Serves drawable resource ids from the list it was given; getItem returns null, so callers go
	 * through the parallel id list instead.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private List<Integer> mImage;

		public ImageAdapter(Context c, List<Integer> image) {
			mContext = c;
			mImage = image;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mImage.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override	
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled view reuses the Holder stored in its tag, and a new view inflates the
			// cell layout and stores a fresh Holder.
			Holder holder = new Holder();

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_list_grid_item, parent, false);
				holder.imageView = convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}
			else
				holder = (Holder) convertView.getTag();

			holder.imageView.setImageResource(mImage.get(position));

			return convertView;
		}

		public class Holder
		{
			public ImageView imageView;
		}

	}
}
