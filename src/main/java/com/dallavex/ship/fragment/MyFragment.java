/*
 * Shows the user's profile page: a header from saved preferences, a VIP status line from the
 * server and menu rows that a server menu list switches on. initView fills the header, guest or
 * logged in depending on whether the saved nickname is empty, and registers a receiver that
 * repeats this after login broadcasts. It then calls shuaxin for the VIP line, hides the optional
 * rows and requests the menu, showing only rows whose titles appear. The menu list kept in
 * listMenu later replaces the default page URLs in onClick. shuaxin runs again from every
 * broadcast.
 */
package com.dallavex.ship.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.LoginActivity2;
import com.dallavex.ship.activity.ShareMyActivity;
import com.dallavex.ship.activity.UserCenterActivity;
import com.dallavex.ship.activity.WebViewActivity;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.MyMenuMenu;
import com.dallavex.ship.entity.MyMenuRoot;
import com.dallavex.ship.entity.PhoneInfoUtils;
import com.dallavex.ship.entity.VIPData;
import com.dallavex.ship.entity.VIPRootBean;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.dallavex.ship.util.SharedPreferencesHelper;

import java.util.List;

import okhttp3.FormBody;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private ImageView my_logo;
    private TextView my_name, my_login;
    private TextView my_iphone;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.my_fragment, null);
        initView(inflate);
        return inflate;
    }

    private void initView(View view) {
        my_iphone = view.findViewById(R.id.my_iphone);
        my_login = view.findViewById(R.id.my_login);
        my_login.setOnClickListener(this);
        my_name = view.findViewById(R.id.my_name);
        my_logo = view.findViewById(R.id.my_logo);
        View my_huiyuan = view.findViewById(R.id.my_huiyuan);
        my_huiyuan.setOnClickListener(this);
        View my_xieyi = view.findViewById(R.id.my_xieyi);
        my_xieyi.setOnClickListener(this);
        View my_shouce = view.findViewById(R.id.my_shouce);
        my_shouce.setOnClickListener(this);
        View my_yinsi = view.findViewById(R.id.my_yinsi);
        my_yinsi.setOnClickListener(this);

        // Kept in a field because the receiver and the logout action reuse these "wzsp"
        // preferences.
        sharedPreferences = getActivity().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
        //获取相关用户数据
        String nickname = sharedPreferences.getString("nickname", "");
        // An empty nickname means no saved login, so the header falls back to the guest name and
        // the default logo.
        if (nickname.isEmpty()) {
            my_iphone.setText("");
            // Both branches show the same label, and this button opens the user center in every
            // case.
            my_login.setText("升级");
            isLoggedIn = false;
            my_name.setText("游客");
            my_logo.setImageResource(R.mipmap.ship_logo);
        } else {
            isLoggedIn = true;
            //已经登录
            my_login.setText("升级");
            my_iphone.setText("");
            my_name.setText(nickname);
            // The avatar URL is the "headurl" that SharedPreferencesHelper stored in these same
            // "wzsp" preferences.
            Glide
                    .with(getActivity())
                    .load(SharedPreferencesHelper.getInstance().getData("headurl", ""))
                    .into(my_logo);
        }
        //用户登录广播
        myBro = new MyBro();
        // Login screens send this broadcast to refresh the header. The same activity unregisters
        // it in onDestroyView, so a recreated view registers it afresh.
        IntentFilter intentFilter = new IntentFilter("com.dallavex.myfragment");
        getActivity().registerReceiver(myBro, intentFilter);

        //点击跳转
        View my_kefu = view.findViewById(R.id.my_kefu);
        my_kefu.setOnClickListener(this);
        View my_share = view.findViewById(R.id.my_share);
        my_share.setOnClickListener(this);

        //退出
        View my_tuichu = view.findViewById(R.id.my_tuichu);
        //注销账号
        View my_unregister = view.findViewById(R.id.my_unregister);
        my_tuichu.setOnClickListener(this);
        my_unregister.setOnClickListener(this);

        // Started before the menu request; its reply overwrites the empty my_iphone text set
        // above.
        shuaxin();

        // These rows stay hidden until the menu reply lists their titles, so a failed or
        // unparsable request leaves them hidden. my_huiyuan and my_unregister are never hidden
        // here.
        my_kefu.setVisibility(View.GONE);
        my_share.setVisibility(View.GONE);
        my_yinsi.setVisibility(View.GONE);
        my_shouce.setVisibility(View.GONE);
        my_xieyi.setVisibility(View.GONE);
        my_tuichu.setVisibility(View.GONE);

        //获取服务器的url接口
        HttpUtil.baseGet(getActivity(), Constants.BASE_REQUEST_URL + "/appapi/home/GetMineMenuList?app_code=bsspqsy", new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String response) {
                try {
                    MyMenuRoot myMenuRoot = GsonUtils.fromJson(response, MyMenuRoot.class);
                    // Only status 200 changes visibility; any other status leaves the hidden rows
                    // as they are.
                    if (myMenuRoot.getStatus() == 200) {
                        listMenu = myMenuRoot.getData().getMenu();
                        for (int i = 0; i < listMenu.size(); i++) {
                            // Titles must match exactly; onClick looks up the page URLs by these
                            // same title strings.
                            if (listMenu.get(i).getTitle().equals("联系客服")) {
                                my_kefu.setVisibility(View.VISIBLE);
                            }
                            if (listMenu.get(i).getTitle().equals("分享")) {
                                my_share.setVisibility(View.VISIBLE);
                            }
                            if (listMenu.get(i).getTitle().equals("用户协议")) {
                                my_xieyi.setVisibility(View.VISIBLE);
                            }
                            if (listMenu.get(i).getTitle().equals("隐私政策")) {
                                my_yinsi.setVisibility(View.VISIBLE);
                            }
                            if (listMenu.get(i).getTitle().equals("使用手册")) {
                                my_shouce.setVisibility(View.VISIBLE);
                            }
                            if (listMenu.get(i).getTitle().equals("退出登录")) {
                                my_tuichu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so rows not yet made visible stay hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String response) {

            }

            @Override
            public void complete() {

            }
        });

    }

    /**
     * Null until the menu reply arrives; onClick checks for null and then keeps its default URLs.
     */
    List<MyMenuMenu> listMenu;

    //接收界面用户登录的广播回调状态
    class MyBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新头像数据
            if (getActivity() != null) {
                sharedPreferences = getActivity().getSharedPreferences("wzsp", Context.MODE_PRIVATE);
                //获取相关用户数据
                String nickname = sharedPreferences.getString("nickname", "");
                if (!nickname.isEmpty()) {
                    try {
                        // As on startup, the stored "nickname" is the plain display name and the
                        // avatar URL is the stored "headurl".
                        String headimgurl = (String) SharedPreferencesHelper.getInstance().getData("headurl", "");
                        isLoggedIn = true;
                        //已经登录
                        my_login.setText("升级");

                        my_name.setText(nickname);
                        Glide
                                .with(getActivity())
                                .load(headimgurl)
                                .into(my_logo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //返回默认
                    isLoggedIn = false;
                    my_iphone.setText("");
                    my_login.setText("升级");
                    my_name.setText("游客");
                    my_logo.setImageResource(R.mipmap.ship_logo);
                }
            }
            shuaxin();
        }
    }

    private MyBro myBro;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(myBro);
        }
    }

    boolean isLoggedIn = false;

    /**
     * Posts a form whose "jg_deviceId" field is empty, authorized with the stored "token" value,
     * and writes the VIP state into my_iphone. Success and failure both dismiss any loading view.
     */
    public void shuaxin() {
        FormBody body = new FormBody.Builder()
                .add("jg_deviceId", "")
                .build();
        HttpUtil.basePostToken(getActivity(), Constants.BASE_REQUEST_URL + "/appapi/Mine/BSCheckUserVIPV2", body, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String response) {
                hideLoadView();
                try {
                    VIPRootBean vipRootBean = GsonUtils.fromJson(response, VIPRootBean.class);
                    if (vipRootBean.getStatus() == 200) {
                        VIPData data = vipRootBean.getData();
                        // A VIP gets "超级会员：<end time>后到期"; anyone else gets the prompt "开通会员".
                        if (data.getIsUserVip()) {
                            // The reply can arrive after the view fields were dropped, so the text
                            // is set only when the field is present.
                            if (!(my_iphone == null)) {
                                my_iphone.setText("超级会员：" + data.getVip_endTime() + "后到期");
                            }
                        } else {
                            if (!(my_iphone == null)) {
                                my_iphone.setText("开通会员");
                            }
                        }
                    } else {
                        // A status other than 200 shows the server's message as a toast.
                        Toast.makeText(getActivity(), vipRootBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error or a missing data object ends here and shows the generic
                    // membership-check error.
                    Toast.makeText(getActivity(), "判断会员错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String response) {
                hideLoadView();
            }

            @Override
            public void complete() {

            }
        }, "" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The membership row and the header button open the same user-center screen.
            case R.id.my_huiyuan:
            case R.id.my_login:
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
                break;
            case R.id.my_kefu:
                Intent kefuIntent = new Intent(getActivity(), WebViewActivity.class);
                kefuIntent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/bsspqsy/kf.html");
                // Each web page starts with a built-in default URL; a menu entry with the matching
                // title replaces it. The loop doesn't stop at the first match, so the last
                // matching entry wins.
                if (listMenu != null) {
                    for (int i = 0; i < listMenu.size(); i++) {
                        if (listMenu.get(i).getTitle().equals("联系客服")) {
                            kefuIntent.putExtra("url", listMenu.get(i).getHref());
                        }
                    }
                }
                kefuIntent.putExtra("title", "联系客服");
                startActivity(kefuIntent);
                break;
            case R.id.my_xieyi:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/bsspqsy/userAgreement.html");
                if (listMenu != null) {
                    for (int i = 0; i < listMenu.size(); i++) {
                        if (listMenu.get(i).getTitle().equals("用户协议")) {
                            intent.putExtra("url", listMenu.get(i).getHref());
                        }
                    }
                }
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.my_shouce:
                Intent manualIntent = new Intent(getActivity(), WebViewActivity.class);
                manualIntent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/bsspqsy/help.html");
                manualIntent.putExtra("title", "使用手册");
                if (listMenu != null) {
                    for (int i = 0; i < listMenu.size(); i++) {
                        if (listMenu.get(i).getTitle().equals("使用手册")) {
                            manualIntent.putExtra("url", listMenu.get(i).getHref());
                        }
                    }
                }
                startActivity(manualIntent);
                break;
            case R.id.my_yinsi:
                Intent privacyIntent = new Intent(getActivity(), WebViewActivity.class);
                privacyIntent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/bsspqsy/privacyPolicy.html");
                if (listMenu != null) {
                    for (int i = 0; i < listMenu.size(); i++) {
                        if (listMenu.get(i).getTitle().equals("隐私政策")) {
                            privacyIntent.putExtra("url", listMenu.get(i).getHref());
                        }
                    }
                }
                privacyIntent.putExtra("title", "隐私政策");
                startActivity(privacyIntent);
                break;
            case R.id.my_tuichu:
                //清空数据
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.clear();
                edit.commit();
                //跳转
                Intent loginIntent = new Intent(getActivity(), LoginActivity2.class);
                startActivity(loginIntent);
                // Finishing the host activity removes this page from the back stack after logout.
                getActivity().finish();
                break;
            case R.id.my_share:
                // The default share link is the stored "myInviteURL", or, when none is stored, the
                // download page with this device's Android id as the code.
                String url = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", Constants.BASE_REQUEST_URL + "/html/bsspqsy/download.html?code=" + PhoneInfoUtils.getAndroidId(getActivity()));
                String neirong = "分享一个超级好用的视频去水印app";
                if (listMenu != null) {
                    for (int i = 0; i < listMenu.size(); i++) {
                        if (listMenu.get(i).getTitle().equals("分享")) {
                            // The menu href has the Android id appended, for example href + id,
                            // and a non-blank remark replaces the default share text.
                            url = listMenu.get(i).getHref() + PhoneInfoUtils.getAndroidId(getActivity());
                            if (listMenu.get(i).getRemark() != null && !listMenu.get(i).getRemark().trim().equals("")) {
                                neirong = listMenu.get(i).getRemark();
                            }
                        }
                    }
                }
                Intent shareIntent = new Intent(getActivity(), ShareMyActivity.class);
                shareIntent.putExtra("url2", url);
                shareIntent.putExtra("content", neirong);
                startActivity(shareIntent);
                break;
            case R.id.my_unregister:
                Intent unregisterIntent = new Intent(getActivity(), WebViewActivity.class);
                // Unlike the other pages, this URL is fixed and is not taken from the menu list.
                unregisterIntent.putExtra("url", "https://api.example//html/bsspqsy/userlogout.html ");
                unregisterIntent.putExtra("title", "注销协议");
                // The extra flag tells the web screen that this is the account-deletion page.
                unregisterIntent.putExtra("isUnregister", true);
                startActivity(unregisterIntent);
                break;
        }
    }
}
