/*
 * Drives the home screen: it inflates the layout, routes its clickable views to one onClick
 * switch, fills a banner from a server list and shows two views only when a second request returns
 * non-zero data. Text in house_edit is the shared input: a broadcast can paste the clipboard into
 * it, house_sumbit cuts a link out of it, and house_sumbit2 sends it whole. Both paths encrypt
 * their text with a timestamp in encryptUrl and post it to a server, and the parsed reply chooses
 * which activity opens. The receiver registered in initView is removed in onDestroyView, so the
 * two must stay paired.
 */
package com.dallavex.ship.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;
import com.dallavex.ship.activity.ShiPingBoFangActivity;
import com.dallavex.ship.activity.ShiPingEditListActivity;
import com.dallavex.ship.activity.ShiPingToGifActivity;
import com.dallavex.ship.activity.ShiPingZuoZheListActvity;
import com.dallavex.ship.activity.TujiActivity;
import com.dallavex.ship.activity.WebViewActivity;
import com.dallavex.ship.adapter.GlideImageLoader;
import com.dallavex.ship.entity.Constants;
import com.dallavex.ship.entity.HouseBanner;
import com.dallavex.ship.entity.HouseBannerRoot;
import com.dallavex.ship.entity.QiDongEntity;
import com.dallavex.ship.entity.ResultBean;
import com.dallavex.ship.entity.ResultBean2;
import com.dallavex.ship.entity.TujiModel;
import com.dallavex.ship.entity.ZuoZheRoot;
import com.dallavex.ship.util.AESEncrypt;
import com.dallavex.ship.util.GsonUtils;
import com.dallavex.ship.util.HttpUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class HouseFragment extends BaseFragment implements View.OnClickListener{
	
	private EditText house_edit;
	/**
	 * Written by the show-button request's success callback and read in its complete callback; it
	 * stays null until a reply parses.
	 */
	private QiDongEntity qiDongEntity;
	Banner banner;
	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		// With a null root, the layout's root view gets no layout params from a parent at
		// inflation time.
		final View view = inflater.inflate(R.layout.house_fragment, null);
		initView(view);
		return view;
	}

		/**
		 * Runs on every onCreateView, so each new view registers a fresh receiver and sends both
		 * requests again.
		 */
		private void initView(View view){
			view.findViewById(R.id.house_gif).setOnClickListener(this);
			view.findViewById(R.id.house_bianji).setOnClickListener(this);
			house_edit = view.findViewById(R.id.house_edit);

			view.findViewById(R.id.house_sumbit).setOnClickListener(this);
			// Each broadcast with action "com.dallavex.shiptq" copies clipboard text into house_edit.
			// The receiver is registered on the activity here and removed in onDestroyView.
			IntentFilter intentFilter = new IntentFilter("com.dallavex.shiptq");
			clipboardReceiver=new ClipboardReceiver();
			getActivity().registerReceiver(clipboardReceiver,intentFilter);
			banner = view.findViewById(R.id.banner);


			view.findViewById(R.id.house_sumbit2).setOnClickListener(this);


			// Copies each banner item into three parallel lists, so a click position indexes the
			// same item in hrefs and titles. A status other than 200, a null or empty list, or any
			// parse error, including a null root, leaves the banner untouched.
			HttpUtil.baseGet(getActivity(), Constants.BASE_REQUEST_URL + "/appapi/home/GetBanner?app_code=bsspqsy", new HttpUtil.HttpRequestCallback() {
				@Override
				public void success(String data) {
					try {
						HouseBannerRoot houseBannerRoot = GsonUtils.fromJson(data, HouseBannerRoot.class);
						if (houseBannerRoot.getStatus() == 200) {
							List<HouseBanner> houseBannerList = houseBannerRoot.getData();
							if (houseBannerList != null && houseBannerList.size() != 0) {
								List<String> titles = new ArrayList<>();
								List<String> images = new ArrayList<>();
								List<String> hrefs = new ArrayList<>();
								for (int i = 0; i < houseBannerList.size(); i++) {
									titles.add(houseBannerList.get(i).getBanner_name());
									images.add(houseBannerList.get(i).getBanner_img());
									hrefs.add(houseBannerList.get(i).getBanner_href());
								}
								banner.setImages(images);
								banner.setImageLoader(new GlideImageLoader(getActivity()));
								banner.setBannerTitles(titles);
								// 5000 is the delay between automatic page changes; the numeric
								// gravity and style values are passed to the library as they are.
								banner.setDelayTime(5000);
								banner.isAutoPlay(true);
								banner.setIndicatorGravity(6);
								banner.setBannerAnimation(Transformer.Default);
								banner.setBannerStyle(5);
								banner.start();
								// The listener is set after start(). A click at position p opens
								// WebViewActivity with hrefs.get(p) and titles.get(p), each joined
								// with "", so a null entry is sent as the text "null".
								banner.setOnBannerListener(new OnBannerListener() {
									@Override
									public void OnBannerClick(int position) {
										Intent intent = new Intent(getActivity(), WebViewActivity.class);
										intent.putExtra("url", hrefs.get(position) + "");
										intent.putExtra("title", titles.get(position) + "");
										startActivity(intent);
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void fail(String message) {
					Log.e("message", message);
				}

				@Override
				public void complete() {

				}
			});


			final View house_spgj = view.findViewById(R.id.house_spgj);
			final View house_spgj2 = view.findViewById(R.id.house_spgj2);

			view.findViewById(R.id.house_qingchu).setOnClickListener(this);

			view.findViewById(R.id.house_bangzhu).setOnClickListener(this);

			// Both views start hidden. The complete callback shows them only when qiDongEntity is
			// non-null, and a parse failure in success sets it to null first.
			house_spgj.setVisibility(View.GONE);
			house_spgj2.setVisibility(View.GONE);
			HttpUtil.baseGet(getActivity(), Constants.BASE_REQUEST_URL + "/appapi/home/GetIsShowVideoEditButton", new HttpUtil.HttpRequestCallback() {
				@Override
				public void success(String s) {
					try {
						qiDongEntity = GsonUtils.fromJson(s, QiDongEntity.class);
					} catch (Exception e) {
						qiDongEntity = null;
					}
				}

				@Override
				public void fail(String s) {

				}

				@Override
				public void complete() {
					// Any non-zero data, for example 1 or -1, shows both views; zero or a null
					// entity hides them.
					if (qiDongEntity != null && qiDongEntity.getData()!=0) {
						house_spgj.setVisibility(View.VISIBLE);
						house_spgj2.setVisibility(View.VISIBLE);
					}else{
						house_spgj.setVisibility(View.GONE);
						house_spgj2.setVisibility(View.GONE);
					}
				}
			});
			view.findViewById(R.id.house_togif_layout).setOnClickListener(this);


			view.findViewById(R.id.house_qushuiy_layout).setOnClickListener(this);

			view.findViewById(R.id.house_tuqushuiy_layout).setOnClickListener(this);

			view.findViewById(R.id.house_tiquyinp_layout).setOnClickListener(this);

		}


		@Override
		public void onClick(View view) {
			// house_gif, house_tiquyinp_layout and house_togif_layout share one case and open the
			// same activity.
			switch (view.getId()) {
				case R.id.house_gif:
				case R.id.house_tiquyinp_layout:
				case R.id.house_togif_layout:
					startActivity(new Intent(getActivity(), ShiPingToGifActivity.class));
					break;
				case R.id.house_sumbit:

					// Empty or whitespace-only text is rejected first. The http check then runs on
					// the untrimmed text, so any input containing "http" anywhere passes.
					String value = house_edit.getText().toString();
					if (value.trim().equals("")) {
						Toast.makeText(getActivity(), "请输入链接地址", Toast.LENGTH_SHORT).show();
						break;
					}
					if(!value.contains("http")) {
						Toast.makeText(getActivity(), "地址错误，请看教程", Toast.LENGTH_SHORT).show();
						break;
					}
					showLoadView("加载中...");

						String valueNew = value.substring(value.indexOf("http"));
						String link = valueNew.substring(0,indexOfFirstChinese(valueNew));
						String urlStr = encryptUrl(link);

					// The encrypted link goes out as form field urlStr. This basePost overload
					// takes no activity, so the callbacks below move their UI work onto the main
					// thread with runOnUiThread.
					FormBody formBody = new FormBody.Builder().add("urlStr", urlStr).build();
					try {
						HttpUtil.basePost("https://appapi.service.example/appapi/Tiktok/GetVideoForChinaVer", formBody, new HttpUtil.HttpRequestCallback() {
							@Override
							public void success(final String value) {
								try {
									// ResultBean2 is parsed only to read code and body type. The
									// same string is then parsed again into ResultBean or
									// TujiModel to get the body passed as "res". Type 2 or 3 opens
									// ShiPingBoFangActivity, type 1 opens TujiActivity, any other
									// type opens nothing, and each opened screen gets "type" as
									// "no".
									final ResultBean2 resultBean2 = GsonUtils.fromJson(value, ResultBean2.class);
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(resultBean2!=null){
												if(resultBean2.getCode()==0){

													if(resultBean2.getBody().getType()==2){
														Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
														intent.putExtra("res",GsonUtils.fromJson(value, ResultBean.class).getBody());
														intent.putExtra("type",  "no");
														startActivity(intent);

													}else if(resultBean2.getBody().getType()==1){
														Intent intent = new Intent(getActivity(), TujiActivity.class);
														intent.putExtra("res",GsonUtils.fromJson(value, TujiModel.class).getBody());
														intent.putExtra("type",  "no");
														startActivity(intent);
													}else if(resultBean2.getBody().getType()==3){
														Intent intent = new Intent(getActivity(), ShiPingBoFangActivity.class);
														intent.putExtra("res"	,GsonUtils.fromJson(value, ResultBean.class).getBody());
														intent.putExtra("type"	,"no");
														startActivity(intent);
													}
												}else{
													// A non-zero code shows the server's msg, and a null
													// msg is shown as "null".
													Toast.makeText(getActivity(), resultBean2.getMsg() + "", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
											}

											hideLoadView();
										}
									});


								}catch (Exception e){
									// Only exceptions from the first parse or from getActivity()
									// reach this catch. The posted Runnable runs later, outside
									// this try, so errors inside it are not caught here.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(), "视频地址错误，请查看帮助", Toast.LENGTH_SHORT).show();
											hideLoadView();
										}
									});
									e.printStackTrace();

								}


							}

							@Override
							public void fail(final String message) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
										hideLoadView();
									}
								});

							}

							@Override
							public void complete() {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadView();
									}
								});
							}
						});
					} catch (Exception e) {
						// Only exceptions thrown while the request is being issued land here, on
						// the click thread. Failures reported through the callbacks are handled by
						// those callbacks instead.
						e.printStackTrace();
						Toast.makeText(getActivity(), "视频地址错误，操作步骤请查看教程", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.house_bianji:
					startActivity(new Intent(getActivity(),ShiPingEditListActivity.class));
					break;
				case R.id.house_qingchu:
					house_edit.setText("");
					break;
				case R.id.house_bangzhu:
					Intent intent=new Intent(getActivity(), WebViewActivity.class);

					// The help page address is built from Constants.BASE_REQUEST_URL, like the
					// banner and show-button requests.
					intent.putExtra("url",Constants.BASE_REQUEST_URL + "/html/bsspqsy/dsphelp.html");
					intent.putExtra("title","帮助手册");
					startActivity(intent);
					break;
				case R.id.house_sumbit2:
					loadAuthorPath();
					break;
			}

		}


	/**
	 * Tests the raw text with equals, so whitespace-only input passes the empty check and is then
	 * rejected by the http check. Unlike house_sumbit, the whole input is encrypted, with no cut
	 * at "http" or at the first Chinese character.
	 */
	private void loadAuthorPath(){
		String authorPath = house_edit.getText().toString();
		if (authorPath.equals("")) {
			Toast.makeText(getActivity().getApplicationContext(), "作者地址不能为空", Toast.LENGTH_SHORT).show();
		} else {

			if(!authorPath.contains("http")) {
				Toast.makeText(getActivity().getApplicationContext(), "请输入正确的短视频地址,操作步骤请查看帮助", Toast.LENGTH_SHORT).show();

			}else{
				showLoadView("加载中..");
				final String url = Constants.BASE_REQUEST_URL + "/appapi/tiktok/GetAuthorVideoListVer";
				String urlStr = encryptUrl(authorPath);
				FormBody formBody = new FormBody.Builder().add("urlDouyin", urlStr).build();
				// encodedAuthorUrl keeps the raw input if URL encoding throws. Otherwise it holds the
				// UTF-8 encoded form, which is passed on as "url".
				encodedAuthorUrl = authorPath;
				try {
					encodedAuthorUrl = URLEncoder.encode(authorPath,"utf-8");
				}catch (Exception e){

				}
				// On code 0 the reply's platform and the author's uid, name and avatar are passed
				// on, each joined with "", so a null value becomes "null". A null body or author
				// throws inside the try and shows the author-address error.
				HttpUtil.basePost(getActivity(), url, formBody, new HttpUtil.HttpRequestCallback() {
					@Override
					public void success(String data) {
						try {
							ZuoZheRoot zuoZheRoot = GsonUtils.fromJson(data, ZuoZheRoot.class);
							if (zuoZheRoot.getCode() == 0) {
								hideLoadView();
								Intent intent = new Intent(getActivity(), ShiPingZuoZheListActvity.class);
								intent.putExtra("platform", zuoZheRoot.getBody().getPlatform() + "");
								intent.putExtra("uid", zuoZheRoot.getBody().getAuthor().getUid() + "");
								intent.putExtra("name", zuoZheRoot.getBody().getAuthor().getName() + "");
								intent.putExtra("avatar", zuoZheRoot.getBody().getAuthor().getAvatar() + "");
								// Read when the reply arrives, so it holds the value from the most
								// recent loadAuthorPath call.
								intent.putExtra("url", encodedAuthorUrl);
								startActivity(intent);
							} else {
								Toast.makeText(getActivity(), zuoZheRoot.getMsg() + "", Toast.LENGTH_SHORT).show();
								hideLoadView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "作者地址错误，请查看帮助" + "", Toast.LENGTH_SHORT).show();
							hideLoadView();
						}
					}

					@Override
					public void fail(String message) {
						hideLoadView();
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void complete() {
						hideLoadView();
					}
				});
			}
		}
	}

	String encodedAuthorUrl;

	private String encryptUrl( String url){
		String plaintext = url + "hhhhhh" + System.currentTimeMillis() + "hhhhhh" + "bsspqsy";
		return AESEncrypt.encrypt(plaintext,"REPLACE_WITH_32_CHAR_AES_KEY____");
	}

	/**
	 * 查找字符串中第一个中文字符的位置
	 *
	 * @param code 字符串
	 * @return 第一个中文字符的下标，没有中文时返回字符串长度，为 null 时返回 0
	 */
	public int indexOfFirstChinese(String code) {
		if (null == code) {
			return 0;
		}
		char[] chars = code.toCharArray();
		// Scans the chars in order and returns the first match, so "ab中" gives 2 and "abc" gives
		// 3.
		for(int i=0; i<chars.length; i++){
			char c = chars[i];
			if (isChinese(c)) {
				return i;
			}
		}
		return code.length();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters only when both the receiver and the activity exist. The field keeps pointing
		// at the removed instance until initView replaces it.
		if(clipboardReceiver!=null) {
			if(getActivity()!=null) {
				getActivity().unregisterReceiver(clipboardReceiver);
			}
		}
	}

	/**
	 * 判断字符是否是中文
	 *
	 * @param c 字符
	 * @return 是否是中文
	 */
	public boolean isChinese(char c) {
		// Only U+4E00 through U+9FA5 count, so full-width punctuation such as "，" (U+FF0C) never
		// ends the link in indexOfFirstChinese.
		return (c >= 0x4E00) && (c <= 0x9FA5);// 根据 Unicode 范围判断
	}

	ClipboardReceiver clipboardReceiver;

	/**
	 * As an inner class it reaches the fragment's getActivity() and house_edit. It ignores the
	 * broadcast's extras and reads the clipboard itself.
	 */
	class ClipboardReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast that arrives while the fragment has no activity is ignored.
			if(getActivity()!=null) {
				ClipboardManager clipboard =  (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					ClipData clipData = clipboard.getPrimaryClip(); //获取剪切板中的数据保存在 ClipData
					//确保剪切板中有数据
					if (clipData != null && clipData.getItemCount() > 0) {
						//从数据集中获取（粘贴）第一条文本数据
						ClipData.Item item = clipData.getItemAt(0);
						if (item != null) {
							// Only the first item's text is copied. A non-text item leaves
							// house_edit unchanged, while text replaces whatever was typed before.
							if (item.getText() != null) {
								try {
									String text = item.getText().toString();
									house_edit.setText(text);
								}catch (Exception e){
									e.printStackTrace();
								}

							}
						}
					}
				}
			}

		}
	}
	
}
