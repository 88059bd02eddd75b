/*
 * Fills a summary page from data held by the hosting CheckingDetailActivity: the profile's name,
 * level, revision date, icon and level border, an emblem with rank text and points for each of
 * three ranked queues, and the first three champion mastery entries. onCreateView only inflates
 * the layout and caches its views. onViewCreated registers a refresh listener on the activity and
 * draws at once if the activity already reports loaded, so the page fills whether the data arrives
 * before or after the view exists. setInformation reads the activity's fields on every call and
 * hands tier text to setRankInfo, dates to getDate and borders to getProfileBorderImageResource.
 */
package com.zenredex.ui.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenredex.database.DatabaseHelper;
import com.zenredex.model.remote.SummonerDataResponse;
import com.zenredex.model.remote.SummonerResponse;
import com.zenredex.utility.Config;
import com.loltw.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CheckingDetailFragment1 extends Fragment {

    /**
     * Shown until the first setInformation call hides it and reveals the content view.
     */
    private ProgressBar mProgressBar;
    private ScrollView content;
    /**
     * Set in onViewCreated and used only to turn champion ids into drawable names for the mastery
     * row.
     */
    private DatabaseHelper mDatabaseHelper;
    private ImageView rankImageView;
    private ImageView profileImageView;
    private TextView levelTextView;
    private TextView nameTextView;
    private TextView timeTextView;
    private ImageView rank3v3ImageView;
    private ImageView rank5v5ImageView;
    private ImageView rankSoloImageView;
    private TextView rank3v3RankTextView;
    private TextView rank5v5RankTextView;
    private TextView rankSoloRankTextView;
    private TextView rank3v3LPTextView;
    private TextView rank5v5LPTextView;
    private TextView rankSoloLPTextView;
    /**
     * Three mastery slots, each made of a champion image, a tier image and a flag image; slot 1
     * shows list entry 0, slot 2 entry 1 and slot 3 entry 2.
     */
    private ImageView masteryChampion1ImageView;
    private ImageView masteryChampion2ImageView;
    private ImageView masteryChampion3ImageView;
    private ImageView masteryTier1ImageView;
    private ImageView masteryTier2ImageView;
    private ImageView masteryTier3ImageView;
    private ImageView masteryFlag1ImageView;
    private ImageView masteryFlag2ImageView;
    private ImageView masteryFlag3ImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.checking_detail_fragment1_new, container, false);
        mProgressBar = rootView.findViewById(R.id.progress_bar);

        content = rootView.findViewById(R.id.content);

        rankImageView = rootView.findViewById(R.id.rank);
        profileImageView = rootView.findViewById(R.id.profile_image);
        levelTextView = rootView.findViewById(R.id.level);
        nameTextView = rootView.findViewById(R.id.name);
        timeTextView = rootView.findViewById(R.id.time);

        rank3v3ImageView = rootView.findViewById(R.id.rank_3v3_image);
        rank5v5ImageView = rootView.findViewById(R.id.rank_5v5_image);
        rankSoloImageView = rootView.findViewById(R.id.rank_solo_image);

        rank3v3RankTextView = rootView.findViewById(R.id.rank_3v3_rank);
        rank5v5RankTextView = rootView.findViewById(R.id.rank_5v5_rank);
        rankSoloRankTextView = rootView.findViewById(R.id.rank_solo_rank);

        rank3v3LPTextView = rootView.findViewById(R.id.rank_3v3_lp);
        rank5v5LPTextView = rootView.findViewById(R.id.rank_5v5_lp);
        rankSoloLPTextView = rootView.findViewById(R.id.rank_solo_lp);

        masteryChampion1ImageView = rootView.findViewById(R.id.mastery_champion_1);
        masteryChampion2ImageView = rootView.findViewById(R.id.mastery_champion_2);
        masteryChampion3ImageView = rootView.findViewById(R.id.mastery_champion_3);
        masteryTier1ImageView = rootView.findViewById(R.id.mastery_tier_1);
        masteryTier2ImageView = rootView.findViewById(R.id.mastery_tier_2);
        masteryTier3ImageView = rootView.findViewById(R.id.mastery_tier_3);
        masteryFlag1ImageView = rootView.findViewById(R.id.mastery_flag_1);
        masteryFlag2ImageView = rootView.findViewById(R.id.mastery_flag_2);
        masteryFlag3ImageView = rootView.findViewById(R.id.mastery_flag_3);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before the listener is registered, so setInformation has it on both the
        // immediate path and the refresh path.
        mDatabaseHelper = Config.getDatabaseHelper(getActivity());
        ((CheckingDetailActivity) getActivity()).fragmentRefreshListener1 = new CheckingDetailActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh() {
                setInformation();
            }
        };
        // Covers loading that finished before this view was created, when no listener was
        // registered yet to be called.
        if (((CheckingDetailActivity) getActivity()).loaded) setInformation();
    }

    private void setInformation() {
        // The placeholder is swapped for the content even when the summoner is null, so an empty
        // page can appear.
        mProgressBar.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        // The three values are read from the activity on every call, so a refresh picks up
        // whatever lists the activity holds at that moment.
        SummonerResponse.Summoner summoner = ((CheckingDetailActivity) getActivity()).summoner;
        List<SummonerDataResponse.Rank> ranks = ((CheckingDetailActivity) getActivity()).ranks;
        List<SummonerDataResponse.ChampionMastery> championMasteries = ((CheckingDetailActivity) getActivity()).championMasteries;

        if (summoner != null) {
            nameTextView.setText(summoner.getName());
            levelTextView.setText(String.valueOf(summoner.getSummonerLevel()));
            timeTextView.setText(getDate(summoner.getRevisionDate()));
            // getIdentifier resolves a drawable by name at runtime, for example icon id 29 gives
            // "profileicon_29"; it returns 0 when no drawable of that name is bundled, which
            // selects the fallback image.
            int iconResource = getResources().getIdentifier("profileicon_" + summoner.getProfileIconId(), "drawable", getActivity().getPackageName());
            if (iconResource != 0) {
                profileImageView.setImageResource(iconResource);
            } else {
                profileImageView.setImageResource(R.drawable.random);
            }
        }

        // Each entry is routed by its queue type string, and unknown types are skipped. A queue
        // with no entry keeps whatever its views already show, and when the same queue appears
        // twice, the later entry overwrites the earlier one.
        if (ranks.size() > 0) {
            for (SummonerDataResponse.Rank rankData : ranks) {
                if (rankData.getQueueType().equals("RANKED_FLEX_TT")) {
                    // The rank_lp format string gets the points as text, so 75 league points are
                    // passed as "75".
                    rank3v3LPTextView.setText(String.format(getString(R.string.rank_lp), String.valueOf(rankData.getLeaguePoints())));
                    setRankInfo(rankData.getTier(), rankData.getRank(), rank3v3RankTextView, rank3v3ImageView);
                }
                if (rankData.getQueueType().equals("RANKED_SOLO_5x5")) {
                    rankSoloLPTextView.setText(String.format(getString(R.string.rank_lp), String.valueOf(rankData.getLeaguePoints())));
                    setRankInfo(rankData.getTier(), rankData.getRank(), rankSoloRankTextView, rankSoloImageView);
                }
                if (rankData.getQueueType().equals("RANKED_FLEX_SR")) {
                    rank5v5LPTextView.setText(String.format(getString(R.string.rank_lp), String.valueOf(rankData.getLeaguePoints())));
                    setRankInfo(rankData.getTier(), rankData.getRank(), rank5v5RankTextView, rank5v5ImageView);
                }
            }
        }

        if (championMasteries.size() > 0) {
            // Mastery images are named from the champion level, so level 7 gives "tier_7" for the
            // tier image and "tier_7_flag" for the flag image. The list order decides which
            // champion lands in which slot.
            int iconResource = getResources().getIdentifier("tier_" + championMasteries.get(0).getChampionLevel(), "drawable", getActivity().getPackageName());
            masteryTier1ImageView.setImageResource(iconResource);
            int flagResource = getResources().getIdentifier("tier_" + championMasteries.get(0).getChampionLevel() + "_flag", "drawable", getActivity().getPackageName());
            masteryFlag1ImageView.setImageResource(flagResource);

            // The database maps the champion id to a drawable name; when that name resolves to
            // nothing, the fallback image is used instead.
            iconResource = getResources().getIdentifier(mDatabaseHelper.getChampionIcon(String.valueOf(championMasteries.get(0).getChampionId())), "drawable", getActivity().getPackageName());
            if (iconResource != 0) {
                masteryChampion1ImageView.setImageResource(iconResource);
            } else {
                masteryChampion1ImageView.setImageResource(R.drawable.random);
            }
        }

        // The second slot is filled only when at least two entries exist; slots beyond the list
        // size keep their layout content.
        if (championMasteries.size() > 1) {
            int iconResource = getResources().getIdentifier("tier_" + championMasteries.get(1).getChampionLevel(), "drawable", getActivity().getPackageName());
            masteryTier2ImageView.setImageResource(iconResource);
            int flagResource = getResources().getIdentifier("tier_" + championMasteries.get(1).getChampionLevel() + "_flag", "drawable", getActivity().getPackageName());
            masteryFlag2ImageView.setImageResource(flagResource);

            iconResource = getResources().getIdentifier(mDatabaseHelper.getChampionIcon(String.valueOf(championMasteries.get(1).getChampionId())), "drawable", getActivity().getPackageName());
            if (iconResource != 0) {
                masteryChampion2ImageView.setImageResource(iconResource);
            } else {
                masteryChampion2ImageView.setImageResource(R.drawable.random);
            }
        }

        // Only the first three entries are shown; any further entries are ignored.
        if (championMasteries.size() > 2) {
            int iconResource = getResources().getIdentifier("tier_" + championMasteries.get(2).getChampionLevel(), "drawable", getActivity().getPackageName());
            masteryTier3ImageView.setImageResource(iconResource);
            int flagResource = getResources().getIdentifier("tier_" + championMasteries.get(2).getChampionLevel() + "_flag", "drawable", getActivity().getPackageName());
            masteryFlag3ImageView.setImageResource(flagResource);

            iconResource = getResources().getIdentifier(mDatabaseHelper.getChampionIcon(String.valueOf(championMasteries.get(2).getChampionId())), "drawable", getActivity().getPackageName());
            if (iconResource != 0) {
                masteryChampion3ImageView.setImageResource(iconResource);
            } else {
                masteryChampion3ImageView.setImageResource(R.drawable.random);
            }
        }

        // The border depends only on the summoner level and is set as the background of the rank
        // image view.
        if (summoner != null) {
            rankImageView.setBackgroundResource(getProfileBorderImageResource(summoner.getSummonerLevel()));
        }
    }

    /**
     * Picks the emblem and a tier-specific format string, then inserts the division text into it;
     * for example, tier "GOLD" with rank "II" formats status_rank_gold with "II". A tier not
     * listed leaves both views unchanged.
     */
    private void setRankInfo(String tier, String rank, TextView rankTextView, ImageView emblem) {
        switch (tier) {
            case "CHALLENGER":
                emblem.setImageResource(R.drawable.rank_challenger_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_challenger), rank));
                break;
            case "GRANDMASTER":
                emblem.setImageResource(R.drawable.rank_grandmaster_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_grandmaster), rank));
                break;
            case "MASTER":
                emblem.setImageResource(R.drawable.rank_master_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_master), rank));
                break;
            case "DIAMOND":
                emblem.setImageResource(R.drawable.rank_diamond_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_diamond), rank));
                break;
            case "PLATINUM":
                emblem.setImageResource(R.drawable.rank_platinum_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_platinum), rank));
                break;
            case "GOLD":
                emblem.setImageResource(R.drawable.rank_gold_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_gold), rank));
                break;
            case "SILVER":
                emblem.setImageResource(R.drawable.rank_silver_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_silver), rank));
                break;
            case "BRONZE":
                emblem.setImageResource(R.drawable.rank_bronze_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_bronze), rank));
                break;
            case "IRON":
                emblem.setImageResource(R.drawable.rank_iron_emblem);
                rankTextView.setText(String.format(getString(R.string.status_rank_iron), rank));
                break;
        }
    }

    private String getDate(long milliSeconds) {
        // The calendar uses the default time zone, and the pattern is all digits, so the locale
        // does not change the output; the epoch value 0 in a UTC zone gives "01-01-1970".
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }

    /**
     * Thresholds are checked from the highest down, so the first match is the largest step not
     * above the level. The steps run every 25 from 50 to 500, plus 30; for example, 137 gives the
     * 125 border, 42 gives the 30 border, anything from 500 up shares the 500 border, and anything
     * below 30, including zero or negative, gets the level 1 border.
     */
    private int getProfileBorderImageResource(int level) {
        if (level >= 500) {
            return R.drawable.level_500_summoner_icon_border;
        } else if (level >= 475) {
            return R.drawable.level_475_summoner_icon_border;
        } else if (level >= 450) {
            return R.drawable.level_450_summoner_icon_border;
        } else if (level >= 425) {
            return R.drawable.level_425_summoner_icon_border;
        } else if (level >= 400) {
            return R.drawable.level_400_summoner_icon_border;
        } else if (level >= 375) {
            return R.drawable.level_375_summoner_icon_border;
        } else if (level >= 350) {
            return R.drawable.level_350_summoner_icon_border;
        } else if (level >= 325) {
            return R.drawable.level_325_summoner_icon_border;
        } else if (level >= 300) {
            return R.drawable.level_300_summoner_icon_border;
        } else if (level >= 275) {
            return R.drawable.level_275_summoner_icon_border;
        } else if (level >= 250) {
            return R.drawable.level_250_summoner_icon_border;
        } else if (level >= 225) {
            return R.drawable.level_225_summoner_icon_border;
        } else if (level >= 200) {
            return R.drawable.level_200_summoner_icon_border;
        } else if (level >= 175) {
            return R.drawable.level_175_summoner_icon_border;
        } else if (level >= 150) {
            return R.drawable.level_150_summoner_icon_border;
        } else if (level >= 125) {
            return R.drawable.level_125_summoner_icon_border;
        } else if (level >= 100) {
            return R.drawable.level_100_summoner_icon_border;
        } else if (level >= 75) {
            return R.drawable.level_75_summoner_icon_border;
        } else if (level >= 50) {
            return R.drawable.level_50_summoner_icon_border;
        } else if (level >= 30) {
            return R.drawable.level_30_summoner_icon_border;
        } else {
            return R.drawable.level_1_summoner_icon_border;
        }
    }
}
