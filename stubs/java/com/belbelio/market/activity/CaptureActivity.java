// Stands in for the camera's bar-code scanner: there is no camera here, so it answers RESULT_CANCELED.
package com.belbelio.market.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
