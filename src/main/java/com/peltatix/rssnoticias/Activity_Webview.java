/*
 * Loads the enlace URL of the Noticia that arrives serialized in the starting intent into the
 * layout's WebView, and does nothing else.
 */
package com.peltatix.rssnoticias;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.peltatix.rssnoticias.model.Noticia;

/**
 * Shows the article of the Noticia passed under "parametro".
 */
public class Activity_Webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The extra must hold a Noticia. Another type makes the cast throw, and without the extra
        // noticia is null, so the next call on it throws.
        Noticia noticia = (Noticia) getIntent().getSerializableExtra("parametro");
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(noticia.getEnlace());
    }
}
