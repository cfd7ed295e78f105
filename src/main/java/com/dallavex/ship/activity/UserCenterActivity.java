/*
 * Shows a membership purchase page. The user's avatar, nickname and expiry come from the
 * GetUserInfoResult passed in by start, and the price tiers come from a product-list request made
 * at the end of initView. Tapping a tier makes PricesetAdapter post a message to the handler,
 * which marks that one item selected. The pay button then posts the selected product to the
 * server's WeChat pay endpoint and hands the returned order to the WeChat app as a PayReq. The
 * page closes when a broadcast with action com.wx.zf arrives.
 */
package com.dallavex.ship.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallavex.ship.BaseActivity;
import com.dallavex.ship.BaseApplication;
import com.dallavex.ship.R;
import com.dallavex.ship.adapter.PricesetAdapter;
import com.dallavex.ship.entity.AlipayIndexBean;
import com.dallavex.ship.entity.CustomApiResult;
import com.dallavex.ship.entity.GetProductListResult;
import com.dallavex.ship.entity.GetUserInfoResult;
import com.dallavex.ship.entity.PayIndexBean;
import com.dallavex.ship.entity.PhoneInfoUtils;
import com.dallavex.ship.entity.TipCallBack;
import com.dallavex.ship.entity.WeChatPayBean;
import com.dallavex.ship.entity.WechatPayRequests;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.SharedPreferencesHelper;
import com.dallavex.ship.util.SpaceItemDecoration;
import com.dallavex.ship.view.RoundedImageView;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBackProxy;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员购买
 */
public class UserCenterActivity extends BaseActivity {
    /**
     * Product tiers from the server. The adapter draws these same item objects, so the selection
     * flags set by the handler are what it shows and what the pay button reads.
     */
    private List<GetProductListResult> data = new ArrayList<>();
    private PricesetAdapter rlAdapter;
    View titlebar;
    TextView priceTitle;
    private IWXAPI mWxApi;
    /**
     * Last WeChat order returned by the server, stored by openWxPay.
     */
    private PayIndexBean payIndexBean;
    /**
     * Selection handler for PricesetAdapter: arg1 111 marks a tier tap, and arg2 carries its
     * position. All flags are cleared before the tapped one is set, so at most one tier is
     * selected. arg2 must be a valid index into data. The handler is created on the main thread
     * with the activity, so it can touch the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 111) {
                for (GetProductListResult item : data) {
                    item.setSelected(false);
                }
                data.get(msg.arg2).setSelected(true);
                rlAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ExitReceiver exitReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        initView();
        //初始化动态接收器ExitReceiver
        exitReceiver = new ExitReceiver();
        //创建一个IntentFilter对象，只处理Action为com.wx.zf的事件
        IntentFilter filter = new IntentFilter("com.wx.zf");
        //将exitReceiver动态注册给system
        registerReceiver(exitReceiver, filter);
    }

    /**
     * Passes the user's profile under the key result, which initView reads back with
     * getSerializableExtra, so both sides must use the same key.
     */
    public static void start(Context context, GetUserInfoResult result) {
        Intent starter = new Intent(context, UserCenterActivity.class);
        starter.putExtra("result", result);
        context.startActivity(starter);
    }

    private void initView() {
        titlebar = findViewById(R.id.titlebar);
        priceTitle = findViewById(R.id.price_title);
        RecyclerView recyclerView = findViewById(R.id.price_recyleview);
        TextView tvBtnPay = findViewById(R.id.btn_pay);
        RoundedImageView headImg = findViewById(R.id.head_img);
        TextView userName = findViewById(R.id.user_name);
        TextView userTime = findViewById(R.id.user_time);
        Intent intent = getIntent();
        // This is null if the page was opened without the extra, and the header views then keep
        // their layout defaults.
        GetUserInfoResult result = (GetUserInfoResult) intent.getSerializableExtra("result");
        if (result != null) {
            Glide.with(this).load(result.getHeadimgurl()).into(headImg);
            userName.setText(result.getNickname());
            try {
                // Keeps the text up to two characters past the last hyphen. For example, in
                // ab-cd-efgh the last hyphen is at index 5, so the end is 5+3=8 and the result is
                // ab-cd-ef. A null expiry, or a string too short for that end index, throws, and
                // the catch leaves the label unset.
                userTime.setText("会员到期：" + result.getVip_time().substring(0, result.getVip_time().lastIndexOf("-") + 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // openWxPay sends through this instance, so it must be registered before any pay response
        // arrives.
        mWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), BaseApplication.APP_ID, true);
        mWxApi.registerApp(BaseApplication.APP_ID);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter reports tier taps to handler instead of changing the selection itself.
        rlAdapter = new PricesetAdapter(handler);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_10dp);

        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels, spacingInPixels));

