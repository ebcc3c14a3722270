package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.taldevia.mldz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartTest
{
    @Test
    public void manifestAndResourcesLoad()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.taldevia.mldz", app.getPackageName());
        assertEquals(34, app.getApplicationInfo().targetSdkVersion);
        assertEquals("mldz", app.getString(R.string.app_name));
    }
}
