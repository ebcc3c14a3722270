/*
 * Notification settings screen with six switches, each stored as a boolean through PreUtil under
 * its own key. onCreate finds the views, sets the title, and installs the click and change
 * listeners. It then reads the "config" preferences and finally calls initCheck to set every
 * switch from its stored value. Each change listener writes the new state back under the same key,
 * and the private-message switch also passes it to MesMsgManager.setNotify.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.view.SettingSwitch;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class TXAndNotificationActivity extends Activity implements View.OnClickListener {

    private OFActionBar tx_notfi_actionbar;
    private LinearLayout rl_mdarao;
    private TextView mdr_show_wenzi;
    private SettingSwitch setting_switch1;
    private SettingSwitch setting_switch2;
    private SettingSwitch setting_switch3;
    private SettingSwitch setting_switch4;
    private SettingSwitch setting_switch5;
    private SeekBar seekBar_start_time;
    private SeekBar seekBar_continue_time;
    private SettingSwitch setting_switch6;
    private boolean isFirstInSetting;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminandnotif);
        initView();
        initData();
        setListener();
        setChangeListener();
        // Mode 0 is Context.MODE_PRIVATE. isFirstInSetting reads as true when the key is absent.
        sharedPreferences = getSharedPreferences("config", 0);
        isFirstInSetting = sharedPreferences.getBoolean("isFirstInSetting",true);
        editor = sharedPreferences.edit();
        // Switch states are restored last, after the change listeners are installed.
        initCheck();
    }

    private void initData() {
        tx_notfi_actionbar.setTitles("提醒和通知") ;
    }

    private void initView() {
        tx_notfi_actionbar = (OFActionBar) findViewById(R.id.tx_notfi_actionbar);
        rl_mdarao = (LinearLayout) findViewById(R.id.rl_mdarao);
        mdr_show_wenzi = (TextView) findViewById(R.id.mdr_show_wenzi);
        seekBar_start_time = (SeekBar) findViewById(R.id.seekBar_start_time);
        seekBar_continue_time = (SeekBar) findViewById(R.id.seekBar_continue_time);
        setting_switch1 = (SettingSwitch) findViewById(R.id.setting_switch1);
        setting_switch2 = (SettingSwitch) findViewById(R.id.setting_switch2);
        setting_switch3 = (SettingSwitch) findViewById(R.id.setting_switch3);
        setting_switch4 = (SettingSwitch) findViewById(R.id.setting_switch4);
        setting_switch5= (SettingSwitch) findViewById(R.id.setting_switch5);
        setting_switch6= (SettingSwitch) findViewById(R.id.setting_switch6);

    }

    private void initCheck(){
        // These keys must match the ones written in setChangeListener letter for letter, or a
        // saved state will not be read back. Switches 1 to 6 map to showNotifi, siLiao, pingLun,
        // systemMsg, myAttetion and WIFIAuto.
        boolean showNotifi = PreUtil.getBoolByName("showNotifi");
        boolean siLiao = PreUtil.getBoolByName("siLiao");
        boolean pingLun = PreUtil.getBoolByName("pingLun");
        boolean systemMsg = PreUtil.getBoolByName("systemMsg");
        boolean myAttetion = PreUtil.getBoolByName("myAttetion");
        boolean WIFIAuto = PreUtil.getBoolByName("WIFIAuto");
        setting_switch1.setChecked(showNotifi);
        setting_switch2.setChecked(siLiao);
        setting_switch3.setChecked(pingLun);
        setting_switch4.setChecked(systemMsg);
        setting_switch5.setChecked(myAttetion);
        setting_switch6.setChecked(WIFIAuto);
    }

    private void setChangeListener() {
        setting_switch1.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                // The switch is set to the reported state before saving, so the view and the
                // stored value agree.
                setting_switch1.setChecked(checkState);
                PreUtil.saveBool("showNotifi", checkState);
            }
        });
        setting_switch2.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                setting_switch2.setChecked(checkState);
                PreUtil.saveBool("siLiao", checkState);
                // Besides being saved, this switch's state is also passed to
                // MesMsgManager.setNotify; the other five are only stored.
                MesMsgManager.getInstance().setNotify(checkState);
            }
        });
        setting_switch3.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                setting_switch3.setChecked(checkState);
                PreUtil.saveBool("pingLun", checkState);
            }
        });   setting_switch4.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                setting_switch4.setChecked(checkState);
                PreUtil.saveBool("systemMsg", checkState);
            }
        });
        setting_switch5.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                setting_switch5.setChecked(checkState);
                PreUtil.saveBool("myAttetion", checkState);
            }
        });
        setting_switch6.setOnChangedListener(new SettingSwitch.OnChangedListener() {
            @Override
            public void OnChanged(SettingSwitch wiperSwitch, boolean checkState) {
                setting_switch6.setChecked(checkState);
                PreUtil.saveBool("WIFIAuto", checkState);
            }
        });
    }

    private void setListener() {
        rl_mdarao.setOnClickListener(this);

        // The action bar's left button closes the screen.
        tx_notfi_actionbar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mdarao:
                break;

        }

    }

    // 弹出免打扰时间
    private void showTimeDialog() {
        // Builds a plain Dialog from the do-not-disturb time layout, gives it a title and shows
        // it. No values are read back from it here.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_mdrtime_dialog);
        dialog.setTitle("免打扰时间");
        dialog.show();
    }
}
