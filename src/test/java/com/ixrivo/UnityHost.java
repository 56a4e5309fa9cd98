package com.ixrivo;

import android.content.Intent;

import com.ixrivo.hyperlibdialog.HyperLibDialogManager;
import com.ixrivo.hyperlibreferral.HyperLibReferral;
import com.ixrivo.hyperlibreferral.HyperLibUnityActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helper playing Unity's part: a clean plug-in, a launch, and what reached Unity. */
public final class UnityHost {
    private UnityHost() {
    }

    /** The singletons keep their state in one JVM: each test starts with new ones. */
    public static HyperLibUnityActivity launch(Intent intent) throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {HyperLibReferral.class, HyperLibDialogManager.class}) {
            // The field name must match the singleton's static field exactly; a rename makes this
            // throw NoSuchFieldException.
            Field instance = singleton.getDeclaredField("single_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The reset comes before the build, so setup() runs the activity's create, start and
        // resume with no instance left from an earlier test.
        return Robolectric.buildActivity(HyperLibUnityActivity.class, intent).setup().get();
    }

    /** Each UnitySendMessage as "gameObject.method data", in order. */
    public static List<String> messages() {
        List<String> sent = new ArrayList<>();
        // Only entries under the "Unity" tag count; any other logging is left out of the list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }
}
