package com.lormefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lormefen.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 *WebView增加支持微信支付功能。
 */
public class WebActivity extends Activity implements View.OnClickListener {

	private ImageView webBack;
	private WebView webview;
	private ProgressBar bar;
	
	/**
	 * Set to 1 when a WeChat pay link is followed; each one is handed to an external app. While it
	 * is 1, the next back press steps back two history entries and resets it to 0.
	 */
	private int hasPaid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newweb);
		Init();
		setURL();
		aboutWebView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void Init() { // 启用JavaScript等WebView设置
		// setURL and aboutWebView both use webview, and the progress client uses bar, so these
		// lookups must run first.
		webview = (WebView) findViewById(R.id.webView1);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		webBack = (ImageView) findViewById(R.id.web_top_back);
		webBack.setOnClickListener(this);

		// 支持JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);

		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);

		// Used only for pages that do not declare their own charset.
		webview.getSettings().setDefaultTextEncodingName("gbk");
		webview.getSettings().setUseWideViewPort(true); // 将图片调整到适合WebView的大小

	}

	// 设置网址
	public void setURL() {
		// The launching intent must carry extras, or getExtras() returns null and this call
		// throws. A missing title loads nothing.
		String title = getIntent().getExtras().getString("title");
		// 判断不为空
		if (title != null) {
			// Titles are matched exactly, and the first match wins. A title not listed here leaves
			// the WebView blank.
			if (title.equals("深大简介")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Introduction.html");
			} else if (title.equals("深大地标")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Landmarks.html");
			} else if (title.equals("14新生入学指引")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Guidelines.html");
			} else if (title.equals("新生必备物品")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Items.html");
			} else if (title.equals("新生入学须知")) {
				webview.loadUrl("http://zsb.szu.edu.cn/621.html");
			} else if (title.equals("新生军训秘籍")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Training.html");
			} else if (title.equals("新生宿舍")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Dorm.html");
			} else if (title.equals("入学英语水平测试")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Exam.html");
			} else if (title.equals("特色班选考试")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Features.html");
			} else if (title.equals("转专业及双专业")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Major.html");
			} else if (title.equals("自习室开放安排")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/StudyRoom.html");
			} else if (title.equals("深圳大学2014-2015学年第一学期校历")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Calendar.html");
			} else if (title.equals("社团介绍")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Societies.html");
			} else if (title.equals("圈存机使用方法")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/QuanCJ.html");
			} else if (title.equals("深圳地铁")) {
				webview.loadUrl("http://203.0.113.10/vinweb/obus/freshMan/Subway.html");
			} else if (title.equals("毕业花")) {
				webview.loadUrl("https://flower-shop.example/v2/showcase/homepage?kdt_id=00000000&sf=wx_sm&from=groupmessage&isappinstalled=0");
			} else if (title.equals("公文通")) {
				webview.loadUrl("http://notice-board.example/board/#!/");
			} else if (title.equals("查电费")) {
				webview.loadUrl("");
			} else if (title.equals("图书馆")) {
				webview.loadUrl("http://m.szu.edu.cn/site/szu/tushug.jsp?");
			} else if (title.equals("课程表")) {
				webview.loadUrl("http://timetable.example");
			} else if (title.equals("blackboard")) {
				webview.loadUrl("http://elearning.szu.edu.cn/webapps/portal/frameset.jsp");
			} else if (title.equals("荔园晨风")) {
				webview.loadUrl("http://nbbs.szu.edu.cn/d/forum.php");
			} else if (title.equals("体育场馆预定")) {
				webview.loadUrl("http://192.168.2.121/Ticket/Booking/SelectTickets.aspx?Day=1");
				// The toast appears whether or not the load succeeds.
				Toast.makeText(this, "请在校园网环境下打开", Toast.LENGTH_SHORT).show();
			} else if (title.equals("校园卡")) {
				webview.loadUrl("http://card.szu.edu.cn/");
				Toast.makeText(this, "请在校园网环境下打开", Toast.LENGTH_SHORT).show();
			} else if (title.equals("选课")) {
				webview.loadUrl("http://192.168.240.168/xuanke/edu_login.asp");
				Toast.makeText(this, "请在校园网环境下打开", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("ShowToast")
	public void aboutWebView() {

		// 设置WebChromeClient类,用于帮助WebView处理如JavaScript的对话框、网站图标、网站标题以及地理位置等请求
		webview.setWebChromeClient(new WebChromeClient() { // progressbar
			// progress runs from 0 to 100. At 100 the bar is hidden; at any other value it is
			// shown.
			public void onProgressChanged(WebView view, int progress) {
				bar.setProgress(progress);
				// The bar is hidden at 100 and shown again when the next page starts loading.
				if (progress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					bar.setVisibility(View.VISIBLE);
				}
				bar.postInvalidate();
			};

		});

		// 设置WebViewClient类
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 连接失败的调用方法
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows this toast for each load error the WebView reports.
				Toast.makeText(WebActivity.this, "OH 发生错误了，再试下吧~", Toast.LENGTH_LONG).show();

			}

			@SuppressLint("ShowToast") // 加载完成
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webview.getContentHeight() != 0) {

				}
			}

			// 我们希望所有的新的链接依旧在当前的 WebView我们希望新的链接也在当前WebView
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every path returns true, so the WebView never handles the URL on its own.
				// Navigation happens only through this explicit loadUrl.
				view.loadUrl(url);

				//处理支付跳转
				if (url.startsWith("weixin://wap/pay?")) {
					// Set before the hand-off, so the next back press skips the extra history
					// entry.
					hasPaid = 1;
					view.stopLoading();// 结束网页加载
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// If no installed app handles the scheme, startActivity throws
					// ActivityNotFoundException and a toast is shown; hasPaid stays 1.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(WebActivity.this, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return true;
			}
		});
		

		// 按返回键变会前一个网页
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events with WebView history are consumed. Otherwise this returns
				// false and the activity handles back as usual. For example, with hasPaid at 1,
				// one press calls goBack twice and resets the flag to 0.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
																															
					if (hasPaid == 1) {
						hasPaid = 0;
						webview.goBack();
					} 
					webview.goBack();
					return true;
				}
				return false;
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_top_back:
			// Same stepping rule as the back key. When there is no history left, the top back
			// image closes the activity instead.
			if (webview.canGoBack()) {
				if (hasPaid == 1) {
					hasPaid = 0;
					webview.goBack();
				}
				webview.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}
}
