/*
 * Shows one guide passed in the launching Intent as a serialized GuideResponse.Guide: header text
 * and images, skill order, runes, spells and four item grids. initViews binds the views and the
 * item-grid click listeners, then setDetail fills them from the guide, so the views must be bound
 * before setDetail runs. The vote button opens a dialog whose choice sends a vote request through
 * the shared compositeDisposable and bumps the on-screen count when the server reports success.
 * Tapping an item in any of the four item grids opens ItemDetail for that item's id.
 */
package com.zenredex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.base.BaseActivity;
import com.zenredex.connection.DefaultRequestObserver;
import com.zenredex.model.remote.BaseResponse;
import com.zenredex.model.remote.GuideResponse;
import com.zenredex.ui.adapter.GuideItemAdapter;
import com.zenredex.ui.adapter.GuideSpellsAdapter;
import com.zenredex.ui.view.RunesView;
import com.zenredex.ui.view.SkillOrderView;
import com.zenredex.utility.Ads;
import com.zenredex.utility.Config;
import com.zenredex.utility.ExpandGridView;
import com.loltw.R;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class GuideDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // front
    private GuideResponse.Guide guide;
    private ImageView championBackgroundImageView;
    private ImageView laneImageView;
    private RelativeLayout mSkillsOrderView;
    private RelativeLayout mRunesView;
    private ExpandGridView mSpellGridView;
    private ExpandGridView mItemStartGridView;
    private ExpandGridView mItemCoreGridView;
    private ExpandGridView mItemSubGridView;
    private ExpandGridView mItemFinalGridView;

    // adapter
    private GuideSpellsAdapter guideSpellsAdapter;
    private GuideItemAdapter itemStartAdapter;
    private GuideItemAdapter itemCoreAdapter;
    private GuideItemAdapter itemSubstituteAdapter;
    private GuideItemAdapter itemFinalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Ads.initBanner(this, findViewById(R.id.content));

        // A missing or wrong-typed extra gives null here, and the activity closes without drawing
        // anything.
        guide = (GuideResponse.Guide) getIntent().getSerializableExtra("guide");
        if (guide != null) {
            setDetail();  // set basic
        } else {
            finish();
        }
    }

    /**
     * The guide's time is a string of seconds since the epoch, parsed with Long.parseLong, so a
     * non-numeric value throws. Drawables are looked up by name from the lowercased champion id;
     * getIdentifier returns 0 when no drawable matches.
     */
    private void setDetail() {
        ((TextView) findViewById(R.id.title)).setText(guide.getTitle());
        ((TextView) findViewById(R.id.time)).setText(getDate(Long.parseLong(guide.getTime())));
        ((TextView) findViewById(R.id.name)).setText(guide.getAuthor());
        ((ImageView) findViewById(R.id.championImage)).setImageResource(
                getResources().getIdentifier("champion_" + guide.getChampionId().toLowerCase(), "drawable", getPackageName()));
        ((TextView) findViewById(R.id.likeCount)).setText(guide.getLike());
        ((TextView) findViewById(R.id.badCount)).setText(guide.getBad());
        // The splash URL uses the champion id as given, while the drawable lookups above and below
        // lowercase it.
        String image = "http://ddragon.leagueoflegends.com/cdn/img/champion/splash/" + guide.getChampionId() + "_0.jpg";
        Picasso.with(this)
                .load(image)
                .placeholder(R.drawable.skin_default)
                .resize(600, 0)
                .into(championBackgroundImageView);
        championBackgroundImageView.setAdjustViewBounds(true);
        // Sets the layout width directly on the existing params, which takes effect on the next
        // layout pass together with adjustViewBounds.
        championBackgroundImageView.getLayoutParams().width = 5000;
        Picasso.with(this)
                .load(getResources().getIdentifier("icon_lane_" + guide.getLane().toLowerCase(), "drawable", getPackageName()))
                .placeholder(R.drawable.random)
                .into(laneImageView);
        // The solo guide marker is shown only for level "1"; otherwise it keeps the visibility set
        // in the layout.
        if (guide.getLevel().equals("1")) findViewById(R.id.solo_guide).setVisibility(View.VISIBLE);
        findViewById(R.id.vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoteGuideDialog();
            }
        });

        // SkillOrder RunePage
        SkillOrderView skillOrderView = new SkillOrderView(this, guide.getSkill(), guide.getChampionId(), mSkillsOrderView);
        mSkillsOrderView.addView(skillOrderView.getView());
        RunesView runesView = new RunesView(this, mRunesView, guide.getRunesList(), false);
        mRunesView.addView(runesView.getView());

        // grid

        guideSpellsAdapter = new GuideSpellsAdapter(this);
        itemStartAdapter = new GuideItemAdapter(this);
        itemCoreAdapter = new GuideItemAdapter(this);
        itemSubstituteAdapter = new GuideItemAdapter(this);
        itemFinalAdapter = new GuideItemAdapter(this);

        // Each list is handed to its adapter before the adapter is attached to its grid below, so
        // the grids draw their full contents on the first layout.
        if (guide.getSpellList() != null) {
            guideSpellsAdapter.setDataList(guide.getSpellList());
            guideSpellsAdapter.notifyDataSetChanged();
        }

        if (guide.getItemStartList() != null) {
            itemStartAdapter.setDataList(guide.getItemStartList());
            itemStartAdapter.notifyDataSetChanged();
        }

        if (guide.getItemCoreList() != null) {
            itemCoreAdapter.setDataList(guide.getItemCoreList());
            itemCoreAdapter.notifyDataSetChanged();
        }

        if (guide.getItemSubstituteList() != null) {
            itemSubstituteAdapter.setDataList(guide.getItemSubstituteList());
            itemSubstituteAdapter.notifyDataSetChanged();
        }

        if (guide.getItemFinalList() != null) {
            itemFinalAdapter.setDataList(guide.getItemFinalList());
            itemFinalAdapter.notifyDataSetChanged();
        }

        mSpellGridView.setAdapter(guideSpellsAdapter);
        mItemStartGridView.setAdapter(itemStartAdapter);
        mItemCoreGridView.setAdapter(itemCoreAdapter);
        mItemSubGridView.setAdapter(itemSubstituteAdapter);
        mItemFinalGridView.setAdapter(itemFinalAdapter);
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick like,
     * dislike or cancel; cancel sends nothing.
     */
    private void showVoteGuideDialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.guide_detail_vote_msg))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.guide_detail_vote_like), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getVoteGuideRequest(true);
                    }
                })
                .setNegativeButton(getString(R.string.guide_detail_vote_dislike), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getVoteGuideRequest(false);
                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*do nothing*/
                    }
                })
                .show();
    }


    // general
    private void getVoteGuideRequest(Boolean isLike) {
        // The server takes the vote as a string code, "1" for like and "2" for dislike, along with
        // the device advertising id.
        String mType = isLike ? "1" : "2";
        compositeDisposable.add(getApiService().voteGuideRequest(guide.getId(), mType, Config.getAdvertisingId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultRequestObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Status 0 counts as success. The new count is the guide's original count
                        // plus one, and the guide object is not changed, so it stays at that
                        // value. For example, a like count of "12" shows 13.
                        if (response.getStatus() == 0) {
                            if (isLike) {
                                int likeCount = Integer.parseInt(guide.getLike()) + 1;
                                ((TextView) findViewById(R.id.likeCount)).setText("" + likeCount);
                            } else {
                                int badCount = Integer.parseInt(guide.getBad()) + 1;
                                ((TextView) findViewById(R.id.badCount)).setText("" + badCount);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }
                }));
    }

    // internal
    private String getDate(long time) {
        // Converts seconds to milliseconds before formatting. For example, 90 becomes 90000 ms,
        // and the result is printed as yyyy-MM-dd in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time * 1000);
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ItemDetail.class);
        switch (parent.getId()) {
            case R.id.itemCoreGridView:
                intent.putExtra("id", guide.getItemCoreList().get(position));
                break;
            case R.id.itemFinalGridView:
                intent.putExtra("id", guide.getItemFinalList().get(position));
                break;
            case R.id.itemStartGridView:
                intent.putExtra("id", guide.getItemStartList().get(position));
                break;
            case R.id.itemSubGridView:
                intent.putExtra("id", guide.getItemSubstituteList().get(position));
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        championBackgroundImageView = findViewById(R.id.champion_bg);
        laneImageView = findViewById(R.id.champion_lane);
        mSkillsOrderView = findViewById(R.id.skillsOrderView);
        mRunesView = findViewById(R.id.runesView);
        mSpellGridView = findViewById(R.id.spellGridView);
        mItemStartGridView = findViewById(R.id.itemStartGridView);
        mItemCoreGridView = findViewById(R.id.itemCoreGridView);
        mItemSubGridView = findViewById(R.id.itemSubGridView);
        mItemFinalGridView = findViewById(R.id.itemFinalGridView);

        mItemStartGridView.setOnItemClickListener(this);
        mItemCoreGridView.setOnItemClickListener(this);
        mItemSubGridView.setOnItemClickListener(this);
        mItemFinalGridView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_detail_new;
    }
}
