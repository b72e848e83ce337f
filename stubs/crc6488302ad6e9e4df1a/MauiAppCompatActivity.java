// Stand-in for MAUI's Java base class MauiAppCompatActivity, written from this project's peers: a
// plain Activity that shows the content layout it was given, if any. Its screen is built by the
// .NET side, which is not here.
package crc6488302ad6e9e4df1a;

import android.app.Activity;
import android.os.Bundle;

public class MauiAppCompatActivity extends Activity {
    private final int contentLayoutId;

    public MauiAppCompatActivity() {
        this(0);
    }

    public MauiAppCompatActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentLayoutId != 0) {
            setContentView(contentLayoutId);
        }
    }
}
