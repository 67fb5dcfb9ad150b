package com.telsavia.flashalertcall.model;

/**
 * One entry of SingleAd's "application" list: the promoted app's url and its image.
 */
public class AdData extends Base {

    private String url;
    private String image;
}
