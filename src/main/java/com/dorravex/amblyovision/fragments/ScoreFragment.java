package com.dorravex.amblyovision.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.dao.ScoresDao;
import com.dorravex.amblyovision.fragments.c.ChartFormatters;
import com.dorravex.amblyovision.fragments.a.RecyclerItemClickListener;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.bbdd.ConfigRecord;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.grid.GridAdapter;
import com.dorravex.amblyovision.logic.grid.GridItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Screen that displays the available games and the chart with the scores of the selected one.
 */
public final class ScoreFragment extends BaseFragment {
    /**
     * Sums of every entry added since the last updateChart. totalTime collects time values
     * and is later shown as seconds.
     */
    private int totalTime;
    private int totalScore;

    private List<ConfigRecord> scores;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ScoresDao scoresDao;
    private BarChart chart;
    private TextView titleView;
    private TextView timeView;
    private TextView scoreView;
    private TextView noDataView;
    private LinearLayout chartLayout;
    private CheckBox showEmptyDaysCheckBox;
    private TextView selectedTextView;
    /**
     * Date of the last record placed on the timeline. fillDaysUntil moves it to each record's date
     * in turn.
     */
    private long lastDate;
    /**
     * scoreEntries, timeEntries and labels are rebuilt together in updateChart and share one
     * index.
     */
    private ArrayList<BarEntry> scoreEntries;
    private ArrayList<BarEntry> timeEntries;
    private List<String> labels;
    private String title;
    /**
     * Both formats use the default locale, so month names follow the device language.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("d");


    /**
     * Generate a new entry for the chart.
     *
     * @param position Position of the entry in the graphics (Like a X)
     * @param value    Value that should be displayed in graphics (Like a Y)
     * @return Generated bar entry.
     */
    private static BarEntry createEntry(int position, long value) {
        return new BarEntry(position, value);
    }

    /**
     * Add a new and empty score record placed {@link GameConstants#ONE_DAY_MILLIS} after the given date.
     *
     * @param date the date after which the empty score record is added.
     */
    private void addEmptyDay(final long date) {
        // The record has zero score and zero games, so accumulateTotals leaves the totals
        // unchanged. Only a bar slot and a label are added.
        addScore(new ConfigRecord(0L, "", date + GameConstants.ONE_DAY_MILLIS, 0, 0, 0L));
    }

    /**
     * Add and empty days in the timeline of the {@link #scoresDao} record. This would later be used to display
     * the timeline on the chart and display empty data for the days that have not got any score record.
     *
     * @param fromDate Date since a new empty record is going to be added.
     * @param toDate   Date when the new empty record is going to stops being added
     */
    private void fillDaysUntil(final long fromDate, final long toDate) {
        // The gap is counted in calendar days in the phone's time zone. From 20:00 on the 1st to
        // 09:00 on the 4th gives 3.
        final TimeZone zone = TimeZone.getDefault();
        int diff = (int) Math.abs(TimeUnit.MILLISECONDS.toDays(toDate + zone.getOffset(toDate))
                - TimeUnit.MILLISECONDS.toDays(fromDate + zone.getOffset(fromDate)));
        long nextDate = fromDate;
        // Starting at 1 means a gap of diff days adds diff - 1 fillers, because the caller adds
        // the end record itself. From the 1st to the 4th (diff 3) this adds the 2nd and 3rd.
        // Records one day apart or less add nothing.
        for (int i = 1; i < diff; i++) {
            // Calendar steps by calendar date, so across a daylight-saving change the filler keeps
            // the same time of day.
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(nextDate);
            c.add(Calendar.DATE, 1);
            nextDate = c.getTimeInMillis();
            addScore(new ConfigRecord(0L, "", nextDate, 0, 0, 0L));
        }

        // Set to toDate even when no filler was added, so the next gap is measured from this
        // record.
        lastDate = toDate;
    }

    /**
     * Generate a score entry that is going to be displayed on the chart timeline: the score and time
     * entries for the graphics, the label of the timeline and the increase of the totals. The entries
     * in {@link #labels}, {@link #scoreEntries} and {@link #timeEntries} share the same index.
     *
     * @param record Record used to extract the information.
     */
    private void addScore(final ConfigRecord record) {
        // Positions are read before labels.add, so each entry's x equals its index in labels. Keep
        // labels.add after both entries.
        scoreEntries.add(createEntry(labels.size(), record.score));
        timeEntries.add(createEntry(labels.size(), record.time));
        labels.add(formatLabel(record));
        accumulateTotals(record);
    }

    /**
     * Add counters and totals for the overall process.
     *
     * @param record Record used to extract the information.
     */
    private void accumulateTotals(final ConfigRecord record) {
        totalScore += record.score;
        totalTime += record.time;
    }

