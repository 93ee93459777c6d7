package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.platform.common.SdkUtils;
import com.quatetia.platform.SdkManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start (the README's start command): the app with the SDK server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-start");
        SdkUtils.getInstance().init(app); // the device's id, which Robolectric leaves unset
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("AppActivity is up; SDK initialised: "
                + ReflectionHelpers.getField(SdkManager.getInstance(), "initialized"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
