package com.soldedex.startv.bean;

/**
 * The language of the router's guide. The app reads none of it.
 */
public class RouterLanguage {
}