    /**
     * Format the score label for a particular record that has to be used as the timeLine on the chart. This is
     * formated by the day where the score was done following by the month short description (Nov, Apr, Sep, etc)
     *
     * @param configRecord record that we are going to use to extract the date
     * @return Formatted String to be used in the timeline
     */
    private String formatLabel(ConfigRecord configRecord) {
        // date is in epoch milliseconds. For example, a record on 5
        // November gives "5 Nov".
        return dayFormat.format(configRecord.date) + " " + monthFormat.format(configRecord.date);
    }

    /**
     * Update the content of the chart basing the scores in the {@link #scoresDao} and the category that
     * has been selected.
     */
    public void updateChart() {
        // Totals and lists are reset first, so repeated selections or checkbox toggles do not add
        // onto the previous chart.
        totalScore = 0;
        totalTime = 0;
        scoreEntries = new ArrayList<>();
        timeEntries = new ArrayList<>();
        labels = new ArrayList<>();

        // Requires selectedTextView to have been set by a grid click. Stripping "Fragment" turns
        // "FragmentSnake" into "Snake", which is matched against the APP_GAME column.
        title = selectedTextView.getText().toString().replace("Fragment", "");
        org.orm.dao.query.QueryBuilder<ConfigRecord> qb = org.orm.dao.query.QueryBuilder.create(scoresDao).where(ScoresDao.Properties.appGame.eq(title));
        // Records come back in ascending date order. The gap filling below
        // assumes no record is earlier than the one before it.
        qb.orderBy(ScoresDao.Properties.date);


        scores = qb.build().list();
        if (scores.size() > 0) {
            // When the box is checked, zero-valued days are inserted between records so the x axis
            // is a continuous calendar. When it is unchecked, only days with records appear.
            if (showEmptyDaysCheckBox.isChecked()) {
                // The first record seeds lastDate, because each gap is measured from the previous
                // record.
                addScore(scores.get(0));
                lastDate = scores.get(0).date;
                for (int i = 1; i < scores.size(); i++) {
                    fillDaysUntil(lastDate, scores.get(i).date);
                    addScore(scores.get(i));
                }
            } else {
                for (int i = 0; i < scores.size(); i++) {
                    addScore(scores.get(i));
                }
            }
            // In both modes a zero-valued day is appended one day after the newest record. It adds
            // a bar slot and a label but changes no totals.
            addEmptyDay(scores.get(scores.size() - 1).date);
            if (timeEntries.size() > 1 || scoreEntries.size() > 1) {
                chartLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

                titleView.setText(title);
                setTimeAndScore(chart, scoreEntries, timeEntries, labels);
            } else {
                chartLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(title + " " + getStringRes(R.string.scores_no_data));
            }
        } else {
            chartLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(title + " " + getStringRes(R.string.scores_no_data));
        }
    }

