/*
 * Feeds a RecyclerView with one list that mixes Noticia items and Facebook native ads, and picks
 * one of four row layouts for each item. The constructor reads the ad placement id from
 * preferences. initNativeAds then loads the ads, and addNativeAd splices each one into the same
 * list that holds the news, one every tenth position. Because ads and news share that list,
 * getItemViewType, onCreateViewHolder and onBindViewHolder all tell them apart by runtime type.
 * News rows show a shortened title, a relative age from diferenciaFechas, a Glide image with a
 * coloured letter placeholder and a source logo loaded through Volley; tapping a card opens the
 * article in Activity_Webview.
 */
package com.peltatix.rssnoticias.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peltatix.rssnoticias.Activity_Webview;
import com.peltatix.rssnoticias.GlideApp;
import com.peltatix.rssnoticias.NoticiasApplication;
import com.peltatix.rssnoticias.R;
import com.peltatix.rssnoticias.model.Noticia;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class Noticias_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /*NATIVE FACEBOOK*/
    private NativeAd ad;
    private AdChoicesView adChoicesView;

    private List<NativeAd> ads;

    /**
     * Static, so each constructor call overwrites the placement id for every adapter instance.
     */
    private static String FB_NATIVE_AD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";

    private NativeAdsManager fbNativeManager;

    /**
     * One formatter is reused on every bind, and onBindViewHolder sets it to GMT before each
     * parse.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Each news ViewHolder's constructor sets this from the application's shared Volley loader,
     * and onBindViewHolder reads it for the source logo.
     */
    ImageLoader imageLoader;
    private Context context;
    /**
     * Holds Noticia objects and NativeAd objects side by side, kept as the list reference that was
     * passed in, so the inserts and removals in addNativeAd change the caller's list object too.
     */
    private List<Object> noticias;
    private LayoutInflater inflater;
    private static final String TAG = "CustomAdapter";

    /*IDENTIFICADORES DE LAYOUTS*/
    public static final int NORMAL = 0;
    /**
     * View type ids shared by getItemViewType and onCreateViewHolder.
     */
    public static final int DESTACADO = 1;
    public static final int SIN_FOTO = 2;
    public static final int AD_TYPE = 4;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    String betica;
    /**
     * Ads currently placed, indexed by ad slot: slot i belongs at list position AD_POSITION + i *
     * AD_POSITION_EVERY_COUNT.
     */
    private ArrayList<NativeAd> nativeAd = new ArrayList<>();
    private int countAds = 0;
    /**
     * The first ad goes at position 10 and each later one 10 further on, so slots 0, 1 and 2
     * target positions 10, 20 and 30.
     */
    private final int AD_POSITION = 10;
    private final int AD_POSITION_EVERY_COUNT = 10;

    /**
     * Keeps a reference to the given list rather than a copy. The placement id comes from the
     * "fb_native" key of the "Ajustes" preferences, with the default text as fallback, and the
     * manager is asked for 5 ads.
     */
    public Noticias_Adapter(Context context, List<Object> noticias) {
        this.context = context;
        this.noticias = noticias;
        SharedPreferences sharedPref = context.getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        FB_NATIVE_AD_ID = sharedPref.getString("fb_native", "YOUR_FB_NATIVE_PLACEMENT_ID");
        fbNativeManager = new NativeAdsManager(context, FB_NATIVE_AD_ID, 5);
    }


    /**
     * Swaps the list reference and redraws every row; ads inserted into the old list are not
     * carried over, and the nativeAd slot list keeps its entries.
     */
    public void updateList(List<Object> data) {
        noticias = data;
        notifyDataSetChanged();
    }


    /**
     * Relies on fbNativeManager from the constructor. The listener is set before loadAds so the
     * load result reaches it. Each loaded ad goes to addNativeAd, using its load order as the slot
     * index.
     */
    public void initNativeAds() {
        //FACEBOOK
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_HASH");

        Log.i(TAG, "Size of adapter!" + noticias.size());

        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                // The unique ad count is read once, and the loop pulls exactly that many ads from
                // the manager.
                int TOTAL_COUNT_CONST = fbNativeManager.getUniqueNativeAdCount();
                for (int i = 0; i < TOTAL_COUNT_CONST; i++) {
                    //Retrieve ads
                    NativeAd nativeAd = fbNativeManager.nextNativeAd();
                    //Add ads in the list
                    addNativeAd(i, nativeAd);
                }
            }

            // A load error leaves the list as it is, with no ad rows.
            @Override
            public void onAdError(AdError adError) {
            }

        });
        // An exception from loadAds is caught, so the news list still shows without ads.
        try {
            fbNativeManager.loadAds();
        } catch (Exception exception) {

        }
    }

    /*FACEBOOK*/
    public void addNativeAd(int index, NativeAd nativeAd) {

        // A null ad is ignored, which leaves any ad already in this slot in place.
        if (nativeAd == null) {
            return;
        }
        //Remove older native ads
        if (this.nativeAd.size() > index && this.nativeAd.get(index) != null) {
            // Unregister before removing so the old ad lets go of its view. The old ad is removed
            // wherever it sits; a list that never held it, or no longer does, loses nothing.
            this.nativeAd.get(index).unregisterView();
            noticias.remove(this.nativeAd.get(index));
            this.nativeAd.remove(index);
            notifyDataSetChanged();
        }

        // The ad is stored in its slot even when the list is too short to show it, so a later call
        // with the same index still finds and replaces it.
        this.nativeAd.add(index, nativeAd);
        //Identify the position of loading native ads
        if (noticias.size() > (AD_POSITION + (index * AD_POSITION_EVERY_COUNT))) {
            noticias.add((AD_POSITION + (index * AD_POSITION_EVERY_COUNT)), nativeAd);
            notifyItemInserted((AD_POSITION + (index * AD_POSITION_EVERY_COUNT)));
        }
    }


    /**
     * Maps each view type to a layout. NORMAL, DESTACADO and SIN_FOTO get news holders with their
     * own row layouts, and AD_TYPE gets a holder with an empty ad container. Any other value falls
     * back to the normal row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;

        if (viewType == NORMAL) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_normal, parent, false);
            holder = new ViewHolder(v, false);
        } else if (viewType == DESTACADO) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias, parent, false);
            holder = new ViewHolder(v, false);
        } else if (viewType == SIN_FOTO) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_sinfoto, parent, false);
            holder = new ViewHolder(v, false);
        } else if (viewType == AD_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row, parent, false);
            holder = new NativeAdViewHolder(v);
        } else { // don't know of other types, defaulting to normal
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias_normal, parent, false);
            holder = new ViewHolder(v, false);
        }

        return holder;
    }


    /**
     * Branches on the holder class. This matches the item class because getItemViewType returns
     * AD_TYPE exactly for NativeAd entries.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof NativeAdViewHolder) {

            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;

            final NativeAd nativeAd = (NativeAd) noticias.get(position);
            // Facebook's 300-height template builds a new ad view on each bind.
            View rowAdView = NativeAdView.render(context, nativeAd,  NativeAdView.Type.HEIGHT_300);
            rowAdView.setBackgroundColor(context.getResources().getColor(R.color.blanco_menosblanco));
            // The container is cleared first because a recycled holder still carries the previous
            // ad view.
            nativeHolder.nativeAdContainer.removeAllViews();
            nativeHolder.nativeAdContainer.addView(rowAdView);


        } else {

            final ViewHolder normalHolder = (ViewHolder) holder;

            Noticia noticiaActual = ((Noticia) noticias.get(position));

            //TITULO NORMAL
            if (noticiaActual.getTitulo().length() > 70) {
                normalHolder.titulo.setText(noticiaActual.getTitulo().substring(0, 70) + "...");
            } else {
                normalHolder.titulo.setText(noticiaActual.getTitulo());
            }

            //HORA NORMAL
            try {
                // The feed date and the current time are both read as GMT text. Formatting the
                // current time and parsing it back drops the milliseconds, so both dates hold
                // whole seconds before they are compared.
                formato.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date fecha = formato.parse(noticiaActual.getFecha());
                Date fechaActual = new Date();
                String fechaParseadaString = formato.format(fechaActual);
                Date fechaActualParseada = formato.parse(fechaParseadaString);
                // A destacado value of "2" shows the fixed label instead of the age.
                if (noticiaActual.getDestacado().equals("2")) {
                    normalHolder.hora.setText("DESTACADO");
                } else {
                    normalHolder.hora.setText(diferenciaFechas(fechaActualParseada, fecha));
                }
            } catch (ParseException e) {
                // When the date can't be parsed, a destacado of "2" still shows the label; any
                // other value leaves the time field empty.
                normalHolder.hora.setText(noticiaActual.getDestacado().equals("2") ? "DESTACADO" : "");
                e.printStackTrace();
            }

            //FUENTE TEXTO

            normalHolder.texto_fuente.setText(noticiaActual.getNombre_fuente());


            //IMAGEN
            if (!((Noticia) noticias.get(position)).getImagen().equals("null") && !((Noticia) noticias.get(position)).getImagen().equals(null)) {


                Random rng = new Random();
                int lowerBound = 0;
                int upperBound;
                int pickedNumber;

                // random color from the array resource for the placeholder
                String lollipopArray[] = context.getResources().getStringArray(R.array.color_500);
                // upperBound is the last index, so the draw covers every entry; with 10 colours
                // the index runs from 0 to 9.
                upperBound = lollipopArray.length - 1;
                pickedNumber = rng.nextInt(upperBound - lowerBound + 1) + lowerBound;

                int placeholderColor = Color.parseColor(lollipopArray[pickedNumber]);

                // The placeholder and error image is a rectangle showing the title's first
                // character on the random colour.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .bold()
                        .endConfig()
                        .buildRect((((Noticia) noticias.get(position)).getTitulo()).substring(0, 1), placeholderColor);

                // Glide crops the image to fill the view and cross-fades it in over 200 ms.
                GlideApp.with(context)
                        .load(((Noticia) noticias.get(position)).getImagen())
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .placeholder(drawable)
                        .error(drawable)
                        .into(normalHolder.imagen);


            }

            // The source logo loads through Volley with the loader set in ViewHolder's
            // constructor. The launcher icon is set as the default and error image.
            normalHolder.imagen_fuente.setImageUrl(((Noticia) noticias.get(position)).getImagen_fuente(), imageLoader);
            normalHolder.imagen_fuente.setDefaultImageResId(R.drawable.ic_launcher_claro);
            normalHolder.imagen_fuente.setErrorImageResId(R.drawable.ic_launcher_claro);

        }
    }

    /**
     * NativeAd entries are ads. For a Noticia, an imagen of "null" gives SIN_FOTO. With an image,
     * a destacado other than the text "null" gives DESTACADO, and the text "null" gives NORMAL.
     * For example, destacado "1" with an image URL is DESTACADO, while destacado "null" with an
     * image URL reaches the final else and is NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        if (noticias.get(position) instanceof NativeAd) {
            return AD_TYPE;
        } else if (!((Noticia) noticias.get(position)).getDestacado().equals("null") && !((Noticia) noticias.get(position)).getDestacado().equals(null) || ((Noticia) noticias.get(position)).getImagen().equals("null") || ((Noticia) noticias.get(position)).equals(null)) {
            if (!((Noticia) noticias.get(position)).getImagen().equals("null") && !((Noticia) noticias.get(position)).getImagen().equals(null)) {
                if (!((Noticia) noticias.get(position)).getDestacado().equals("null") && !((Noticia) noticias.get(position)).getDestacado().equals(null)) {
                    return DESTACADO;
                }
                return NORMAL;
            }
            return SIN_FOTO;
        } else return NORMAL;

    }


    /**
     * Turns the gap between the two dates into Spanish "Hace ..." text, using the first unit that
     * stays under its limit: seconds under 60, minutes under 60, hours under 24, days under 30,
     * then 30-day months under 12, then years of 12 such months. Each unit uses whole division, so
     * 5,400,000 ms gives 1 hour, "Hace 1 hora", and 400 days gives 13 months and then "Hace 1
     * año". A future date gives a negative gap, which stays in the seconds branch.
     */
    public String diferenciaFechas(Date fechaActual, Date fecha) {
        long diferencia = (fechaActual.getTime() - fecha.getTime());
        long diferenciaSegundos = diferencia / 1000;
        long diferenciaMinutos = diferencia / (60 * 1000);
        long diferenciaHoras = diferencia / (60 * 60 * 1000);
        long difrenciaDias = diferencia / (24 * 60 * 60 * 1000);
        // 1000L forces long arithmetic, because a 30-day month is 2,592,000,000 ms, which is past
        // the int range.
        long diferenciaMeses = diferencia / (1000L * 60 * 60 * 24 * 30);
        long diferenciaAnyos = diferenciaMeses / 12;

        String transformado;
        if (diferenciaSegundos < 60) {
            if (diferenciaSegundos == 1) {
                transformado = "Hace " + diferenciaSegundos + " segundo";
            } else {
                transformado = "Hace " + diferenciaSegundos + " segundos";
            }
        } else {
            //menor de 60 minutos
            if (diferenciaMinutos < 60) {
                if (diferenciaMinutos == 1) {
                    transformado = "Hace " + diferenciaMinutos + " minuto";
                } else {
                    transformado = "Hace " + diferenciaMinutos + " minutos";
                }
            } else {
                //menor de 24 horas
                if (diferenciaHoras < 24) {
                    if (diferenciaHoras == 1) {
                        transformado = "Hace " + diferenciaHoras + " hora";
                    } else {
                        transformado = "Hace " + diferenciaHoras + " horas";
                    }
                } else {
                    //menos de 30 dias
                    if (difrenciaDias < 30) {
                        if (difrenciaDias == 1) {
                            transformado = "Hace " + difrenciaDias + " dia";
                        } else {
                            transformado = "Hace " + difrenciaDias + " dias";
                        }
                    } else {
                        //menos de 12 meses
                        if (diferenciaMeses < 12) {
                            if (diferenciaMeses == 1) {
                                transformado = "Hace " + diferenciaMeses + " mes";
                            } else {
                                transformado = "Hace " + diferenciaMeses + " meses";
                            }
                        } else {
                            if (diferenciaAnyos == 1) {
                                transformado = "Hace " + diferenciaAnyos + " año";
                            } else {
                                transformado = "Hace " + diferenciaAnyos + " años";
                            }
                        }
                    }
                }
            }
        }
        return transformado;
    }

    /**
     * Counts news rows and inserted ads together.
     */
    @Override
    public int getItemCount() {
        return noticias.size();
    }

    /**
     * Holds only the container that onBindViewHolder fills with the rendered ad; being static, it
     * needs no adapter instance.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);

        }
    }


    /**
     * Non-static, so it reads the adapter's context, noticias and imageLoader. Every holder that
     * onCreateViewHolder creates passes isAd as false, so the view lookups and the click listener
     * are set up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView titulo;
        public TextView hora;
        public ImageView imagen;
        public NetworkImageView imagen_fuente;
        public TextView texto_fuente;
        public LinearLayout nativeAdContainer;
        public ImageView ad_icon;
        public TextView ad_title;
        public TextView ad_body;
        public Button ad_callToAction;
        public TextView ad_socialContent;


        public ViewHolder(View itemView, Boolean isAd) {
            super(itemView);

            if (!isAd) {

                itemView.setClickable(true);
                itemView.setOnClickListener(this);

                titulo = itemView.findViewById(R.id.noticia_textview_title);

                hora = itemView.findViewById(R.id.noticia_textview_time);

                imagen = itemView.findViewById(R.id.noticia_imageView);

                imagen_fuente = itemView.findViewById(R.id.fuente_imagen);

                texto_fuente = itemView.findViewById(R.id.fuente_texto);

                // Writes the adapter-wide imageLoader, so it is set before any news row is bound.
                imageLoader = NoticiasApplication.getInstance().getImageLoader();
            }

        }


        /**
         * Only a CardView root opens the article: the Noticia at the holder's position goes to
         * Activity_Webview as a Serializable extra under "parametro", and the activity starts from
         * the adapter's context. A LinearLayout root, or any other view, does nothing.
         */
        @Override
        public void onClick(View view) {


            if (view instanceof LinearLayout) {

            } else {
                if (view instanceof CardView) {
                    Intent intent = new Intent(context, Activity_Webview.class);
                    intent.putExtra("parametro", (Serializable) noticias.get(getPosition()));
                    context.startActivity(intent);

                    if (((Noticia) noticias.get(getPosition())).getDestacado() != "null") {
                        ((Noticia) noticias.get(getPosition())).getDestacado();
                    }

                }
            }
        }
    }
}
