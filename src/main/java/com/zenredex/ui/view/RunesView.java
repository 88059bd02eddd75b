/*
 * Shows a rune page as a table of perk icons from PerkDatabaseManager, with five main-tree and
 * five sub-tree buttons, and in edit mode lets the user pick trees and perks. The state is the
 * runes list, whose entries end in "_m<tree>" or "_s<tree>", plus mainType and subType. Every
 * click or setRunes call changes that state and then calls updateContent, which recolours the tree
 * buttons and rebuilds every perk row from the full perk list, showing picked perks in colour and
 * the rest in gray. Outside edit mode the tree buttons do nothing, and a perk click opens a dialog
 * with its description.
 */
package com.zenredex.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.zenredex.database.manager.PerkDatabaseManager;
import com.zenredex.model.local.Perk;
import com.loltw.R;

import java.util.ArrayList;
import java.util.List;

public class RunesView implements View.OnClickListener {

	private View container;
	private View view;
	private Context context;
	private LayoutInflater mInflater;
	private TableRow.LayoutParams lp;
	private Boolean isEditMode;
	private TableRow row10;
	private TableRow row11;
	private TableRow row12;
	private TableRow row13;
	private TableRow row20;
	private TableRow row21;
	private TableRow row22;
	private TableRow row30;
	private TableRow row31;
	private TableRow row32;
	private ImageView main0ImageView;
	private ImageView main1ImageView;
	private ImageView main2ImageView;
	private ImageView main3ImageView;
	private ImageView main4ImageView;
	private ImageView sub0ImageView;
	private ImageView sub1ImageView;
	private ImageView sub2ImageView;
	private ImageView sub3ImageView;
	private ImageView sub4ImageView;
	
	/**
	 * Every perk from the database, loaded once in the constructor; updateContent walks it in
	 * order, so icons within a row follow this list's order.
	 */
	private ArrayList<Perk> perkList = new ArrayList<Perk>();
	private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter colorFilter;

	/**
	 * Picks as strings whose last character is the tree type and whose "_m" or "_s" marks main or
	 * sub, e.g. perk P picked on sub tree 2 is "P_s2". A perk counts as picked when any entry
	 * contains its id.
	 */
	private List<String> runes = new ArrayList<String>();

	/**
	 * Tree types are the strings "0" to "4", one per button pair; the code keeps the sub tree off
	 * the main one.
	 */
	private String mainType = "0";
	private String subType = "1";

