package com.example.noticias_venezuela_app;

import io.flutter.embedding.android.FlutterActivity;

// Vacía: todo el comportamiento se hereda de FlutterActivity
public final class MainActivity extends FlutterActivity {
}
