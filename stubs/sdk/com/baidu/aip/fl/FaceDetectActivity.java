/*
 * Stand-in for the camera face check screen of Baidu's face recognition (com.baidu.aip.fl), a
 * biometric sign-in service that is not rebuilt here. It refuses at once: it finishes with
 * "result" false and the reason in "message".
 */
package com.baidu.aip.fl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FaceDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", false);
        data.putExtra("message", APIService.SERVICE_UNAVAILABLE_MESSAGE);
        setResult(RESULT_OK, data);
        finish();
    }
}
