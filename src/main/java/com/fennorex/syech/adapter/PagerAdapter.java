package com.fennorex.syech.adapter;

/** PlayerActivity declares a field of this type and calls nothing on it. */
public class PagerAdapter {
}
