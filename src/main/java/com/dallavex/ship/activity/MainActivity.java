/*
 * Main screen: a ViewPager of fragments driven by a bottom navigation bar, plus a startup version
 * check. onCreate registers with the WeChat SDK, hides the self tab, posts the installed
 * versionCode to the edition endpoint, opens BanBenGengXinActivity when the reply asks for it, and
 * then calls initView. initView shows three pages at once, then fetches a display flag and, in
 * that request's complete callback, rebuilds the pager with four pages (TKFragment third, self tab
 * shown) or three (self tab removed) and installs the matching tab-to-page switch. The listeners
 * share menuItem and pagePosition.
 */
package com.dallavex.ship.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.CommonPagerAdapter;
import com.dallavex.ship.entity.BanbenShow;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.TitokShow;
import com.dallavex.ship.fragment.HouseFragment;
import com.dallavex.ship.fragment.JiluFragment;
import com.dallavex.ship.fragment.MyFragment;
import com.dallavex.ship.fragment.TKFragment;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MainActivity extends AppCompatActivity  {
    private ViewPager main_viewapger;
    List<Fragment> list;
    private BottomNavigationView bottomNavigation;
    /**
     * Tab last checked by a page-change listener; it is null until the first page change, and in
     * that case the first menu item is unchecked instead.
     */
    MenuItem menuItem;
    /**
     * Page to show after the adapter is set; only the navigation listeners write it, so swiping
     * between pages does not change it.
     */
    int pagePosition = 0;
    /**
     * Parsed reply of the display-flag request; it stays null when no reply could be parsed, which
     * leads to the three-page layout.
     */
    TitokShow titokShow;
  private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Creates the WeChat API handle for the app id with signature checking turned off, then
        // registers that same id with WeChat.
        api = WXAPIFactory.createWXAPI(this,BaseApplication.APP_ID,false);
        api.registerApp(BaseApplication.APP_ID);

        bottomNavigation =  findViewById(R.id.bottomNavigation);
        // The self tab starts hidden and is made visible again only when the display flag comes
        // back as "1"; a missing view throws inside the try and is only printed.
        try{
            View itemView = bottomNavigation.findViewById(R.id.item_evaluate_self);
            itemView.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }

        // The versionCode from getVersion is sent as text, so 12 becomes "12", and "0" is sent if
        // the package lookup failed.
        FormBody formBody=new FormBody.Builder()
                .add("version_num",""+getVersion()+"")//版本号
                .add("device_type","android")//手机类型
                .add("app_code","bsspqsy")//类型
                .build();
        HttpUtil.basePost(this, Constants.BASE_REQUEST_URL + "/appapi/Tiktok/GetEditionContent", formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String s) {
                try {
                    BanbenShow banbenShow = GsonUtils.fromJson(s, BanbenShow.class);
                    // Only a code of 200 is acted on; any other code, or a reply that fails to
                    // parse, leaves the user on this screen.
                    if(banbenShow.getCode()==200){
                        // An is_force of "0" or "1" opens the update screen with the same four
                        // extras, and the flag itself goes along as force; any other value opens
                        // nothing, and a null flag throws into the catch below.
                        if(banbenShow.getIs_force().equals("0")){
                            Intent intent = new Intent(MainActivity.this, BanBenGengXinActivity.class);
                            intent.putExtra("url", banbenShow.getFile_path());
                            intent.putExtra("code", banbenShow.getVersion_num());
                            intent.putExtra("force", banbenShow.getIs_force());
                            intent.putExtra("title", ""+banbenShow.getVer_content());
                            startActivity(intent);
                        }else if(banbenShow.getIs_force().equals("1")){
                            Intent intent = new Intent(MainActivity.this, BanBenGengXinActivity.class);
                            intent.putExtra("url", banbenShow.getFile_path());
                            intent.putExtra("code", banbenShow.getVersion_num());
                            intent.putExtra("force", banbenShow.getIs_force());
                            intent.putExtra("title", ""+banbenShow.getVer_content());
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String c) {

            }

            @Override
            public void complete() {

            }
        });


        // Runs right after the version request is posted, without waiting for its reply, so the
        // pages appear at once.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, including a return from the update screen, two plain broadcasts with no
        // extras go to any receivers listening for these actions.
        sendBroadcast(new Intent("com.dallavex.shiptq"));
        sendBroadcast(new Intent("com.dallavex.myfragment"));

    }

    /**
     * Builds a provisional three-page pager (House, Jilu, My) so the screen works before the
     * display flag arrives; the complete callback below replaces both the list and the adapter.
     */
    private void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FF2F5F"));
        main_viewapger = findViewById(R.id.main_viewapger);
        list = new ArrayList();
        list.add(new HouseFragment());
        list.add(new JiluFragment());
        list.add(new MyFragment());
        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), list);
        main_viewapger.setAdapter(adapter);
        main_viewapger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Unchecks the previous tab; before any page change menuItem is null, so the first
                // item is cleared instead.
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }

                // The page index is used as the menu index, but for MyFragment at page 2, whose tab
                // comes after the self item that is still in the menu here.
                menuItem = i == 2 ? bottomNavigation.getMenu().findItem(R.id.item_evaluate_other) : bottomNavigation.getMenu().getItem(i);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // No navigation listener has written pagePosition yet, so this selects page 0.
        main_viewapger.setCurrentItem(pagePosition);

        // Until complete runs, no item-selected listener is set on the bottom bar here, so tapping
        // a tab does not move the pager.
        HttpUtil.baseGetPlus(this, Constants.BASE_REQUEST_URL + "/appapi/Tiktok/GetShowTikTokContent"
                , new HttpUtil.HttpRequestCallback() {
                    @Override
                    public void success(String s) {

                        try {
                            // A parse error leaves titokShow as it was (null on first load), and
                            // the complete callback treats that as not showing the extra page.
                            titokShow = GsonUtils.fromJson(s, TitokShow.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String c) {

                    }

                    @Override
                    public void complete() {
                        // Rebuilds the page list from fresh fragment instances, and only titokShow
                        // decides the layout: display "1" gives House, Jilu, TKFragment, My (pages
                        // 0-3), and anything else gives House, Jilu, My (pages 0-2).
                        list = new ArrayList();
                        list.add(new HouseFragment());
                        list.add(new JiluFragment());

                        if (titokShow != null) {
                            // Calling equals on the literal also handles a null display value,
                            // which falls to the else branch.
                            if ("1".equals(titokShow.getDisplay())) {
                                Log.e("dicallc","打开tiktok了");
                                list.add(new TKFragment());


                                try{
                                    View itemView = bottomNavigation.findViewById(R.id.item_evaluate_self);
                                    itemView.setVisibility(View.VISIBLE);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Four-page mapping: jiaoc to 0, jilu to 1, self to 2 (TKFragment)
                                // and other to 3 (MyFragment); each tap also stores that page in
                                // pagePosition.
                                bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                                    @Override
                                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.item_evaluate_jiaoc:
                                                pagePosition = 0;
                                                main_viewapger.setCurrentItem(0);
                                                break;
                                            case R.id.item_evaluate_jilu:
                                                pagePosition =1;
                                                main_viewapger.setCurrentItem(1);
                                                break;
                                            case R.id.item_evaluate_self:
                                                pagePosition =2;
                                                main_viewapger.setCurrentItem(2);
                                                break;
                                            case R.id.item_evaluate_other:
                                                pagePosition =3;
                                                main_viewapger.setCurrentItem(3);
                                                break;
                                            default:
                                                break;
                                        }
                                        return true;
                                    }
                                });

                            } else {
                                // Removes the self tab from the menu instead of hiding it; its
                                // case below still maps to page 0, and other maps to page 2, which
                                // is MyFragment's index in the three-page list.
                                bottomNavigation.getMenu().removeItem(R.id.item_evaluate_self);

                                bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                                    @Override
                                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                                        switch (menuItem.getItemId()) {
                                            case R.id.item_evaluate_jiaoc:
                                                pagePosition = 0;
                                                main_viewapger.setCurrentItem(0);
                                                break;
                                            case R.id.item_evaluate_jilu:
                                                pagePosition =1;
                                                main_viewapger.setCurrentItem(1);
                                                break;
                                            case R.id.item_evaluate_self:
                                                pagePosition =0;
                                                main_viewapger.setCurrentItem(0);
                                                break;
                                            case R.id.item_evaluate_other:
                                                pagePosition =2;
                                                main_viewapger.setCurrentItem(2);
                                                break;
                                            default:
                                                break;
                                        }
                                        return true;
                                    }
                                });
                            }

                        } else {
                            // Same three-page handling as the branch above, used when the display
                            // request produced no parsed reply.
                            bottomNavigation.getMenu().removeItem(R.id.item_evaluate_self);

                            bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                                @Override
                                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                                    switch (menuItem.getItemId()) {
                                        case R.id.item_evaluate_jiaoc:
                                            pagePosition = 0;
                                            main_viewapger.setCurrentItem(0);
                                            break;
                                        case R.id.item_evaluate_jilu:
                                            pagePosition = 1;
                                            main_viewapger.setCurrentItem(1);
                                            break;
                                        case R.id.item_evaluate_self:
                                            pagePosition = 0;
                                            main_viewapger.setCurrentItem(0);
                                            break;
                                        case R.id.item_evaluate_other:
                                            pagePosition = 2;
                                            main_viewapger.setCurrentItem(2);
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }

                        // MyFragment is added last, so its index is 3 with TKFragment and 2
                        // without, matching the other tab's case in whichever listener was just
                        // installed.
                        list.add(new MyFragment());
                        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), list);
                        // Setting a new adapter replaces the provisional one from initView along
                        // with its fragment list.
                        main_viewapger.setAdapter(adapter);


                        // Maps page i straight to menu item i; the listener added in initView
                        // stays registered too, so both run on each page change and both write
                        // menuItem.
                        main_viewapger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                if (menuItem != null) {
                                    menuItem.setChecked(false);
                                } else {
                                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                                }

                                menuItem = bottomNavigation.getMenu().getItem(i);
                                menuItem.setChecked(true);
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        // The listeners that write pagePosition were installed just above in this
                        // callback, so it normally still holds its initial 0 here.
                        main_viewapger.setCurrentItem(pagePosition);
                    }
                });
    }

    /** 获取版本号
     * @return 当前应用的版本号
     */
    public int getVersion() {
        // Reads this package's versionCode from PackageManager; any failure, such as the package
        // not being found, is printed and 0 is returned, and the version request then sends that
        // 0.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
