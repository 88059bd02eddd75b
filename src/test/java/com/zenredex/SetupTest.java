package com.zenredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.loltw.R;
import com.zenredex.ui.activity.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void launcherOpensSetupBehindThePrivacyDialog() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.loltw");
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("privacyDialog");
        assertNotNull(dialog);
        assertEquals(View.GONE, activity.findViewById(R.id.confirmButton).getVisibility());
    }
}
