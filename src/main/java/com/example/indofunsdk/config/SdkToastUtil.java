package com.example.indofunsdk.config;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.indofunsdk.base.INDOPlatformService;

public class SdkToastUtil {

    /**
     * Must run on a thread with a Looper, normally the main thread, and only after mActivity is
     * set.
     */
    public static void showToast(String desc) {

        Toast.makeText(INDOPlatformService.mActivity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callable from any thread: the toast is shown on a new thread that gets its own Looper.
     */
    public static void showToastSync(String desc) {

        new Thread(() -> {
            Looper.prepare();
            new Handler(Looper.myLooper()).post(() -> Toast.makeText(INDOPlatformService.mActivity.getApplicationContext(), desc, Toast.LENGTH_SHORT).show());
            // The loop ends once the posted toast has run, so the thread does not outlive it.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }).start();
    }
}
