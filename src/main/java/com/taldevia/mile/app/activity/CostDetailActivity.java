/*
 * Shows a cost-detail fragment inside this activity and picks the action bar title from whichever
 * intent extra was supplied. data() reads the possible extras, keeps the first non-null one in a
 * fixed priority order, and passes only that key and value to a new CostDetailFragment as its
 * arguments. It then puts the fragment in the costDetailFrameLayout container. init() and
 * listener() are empty overrides.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.more.CostDetailFragment;
import com.taldevia.mldz.R;

public class CostDetailActivity extends BaseFragmentActivity{
	
	private CostDetailFragment costDetailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  setContentView(R.layout.activity_cost_detail);
	  super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init() {
		
	 
	}
	@Override
	protected void data() {
		// Seven extras are read, but at most one reaches the fragment. The else-if chain below
		// decides which one, and its order differs from the order of these reads.
		String pay = getIntent().getStringExtra("pay");
		String task = getIntent().getStringExtra("task");
		String task_center_xingbi = getIntent().getStringExtra("task_center_xingbi");
		String me = getIntent().getStringExtra("me");
		String userme = getIntent().getStringExtra("userme");
		String taskpay = getIntent().getStringExtra("taskpay");
		String duihuan = getIntent().getStringExtra("duihuan");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		costDetailFragment = new CostDetailFragment();
        // The first non-null extra wins, in the order pay, task, me, userme, taskpay, duihuan,
        // task_center_xingbi, and it is forwarded under its own key. For example, an intent
        // carrying both me and duihuan forwards only me and gets the xinbi title. If none is set,
        // the fragment gets no arguments and the title is not changed.
        if(pay!=null) {
            // pay, task, userme and taskpay use the mibi title. me, duihuan and task_center_xingbi
            // use the xinbi title.
            mActionBar.setTitles(R.string.cost_detail_mibi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("pay", pay);
            costDetailFragment.setArguments(bundle);
        }else if(task!=null) {
            mActionBar.setTitles(R.string.cost_detail_mibi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("task", task);
            costDetailFragment.setArguments(bundle);
        }else if(me!=null) {
            mActionBar.setTitles(R.string.cost_detail_xinbi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("me", me);
            costDetailFragment.setArguments(bundle);
        }else if(userme!=null) {
            mActionBar.setTitles(R.string.cost_detail_mibi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("userme", userme);
            costDetailFragment.setArguments(bundle);
        }else if(taskpay!=null) {
            mActionBar.setTitles(R.string.cost_detail_mibi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("taskpay", taskpay);
            costDetailFragment.setArguments(bundle);
        }else if(duihuan!=null) {
            mActionBar.setTitles(R.string.cost_detail_xinbi_tv);
            Bundle bundle = new Bundle();
            bundle.putString("duihuan", duihuan);
            costDetailFragment.setArguments(bundle);
        }else if(task_center_xingbi != null) {
			mActionBar.setTitles(R.string.cost_detail_xinbi_tv);
			Bundle bundle = new Bundle();
			bundle.putString("task_center_xingbi",task_center_xingbi);
			costDetailFragment.setArguments(bundle);
        }
		// replace removes any fragment already in the container before adding this one. commit
		// schedules the change rather than running it at once.
		transaciton.replace(R.id.costDetailFrameLayout,costDetailFragment);
		transaciton.commit();
	}
	@Override
	protected void listener() {
	
	}

}
