/*
 * A serializable holder for one source, filled through setters. Only id, nombre and logo_mini have
 * getters, so color_1, color_2, pais, idioma and url_principal are stored but can't be read back
 * through this class. Being Serializable lets a whole instance travel in a Bundle or Intent extra.
 */
package com.peltatix.rssnoticias.model;

import java.io.Serializable;

/**
 * A news source of menu.json.
 */
public class Fuente implements Serializable {
    /**
     * A source whose id is never set keeps 0.
     */
    private int id;
    private String nombre;
    private String color_1;
    private String color_2;
    private String pais;
    private String idioma;
    private String url_principal;
    private String logo_mini;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setColor_1(String color_1) {
        this.color_1 = color_1;
    }

    public void setColor_2(String color_2) {
        this.color_2 = color_2;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }

    public void setUrl_principal(String url_principal) {
        this.url_principal = url_principal;
    }

    public String getLogo_mini() {
        return logo_mini;
    }

    public void setLogo_mini(String logo_mini) {
        this.logo_mini = logo_mini;
    }
}
