/*
 * Screen for editing a user's delivery and payout details, each field saved back to the server on
 * its own. onCreate runs initView, then initData, which sizes the views, fills the province
 * spinner and starts getInfo to load the saved values, then initListener. Each text field posts
 * its value through postInfo when it loses focus. The done button checks phone, ID and address,
 * then posts all five text fields and closes. The three spinners cascade: a province choice loads
 * its city list and posts the province, a city choice loads its county list and posts the city,
 * and a county choice posts "districtf". The shared isPro/isCity flags tell select which of
 * province or city to post.
 */
package com.taldevia.mile.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M215Req;
import com.taldevia.mile.app.entity.requestbean.M216Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M215Resp;
import com.taldevia.mile.app.entity.responsebean.M216Resp;
import com.taldevia.mile.app.utils.LinkageUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class ConvertSetActivity extends BaseActivity {

    private Context context;// 上下文
    private OFActionBar actionBar;// 标题栏
    private TextView realNameTv;// 真实姓名
    private EditText realNameEt;// 真实姓名
    private TextView phoneNumTv;// 手机号
    private EditText phoneNumEt;// 手机号
    private TextView addressTv;// 收货地址
    private Spinner provinceSp;// 省份
    private Spinner citySp;// 城市
    private Spinner areaSp;// 县区
    private EditText addressEt;// 详细地址
    private EditText idCardEt;// 身份证号
    private EditText bankCardEt;// 银行卡号
    /**
     * Position of the chosen province. It indexes LinkageUtil.city and picks the case in
     * city2Area.
     */
    private Integer provinceId;// 省ID
    /**
     * Position of the chosen city. city2Area uses it to index the chosen province's county table.
     */
    private Integer cityId;// 城市Id
    
    private ArrayAdapter<CharSequence> province_adapter;// 省份
    private ArrayAdapter<CharSequence> city_adapter;// 城市
    private ArrayAdapter<CharSequence> county_adapter;// 县区
    
    /**
     * Set either from the server in getInfo or from a spinner selection. select sends the province
     * and city values.
     */
    private String strProvince;// 选择的省名
    private String strCity;// 选择的市名
    private String strCounty;// 选择的县名
    
    /**
     * isPro and isCity are set by the province and city listeners just before select runs. At most
     * one is true, and select reads them to decide which field to post.
     */
    private boolean isPro;// 如果查了省级
    private boolean isCity;// 如果查的是城市
    
    // EditText有没有修改
    private boolean isEditName = false;   // 真实名字
    /**
     * Each flag is set by its field's TextWatcher on any text change, including setText from
     * getInfo, and is cleared after the focus-loss post.
     */
    private boolean isEditPhone = false;  // 手机号
    private boolean isEditAddr = false;   // 收货地址
    private boolean isEditIdCard = false; // 身份证号
    private boolean isEditCard = false;   // 银行卡号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_set);

        // initView has to run first because initData and initListener dereference the view fields
        // it fills.
        initView();
        initData();
        initListener();
    }
    
    /**
     * 初始化View
     */
    private void initView() {
        actionBar = (OFActionBar) findView(R.id.actionBar);
        realNameTv = (TextView) findView(R.id.realNameTv);
        realNameEt = (EditText) findView(R.id.realNameEt);
        phoneNumTv = (TextView) findView(R.id.phoneNumTv);
        phoneNumEt = (EditText) findView(R.id.phoneNumEt);
        addressTv = (TextView) findView(R.id.addressTv);
        provinceSp = (Spinner) findView(R.id.provinceSp);
        citySp = (Spinner) findView(R.id.citySp);
        areaSp = (Spinner) findView(R.id.areaSp);
        addressEt = (EditText) findView(R.id.addressEv);
        idCardEt = (EditText) findView(R.id.idCardEt);
        bankCardEt = (EditText) findView(R.id.bankCardEt);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        // Must be set before getInfo runs at the end of this method, since getInfo and postInfo
        // pass it to MesDataManager.
        context = this;
        actionBar.setTitles("兑换管理");
        provinceSp.setPrompt("请选择省份");
        citySp.setPrompt("请选择城市");
        areaSp.setPrompt("请选择县区");
        
        // The positions in R.array.province_item are the indices used for LinkageUtil.city and the
        // cases 0 to 33 in city2Area, so their order must agree.
        province_adapter = ArrayAdapter.createFromResource(this, R.array.province_item,R.layout.duihuanmanager);
        province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSp.setAdapter(province_adapter);
        
        // 屏幕宽度减去边距
        int maxLength = Utils.getScreenWidth(this) - Utils.convertDipOrPx(ConvertSetActivity.this, 40);
        int maxSpLength = Utils.getScreenWidth(this) - Utils.convertDipOrPx(ConvertSetActivity.this, 50);
        // 动态设置realNameTv、realNameEt、phoneNumTv、phoneNumEt以及三个选择器的宽度
        ViewGroup.LayoutParams lp = realNameTv.getLayoutParams();
        lp.width = maxLength / 2;
        realNameTv.setLayoutParams(lp);
        
        lp = realNameEt.getLayoutParams();
        lp.width = maxLength / 2;
        realNameEt.setLayoutParams(lp);
        
        lp = phoneNumTv.getLayoutParams();
        lp.width = maxLength / 2;
        phoneNumTv.setLayoutParams(lp);
        
        lp = phoneNumEt.getLayoutParams();
        lp.width = maxLength / 2;
        phoneNumEt.setLayoutParams(lp);
        
        lp = provinceSp.getLayoutParams();
        lp.width = maxSpLength / 3;
        provinceSp.setLayoutParams(lp);
        
        lp = citySp.getLayoutParams();
        lp.width = maxSpLength / 3;
        citySp.setLayoutParams(lp);
        
        lp = areaSp.getLayoutParams();
        lp.width = maxSpLength / 3;
        areaSp.setLayoutParams(lp);

        // Asynchronous: the fields are filled later, in getInfo's callback.
        getInfo();
    }
    
    /**
     * 初始化监听器
     */
    private void initListener() {
        // Closes without validating. Values already posted on focus loss are not undone.
        actionBar.setLeftBtnLitener(new View.OnClickListener() {  // 返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // "完成"按钮
        actionBar.setRightBtnStr("完成", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and only the first failure is toasted. For example, a
                // 10-character phone shows the phone toast and nothing is posted. Lengths count
                // characters, not digits.
                String str_phone = phoneNumEt.getText().toString();
                
                // 手机不足11位
                if (str_phone.length() != 11) {
                    Utils.showToast(ConvertSetActivity.this, "手机必须是11位");
                } else {
                    String strIdCard = idCardEt.getText().toString();

                    // 身份证不足18位
                    if (strIdCard.length() != 18) {
                        Utils.showToast(ConvertSetActivity.this, "身份证必须是18位");
                    }
                    // 收货地址
                    else {
                        String strAddress = addressEt.getText().toString();

                        if (strAddress.length() == 0) {
                            Utils.showToast(ConvertSetActivity.this,"请输入收货地址");
                        }
                        else {
                            // Five separate requests, each with its own progress HUD. finish()
                            // follows right away without waiting for any response. The bank number
                            // is trimmed only at its ends here, so the grouping spaces inserted by
                            // the formatter are still sent.
                            postInfo("name", realNameEt.getText().toString());
                            postInfo("phone", phoneNumEt.getText().toString());
                            postInfo("address", addressEt.getText().toString());
                            postInfo("id_card", idCardEt.getText().toString());
                            postInfo("bank_card_no", bankCardEt.getText().toString().trim());
                            finish();
                        }
                    }
                }
            }

        });

        // 省份的选择
        provinceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // Uses the selected position as the province index. Setting isPro before select
                // makes select post "province" along with loading the city list.
                provinceId = provinceSp.getSelectedItemPosition();
                strProvince = provinceSp.getSelectedItem().toString();
                isPro = true;
                isCity = false;
                // Rebinds the city spinner to the array resource stored at
                // LinkageUtil.city[provinceId].
                select(citySp, city_adapter, LinkageUtil.city[provinceId]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        
        // 城市的选择
        citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The county table is found by provinceId and cityId together, so a city choice
                // depends on the province position recorded earlier.
                cityId = citySp.getSelectedItemPosition();
                strCity = citySp.getSelectedItem().toString();
                isPro = false;
                isCity = true;
                city2Area();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // 地区的选择
        areaSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // County is posted here directly as "districtf" rather than through select, so
                // both flags are cleared.
                strCounty = areaSp.getSelectedItem().toString();
                isPro = false;
                isCity = false;
                postInfo("districtf", strCounty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // 添加银行卡号的时候自动显示空格
        bankCardEt.addTextChangedListener(new TextWatcher() {
            
            // Text length before the edit, recorded in beforeTextChanged.
            int beforeTextLength = 0;

            int onTextLength = 0;

            // Marks that afterTextChanged should reformat. It also keeps the setText inside
            // afterTextChanged from reformatting a second time.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置

            private char[] tempChar;

            // Holds a copy of the new text. It is cleared in beforeTextChanged and filled in
            // onTextChanged, which the framework calls in that order before afterTextChanged.
            private StringBuffer buffer = new StringBuffer();

            // Number of spaces in the text before the edit. It is compared with the spaces
            // inserted afterwards to shift the cursor.
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());

                // Reformat only when the length changed and exceeds 3. When setText in
                // afterTextChanged calls back in while isChanged is still true, this branch sets
                // it false, so the nested afterTextChanged does nothing.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                }
                else {
                    isChanged = false;
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;

                // Counts the spaces in the old text, so a later insert can tell how many grouping
                // spaces were added.
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor position taken before the text is replaced, then shifted by the
                    // number of added spaces.
                    location = bankCardEt.getSelectionEnd();
                    int index = 0;
                    // Removes every space, leaving only the typed characters to be regrouped.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        }
                        else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at 4, 9, 14 and 19 in the growing buffer gives groups of four,
                        // at most four spaces. Example: old text "1234" plus typed "5" gives
                        // buffer "12345". A space goes in at 4, making "1234 5". konggeNumberC is
                        // 1 and konggeNumberB is 0, so the cursor moves from 5 to 6.
                        if (index == 4 || index == 9 || index == 14
                                || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor shifts only when spaces were added. On a deletion the count does
                    // not grow, so the cursor stays where the framework put it.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor to [0, length] so setSelection gets a valid index.
                    if (location > str.length()) {
                        location = str.length();
                    }
                    else if (location < 0) {
                        location = 0;
                    }

                    // setText calls this watcher and the isEditCard watcher again. isChanged is
                    // cleared only after the nested calls return.
                    bankCardEt.setText(str);
                    Editable etable = bankCardEt.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }

        });
        
        
        // EditText失去焦点后POST数据
        realNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Posts the current text on every focus loss, whether or not it was edited.
                if (!hasFocus) {
                    postInfo("name", realNameEt.getText().toString());
                    isEditName = false;
                }
            }
        });
        
        // EditText文本改变的时候，回调该方法
        realNameEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditName = true;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // EditText失去焦点后POST数据
        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    postInfo("phone", phoneNumEt.getText().toString());
                    isEditPhone = false;
                }
            }
        });
        
        // EditText文本改变的时候，回调该方法
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditPhone = true;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // 收货地址失去焦点，提交数据
        addressEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    postInfo("address", addressEt.getText().toString());
                    isEditAddr = false;
                }
            }
        });
        
        // EditText文本改变的时候，回调该方法
        addressEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditAddr = true;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // 身份证号
        idCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    postInfo("id_card", idCardEt.getText().toString());
                    isEditIdCard = false;
                }
            }
        });
        
        // EditText文本改变的时候，回调该方法
        idCardEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditIdCard = true;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // 银行卡号
        bankCardEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Sends the formatted text, spaces included, without the trim used by the done
                    // button.
                    postInfo("bank_card_no", bankCardEt.getText().toString());
                    isEditCard = false;
                }
            }
        });
        
        // EditText文本改变的时候，回调该方法
        bankCardEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEditCard = true;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    
    /**
     * 修改收货地址的某个字段值
     * @param field 字段
     * @param fieldvalue 字段值
     */
    private void postInfo(String field, String fieldvalue) {
        // Every call shows the progress HUD; it is hidden on success or failure, and a failed
        // request or a code other than "200" is told with a toast.
        showProgressHUD("postInfo");
        // One field name and value per request. The names used in this class are name, phone,
        // address, id_card, bank_card_no, province, city and districtf.
        M216Req req = new M216Req(field, fieldvalue);
        MesDataManager.getInstance().postData(context, req, M216Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean arg0) {
                dissmisProgressHUD();
                // A null response counts as a failure. The cast relies on MesDataManager returning
                // the M216Resp class passed above. The application context is used for the toast,
                // and the activity may already be finishing after the done button.
                if (arg0 == null || !"200".equals(((M216Resp) arg0).code)) {
                    Utils.showToast(getApplicationContext(), "保存失败");
                }
            }

            @Override
            public void onFailure(JSONObject json) {
                dissmisProgressHUD();
                Utils.showToast(getApplicationContext(), "保存失败");
            }

        });
    }
    
    /**
     * 获取收货信息
     */
    private void getInfo() {
        // Runs once from initData. Its callback writes into the views.
        showProgressHUD("getInfo");
        M215Req req = new M215Req();

        MesDataManager.getInstance().getData(context, req,
                M215Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        // Copies the saved values only when the code is "200" and data is present.
                        // Otherwise the fields keep their current content and nothing is shown to
                        // the user.
                        if (bean != null) {
                            M215Resp resp = (M215Resp) bean;
                            if (resp.code.equals("200") && resp.data != null) {
                                realNameEt.setText(resp.data.name);// 收货人姓名 
                                // setText fires the TextWatchers, so the edit flags become true. A
                                // bank number longer than 3 characters is also regrouped with
                                // spaces.
                                phoneNumEt.setText(resp.data.phone);// 收货人手机号码
                                bankCardEt.setText(resp.data.bank_card_no);// 收货人银行卡
                                idCardEt.setText(resp.data.id_card);// 收货人身份证号
                                // Only the name strings are stored here. The spinner selections
                                // are not moved by this method.
                                strProvince = resp.data.province;// 省
                                strCity = resp.data.city;// 市
                                strCounty = resp.data.districtf;
                                addressEt.setText(resp.data.address);// 收货详细地址
                            }
                        }
                        
                        // The HUD is dismissed after the fields are filled, on success or on an
                        // unusable response.
                        dissmisProgressHUD();
                    }

                    @Override
                    public void onFailure(JSONObject json) {
                        dissmisProgressHUD();
                    }

                });

    }
    
    /**
     * 城市选择县区
     */
    private void city2Area() {
        // Picks the county table of the province at position provinceId, then the entry at cityId.
        // Example: provinceId 2 and cityId 0 load the array resource at
        // LinkageUtil.countyOfHeBei[0] into areaSp. A provinceId outside 0 to 33 matches no case
        // and leaves the county spinner as it is.
        switch (provinceId) {
        case 0:
            select(areaSp,county_adapter, LinkageUtil.countyOfBeiJing[cityId]);
            break;
        case 1:
            select(areaSp,county_adapter, LinkageUtil.countyOfTianJing[cityId]);
            break;
        case 2:
            select(areaSp,county_adapter, LinkageUtil.countyOfHeBei[cityId]);
            break;
        case 3:
            select(areaSp,county_adapter, LinkageUtil.countyOfShanXi1[cityId]);
            break;
        case 4:
            select(areaSp,county_adapter, LinkageUtil.countyOfNeiMengGu[cityId]);
            break;
        case 5:
            select(areaSp,county_adapter, LinkageUtil.countyOfLiaoNing[cityId]);
            break;
        case 6:
            select(areaSp,county_adapter, LinkageUtil.countyOfJiLin[cityId]);
            break;
        case 7:
            select(areaSp,county_adapter, LinkageUtil.countyOfHeiLongJiang[cityId]);
            break;
        case 8:
            select(areaSp,county_adapter, LinkageUtil.countyOfShangHai[cityId]);
            break;
        case 9:
            select(areaSp,county_adapter, LinkageUtil.countyOfJiangSu[cityId]);
            break;
        case 10:
            select(areaSp,county_adapter, LinkageUtil.countyOfZheJiang[cityId]);
            break;
        case 11:
            select(areaSp,county_adapter, LinkageUtil.countyOfAnHui[cityId]);
            break;
        case 12:
            select(areaSp,county_adapter, LinkageUtil.countyOfFuJian[cityId]);
            break;
        case 13:
            select(areaSp,county_adapter, LinkageUtil.countyOfJiangXi[cityId]);
            break;
        case 14:
            select(areaSp,county_adapter, LinkageUtil.countyOfShanDong[cityId]);
            break;
        case 15:
            select(areaSp,county_adapter, LinkageUtil.countyOfHeNan[cityId]);
            break;
        case 16:
            select(areaSp,county_adapter, LinkageUtil.countyOfHuBei[cityId]);
            break;
        case 17:
            select(areaSp,county_adapter, LinkageUtil.countyOfHuNan[cityId]);
            break;
        case 18:
            select(areaSp,county_adapter, LinkageUtil.countyOfGuangDong[cityId]);
            break;
        case 19:
            select(areaSp,county_adapter, LinkageUtil.countyOfGuangXi[cityId]);
            break;
        case 20:
            select(areaSp,county_adapter, LinkageUtil.countyOfHaiNan[cityId]);
            break;
        case 21:
            select(areaSp,county_adapter, LinkageUtil.countyOfChongQing[cityId]);
            break;
        case 22:
            select(areaSp,county_adapter, LinkageUtil.countyOfSiChuan[cityId]);
            break;
        case 23:
            select(areaSp,county_adapter, LinkageUtil.countyOfGuiZhou[cityId]);
            break;
        case 24:
            select(areaSp,county_adapter, LinkageUtil.countyOfYunNan[cityId]);
            break;
        case 25:
            select(areaSp,county_adapter, LinkageUtil.countyOfXiZang[cityId]);
            break;
        case 26:
            select(areaSp,county_adapter, LinkageUtil.countyOfShanXi2[cityId]);
            break;
        case 27:
            select(areaSp,county_adapter, LinkageUtil.countyOfGanSu[cityId]);
            break;
        case 28:
            select(areaSp,county_adapter, LinkageUtil.countyOfQingHai[cityId]);
            break;
        case 29:
            select(areaSp,county_adapter, LinkageUtil.countyOfNingXia[cityId]);
            break;
        case 30:
            select(areaSp,county_adapter, LinkageUtil.countyOfXinJiang[cityId]);
            break;
        case 31:
            select(areaSp,county_adapter, LinkageUtil.countyOfHongKong[cityId]);
            break;
        case 32:
            select(areaSp,county_adapter, LinkageUtil.countyOfAoMen[cityId]);
            break;
        case 33:
            select(areaSp,county_adapter, LinkageUtil.countyOfTaiWan[cityId]);
            break;
        }
    }
    
    // 选择器
    private void select(Spinner spin,ArrayAdapter<CharSequence> adapter,int arry){
        // arry is an array resource id, so the new adapter shows that array's strings in the same
        // item layout as the province spinner.
        adapter = ArrayAdapter.createFromResource(this, arry,R.layout.duihuanmanager);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        
        // Only the province and city listeners reach here, and they set the flags first. A
        // province choice posts "province" and a city choice posts "city".
        if (isPro) {
            postInfo("province", strProvince);
        } else if (isCity) {
            postInfo("city", strCity); 
        }
    }

}
