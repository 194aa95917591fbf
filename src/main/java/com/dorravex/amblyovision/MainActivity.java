/*
 * Hosts the app's screens: it builds the toolbar, navigation drawer, billing and advertisement
 * popups, and stores two glasses colours in shared preferences. Drawer selections and the startup
 * choice made by refreshNavigation all go through showFragment, which puts a new fragment into the
 * content frame and keeps it in currentFragment. That field is shared state: the lifecycle
 * callbacks switch its tracking on and off, activity results are forwarded to it, and the colour
 * menu pushes colour changes to it. onCreate has to run first, because showFragment and
 * refreshNavigation use prefs, controller, advertisementPopup and navigationView, which it
 * assigns.
 */
package com.dorravex.amblyovision;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorravex.amblyovision.dao.ConfigAblyoVisionDao;
import com.dorravex.amblyovision.fragments.BaseFragment;
import com.dorravex.amblyovision.fragments.BlockingerFragment;
import com.dorravex.amblyovision.fragments.Callback;
import com.dorravex.amblyovision.fragments.CalibrateFragment;
import com.dorravex.amblyovision.fragments.JumpyBirdFragment;
import com.dorravex.amblyovision.fragments.LexicaFragment;
import com.dorravex.amblyovision.fragments.MainMenuFragment;
import com.dorravex.amblyovision.fragments.MarbleOneFragment;
import com.dorravex.amblyovision.fragments.PhrasesFragment;
import com.dorravex.amblyovision.fragments.ScoreFragment;
import com.dorravex.amblyovision.fragments.ShapeFragment;
import com.dorravex.amblyovision.fragments.SnakeFragment;
import com.dorravex.amblyovision.fragments.TickTackToeFragment;
import com.dorravex.amblyovision.logic.DatabaseUpgrader;
import com.dorravex.amblyovision.logic.GameConstants;
import com.dorravex.amblyovision.logic.bbdd.ConfigAblyoVisionEntity;
import com.dorravex.amblyovision.logic.bbdd.GreenDao;
import com.dorravex.amblyovision.logic.billing.ui.BillingManager;
import com.dorravex.amblyovision.logic.billing.ui.BillingPopUp;
import com.dorravex.amblyovision.logic.logging.AppLogger;
import com.dorravex.amblyovision.logic.popup.AdvertisementPopup;
import com.dorravex.amblyovision.logic.popup.FirstTimePopup;

import java.lang.reflect.Method;
import java.util.List;

