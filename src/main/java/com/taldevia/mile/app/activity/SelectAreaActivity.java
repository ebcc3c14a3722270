/*
 * Lists provinces fetched from the server and returns the tapped one to the caller. The request
 * fills the adapter once; a tap stores the position in the adapter, reads the province back and
 * closes with it as the "province" extra.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.SelectAreaAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M191Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M191Resp;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

import org.json.JSONObject;

/**
 * 功能： 选择省份
 **/
public class SelectAreaActivity extends BaseActivity {

    private OFActionBar actionBar;
    private ListView   pullToRefreshListView;
    private SelectAreaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectarea);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        actionBar = (OFActionBar)findView(R.id.actionbar);
        actionBar.setActivity(this);
        actionBar.setTitles("选择城市");

        pullToRefreshListView = (ListView)findView(R.id.activity_select_area_list);

        // The adapter starts empty and is filled only when the request returns data.
        adapter = new SelectAreaAdapter(this);
        pullToRefreshListView.setAdapter(adapter);

    }


    private void initData(){

        showProgressHUD("");

        // The progress HUD is dismissed in both callbacks; a null response or null data leaves the
        // list empty.
        MesDataManager.getInstance().getData(this, new M191Req(), M191Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean responseBean) {
                dissmisProgressHUD();
                M191Resp selectAreaBean = (M191Resp)responseBean;
                if(selectAreaBean!=null && selectAreaBean.data!=null){

                    adapter.setData(selectAreaBean.data);
                }
            }

            @Override
            public void onFailure(JSONObject jsonobj) {
                dissmisProgressHUD();
            }
        });


    }

    private void initListener(){

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The tapped position is stored in the adapter first, and the province is then
                // read back from the adapter rather than from the list item.
                adapter.setCurrentSelectIndex(i);

                String province=adapter.getCurrentProvince();

                Intent intent=new Intent();
                intent.putExtra("province",province);
                // -1 is the value of Activity.RESULT_OK, so the caller sees a successful result
                // carrying the province.
                setResult(-1,intent);
                finish();

            }
        });
    }
}
