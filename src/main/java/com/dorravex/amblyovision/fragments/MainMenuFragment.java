/*
 * Builds the main menu as a grid of tiles in a six-column RecyclerView and routes taps on them.
 * onCreateView first runs the shared setup. It then fills a tile list whose tail depends on
 * whether the glasses helper reports purchases, chooses a span lookup matching that list's length,
 * and attaches the adapter and a touch listener. Taps open a buy dialog, the premium controller,
 * its cancel options, or a fragment named by the tile.
 */
package com.dorravex.amblyovision.fragments;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.grid.GridAdapter;
import com.dorravex.amblyovision.logic.grid.GridItem;
import com.dorravex.amblyovision.fragments.a.RecyclerItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that displays the UI Menu.
 */
public final class MainMenuFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;


    /**
     * Constructor default.
     */
    public MainMenuFragment() {

    }

    /**
     * Url encode use for The amazon shop activity.
     *
     * @param s String to encode to url
     * @return String encoded in url
     */
    static String urlEncode(String s) {
        // Every Java platform must support UTF-8, so the catch only satisfies the checked
        // exception. For example, a space in the query becomes a plus sign.
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Clears the back handler of the parent activity and passes the back press on to it.
     */
    @Override
    protected final void goBack() {
        // setup installed a back handler that calls goBack, so it is cleared before the back press
        // is handed on. Unlike the base version, this records no score and does not show the main
        // menu again.
        this.activity.setBackHandler(null);
        this.getActivity().onBackPressed();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Forces portrait, inflates the menu layout into rootView, installs the back handler and
        // runs checkPremium; rootView must exist before the recycler is looked up below.
        this.setup(inflater, container, savedInstanceState, R.layout.fragment_main_menu, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        List<GridItem> itemsData = new ArrayList<>();
        // The nine exercise tiles always come first, at positions 0 to 8, and the span lookups
        // below rely on that.
        itemsData.add(new GridItem("FragmentCalibrate", R.id.nav_calibrate, R.drawable.ic_calibrate, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentShape", R.id.nav_shapes, R.drawable.ic_3d_rotation_white_40dp, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentPhrases", R.id.nav_phrases, R.drawable.ic_import_contacts_white_40dp, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentBlockinger", R.id.nav_blockinger, R.drawable.ic_launcher_blockinger, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 15));
        itemsData.add(new GridItem("FragmentSnake", R.id.nav_snake, R.drawable.ic_launcher_snake, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 15));
        itemsData.add(new GridItem("FragmentLexica", R.id.nav_lexica, R.drawable.ic_lexica, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentMarbleOne", R.id.nav_marble_one, R.drawable.ic_launcher_marble_one, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentTickTackToe", R.id.nav_tick_tack_toe, R.drawable.ic_tick_tack_toe, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));
        itemsData.add(new GridItem("FragmentJumpyBird", R.id.nav_jumpy_bird, R.drawable.ic_jumpy_bird, this.getResources().getColor(R.color.blue_alarmaster_medium), "", 3));

        // With purchases, the list ends with the premium-cancel tile (9), scores (10) and buy
        // (11), twelve tiles in all. Without purchases, it ends with the premium tile (9) and buy
        // (10), eleven tiles. Changing this tail means changing the matching span lookup too.
        if (this.activity.glassesHelper.hasPurchases()) {
            itemsData.add(new GridItem("no_premium", 4, R.drawable.ic_crown_480_delete, this.getResources().getColor(R.color.blue_alarmaster_medium), "Premium", 15));
            itemsData.add(new GridItem("FragmentScores", R.id.nav_scores, R.drawable.ic_polymer_white_24dp, this.getResources().getColor(R.color.blue_alarmaster_medium), getString(R.string.menu_left_scores), 15));
        } else {
            itemsData.add(new GridItem("premium", 4, R.drawable.ic_crown_480, this.getResources().getColor(R.color.blue_alarmaster_medium), "Premium", 15));
        }
        itemsData.add(new GridItem("buy_glasses", 4, R.drawable.glasess_red_blue, this.getResources().getColor(R.color.blue_alarmaster_medium), "Buy", 15));

        recyclerView = this.rootView.findViewById(R.id.fragment_main_menu_recicler);
        recyclerView.setHasFixedSize(true);
        // Six columns let a row hold three tiles of span 2, two tiles of span 3, or a mix.
        this.layoutManager = new GridLayoutManager(this.getContext(), 6);
        if (this.activity.glassesHelper.hasPurchases()) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each row sums to 6: positions 0 to 2 take 2 each, and 3 to 8 take 3 each,
                    // giving three rows of two. The last row is 1 + 3 + 2 for premium-cancel,
                    // scores and buy.
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                            return 2;
                        case 10:
                            return 3;
                        case 11:
                            return 2;
                        case 9:
                            return 1;
                        default:
                            return 3;
                    }
                }
            });
        } else {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The first rows match the lookup above; here the last row is 4 + 2, a wide
                    // premium tile beside the buy tile.
                    switch (position) {
                        case 0:
                        case 1:
                        case 2:
                            return 2;
                        case 10:
                            return 2;
                        case 9:
                            return 4;
                        default:
                            return 3;
                    }
                }
            });
        }
        recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new GridAdapter(this.getContext(), itemsData, getMainActivity());
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Purchases are queried again on every tap, before any branch runs.
                activity.glassesHelper.purchases = activity.glassesHelper.queryPurchases();
                TextView mainViewGridName = view.findViewById(R.id.layout_start_grid_txt);
                TextView mainViewGridIDFrag = view.findViewById(R.id.layout_start_grid_id_frame);
                // Branches on the text of the tile's name view, matching the keys passed as each
                // GridItem's first argument; any other text is taken as a fragment name.
                if (mainViewGridName.getText().toString().equals("buy_glasses")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.buy_glasses_message)
                            .setPositiveButton(R.string.buy_glasses_go, new BuyClickListener(MainMenuFragment.this))
                            .setNegativeButton(R.string.buy_glasses_cancel, new CancelClickListener(MainMenuFragment.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else if (mainViewGridName.getText().toString().equals("premium")) {
                    activity.setControllerActive(true);
                } else if (mainViewGridName.getText().toString().equals("no_premium")) {
                    activity.controller.showCancelOptions();
                } else {
                    // For exercise and scores tiles, the id view's text is parsed as the number
                    // passed to showFragment along with the tile's name, so it must hold digits.
                    getMainActivity().showFragment(Integer.parseInt(mainViewGridIDFrag.getText().toString()), mainViewGridName.getText().toString());
                }
            }
        }));

        return this.rootView;
    }

    @Override
    public final String getTitle() {
        // checkPremium in the base class passes this title to the billing check during setup.
        return this.activity.getString(R.string.f_scores);
    }

}