	/**
	 * In edit mode the picks are copied as given and the tree types stay at "0" and "1"; otherwise
	 * each entry's last character sets the main or sub tree, and the last matching entry wins. The
	 * perk list must be loaded before initView, which draws it.
	 */
	public RunesView(Context context, View container, List<String> runes, boolean isEditMode) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.runes_table_view, null);
		this.container = container;
		this.isEditMode = isEditMode;
		
		if(isEditMode) {
			this.runes.addAll(runes);
		} else {
			if(runes.size()>0) {
				for(int i=0; i<runes.size(); i++) {
					if(runes.get(i).contains("m")) {
						mainType = runes.get(i).charAt(runes.get(i).length()-1)+"";
					} 
					
					if(runes.get(i).contains("s")) {
						subType = runes.get(i).charAt(runes.get(i).length()-1)+"";
					}
					
					this.runes.add(runes.get(i));
				}
			}
			// With no sub pick on another tree, the sub tree moves off the main one, as a main
			// tree change does.
			if (mainType.equals(subType)) subType = mainType.equals("0") ? "1" : "0";
		}
		
		perkList.addAll(PerkDatabaseManager.getInstance(context).getPerkList());
		
		// Saturation 0 renders icons in grayscale, while saturation 1 is the identity, so
		// colorFilter shows the image unchanged.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(1);
		
		grayFilter = new ColorMatrixColorFilter(matrix); 
		colorFilter = new ColorMatrixColorFilter(colorMatrix);
		
		initView();
	}

	/**
	 * Binds the ten tree buttons, all handled by onClick here, and the perk rows; it must run
	 * before updateContent, which uses these fields.
	 */
	private void initView() {
		main0ImageView = view.findViewById(R.id.iv_precision1);
		main1ImageView = view.findViewById(R.id.iv_domination1);
		main2ImageView = view.findViewById(R.id.iv_sorcery1);
		main3ImageView = view.findViewById(R.id.iv_resolve1);
		main4ImageView = view.findViewById(R.id.iv_inspiration1);
		sub0ImageView = view.findViewById(R.id.iv_precision2);
		sub1ImageView = view.findViewById(R.id.iv_domination2);
		sub2ImageView = view.findViewById(R.id.iv_sorcery2);
		sub3ImageView = view.findViewById(R.id.iv_resolve2);
		sub4ImageView = view.findViewById(R.id.iv_inspiration2);
		
		row10 = view.findViewById(R.id.row_10);	
		row11 = view.findViewById(R.id.row_11);	
		row12 = view.findViewById(R.id.row_12);	
		row13 = view.findViewById(R.id.row_13);	
		row20 = view.findViewById(R.id.row_20);
		row21 = view.findViewById(R.id.row_21);
		row22 = view.findViewById(R.id.row_22);
		row30 = view.findViewById(R.id.row_30);
		row31 = view.findViewById(R.id.row_31);
		row32 = view.findViewById(R.id.row_32);

		main0ImageView.setOnClickListener(this);
		main1ImageView.setOnClickListener(this);
		main2ImageView.setOnClickListener(this);
		main3ImageView.setOnClickListener(this);
		main4ImageView.setOnClickListener(this);
		sub0ImageView.setOnClickListener(this);
		sub1ImageView.setOnClickListener(this);
		sub2ImageView.setOnClickListener(this);
		sub3ImageView.setOnClickListener(this);
		sub4ImageView.setOnClickListener(this);
		
		// Zero width with weight 0.33 lets three icons share a row evenly; this one params object
		// is shared by every perk item.
		lp = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,0.33f);
		lp.gravity = Gravity.CENTER;
		
		updateContent();
	}

	/**
	 * Redraws from the current state: tree buttons first, then all rows are cleared and one item
	 * is inflated per perk. Main-tree perks fill row10 to row13 by tier "0" to "3", and sub-tree
	 * perks fill row20 to row22 by tier "1" to "3", so tier 0 never shows for the sub tree. A perk
	 * on neither tree is inflated but added to no row.
	 */
	private void updateContent() {
		// resetSubType must run first because it makes all five sub buttons visible again; both
		// calls then leave the main tree's sub button hidden.
		resetSubType();
		resetMainType();
		row10.removeAllViews();
		row11.removeAllViews();
		row12.removeAllViews();
		row13.removeAllViews();
		row20.removeAllViews();
		row21.removeAllViews();
		row22.removeAllViews();
		row30.removeAllViews();
		row31.removeAllViews();
		row32.removeAllViews();
		
		for(Perk perk : perkList) {
			View view = mInflater.inflate(R.layout.runes_item, null);
			view.setLayoutParams(lp);
			final ImageView image = view.findViewById(R.id.image);
			image.setImageResource(perk.getImage());
			
			// Each icon starts gray and turns coloured as soon as some pick contains the perk id.
			if(runes!=null||isEditMode) {
				image.setColorFilter(grayFilter);
				for(String rune : runes) {
					if(rune.contains(perk.getId())) {
						image.setColorFilter(colorFilter);
						break;
					}
				}
			} else {
				image.setColorFilter(colorFilter);
			}
			
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isEditMode is read when the icon is clicked, not when it is drawn.
					if(isEditMode) {
						setGuide(perk, image);
					} else {
						showDialog(perk);
					}
				}
			});
			
			if (perk.getType().equals(mainType)) {
				if (perk.getTier().equals("0")) {
					row10.addView(view);
				} if (perk.getTier().equals("1")) {
					row11.addView(view);
				} if (perk.getTier().equals("2")) {
					row12.addView(view);
				} if (perk.getTier().equals("3")) {
					row13.addView(view);
				} 
			} 
			
			if (perk.getType().equals(subType)) {
				if (perk.getTier().equals("1")) {
					row20.addView(view);
				} if (perk.getTier().equals("2")) {
					row21.addView(view);
				} if (perk.getTier().equals("3")) {
					row22.addView(view);
				}
			}
		}
	}
	
	/**
	 * Toggles a perk in edit mode. A perk already in a pick is removed. Otherwise any other pick
	 * on the same tree and tier is dropped, so each tier keeps at most one perk, and the perk is
	 * added with "_m" if its tree is the main one, or with "_s" only while fewer than two entries
	 * contain "s". Example: with sub picks on tiers 1 and 2, a new tier-2 sub perk replaces the
	 * old one (the count drops to 1, then it is added), but a tier-3 sub perk finds a count of 2
	 * and adds nothing.
	 */
	private void setGuide(Perk perk, ImageView image) {
		int index = -1;
        for(int i=0; i<runes.size(); i++) {
            if(runes.get(i).contains(perk.getId())) {
                index = i;
                break;
            }
        }

        if(index>-1) {
        	runes.remove(index);
        } else {
        	for(int i=0; i<runes.size(); i++) {
        		String rune = runes.get(i);
        		for(int j=0; j<perkList.size(); j++) {
        			Perk p = perkList.get(j);
        			if(rune.contains(p.getId())) {
        				if(!p.getId().equals(perk.getId())) {
        					if(p.getType().equals(perk.getType())) {
        						if(p.getTier().equals(perk.getTier())) {
        							runes.remove(i);
        						}
        					}
        				}
        			}
        		}
        	}
        	
        	if(mainType.equals(perk.getType())) {
            	runes.add(perk.getId()+"_m"+perk.getType());
            } else {
            	int typeCount = 0;
            	for(int i=0; i<runes.size(); i++) {
            		if(runes.get(i).contains("s")) {
            			typeCount++;
            		}
            	}
            	
            	if(typeCount < 2) {
                	runes.add(perk.getId()+"_s"+perk.getType());
                } 
            }
        }
        
        updateContent();
	}
	
	/**
	 * Gives the table the container's own LinearLayout params object, with the bottom margin set
	 * to the table's current height, which is 0 before layout. The container must sit in a
	 * LinearLayout or the cast fails, and because the object is shared, the margin also changes
	 * for the container.
	 */
	public View getView() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) container
				.getLayoutParams();
		p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, view.getHeight());
		view.setLayoutParams(p);
		return view;
	}
	
	/**
	 * Keeps the caller's list, not a copy, so picks and clears edit it directly. A tree type named
	 * by no entry keeps its previous value, except that the sub tree leaves the main one.
	 */
	public void setRunes(List<String> runes) {
		this.runes = runes;
		
		// Takes the last character as the tree type, as the constructor does; the last matching
		// entry wins.
		for(int i=0; i<runes.size(); i++) {
			if(runes.get(i).contains("m")) {
				mainType = runes.get(i).substring(runes.get(i).length()-1);
			}
			
			if(runes.get(i).contains("s")) {
				subType = runes.get(i).substring(runes.get(i).length()-1);
			}
		}
		if (mainType.equals(subType)) subType = mainType.equals("0") ? "1" : "0";
		updateContent();
	}
	
	/**
	 * Returns the current list object; read it again after editing rather than keeping an older
	 * reference, because clicks on sub trees 1 to 4 swap in a new list.
	 */
	public List<String> getRunes() {
		return runes;
	}
	
	/**
	 * Info-only dialog: the description is parsed as HTML, and the single confirm button has no
	 * listener, so it just closes the dialog.
	 */
	private void showDialog(Perk perk) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setTitle(perk.getName());
		ab.setMessage(Html.fromHtml(perk.getDescription()));
		ab.setIcon(perk.getImage());
		
		ab.setPositiveButton(R.string.confirm, null);
		ab.create().show();
	}

	
	/**
	 * Acts only in edit mode. Pressing a main-tree button that differs from the current main tree
	 * clears every pick, main and sub, and moves the sub tree off the new main tree: to "1" for
	 * tree 0 and to "0" for the others. Pressing the current main tree does nothing. A sub-tree
	 * button always drops every sub pick and keeps the main ones, even when the same sub tree is
	 * pressed again.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		
		case R.id.iv_precision1 : 
			if(isEditMode) {
				if(!mainType.equals("0")) {
					mainType = "0";
					runes.clear();
					if(mainType.equals(subType)) {
						subType = "1";
					}
					resetSubType();
					resetMainType();
					updateContent();
				}
			}
			
			
			break;
		case R.id.iv_precision2 : 
			if(isEditMode) {
				subType = "0";
				
				// Removes in place, so the index steps back and the entry that shifted into slot i
				// is checked as well.
				for(int i=0; i<runes.size(); i++) {
					if(runes.get(i).contains("s")) {
						runes.remove(i);
						i--;
					}
				}
				
				resetSubType();
				updateContent();
			}
			
			
			break;
		case R.id.iv_domination1 : 
			if(isEditMode) {
				if(!mainType.equals("1")) {
					mainType = "1";
					runes.clear();
					if(mainType.equals(subType)) {
						subType = "0";
					}
					resetSubType();
					resetMainType();
					updateContent();
				}
			}
			
			
			break;
		case R.id.iv_domination2 : 
			if(isEditMode) {
				subType = "1";
				
				// Keeps only the main picks in a new list that replaces runes; the previous list
				// object, which may be the one given to setRunes, is left unchanged.
				List<String> tempList = new ArrayList<String>();
				for(int i=0; i<runes.size(); i++) {
					if(!runes.get(i).contains("s")) {
						tempList.add(runes.get(i));
					}
				}
				
				runes = tempList;
				resetSubType();
				updateContent();
			}
			
			
			break;
		case R.id.iv_sorcery1 : 
			if(isEditMode) {
				if(!mainType.equals("2")) {
					mainType = "2";
					runes.clear();
					if(mainType.equals(subType)) {
						subType = "0";
					}
					resetSubType();
					resetMainType();
					updateContent();
				}
			}
			
			
			break;
		case R.id.iv_sorcery2 : 
			if(isEditMode) {
				subType = "2";
				
				List<String> tempList = new ArrayList<String>();
				for(int i=0; i<runes.size(); i++) {
					if(!runes.get(i).contains("s")) {
						tempList.add(runes.get(i));
					}
				}
				
				runes = tempList;
				resetSubType();
				updateContent();
			}
			
			
			break;
		case R.id.iv_resolve1 : 
			if(isEditMode) {
				if(!mainType.equals("3")) {
					mainType = "3";
					runes.clear();
					if(mainType.equals(subType)) {
						subType = "0";
					}
					resetSubType();
					resetMainType();
					updateContent();
				}
			}
			
			
			break;
		case R.id.iv_resolve2 : 
			if(isEditMode) {
				subType = "3";
				
				List<String> tempList = new ArrayList<String>();
				for(int i=0; i<runes.size(); i++) {
					if(!runes.get(i).contains("s")) {
						tempList.add(runes.get(i));
					}
				}
				
				runes = tempList;
				resetSubType();
				updateContent();
			}
			
			
			break;
		case R.id.iv_inspiration1 : 
			if(isEditMode) {
				if(!mainType.equals("4")) {
					mainType = "4";
					runes.clear();
					if(mainType.equals(subType)) {
						subType = "0";
					}
					resetSubType();
					resetMainType();
					updateContent();
				}
			}
			
			
			break;
		case R.id.iv_inspiration2 : 
			if(isEditMode) {
				subType = "4";
				
				List<String> tempList = new ArrayList<String>();
				for(int i=0; i<runes.size(); i++) {
					if(!runes.get(i).contains("s")) {
						tempList.add(runes.get(i));
					}
				}
				
				runes = tempList;
				resetSubType();
				updateContent();
			}
			
			
			break;
		}
		Log.v("bbbbbbbb", runes.toString());
	}
	
	/**
	 * Grays all five main buttons, then colours the current one and hides the matching sub button
	 * so a tree cannot be picked as both. An unknown mainType leaves every main button gray.
	 */
	private void resetMainType() {
		main0ImageView.setColorFilter(grayFilter);
		main1ImageView.setColorFilter(grayFilter);
		main2ImageView.setColorFilter(grayFilter);
		main3ImageView.setColorFilter(grayFilter);
		main4ImageView.setColorFilter(grayFilter);
		
		if(mainType.equals("0")) {
			main0ImageView.setColorFilter(colorFilter);
			sub0ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("1")) {
			main1ImageView.setColorFilter(colorFilter);
			sub1ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("2")) {
			main2ImageView.setColorFilter(colorFilter);
			sub2ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("3")) {
			main3ImageView.setColorFilter(colorFilter);
			sub3ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("4")) {
			main4ImageView.setColorFilter(colorFilter);
			sub4ImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets every sub button gray and visible, colours the current sub tree, and then hides the
	 * main tree's sub button. Because hiding comes last, that button stays hidden even if subType
	 * equals mainType.
	 */
	private void resetSubType() {
		sub0ImageView.setColorFilter(grayFilter);
		sub1ImageView.setColorFilter(grayFilter);
		sub2ImageView.setColorFilter(grayFilter);
		sub3ImageView.setColorFilter(grayFilter);
		sub4ImageView.setColorFilter(grayFilter);
		
		sub0ImageView.setVisibility(View.VISIBLE);
		sub1ImageView.setVisibility(View.VISIBLE);
		sub2ImageView.setVisibility(View.VISIBLE);
		sub3ImageView.setVisibility(View.VISIBLE);
		sub4ImageView.setVisibility(View.VISIBLE);
		
		if(subType.equals("0")) {
			sub0ImageView.setColorFilter(colorFilter);
			sub0ImageView.setVisibility(View.VISIBLE);
		} else if(subType.equals("1")) {
			sub1ImageView.setColorFilter(colorFilter);
			sub1ImageView.setVisibility(View.VISIBLE);
		} else if(subType.equals("2")) {
			sub2ImageView.setColorFilter(colorFilter);
			sub2ImageView.setVisibility(View.VISIBLE);
		} else if(subType.equals("3")) {
			sub3ImageView.setColorFilter(colorFilter);
			sub3ImageView.setVisibility(View.VISIBLE);
		} else if(subType.equals("4")) {
			sub4ImageView.setColorFilter(colorFilter);
			sub4ImageView.setVisibility(View.VISIBLE);
		}
		
		if(mainType.equals("0")) {
			sub0ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("1")) {
			sub1ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("2")) {
			sub2ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("3")) {
			sub3ImageView.setVisibility(View.GONE);
		} else if(mainType.equals("4")) {
			sub4ImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True when the id's first character is "5"; an empty id makes substring throw.
	 */
	private boolean isStatPerk(String id) {
		return id.substring(0, 1).equals("5");
	}
}
