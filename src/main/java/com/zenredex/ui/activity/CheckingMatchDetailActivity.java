/*
 * Shows the details of one finished match. onCreate reads the game id, summoner id and region from
 * the launching Intent and requests the match. On a successful response, setView fills the header,
 * the two team grids and the two ban grids, then picks a participant for the detail panel.
 * setSelectedSummoner is the only method that fills that panel; setView and taps on either team
 * grid both call it, so the panel shows one participant at a time. The inner adapters read the
 * shared match field, so they are only built after match is set.
 */
package com.zenredex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.base.BaseActivity;
import com.zenredex.connection.DefaultRequestObserver;
import com.zenredex.model.remote.MatchDataResponse;
import com.zenredex.ui.view.RunesView;
import com.zenredex.ui.view.SkillOrderView;
import com.zenredex.utility.Ads;
import com.zenredex.utility.ExpandGridView;
import com.loltw.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class CheckingMatchDetailActivity extends BaseActivity {

    /**
     * Read from the Intent extra "gameId". It stays 0 when the extra is missing, and the match
     * request sends it as a decimal string.
     */
    private long gameId;
    /**
     * Compared with each participant identity's summoner id to choose the first participant shown.
     * If the extra is absent this is null, and String.equals(null) is false, so no identity
     * matches and participant 1 is shown.
     */
    private String mSummonerId;
    private String summonerRegion;
    /**
     * Set only in onNext on a status 0 response. setView, setSelectedSummoner and all three
     * adapters read it, so none of them may run before that.
     */
    private MatchDataResponse.Match match;

    /**
     * Holds participants with team id 100, in response order. Positions in the blue grid index
     * this list, which is how a tap is mapped back to a participant id.
     */
    private ArrayList<MatchDataResponse.Participants> blueTeam = new ArrayList<>();
    /**
     * Every participant whose team id is not 100 lands here, so any other team id counts as
     * purple.
     */
    private ArrayList<MatchDataResponse.Participants> purpleTeam = new ArrayList<>();

    private ProgressBar mProgressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.checking_detail_new;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Ads.initBanner(this, findViewById(R.id.background));

        // When there is no Intent, the three fields keep their defaults of 0, null and null.
        if (getIntent() != null) {
            gameId = getIntent().getLongExtra("gameId", 0L);
            mSummonerId = getIntent().getStringExtra("mSummonerId");
            summonerRegion = getIntent().getStringExtra("summonerRegion");
        }

        mProgressBar = findViewById(R.id.progressBar);

        // The two tabs only swap which of statistics_layout and player_build_layout is visible.
        // setSelectedSummoner fills both at once, so switching tabs does no further work.
        findViewById(R.id.player_build).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.statistics_layout).setVisibility(View.GONE);
                findViewById(R.id.player_build_layout).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.statistics_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.player_build_layout).setVisibility(View.GONE);
            }
        });

        // Called last, so the progress bar reference and the tab listeners are ready before any
        // response can arrive.
        requestMatchData();
    }

    /**
     * Runs the request on an IO thread and delivers the result on the main thread, which onNext
     * needs because it touches views. The subscription is handed to addDisposable of the base
     * class.
     */
    private void requestMatchData() {
        addDisposable(getApiService().getMatchDataRequest(summonerRegion, String.valueOf(gameId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultRequestObserver<MatchDataResponse>(this) {
                    @Override
                    public void onNext(MatchDataResponse data) {
                        // Only status 0 counts as success. Any other status shows a short error
                        // toast and finishes the activity without rendering anything.
                        if (data.getStatus() == 0) {
                            match = data.getContent().getMatch();

                            // The content container is made visible before setView fills it.
                            findViewById(R.id.content).setVisibility(View.VISIBLE);

                            setView();
                        } else {
                            Toast.makeText(CheckingMatchDetailActivity.this, getString(R.string.status_error_msg1), Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    }

                    // onStart runs when the subscription begins, before the response, so the
                    // spinner covers the whole request.
                    @Override
                    public void onStart() {
                        super.onStart();
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    // The spinner is hidden in onComplete, after onNext has already rendered the
                    // result.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mProgressBar.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Fills everything that depends on the whole match rather than on one participant, then
     * chooses the first participant to show. The duration uses integer division by 60, so 1859
     * shows as "30" and the remainder is dropped.
     */
    private void setView() {
        ((TextView) findViewById(R.id.mode)).setText(match.getGameType());
        ((TextView) findViewById(R.id.time)).setText(getDate(match.getGameCreation()));
        ((TextView) findViewById(R.id.duration)).setText(String.format(getString(R.string.status_duration_data),
                Integer.toString(match.getGameDuration() / 60)));

        // Each team decides which of the two labels gets the win suffix: team 100 is the blue side
        // and any other id is the purple side. Every pass rewrites both labels. For example, team
        // 100 with a value other than "Win" and team 200 with "Win" both put the suffix on the
        // purple label, so the two passes agree.
        for (MatchDataResponse.Teams team : match.getTeams()) {
            if (team.getTeamId() == 100) {
                if (team.getWin().equals("Win")) {
                    ((TextView) findViewById(R.id.blue_team)).setText(getString(R.string.status_blue_team) + getString(R.string.checking_match_win));
                    ((TextView) findViewById(R.id.purple_team)).setText(getString(R.string.status_purple_team));
                } else {
                    ((TextView) findViewById(R.id.blue_team)).setText(getString(R.string.status_blue_team));
                    ((TextView) findViewById(R.id.purple_team)).setText(getString(R.string.status_purple_team) + getString(R.string.checking_match_win));
                }
            } else {
                if (team.getWin().equals("Win")) {
                    ((TextView) findViewById(R.id.blue_team)).setText(getString(R.string.status_blue_team));
                    ((TextView) findViewById(R.id.purple_team)).setText(getString(R.string.status_purple_team) + getString(R.string.checking_match_win));
                } else {
                    ((TextView) findViewById(R.id.blue_team)).setText(getString(R.string.status_blue_team) + getString(R.string.checking_match_win));
                    ((TextView) findViewById(R.id.purple_team)).setText(getString(R.string.status_purple_team));
                }
            }
        }

        // Splits participants by team id into the two lists the team grids show.
        for (MatchDataResponse.Participants participants : match.getParticipants()) {
            if (participants.getTeamId() == 100) {
                blueTeam.add(participants);
            } else {
                purpleTeam.add(participants);
            }
        }

        //blue team
        TeamAdapter blueAdapter = new TeamAdapter(this, blueTeam);
        ExpandGridView blueGridView = findViewById(R.id.blueGridView);
        blueGridView.setAdapter(blueAdapter);
        // The grid position indexes blueTeam, and that entry's participant id is passed on, so the
        // panel lookup does not depend on the order of the list.
        blueGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedSummoner(blueTeam.get(position).getParticipantId());
            }
        });
        // Bans of the first entry in match.getTeams() go to the blue ban grid and bans of the
        // second entry to the purple one. When the ban list is empty, no adapter is set at all.
        if (match.getTeams().get(0).getBans().size() > 0) {
            TeamBanAdapter blueBanAdapter = new TeamBanAdapter(this, match.getTeams().get(0).getBans());
            ExpandGridView blueBanGridView = findViewById(R.id.blueBanGridView);
            blueBanGridView.setAdapter(blueBanAdapter);
        }

        //purple team
        TeamAdapter purpleAdapter = new TeamAdapter(this, purpleTeam);
        ExpandGridView purpleGridView = findViewById(R.id.purpleGridView);
        purpleGridView.setAdapter(purpleAdapter);
        // Same mapping as the blue grid, using purpleTeam positions.
        purpleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedSummoner(purpleTeam.get(position).getParticipantId());
            }
        });
        if (match.getTeams().get(1).getBans().size() > 0) {
            TeamBanAdapter purpleBanAdapter = new TeamBanAdapter(this, match.getTeams().get(1).getBans());
            ExpandGridView purpleBanGridView = findViewById(R.id.purpleBanGridView);
            purpleBanGridView.setAdapter(purpleBanAdapter);
        }

        // set summoner view
        boolean foundPlayer = false;
        // Checks every identity without stopping, so if several share the summoner id, the last
        // one ends up in the panel. When none matches, participant id 1 is shown instead.
        for (MatchDataResponse.ParticipantIdentities identities : match.getParticipantIdentities()) {
            if (identities.getPlayer().getSummonerId().equals(mSummonerId)) {
                setSelectedSummoner(identities.getParticipantId());
                foundPlayer = true;
            }
        }
        if (!foundPlayer) {
            setSelectedSummoner(1);
        }
    }

    /**
     * Participants are matched by participantId, not by list index. Every view in the detail panel
     * is overwritten for that participant. If no participant has that id, nothing changes.
     */
    private void setSelectedSummoner(int participantId) {
        // Each pass over a matching participant rebuilds the skill string and purchase list from
        // the whole timeline, so a new selection replaces the previous participant's data.
        for (MatchDataResponse.Participants participants : match.getParticipants()) {
            if (participants.getParticipantId() == participantId) {
                // Select champion pic
                int resourceId = getResources().getIdentifier("champion_" + dataHelper.getChampionId("" + participants.getChampionId()).toLowerCase(), "drawable", getPackageName());
                if (resourceId != 0) {
                    ((ImageView) findViewById(R.id.icon)).setImageResource(resourceId);
                } else {
                    ((ImageView) findViewById(R.id.icon)).setImageResource(R.drawable.random);
                }

                // Select summoner spell pics
                int summonerIconId = getResources().getIdentifier(dataHelper.getSummonerIcon(Integer.toString(participants.getSpell1Id())), "drawable", getPackageName());
                if (summonerIconId != 0) {
                    ((ImageView) findViewById(R.id.summoner0)).setImageResource(summonerIconId);
                } else {
                    ((ImageView) findViewById(R.id.summoner0)).setImageResource(R.drawable.space);
                }
                int summonerIconId1 = getResources().getIdentifier(dataHelper.getSummonerIcon(Integer.toString(participants.getSpell2Id())), "drawable", getPackageName());
                if (summonerIconId1 != 0) {
                    ((ImageView) findViewById(R.id.summoner1)).setImageResource(summonerIconId1);
                } else {
                    ((ImageView) findViewById(R.id.summoner1)).setImageResource(R.drawable.space);
                }

                // Select item pic
                if (participants.getStats().getItem0() != 0) {
                    // A nonzero item id maps to the drawable item_<id>; for example, 3031 gives
                    // item_3031. The else branch gives an empty slot, id 0, the itemspace image.
                    // Slots 1 to 6 below repeat this pattern.
                    int itemIconId = getResources().getIdentifier("item_" + participants.getStats().getItem0(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item0)).setImageResource(itemIconId);
                } else
                    ((ImageView) findViewById(R.id.item0)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem1() != 0) {
                    int itemIconId = getResources().getIdentifier("item_" + participants.getStats().getItem1(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item1)).setImageResource(itemIconId);
                } else
                    ((ImageView) findViewById(R.id.item1)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem2() != 0) {
                    int itemIconId2 = getResources().getIdentifier("item_" + participants.getStats().getItem2(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item2)).setImageResource(itemIconId2);
                } else
                    ((ImageView) findViewById(R.id.item2)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem3() != 0) {
                    int itemIconId3 = getResources().getIdentifier("item_" + participants.getStats().getItem3(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item3)).setImageResource(itemIconId3);
                } else
                    ((ImageView) findViewById(R.id.item3)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem4() != 0) {
                    int itemIconId4 = getResources().getIdentifier("item_" + participants.getStats().getItem4(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item4)).setImageResource(itemIconId4);
                } else
                    ((ImageView) findViewById(R.id.item4)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem5() != 0) {
                    int itemIconId5 = getResources().getIdentifier("item_" + participants.getStats().getItem5(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item5)).setImageResource(itemIconId5);
                } else
                    ((ImageView) findViewById(R.id.item5)).setImageResource(R.drawable.itemspace);
                if (participants.getStats().getItem6() != 0) {
                    int itemIconId6 = getResources().getIdentifier("item_" + participants.getStats().getItem6(), "drawable", getPackageName());
                    ((ImageView) findViewById(R.id.item6)).setImageResource(itemIconId6);
                } else
                    ((ImageView) findViewById(R.id.item6)).setImageResource(R.drawable.itemspace);

                // set statistics data
                ((TextView) findViewById(R.id.championsKilled)).setText(String.valueOf(participants.getStats().getKills()));
                ((TextView) findViewById(R.id.numDeaths)).setText(String.valueOf(participants.getStats().getDeaths()));
                ((TextView) findViewById(R.id.assists)).setText(String.valueOf(participants.getStats().getAssists()));
                ((TextView) findViewById(R.id.largestKillingSpree)).setText(String.valueOf(participants.getStats().getLargestKillingSpree()));
                ((TextView) findViewById(R.id.largestMultiKill)).setText(String.valueOf(participants.getStats().getLargestMultiKill()));
                ((TextView) findViewById(R.id.totalDamageDealtToChampions)).setText(String.valueOf(participants.getStats().getTotalDamageDealtToChampions()));
                ((TextView) findViewById(R.id.physicalDamageDealtToChampions)).setText(String.valueOf(participants.getStats().getPhysicalDamageDealtToChampions()));
                ((TextView) findViewById(R.id.magicDamageDealtToChampions)).setText(String.valueOf(participants.getStats().getMagicDamageDealtToChampions()));
                ((TextView) findViewById(R.id.trueDamageDealtToChampions)).setText(String.valueOf(participants.getStats().getTrueDamageDealtToChampions()));
                ((TextView) findViewById(R.id.totalDamageDealt)).setText(String.valueOf(participants.getStats().getTotalDamageDealt()));
                ((TextView) findViewById(R.id.physicalDamageDealtPlayer)).setText(String.valueOf(participants.getStats().getPhysicalDamageDealt()));
                ((TextView) findViewById(R.id.magicDamageDealtPlayer)).setText(String.valueOf(participants.getStats().getMagicDamageDealt()));
                ((TextView) findViewById(R.id.trueDamageDealt)).setText(String.valueOf(participants.getStats().getTrueDamageDealt()));
                ((TextView) findViewById(R.id.largestCriticalStrike)).setText(String.valueOf(participants.getStats().getLargestCriticalStrike()));
                ((TextView) findViewById(R.id.totalHeal)).setText(String.valueOf(participants.getStats().getTotalHeal()));
                ((TextView) findViewById(R.id.totalDamageTaken)).setText(String.valueOf(participants.getStats().getTotalDamageTaken()));
                ((TextView) findViewById(R.id.physicalDamageTaken)).setText(String.valueOf(participants.getStats().getPhysicalDamageTaken()));
                ((TextView) findViewById(R.id.magicDamageTaken)).setText(String.valueOf(participants.getStats().getMagicDamageTaken()));
                ((TextView) findViewById(R.id.trueDamageTaken)).setText(String.valueOf(participants.getStats().getTrueDamageTaken()));
                ((TextView) findViewById(R.id.wardsPlaced)).setText(String.valueOf(participants.getStats().getWardsPlaced()));
                ((TextView) findViewById(R.id.wardsKilled)).setText(String.valueOf(participants.getStats().getWardsKilled()));
                ((TextView) findViewById(R.id.sightWardsBoughtInGame)).setText(String.valueOf(participants.getStats().getSightWardsBoughtInGame()));
                ((TextView) findViewById(R.id.visionWardsBoughtInGame)).setText(String.valueOf(participants.getStats().getVisionWardsBoughtInGame()));
                ((TextView) findViewById(R.id.gold2)).setText(String.valueOf(participants.getStats().getGoldEarned()));
                ((TextView) findViewById(R.id.turretsKilled)).setText(String.valueOf(participants.getStats().getTowerKills()));
                ((TextView) findViewById(R.id.barracksKilled)).setText(String.valueOf(participants.getStats().getInhibitorKills()));
                ((TextView) findViewById(R.id.minionsKilled)).setText(String.valueOf(participants.getStats().getMinionsKilled()));
                ((TextView) findViewById(R.id.neutralMinionsKilled)).setText(String.valueOf(participants.getStats().getNeutralMinionsKilled()));
                ((TextView) findViewById(R.id.level2)).setText(String.valueOf(participants.getStats().getChampLevel()));

                // set skill order
                String skillsOrder = "";
                // firstPurchase puts the "0" separator only between entries, never before the
                // first one.
                boolean firstPurchase = true;
                ArrayList<String> purchaseItem = new ArrayList<String>();
                // Frames and their events are walked in order, so the skill string and the
                // purchase list follow the timeline order. The participant id checks skip events
                // that belong to other participants.
                for (int j = 0; j < match.getTimeline().getFrames().size(); j++) {
                    for (int k = 0; k < match.getTimeline().getFrames().get(j).getEvents().size(); k++) {
                        // set skill
                        if (match.getTimeline().getFrames().get(j).getEvents().get(k).getParticipantId() == participantId) {
                            if (match.getTimeline().getFrames().get(j).getEvents().get(k).getType().equals("SKILL_LEVEL_UP")) {
                                // Only slots 1 to 4 are recorded, as Q, W, E and R; any other slot
                                // adds nothing. For example, level-ups in slots 1, 3, 2, 1 give
                                // "QEWQ".
                                switch (match.getTimeline().getFrames().get(j).getEvents().get(k).getSkillSlot()) {
                                    case 1:
                                        skillsOrder += "Q";
                                        break;
                                    case 2:
                                        skillsOrder += "W";
                                        break;
                                    case 3:
                                        skillsOrder += "E";
                                        break;
                                    case 4:
                                        skillsOrder += "R";
                                        break;
                                }
                            }
                        }
                        // set purchase item, separating consecutive entries with a "0" slot marker
                        if (match.getTimeline().getFrames().get(j).getEvents().get(k).getParticipantId() == participantId) {
                            // A purchase is stored as the plain item id and a sale as the id with
                            // a leading "-". For example, buy 1055, buy 2003, sell 2003 yields
                            // "1055", "0", "2003", "0", "-2003". ItemAdapter shows this as three
                            // item icons with slot markers between them, the last one crossed out.
                            if (match.getTimeline().getFrames().get(j).getEvents().get(k).getType().equals("ITEM_PURCHASED")
                                    || match.getTimeline().getFrames().get(j).getEvents().get(k).getType().equals("ITEM_SOLD")) {
                                if (!firstPurchase) purchaseItem.add("0");
                                firstPurchase = false;

                                if (match.getTimeline().getFrames().get(j).getEvents().get(k).getType().equals("ITEM_PURCHASED")) {
                                    purchaseItem.add("" + match.getTimeline().getFrames().get(j).getEvents().get(k).getItemId());
                                }
                                if (match.getTimeline().getFrames().get(j).getEvents().get(k).getType().equals("ITEM_SOLD")) {
                                    purchaseItem.add("-" + match.getTimeline().getFrames().get(j).getEvents().get(k).getItemId());
                                }
                            }
                        }
                    }
                }

                RelativeLayout skillsOrderLayout = findViewById(R.id.skillsOrderView);
                // Removing the old children first makes a new selection replace the skill order
                // view instead of stacking another one on top.
                skillsOrderLayout.removeAllViews();
                // SkillOrderView receives the letter string and the value returned by
                // dataHelper.getChampionId for this participant.
                SkillOrderView skillOrderView = new SkillOrderView(this, skillsOrder, dataHelper.getChampionId("" + participants.getChampionId()), skillsOrderLayout);
                skillsOrderLayout.addView(skillOrderView.getView());

                // set runes
                final String primaryType = dataHelper.getPerkType("" + participants.getStats().getPerk0());
                final String secondaryType = dataHelper.getPerkType("" + participants.getStats().getPerk4());
                // Builds nine comma-separated tokens. Perks 0 to 3 are tagged "_m" plus the
                // primary type from perk0, perks 4 and 5 are tagged "_s" plus the secondary type
                // from perk4, and the three stat perks are tagged _p0, _p1 and _p2. With perk0
                // 1234 and primary type T, the first token is "1234_mT". Splitting on "," gives
                // RunesView a list of nine strings.
                String allRunesId = participants.getStats().getPerk0() + "_m" + primaryType
                        + "," + participants.getStats().getPerk1() + "_m" + primaryType
                        + "," + participants.getStats().getPerk2() + "_m" + primaryType
                        + "," + participants.getStats().getPerk3() + "_m" + primaryType
                        + "," + participants.getStats().getPerk4() + "_s" + secondaryType
                        + "," + participants.getStats().getPerk5() + "_s" + secondaryType
                        + "," + participants.getStats().getStatPerk0() + "_p0"
                        + "," + participants.getStats().getStatPerk1() + "_p1"
                        + "," + participants.getStats().getStatPerk2() + "_p2";
                RelativeLayout runeView = findViewById(R.id.runesView);
                // Cleared for the same reason as the skill order layout, so views do not pile up
                // across selections.
                runeView.removeAllViews();
                RunesView runesView = new RunesView(this, runeView, Arrays.asList(allRunesId.split(",")), false);
                runeView.addView(runesView.getView());

                // set purchase item
                ExpandGridView purchaseItemGridView = findViewById(R.id.purchaseGridView);
                // A new adapter is set on each selection, so the grid always shows the list just
                // built.
                ItemAdapter itemAdapter = new ItemAdapter(this, purchaseItem);
                purchaseItemGridView.setAdapter(itemAdapter);
            }
        }
    }

    /**
     * Shows one team's champion icons and summoner names in a grid. The list it holds is the
     * activity's own blueTeam or purpleTeam, whose positions the click listeners index.
     */
    private class TeamAdapter extends BaseAdapter {
        class Holder {
            ImageView image;
            TextView name;
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<MatchDataResponse.Participants> mTeam;

        private TeamAdapter(Context c, ArrayList<MatchDataResponse.Participants> team) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTeam = team;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so grid positions line up with the indices the
            // click listeners use.
            return mTeam.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; the click listeners read the activity's lists
            // directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and their Holder is kept as the tag, so recycled views skip
            // the lookups. The Holder created here is thrown away when a view is recycled.
            Holder holder = new Holder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.checking_match_detail_team_item, parent, false);
                holder.image = convertView.findViewById(R.id.image);
                holder.name = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // set team
            int resourceId = getResources().getIdentifier("champion_" + dataHelper.getChampionId("" + mTeam.get(position).getChampionId()).toLowerCase(), "drawable", getPackageName());
            if (resourceId != 0) {
                holder.image.setImageResource(resourceId);
            } else {
                holder.image.setImageResource(R.drawable.random);
            }

            // set participant name
            for (MatchDataResponse.ParticipantIdentities identities : match.getParticipantIdentities()) {
                // Names come from participantIdentities, matched by participant id. If no identity
                // matches, the name view keeps its old text, which for a recycled view is the
                // previous entry's name.
                if (identities.getParticipantId() == mTeam.get(position).getParticipantId()) {
                    holder.name.setText(identities.getPlayer().getSummonerName());
                }
            }

            return convertView;
        }
    }

    /**
     * Shows the banned champions of one team, using the same champion drawable lookup and the same
     * random fallback as TeamAdapter.
     */
    private class TeamBanAdapter extends BaseAdapter {
        class Holder {
            ImageView image;
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<MatchDataResponse.Bans> mTeamBan;

        private TeamBanAdapter(Context c, ArrayList<MatchDataResponse.Bans> teamBan) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTeamBan = teamBan;
        }

        @Override
        public int getCount() {
            return mTeamBan.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.checking_match_detail_team_ban_item, parent, false);
                holder.image = convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // set team ban
            int resourceId = getResources().getIdentifier("champion_" + dataHelper.getChampionId("" + mTeamBan.get(position).getChampionId()).toLowerCase(), "drawable", getPackageName());
            if (resourceId != 0) {
                holder.image.setImageResource(resourceId);
            } else {
                holder.image.setImageResource(R.drawable.random);
            }

            return convertView;
        }
    }

    /**
     * Renders the purchase list built in setSelectedSummoner. Its entries are item ids, sold ids
     * with a "-" prefix, or the "0" separator.
     */
    private class ItemAdapter extends BaseAdapter {
        class Holder {
            ImageView image;
            ImageView cross;
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<String> mItem;

        private ItemAdapter(Context c, ArrayList<String> item) {
            mContext = c;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItem = item;
        }

        @Override
        public int getCount() {
            // One cell per entry, separators included, so the five-entry example list shows five
            // cells.
            return mItem.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.guide_detail_image_gridview, parent, false);
                holder.image = convertView.findViewById(R.id.image);
                holder.cross = convertView.findViewById(R.id.cross);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // set item; a leading "-" marks a sold item
            if (mItem.get(position).contains("-")) {
                // substring(1) strips the "-", so a sold item uses the same item_<id> drawable,
                // and the cross overlay is shown on top of it.
                if (getResources().getIdentifier("item_" + mItem.get(position).substring(1), "drawable", getPackageName()) != 0) {
                    holder.image.setImageResource(getResources().getIdentifier("item_" + mItem.get(position).substring(1), "drawable", getPackageName()));
                } else {
                    holder.image.setImageResource(R.drawable.itemspace);
                }
                holder.cross.setVisibility(View.VISIBLE);
            } else {
                // The cross is hidden explicitly because a recycled view may have shown it for a
                // sold item.
                holder.cross.setVisibility(View.INVISIBLE);
                // "0" is the separator between entries and shows the slot icon; it is never looked
                // up as item_0.
                if (mItem.get(position).equals("0")) {
                    holder.image.setImageResource(R.drawable.ic_match_item_slot);
                } else if (getResources().getIdentifier("item_" + mItem.get(position), "drawable", getPackageName()) != 0) {
                    holder.image.setImageResource(getResources().getIdentifier("item_" + mItem.get(position), "drawable", getPackageName()));
                } else {
                    holder.image.setImageResource(R.drawable.itemspace);
                }
            }

            return convertView;
        }
    }

    /**
     * Formats epoch milliseconds as day-month-year in the device's default time zone; 0 gives
     * "01-01-1970" in a UTC zone. The ENGLISH locale only affects the Calendar, because the
     * pattern has no month names.
     */
    private String getDate(long milliSeconds) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }
}
