/*
 * Runs the personal tab. onCreateView inflates the layout, and initView attaches one click handler
 * per row. Feedback and about-us open their screens, share copies a message to the clipboard and
 * confirms it in a dialog, update runs checkVersion, and the info row opens LoginActivity while no
 * one is logged in. The login result arrives in onActivityResult, which fills the name and ID
 * fields and sets isLogin, and isLogin decides whether the info row opens login again. Page timing
 * for analytics starts in onResume and ends in onPause.
 */
package com.lormefen.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormefen.R;
import com.lormefen.service.MyApplication;
import com.lormefen.service.UpdateService;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends Fragment {

    private View v;
    private RelativeLayout myInfo, feedback, aboutus, share, update;
    private TextView nickname, uid;
    /**
     * Starts false and changes only from a login result; it is a plain field, so a recreated
     * fragment starts logged out again.
     */
    private boolean isLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MobclickAgent.openActivityDurationTrack(false);
        v = inflater.inflate(R.layout.fragment_my, container, false);
        initView();
        return v;
    }

    public void initView() {
        myInfo = (RelativeLayout) v.findViewById(R.id.re_myinfo);
        feedback = (RelativeLayout) v.findViewById(R.id.feedback);
        aboutus = (RelativeLayout) v.findViewById(R.id.aboutus);
        share = (RelativeLayout) v.findViewById(R.id.share);
        update = (RelativeLayout) v.findViewById(R.id.update);
        nickname = (TextView) v.findViewById(R.id.tv_name);
        uid = (TextView) v.findViewById(R.id.tv_fxid);

        feedback.setOnClickListener(new CommonListener());
        aboutus.setOnClickListener(new CommonListener());
        share.setOnClickListener(new CommonListener());
        update.setOnClickListener(new CommonListener());
        myInfo.setOnClickListener(new CommonListener());
    }

    public class CommonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.feedback:
                    Intent intent = new Intent(MainActivity.instance,
                            FeedbackActivity.class);
                    // Request code 0 is not handled by onActivityResult, which reacts only to code
                    // 1, so results from these screens are dropped.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.aboutus:
                    Intent intent2 = new Intent(MainActivity.instance,AboutUsActivity.class);
                    startActivityForResult(intent2, 0);
                    break;
                case R.id.share:
                    ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", "我在用深大人的等车神器—校园地图(原名巴巴在哪儿)，还不赶紧下载一个试试:http://203.0.113.10/obus/download/");
                    // Copying replaces the clipboard's current primary clip.
                    clipboard.setPrimaryClip(clip);
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle("复制完毕").setMessage("赶紧到微信等社交软件粘贴，分享给你的朋友们吧~").setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                    break;
                case R.id.update:
                    checkVersion();
                    break;
                case R.id.re_myinfo:
                    // Once a login result sets isLogin to true, tapping this row does nothing.
                    if(isLogin == false){
                        Intent i = new Intent(getActivity(),LoginActivity.class);
                        // Code 1 is what onActivityResult checks to recognise a login result.
                        startActivityForResult(i, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the application to start its update step, then compares the static local and server
     * version numbers as they stand right after that call and shows a dialog either way.
     */
    public void checkVersion() {
        final MyApplication myApplication = (MyApplication) getActivity().getApplication();
        myApplication.startUpdate();
        System.out.println("version in serverVersion:" + MyApplication.serverVersion);
        System.out.println("version in localVersion:" + MyApplication.localVersion);
        // For example, local 3 and server 4 offers an update; 4 and 4, or 5 and 4, shows the "no
        // update" message with the local version name.
        if (MyApplication.localVersion < MyApplication.serverVersion) {
            System.out.println("should alert something");
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("ready to start server for update!");
                            Intent updateIntent = new Intent(getActivity(), UpdateService.class);
                            // UpdateService receives the app's display name under the key
                            // app_name.
                            updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                            getActivity().startService(updateIntent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alert.create().show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("软件升级")
                    .setMessage("当前软件版本号" + MyApplication.localVersionName + "，暂无更新")
                    .setNeutralButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
            alert.create().show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("MainScreen"); //统计页面,"MainScreen"为页面名称，可自定义
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a login result counts: request 1 sent from the info row and result code 1 with
        // data.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            nickname.setText(data.getExtras().getString("nickname"));
            Log.d("MyFragment",data.getExtras().getString("nickname"));

            // The ID is shown with an "ID: " prefix.
            uid.setText("ID: " + data.getExtras().getString("uid"));
            Log.d("MyFragment" , data.getExtras().getString("uid"));

            // Bundle.getBoolean gives false when the extra is missing, so such a result leaves the
            // user logged out.
            isLogin = data.getExtras().getBoolean("isLogin");
        }
    }
}