        recyclerView.setAdapter(rlAdapter);
        tvBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests payment for each selected tier, and the handler keeps at most one
                // selected. With none selected the tap does nothing and no loading view appears.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).isSelected()) {
                        // 需要支付的费用
                        data.get(i).getPrice();
                        showLoadView("加载中..");
                        // The phone number is read from shared preferences under iphone and is
                        // empty when absent. The device id is the Android id, and the tier name is
                        // sent as the remark.
                        synchronizedWechatPayRequests(data.get(i).getProduct_id(),
                                "" + SharedPreferencesHelper.getInstance().getData("iphone", ""),
                                PhoneInfoUtils.getAndroidId(UserCenterActivity.this), data.get(i).getProduct_name());
                    }
                }

            }
        });
        // 获取商品列表信息
        getProductList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (exitReceiver != null) {
            //取消注册
            unregisterReceiver(exitReceiver);
        }
    }

    /**
     * 调用支付全部的接口
     *
     * @param product_id
     * @param user_phone
     * @param device_id
     * @param remark
     */
    private void synchronizedWechatPayRequests(int product_id, String user_phone, String device_id, String remark) {
        // Serialises the product, phone, device and remark as JSON and posts them to
        // /api/WechatPay/Index. CallBackProxy unwraps the CustomApiResult into a PayIndexBean. The
        // loading view shown by the pay button is hidden on both success and error.
        WechatPayRequests wechatPayRequests = new WechatPayRequests();
        wechatPayRequests.setProduct_id(product_id);
        wechatPayRequests.setUser_phone(user_phone);
        wechatPayRequests.setDevice_id(device_id);
        wechatPayRequests.setRemark(remark);
        String json = GsonUtils.toJson(wechatPayRequests);
        // The trailing empty braces below make an anonymous CallBackProxy subclass, which keeps
        // its generic type arguments readable at runtime.
        PostRequest post = XHttp.post("/api/WechatPay/Index");
        ((PostRequest) post.upJson(json)).execute(new CallBackProxy<CustomApiResult<PayIndexBean>, PayIndexBean>(new TipCallBack<PayIndexBean>() {
            @Override
            public void onSuccess(PayIndexBean payIndexBean) {
                openWxPay(payIndexBean);
                hideLoadView();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideLoadView();
            }
        }) {
        });
    }

    /**
     * Copies the server's order fields into a PayReq and hands it to the WeChat app through
     * mWxApi. The package value is the fixed Sign=WXPay and the signature is used exactly as the
     * server sent it, so these fields must stay as the server signed them. If WeChat is not
     * installed, a toast asks the user to install it.
     */
    private void openWxPay(PayIndexBean payBean) {
        payIndexBean = payBean;
        if (!isWXAppInstalledAndSupported()) {
            Toast.makeText(UserCenterActivity.this, "请先安装微信APP", Toast.LENGTH_SHORT).show();
        }
        List<WeChatPayBean> weChatPayBeans = new ArrayList<>();
        weChatPayBeans.add(new WeChatPayBean("appid", payBean.getAppId()));
        weChatPayBeans.add(new WeChatPayBean("noncestr", payBean.getNonceStr()));
        weChatPayBeans.add(new WeChatPayBean("package", "Sign=WXPay"));
        weChatPayBeans.add(new WeChatPayBean("partnerid", payBean.getMchId()));
        weChatPayBeans.add(new WeChatPayBean("prepayid", payBean.getPrepay_id()));
        weChatPayBeans.add(new WeChatPayBean("timestamp", payBean.getTimeStamp() + ""));
        PayReq req = new PayReq();
        req.appId = payBean.getAppId();
        req.partnerId = payBean.getMchId();
        req.prepayId = payBean.getPrepay_id();
        req.nonceStr = payBean.getNonceStr();
        req.timeStamp = payBean.getTimeStamp() + "";
        req.packageValue = "Sign=WXPay";
        req.sign = payBean.getPaySign();
        mWxApi.sendReq(req);// 发送调用微信支付
    }

    private boolean isWXAppInstalledAndSupported() {
        // Uses a separate IWXAPI, created without an app id, only to ask whether the WeChat app is
        // installed; mWxApi is not involved.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        return api.isWXAppInstalled();
    }

    // 支付宝支付开始
    private void synchronizedAliPayRequests(int product_id, String user_phone, String device_id, String remark) {
        // The Alipay counterpart of synchronizedWechatPayRequests. It builds the same request body
        // and posts it to /api/Alipay/Index, and the response's content is the order string given
        // to the Alipay SDK. A null response does nothing.
        WechatPayRequests wechatPayRequests = new WechatPayRequests();
        wechatPayRequests.setProduct_id(product_id);
        wechatPayRequests.setUser_phone(user_phone);
        wechatPayRequests.setDevice_id(device_id);
        wechatPayRequests.setRemark(remark);
        String strPay = GsonUtils.toJson(wechatPayRequests);
        PostRequest post = XHttp.post("/api/Alipay/Index");
        ((PostRequest) post.upJson(strPay)).execute(new CallBackProxy<CustomApiResult<AlipayIndexBean>, AlipayIndexBean>(new TipCallBack<AlipayIndexBean>() {
            @Override
            public void onSuccess(AlipayIndexBean response) {
                hideLoadView();
                if (response != null) {
                    // payV2 returns the payment result directly, so it runs on a new thread and
                    // the outcome is handled back on the UI thread.
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(UserCenterActivity.this);

                            Map<String, String> result = alipay.payV2(response.getContent(), true);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 9000 counts as success and closes the page. Any other
                                    // status, including a missing one, shows the failure toast.
                                    if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                                        Toast.makeText(UserCenterActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(UserCenterActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideLoadView();
            }
        }) {
        });
    }

    /**
     * Posts an empty JSON object to fetch the tiers. On success the list is refilled in place, so
     * the handler and the pay button keep the same data object, and the adapter is then given it.
     */
    private void getProductList() {
        PostRequest post = XHttp.post("/api/Product/GetProductList");
        ((PostRequest) post.upJson("{}")).execute(new CallBackProxy<CustomApiResult<List<GetProductListResult>>, List<GetProductListResult>>(new TipCallBack<List<GetProductListResult>>() {
            @Override
            public void onSuccess(List<GetProductListResult> products) {
                data.clear();
                data.addAll(products);
                rlAdapter.setList(data);
            }
        }) {
        });
    }

    /**
     * Any broadcast matching the filter closes the page; the intent's contents are not read.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
