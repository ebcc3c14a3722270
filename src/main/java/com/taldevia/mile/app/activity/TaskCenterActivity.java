/*
 * Hosts the task center screen. data() titles the action bar and places a new TaskCenterFragment
 * in the taskCenterFrameLayout container, while init() and listener() add nothing.
 */
package com.taldevia.mile.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.fragment.more.TaskCenterFragment;
import com.taldevia.mldz.R;

/** 任务中心  */
@SuppressLint("CommitTransaction")
public class TaskCenterActivity extends BaseFragmentActivity {

	private TaskCenterFragment taskCenterFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_center);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void data() {
		mActionBar.setTitles(R.string.task_center);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		taskCenterFragment = new TaskCenterFragment();
		// replace removes any fragment already in the container. commit schedules the transaction
		// rather than applying it immediately.
		transaciton.replace(R.id.taskCenterFrameLayout, taskCenterFragment);
		transaciton.commit();
	}

	@Override
	protected void listener() {

	}

}
