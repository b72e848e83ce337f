// Stand-in for MAUI's Java base class MauiApplication, written from this project's peers: a plain
// Application.
package crc6488302ad6e9e4df1a;

import android.app.Application;

public class MauiApplication extends Application {
}
