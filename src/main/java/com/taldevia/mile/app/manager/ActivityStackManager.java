/*
 * Keeps a static stack of open activities, each held at most once, so that AppExit can finish them
 * all. getActivityManager creates both the instance and the stack, so it must be called before any
 * instance method touches the stack. The stack is shared across threads without a lock in the
 * instance methods.
 */
package com.taldevia.mile.app.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 * 每个界面创建时入栈，销毁时出栈；AppExit 关闭全部界面
 */
public class ActivityStackManager
{

    private static ActivityStackManager instance;
    private static Stack<Activity> activityStack;

    private ActivityStackManager()
    {
    }

    public static synchronized ActivityStackManager getActivityManager()
    {
        if (instance == null)
        {
            instance = new ActivityStackManager();
        }
        if (activityStack == null)
        {
            activityStack = new Stack<Activity>();
        }
        return instance;
    }

    /** 入栈 **/
    public void addActivity(Activity activity)
    {
        // Null and repeated activities are ignored, so each activity is held only once.
        if (activity != null && !activityStack.contains(activity))
        {
            activityStack.add(activity);
        }
    }

    /** 出栈并关闭（已在关闭中的只出栈） **/
    public void finishActivity(Activity activity)
    {
        if (activity != null)
        {
            activityStack.remove(activity);
            // An activity already finishing is only removed, so calling this from its own teardown
            // does not finish it twice.
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
    }

    /** 关闭所有Activity **/
    private void finishAllActivity()
    {
        // Copy first: finish() may lead to onDestroy, which removes from the stack again.
        Activity[] all = activityStack.toArray(new Activity[activityStack.size()]);
        // Emptied before the loop, so removals triggered by the finishing activities find nothing.
        activityStack.clear();
        for (Activity activity : all)
        {
            if (activity != null && !activity.isFinishing())
            {
                activity.finish();
            }
        }
    }

    /** 退出应用：关闭栈中全部界面 **/
    public void AppExit()
    {
        try
        {
            // An exception from one finish stops the loop, so the activities after it are not
            // finished. The stack is already empty by then.
            finishAllActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