    /**
     * After the information is generated, we have to put this into known value for the {@link #chart}.
     *
     * @param scoreEntries Scores of the categories in the timeline
     * @param timeEntries  Time that was spent in the category in the timeline.
     * @param labels       Timeline where the plotting of the information is done.
     */
    private void setTimeAndScore(final BarChart scoreTimeChart,
                                 final ArrayList<BarEntry> scoreEntries,
                                 final ArrayList<BarEntry> timeEntries,
                                 final List<String> labels) {

        final String scoreTxt = getStringRes(R.string.fragment_score_score) + ": " + totalScore;
        if (scoreEntries.size() > 1 || timeEntries.size() > 1) {
            scoreView.setVisibility(View.VISIBLE);
            chart.setVisibility(View.VISIBLE);
            scoreView.setText(scoreTxt);
            // primaryColor and secondaryColor must be parseable color strings. Color.parseColor
            // throws IllegalArgumentException otherwise.
            scoreView.setTextColor(Color.parseColor(primaryColor));

            // totalTime is read as seconds, so 3725 gives 01:02:05. Hours are not capped at 24, so
            // 90000 shows 25:00:00.
            int hours = totalTime / 3600;
            int minutes = (totalTime % 3600) / 60;
            int seconds = totalTime % 60;

            String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            timeView.setText(getStringRes(R.string.fragment_score_time) + ": " + timeString);
            timeView.setTextColor(Color.parseColor(secondaryColor));

            final int timeColor = Color.parseColor(secondaryColor);
            final int scoreColor = Color.parseColor(primaryColor);
            scoreTimeChart.getDescription().z();
            // Both sets use the x positions assigned in addScore, so a day's score bar and time
            // bar share an index.
            BarDataSet scoreDataSet = new BarDataSet(scoreEntries, "Score");
            BarDataSet timeDataSet = new BarDataSet(timeEntries, "Time");

            scoreDataSet.setColor(scoreColor);
            timeDataSet.setColor(timeColor);
            scoreDataSet.setValueFormatter(new ChartFormatters.ChartValueFormatter(ChartFormatters.FormatMode.COUNT));
            timeDataSet.setValueFormatter(new ChartFormatters.ChartValueFormatter(ChartFormatters.FormatMode.TIME));
            scoreDataSet.q();
            timeDataSet.q();
            scoreTimeChart.getAxisLeft().a();
            scoreTimeChart.getXAxis().a();
            scoreTimeChart.getAxisRight().a();
            scoreTimeChart.getAxisRight().f();

            YAxis yAxisLeft = scoreTimeChart.getAxisLeft();
            yAxisLeft.l();
            yAxisLeft.r();

            XAxis xAxis = scoreTimeChart.getXAxis();
            xAxis.position = XAxis.XAxisPosition.BOTTOM;
            xAxis.yOffset = Utils.convertDpToPixel(1);

            xAxis.l();
            xAxis.j();

            scoreTimeChart.getXAxis().setLabelCount(labels.size());

            scoreTimeChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.d();

            final BarData data = new BarData(scoreDataSet, timeDataSet);
            data.barWidth = 0.3f;

            // setData must come before the calls below, which work on the chart's bar data. The
            // check fails fast if none was stored.
            scoreTimeChart.setData(data);
            if (scoreTimeChart.getBarData() == null) {
                throw new RuntimeException(
                        "You need to set data for the chart before grouping bars.");
            }
            scoreTimeChart.getBarData().groupBars(0f);
            scoreTimeChart.notifyDataSetChanged();
            scoreTimeChart.setPinchZoom(true);
            // At most 10 x values are on screen at once. The other days are reached by scrolling.
            scoreTimeChart.setVisibleXRangeMaximum(10);
            scoreTimeChart.moveViewToX(scoreEntries.size());
            scoreTimeChart.invalidate();
        } else {
            scoreView.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setup(inflater, container, savedInstanceState, R.layout.fragment_score, 1);
        titleView = (TextView) rootView.findViewById(R.id.title_score_selected);
        timeView = (TextView) rootView.findViewById(R.id.time_score_selected);
        scoreView = (TextView) rootView.findViewById(R.id.score_score_selected);
        chartLayout = (LinearLayout) rootView.findViewById(R.id.ll_score_chart);
        noDataView = (TextView) rootView.findViewById(R.id.title_score_not_data);


        chart = (BarChart) rootView.findViewById(R.id.score_chart_score);
        showEmptyDaysCheckBox = (CheckBox) rootView.findViewById(R.id.score_chk_hide_show_days);
        // Scores are read through the application's DAO session, so the hosting activity's
        // application must be a GreenDao.
        scoresDao = ((GreenDao) getActivity().getApplication()).daoSession.scoresDao;

        // Each tile name, without the "Fragment" prefix, is the key updateChart queries scores by.
        // Renaming a tile changes which records it shows.
        final List<GridItem> dataSet = new ArrayList<>();
        dataSet.add(new GridItem("FragmentCalibrate", R.id.nav_calibrate,
                R.drawable.ic_calibrate,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentShape", R.id.nav_shapes,
                R.drawable.ic_3d_rotation_white_40dp,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentPhrases", R.id.nav_phrases,
                R.drawable.ic_import_contacts_white_40dp,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentBlockinger", R.id.nav_blockinger,
                R.drawable.ic_launcher_blockinger,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentSnake", R.id.nav_snake,
                R.drawable.ic_launcher_snake,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentLexica", R.id.nav_lexica,
                R.drawable.ic_lexica,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentMarbleOne",
                R.id.nav_marble_one, R.drawable.ic_launcher_marble_one,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentTickTackToe",
                R.id.nav_tick_tack_toe, R.drawable.ic_tick_tack_toe,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        dataSet.add(new GridItem("FragmentJumpyBird",
                R.id.nav_jumpy_bird, R.drawable.ic_jumpy_bird,
                getResources().getColor(R.color.blue_alarmaster_medium), "", 3));


        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_score_recicler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), 6);
        // Every item of the grid spans two columns
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GridAdapter(getContext(), dataSet, getMainActivity());
        recyclerView.setAdapter(adapter);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view) {
                        // The tapped tile's label becomes the selected game, and updateChart reads
                        // it immediately.
                        selectedTextView = (TextView) view.findViewById(R.id.layout_start_grid_txt);
                        updateChart();
                    }
                }));
        // Toggling the checkbox redraws the current game with or without the filler days, once a
        // game has been picked.
        showEmptyDaysCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectedTextView != null) updateChart();
            }
        });

        return rootView;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.f_scores);
    }
}