import org.orm.dao.query.QueryBuilder;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, BaseFragment.OnFragmentInteractionListener{

    ///////////////////////////////
    // Members
    ///////////////////////////////
    public SharedPreferences prefs;

    /**
     * The screen now in the content frame. It stays null until showFragment or
     * onOptionsItemSelected sets it, so every use checks for null.
     */
    private BaseFragment currentFragment;
    private Toolbar toolbar;
    private AdvertisementPopup advertisementPopup;
    private NavigationView navigationView;
    /**
     * Billing popup created in onCreate. showFragment closes it when it is SMALL, and
     * setControllerActive passes the visibility to it.
     */
    public BillingPopUp controller;
    public BillingManager glassesHelper;
    public DrawerLayout drawerLayout;
    /**
     * When set, it takes over the back button completely: onBackPressed calls it instead of the
     * default back behaviour.
     */
    protected Callback backHandler;

    private String logTag = "m_a";


    ///////////////////////////////
    // Methods
    ///////////////////////////////
    private void pickColor(int colorType, String lastColor){

        // lastColor comes from preferences as a hex string such as a stored "#RRGGBB".
        // Color.parseColor throws IllegalArgumentException if the string can't be parsed.
        int initialColor = Color.parseColor(lastColor);

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public final void onCancel(AmbilWarnaDialog dialog) {
                Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public final void onOk(AmbilWarnaDialog dialog, int color) {
                // The alpha byte is dropped so the result always has six hex digits. For example,
                // 0xFF00FF00 masked gives 0x00FF00, which is formatted as "#00FF00".
                int colorInt = color & 0xffffff;
                String newColor = String.format("#%06X", colorInt);
                
                if(currentFragment != null){
                    currentFragment.setColorFromResult(colorType, newColor);
                }
                
                // SLOW is stored under the red key and FAST under the green key, the same pairing
                // onOptionsItemSelected uses. Any other colorType only reaches the fragment and is
                // not saved.
                if(colorType == GameConstants.GameSpeed.SLOW){
                    prefs.edit().putString(getString(R.string.glasses_red), newColor).commit();
                }
                else if(colorType == GameConstants.GameSpeed.FAST){
                    prefs.edit().putString(getString(R.string.glasses_green), newColor).commit();
                }
            }
        });
        ambilWarnaDialog.show();
    }
    
    /**
     * Loads every row of the config table through the DAO on the application's daoSession and
     * looks only at the first one.
     */
    private boolean consumeFirstLaunch() {
        ConfigAblyoVisionDao configDao = ((GreenDao) getApplication()).daoSession.configAblyoVisionDao;
        List<ConfigAblyoVisionEntity> configEntries = QueryBuilder.create(configDao).build().list();
        
        // Only the first config row is checked. Setting showAmblyovision2 to 1 and saving it makes this
        // return true once, so the advertisement popup shows on one launch only. An empty table
        // returns false.
        if(configEntries.size() > 0 && configEntries.get(0).showAmblyovision2 == 0){
            configEntries.get(0).showAmblyovision2 = 1;
            configDao.update(configEntries.get(0));
            return true;
        }

        return false;
    }
    
    /**
     * The detailedId is the menu item's condensed title, or a fixed name when refreshNavigation
     * calls this. It only decides the billing check, not which screen loads. The method returns
     * true in every path that finishes.
     */
    public final Boolean showFragment(int id, String detailedId){

        BaseFragment newFragment = null;

        // A small billing popup left open from the previous screen is closed before the switch.
        if(controller != null){
            if(controller.popUpState == GameConstants.PopUpState.SMALL){
                controller.closePopUp();
            }
        }

        // This runs before the screen switch on every call, but the advertisement appears only
        // once, because consumeFirstLaunch saves its flag.
        if(consumeFirstLaunch()){
            advertisementPopup.show();
        }
        
        // 19451215 and 19451216 are the ids of the main menu and calibration screens
        switch (id) {

            case com.dorravex.amblyovision.R.id.nav_marble_one:
                newFragment = new MarbleOneFragment();
                break;

            case com.dorravex.amblyovision.R.id.nav_snake:
                newFragment = new SnakeFragment();
                break;
                
            case com.dorravex.amblyovision.R.id.nav_shapes:
                newFragment = new ShapeFragment();
                break;

            case com.dorravex.amblyovision.R.id.nav_tick_tack_toe:
                newFragment = new TickTackToeFragment();
                break;

            case R.id.nav_calibrate:
                newFragment = new CalibrateFragment();
                break;

            case R.id.nav_lexica:
                newFragment = new LexicaFragment();
                break;

            case R.id.nav_blockinger:
                newFragment = new BlockingerFragment();
                break;
                
            case R.id.nav_phrases:
                newFragment = new PhrasesFragment();
                break;

            case R.id.nav_jumpy_bird:
                newFragment = new JumpyBirdFragment();
                break;

            case R.id.nav_scores:
                newFragment = new ScoreFragment();
                break;

            case 19451215:
                newFragment = new MainMenuFragment();
                break;

            case 19451216:
                newFragment = new CalibrateFragment();
                break;
            
            default:
                break;
        }

        // an unknown id keeps the current fragment
        if(newFragment != null){
            currentFragment = newFragment;
        }

        // The replace transaction is only scheduled by commit(). attachActivity then runs on the
        // fragment object at once, before its view exists.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, currentFragment).commit();
        currentFragment.attachActivity(this);

        // The buy options are offered when isPaymentApplication accepts the selected detailedId;
        // closing them does not refresh the menu.
        if(BillingPopUp.isPaymentApplication(MainActivity.this, detailedId)) {
            setControllerActive(false);
        }

        // Closes the drawer so the new screen is visible after a drawer selection. It is also
        // harmless when refreshNavigation made the call.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    public final void setBackHandler(Callback newCallback){
        backHandler = newCallback;
    }
    /**
     * Gives the flag straight to controller. It assumes onCreate has already created controller.
     */
    public final void setControllerActive(Boolean visible){
        controller.showBuyOptions(visible);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return showFragment(item.getItemId(), item.getTitleCondensed().toString());
    }

    /**
     * Only items inside submenus are checked. A top-level item without a submenu keeps its look.
     */
    public final void refreshNavigation(){

        Context context = getBaseContext();

        if(navigationView != null){
            Menu menu = navigationView.getMenu();

            for (int i = 0; i < menu.size(); i++) {
                MenuItem singleItem = menu.getItem(i);
                SubMenu singleSubMenu = singleItem.getSubMenu();
                if(singleSubMenu != null){
                    for (int j = 0; j < singleSubMenu.size(); j++) {
                        MenuItem individualSubmenuItem = singleSubMenu.getItem(j);
                        String detailedId = singleSubMenu.getItem(j).getTitleCondensed().toString();
                        if(BillingPopUp.isPaymentApplication(MainActivity.this, detailedId)) {
                            // An alpha of 100 out of 255 shows the icon at about 40% opacity, and
                            // the title is tinted grey too. Items that pass the check get full
                            // opacity 255 back but keep whatever title they have.
                            individualSubmenuItem.getIcon().setAlpha(100);
                            SpannableString s = new SpannableString(individualSubmenuItem.getTitle());
                            s.setSpan(new ForegroundColorSpan(
                                            Integer.parseInt(context.getString(R.string.color_grey_int))),
                                    0, s.length(), 0);
                            individualSubmenuItem.setTitle(s);
                        }
                        else {
                            individualSubmenuItem.getIcon().setAlpha(255);
                        }
                    }
                }
            }

            // Clearing the tint list lets the icons draw their own colours, so the alpha changes
            // above stay visible.
            navigationView.setItemIconTintList(null);
        }

        GreenDao greenDao = (GreenDao) getApplication();

        int idToLoad = 19451215;
        String detailedIdToLoad = "FragmentMainMenu";

        // Only the number of score rows matters here: none saved means the app treats this as a
        // first use.
        List savedScores = QueryBuilder.create(greenDao.daoSession.scoresDao).build().list();

        // With no scores saved, the calibration screen loads instead of the main menu
        // and a first-time popup is shown. If showing the popup fails, the error is only logged
        // and the calibration screen still loads.
        if(savedScores.size() == 0){
            idToLoad = 19451216;
            detailedIdToLoad = "FragmentCalibrate";

            FirstTimePopup calibratePopup = new FirstTimePopup(MainActivity.this);
            try {
                // The popup is anchored to the drawer layout, which onCreate must already have
                // assigned.
                calibratePopup.popup.showAtLocation(calibratePopup.activity.drawerLayout, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        // Runs in both cases, so the main menu or the calibration screen always loads.
        showFragment(idToLoad, detailedIdToLoad);

    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        AppLogger.logDebug(logTag, "onActivityResult " +
                " Request_code: " +
                request_code + " result_code: " + result_code, GameConstants.ConsoleLogLevel.DEBUG);
        
        // Results are passed on to the current screen, so a fragment sees results only while it is
        // current.
        if(currentFragment != null) {

            currentFragment.onActivityResult(request_code, result_code, data);

        }
    }

    @Override
    public void onBackPressed() {
        if(backHandler != null){
            backHandler.onEvent();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the views created by setContentView
        // use it.
        setTheme(com.dorravex.amblyovision.R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        // Keeps the display from turning off while this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.main_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults are written only when the keys are missing, so a colour the user picked earlier
        // survives restarts.
        if(!prefs.contains(getString(R.string.glasses_red))) {
            prefs.edit().putString(getString(R.string.glasses_red), getString(R.string.color_red_hex)).commit();
        }

        if(!prefs.contains(getString(R.string.glasses_green))) {
            prefs.edit().putString(getString(R.string.glasses_green), getString(R.string.color_green_hex)).commit();
        }

        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_settings_white_30dp));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout = drawer;

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        new DatabaseUpgrader(this);
        glassesHelper = new BillingManager(this);


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        // controller and advertisementPopup are created last. showFragment needs both, so it must
        // not run before this point.
        controller = new BillingPopUp(this);
        advertisementPopup = new AdvertisementPopup(this);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // setOptionalIconsVisible makes the overflow menu draw item icons. It is a restricted
        // support-library call, which the SuppressLint annotation covers.
        if(menu instanceof android.support.v7.view.menu.MenuBuilder) {
            ((android.support.v7.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        
        return true;
    }

    
    @Override
    public void onDestroy(){
        super.onDestroy();

        if(currentFragment != null){
            currentFragment.stopTracking();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // Same purpose as in onCreateOptionsMenu, but done through reflection for menus of
            // that class name. A missing method is only logged, while any other reflection failure
            // is rethrown as RuntimeException.
            if(menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    AppLogger.logDebug(logTag, "onMenuOpened " + e, GameConstants.ConsoleLogLevel.DEBUG);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // If currentFragment is null, it is recovered from the fragment manager. A visible
        // fragment that isn't a BaseFragment throws ClassCastException, and with none visible the
        // field stays null.
        if(currentFragment == null){
            List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
            android.support.v4.app.Fragment visibleFragment = null;

            if(fragments != null){
                // first fragment that is added, not hidden and has a shown view
                for (android.support.v4.app.Fragment fragment : fragments) {
                    if(fragment != null && fragment.isVisible()){
                        visibleFragment = fragment;
                        break;
                    }
                }
            }

            currentFragment = (BaseFragment) visibleFragment;
        }
        
        int itemId = item.getItemId();

        // Both colours are read with the defaults as fallback, so the swap and the pickers below
        // always get a parseable starting value.
        String redColor = prefs.getString(getString(R.string.glasses_red), getString(R.string.color_red_hex));
        String greenColor = prefs.getString(getString(R.string.glasses_green), getString(R.string.color_green_hex));

        // Swaps the two stored glasses colours. The fragment, if there is one, then gets the old red
        // as FAST (green) and the old green as SLOW (red), which matches the keys pickColor writes.
        if(itemId == R.id.submenu_color_glasses_invert){
            prefs.edit().putString(getString(R.string.glasses_red), greenColor).commit();
            prefs.edit().putString(getString(R.string.glasses_green), redColor).commit();

            if(currentFragment != null){
                currentFragment.setColorFromResult(GameConstants.GameSpeed.FAST, redColor);
                currentFragment.setColorFromResult(GameConstants.GameSpeed.SLOW, greenColor);
            }
        }
        // The item ids are compared one after another. Since each comparison uses a different id,
        // at most one branch runs for a given item.
        if(itemId == R.id.submenu_color_glasses_green){
            pickColor(GameConstants.GameSpeed.FAST, greenColor);
        }
        if(itemId == R.id.submenu_color_glasses_red){
            pickColor(GameConstants.GameSpeed.SLOW, redColor);
        }
        // Reset gives the defaults to the fragment first and then to preferences. The result is
        // the same as the defaults onCreate writes on first launch.
        if(itemId == R.id.submenu_color_glasses_reset){
            if(currentFragment != null){
                currentFragment.setColorFromResult(GameConstants.GameSpeed.FAST, getString(R.string.color_green_hex));
                currentFragment.setColorFromResult(GameConstants.GameSpeed.SLOW, getString(R.string.color_red_hex));
            }

            prefs.edit().putString(getString(R.string.glasses_red), getString(R.string.color_red_hex)).commit();
            prefs.edit().putString(getString(R.string.glasses_green), getString(R.string.color_green_hex)).commit();
        }

        // Returning the base result lets items not handled here, such as the drawer toggle, keep
        // their default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(currentFragment != null){
            // Tracking is paused with the activity and started again in onResume, so the fragment
            // only tracks while in the foreground. onDestroy stops it for good.
            currentFragment.disableTracking();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(currentFragment != null){
            currentFragment.enableTracking();
        }
    }


}
