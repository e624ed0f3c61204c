package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's FlutterActivity, which is not served here: a plain Activity,
 * so that the Flutter version's MainActivity builds and starts. It runs no Dart code.
 */
public class FlutterActivity extends Activity {
}
