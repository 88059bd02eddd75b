/*
 * Draws a champion's skill levelling order as four table rows, Q, W, E and R, each holding the
 * skill icon followed by 18 level cells. The order string is read one character per level: when
 * character i names a row's skill, that row's cell i is highlighted and labelled i+1. The
 * constructor and setOrder rebuild the rows, while setChampion only stores the name, so a new
 * champion appears at the next setOrder call.
 */
package com.zenredex.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenredex.utility.ResizableImageView;
import com.loltw.R;

public class SkillOrderView {

	private View container;
	private View view;
	private Context context;
	private LayoutInflater mInflater;
	private TableRow.LayoutParams lp;
	private TableRow trQ;
	private TableRow trW;
	private TableRow trE;
	private TableRow trR;
	private ResizableImageView skillQ;
	private ResizableImageView skillW;
	private ResizableImageView skillE;
	private ResizableImageView skillR;
	private String champion;
	private String order;

	public SkillOrderView(Context context, String order, String champion, View container) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.skill_order_table_view, null);
		this.order = order;
		this.champion = champion;
		this.container = container;

		initView();
	}

	private void initView() {
		// Zero width with weight 1 gives all 19 views in a row equal width; the same params object
		// is reused for every icon and cell.
		lp = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,1.0f);
		lp.setMargins(1, 1, 1, 1);
		lp.gravity = Gravity.CENTER;
		
		trQ = view.findViewById(R.id.row_q);
		trW = view.findViewById(R.id.row_w);
		trE = view.findViewById(R.id.row_e);
		trR = view.findViewById(R.id.row_r);

		updateContent();
	}

	/**
	 * A champion of "-1" leaves all four rows empty. Icons are looked up by drawable name, so
	 * champion "Xyz" gives "ability_xyz_q", and getIdentifier returns 0 when no such drawable
	 * exists.
	 */
	private void updateContent() {
		trQ.removeAllViews();
		trW.removeAllViews();
		trE.removeAllViews();
		trR.removeAllViews();
		
		if(champion.equals("-1")) {
			return;
		}
		
		skillQ = new ResizableImageView(context);
		skillQ.setLayoutParams(lp);
		skillQ.setImageResource(context.getResources().getIdentifier("ability_" + champion.toLowerCase() + "_q", "drawable", context.getPackageName()));
		skillW = new ResizableImageView(context);
		skillW.setLayoutParams(lp);
		skillW.setImageResource(context.getResources().getIdentifier("ability_" + champion.toLowerCase() + "_w", "drawable", context.getPackageName()));
		skillE = new ResizableImageView(context);
		skillE.setLayoutParams(lp);
		skillE.setImageResource(context.getResources().getIdentifier("ability_" + champion.toLowerCase() + "_e", "drawable", context.getPackageName()));
		skillR = new ResizableImageView(context);
		skillR.setLayoutParams(lp);
		skillR.setImageResource(context.getResources().getIdentifier("ability_" + champion.toLowerCase() + "_r", "drawable", context.getPackageName()));
		
		trQ.addView(skillQ);
		trW.addView(skillW);
		trE.addView(skillE);
		trR.addView(skillR);
		
		TextView tv;
		// Example: for order "QWEQ", Q-row cells 1 and 4 show "1" and "4" and the other Q cells
		// stay blank. Characters past the 18th are ignored, and a shorter order leaves the
		// remaining cells blank in every row.
		for (int i = 0; i < 18; i++) {
			tv = new TextView(context);
			tv.setLayoutParams(lp);
			tv.setPadding(5, 5, 5, 5);
			if (i < order.length()) {
				if (String.valueOf(order.charAt(i)).equals("Q")) {
					tv.setBackgroundResource(R.drawable.skill_order_selected);
					tv.setText(String.valueOf(i+1));
					tv.setTextSize(10);
					tv.setGravity(Gravity.CENTER);
				}
			}
			trQ.addView(tv);
		}

		// Same pass for W; each row scans the whole order string, so a character other than Q, W,
		// E or R marks no row.
		for (int i = 0; i < 18; i++) {
			tv = new TextView(context);
			tv.setLayoutParams(lp);
			tv.setPadding(5, 5, 5, 5);
			if (i < order.length()) {
				if (String.valueOf(order.charAt(i)).equals("W")) {
					tv.setBackgroundResource(R.drawable.skill_order_selected);
					tv.setText(String.valueOf(i+1));
					tv.setTextSize(10);
					tv.setGravity(Gravity.CENTER);
				}
			}
			trW.addView(tv);
		}

		for (int i = 0; i < 18; i++) {
			tv = new TextView(context);
			tv.setLayoutParams(lp);
			tv.setPadding(5, 5, 5, 5);
			if (i < order.length()) {
				if (String.valueOf(order.charAt(i)).equals("E")) {
					tv.setBackgroundResource(R.drawable.skill_order_selected);
					tv.setText(String.valueOf(i+1));
					tv.setTextSize(10);
					tv.setGravity(Gravity.CENTER);
				}
			}
			trE.addView(tv);
		}

		for (int i = 0; i < 18; i++) {
			tv = new TextView(context);
			tv.setLayoutParams(lp);
			tv.setPadding(5, 5, 5, 5);
			if (i < order.length()) {
				if (String.valueOf(order.charAt(i)).equals("R")) {
					tv.setBackgroundResource(R.drawable.skill_order_selected);
					tv.setText(String.valueOf(i+1));
					tv.setTextSize(10);
					tv.setGravity(Gravity.CENTER);
				}
			}
			trR.addView(tv);
		}
	}

	/**
	 * Reuses the container's LinearLayout params object and sets its bottom margin to this table's
	 * current height, which is 0 before layout; the cast needs the container to sit in a
	 * LinearLayout.
	 */
	public View getView() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, view.getHeight());
		view.setLayoutParams(p);
		return view;
	}

	/**
	 * Does not redraw; the new name is used when setOrder next rebuilds the rows.
	 */
	public void setChampion(String champion) {
		this.champion = champion;
	}

	/**
	 * Rebuilds every row from the new order, using the champion stored at that point.
	 */
	public void setOrder(String order) {
		this.order = order;
		updateContent();
	}
}
